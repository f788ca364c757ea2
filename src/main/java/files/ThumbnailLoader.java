package files;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Size;

import java.io.IOException;
import java.io.InputStream;

import app.AppConfig;

/**
 * Decodes a picture at about the size it is shown at.
 */
public final class ThumbnailLoader {
    private ThumbnailLoader() {}

    /** The picture behind the uri scaled down by a power of two to at least the size; null when it cannot be read. */
    public static Bitmap load(Uri uri, Size size) {
        ContentResolver resolver = AppConfig.appContext.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (options.outWidth / (sample * 2) >= size.getWidth() && options.outHeight / (sample * 2) >= size.getHeight()) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
