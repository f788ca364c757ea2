package files;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

import app.AppConfig;

/**
 * Makes file descriptors from paths and uris.
 */
public final class FileHelper {
    private FileHelper() {}

    public static FeedbackImage fromPath(String path) {
        File file = new File(path);
        return new FeedbackImage(Uri.fromFile(file), file.getName(), file.length(), file.lastModified() / 1000);
    }

    /** A file uri is read from the file; a content uri from its provider's name and size. */
    public static FeedbackImage fromUri(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return fromPath(uri.getPath());
        }
        String name = uri.getLastPathSegment();
        long size = 0;
        try (Cursor cursor = AppConfig.appContext.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (nameIndex >= 0 && !cursor.isNull(nameIndex)) name = cursor.getString(nameIndex);
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex);
            }
        }
        return new FeedbackImage(uri, name, size, System.currentTimeMillis() / 1000);
    }

    public static FeedbackImage fromFile(String path) {
        return fromPath(path);
    }

    /** Where exported files (PDFs to share) are written. */
    public static String getExportDir() {
        File dir = new File(AppConfig.appContext.getCacheDir(), "export");
        dir.mkdirs();
        return dir.getPath();
    }
}
