package ob;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import common.AppLogger;
import rb.ImagePickerOptions;

/**
 * Reads the images a picker returned and makes smaller JPEG copies of them.
 */
public final class ImagePicker {
    private ImagePicker() {}

    /** The picked uris: several in the clip data, or the one in the data uri. */
    public static List<Uri> getResultUris(Intent result) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = result.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (result.getData() != null) {
            uris.add(result.getData());
        }
        return uris;
    }

    /**
     * Copies each image as a JPEG of the options' quality whose longest side is at most
     * options.maxSize (no limit when 0), into the cache folder; an image that cannot be read is
     * left out.
     */
    public static Uri[] compress(List<Uri> uris, ImagePickerOptions options, Context context) {
        int maxSize = options.maxSize > 0 ? options.maxSize : Integer.MAX_VALUE;
        File dir = new File(context.getCacheDir(), "picked");
        dir.mkdirs();
        List<Uri> compressed = new ArrayList<>();
        for (Uri uri : uris) {
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                decode(context, uri, bounds);
                BitmapFactory.Options decoding = new BitmapFactory.Options();
                decoding.inSampleSize = 1;
                // Decodes at the largest power-of-two reduction that still keeps maxSize.
                while (Math.max(bounds.outWidth, bounds.outHeight) / (decoding.inSampleSize * 2) >= maxSize) {
                    decoding.inSampleSize *= 2;
                }
                Bitmap bitmap = decode(context, uri, decoding);
                if (bitmap == null) {
                    continue;
                }
                int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
                if (longest > maxSize) {
                    float scale = maxSize / (float) longest;
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                            Math.round(bitmap.getHeight() * scale), true);
                }
                File file = new File(dir, System.currentTimeMillis() + "_" + compressed.size() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, out);
                }
                compressed.add(Uri.fromFile(file));
            } catch (IOException | RuntimeException e) {
                AppLogger.logException(e);
            }
        }
        return compressed.toArray(new Uri[0]);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
