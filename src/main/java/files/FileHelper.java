package files;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

    /**
     * A file uri is read from the file; a content uri from its provider's name, size and date
     * (0 when the provider gives none).
     */
    public static FeedbackImage fromUri(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return fromPath(uri.getPath());
        }
        String name = uri.getLastPathSegment();
        long size = 0;
        long date = 0;
        try (Cursor cursor = AppConfig.appContext.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (nameIndex >= 0 && !cursor.isNull(nameIndex)) name = cursor.getString(nameIndex);
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex);
                int modifiedIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED);
                int dateIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
                if (modifiedIndex >= 0 && !cursor.isNull(modifiedIndex)) date = cursor.getLong(modifiedIndex) / 1000;
                else if (dateIndex >= 0 && !cursor.isNull(dateIndex)) date = cursor.getLong(dateIndex);
            }
        }
        return new FeedbackImage(uri, name, size, date);
    }

    public static FeedbackImage fromFile(String path) {
        return fromPath(path);
    }

    /** The file another app hands over: the stream of a share, else the data of a view. */
    public static Uri getUriFromIntent(Intent intent) {
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            return intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        return intent.getData();
    }

    /** Copies the file into the shared Downloads folder under fileName; false when that fails. */
    public static boolean saveToDownloads(FeedbackImage file, String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        try (InputStream in = AppConfig.appContext.getContentResolver().openInputStream(file.uri);
             OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The folder exported documents are written to. */
    public static String getExportDir() {
        File dir = new File(AppConfig.appContext.getExternalFilesDir(null), "export");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
