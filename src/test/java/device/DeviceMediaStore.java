// Test stand-in for the device's media store (authority "media"): the files under a folder on disk,
// newest first, with the columns the app reads; a row's file opens for reading.
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DeviceMediaStore extends ContentProvider {
    /**
     * Must be set before any query, uriOf or openFile call, since each of them walks this folder.
     */
    public static File root;

    /**
     * Used when a query passes no projection.
     */
    private static final String[] COLUMNS = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
    };

    /** The files, newest first; a file's id is its place in this list plus one. */
    private static List<File> files() {
        List<File> files = new ArrayList<>();
        collect(root, files);
        // The list is rebuilt on every call, so ids follow the current disk state. For example,
        // a.txt modified at 2000 ms gets id 1 and b.txt at 1000 ms gets id 2; touching b.txt later
        // swaps them.
        files.sort(Comparator.comparingLong(File::lastModified).reversed().thenComparing(File::getName));
        return files;
    }

    private static void collect(File dir, List<File> files) {
        // listFiles returns null for a missing or unreadable folder, which then adds nothing.
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) collect(child, files);
            else files.add(child);
        }
    }

    /**
     * Matches the name alone across all subfolders; with duplicate names the first in sort order
     * wins, so the second of two files gives ".../file/2".
     */
    public static Uri uriOf(String name) {
        List<File> files = files();
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getName().equals(name)) {
                return Uri.parse("content://media/external/file/" + (i + 1));
            }
        }
        // An unknown name throws rather than returning a URI that no row matches.
        throw new IllegalArgumentException(name);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        List<File> files = files();
        // Selection, its arguments and sortOrder are ignored; only this last segment filters rows.
        String last = uri.getLastPathSegment();
        for (int i = 0; i < files.size(); i++) {
            // A last segment of "file" keeps every row; otherwise only the row whose id equals it
            // is kept, so ".../file/2" gives the second file, and an id past the end gives an
            // empty cursor.
            if (!"file".equals(last) && !last.equals(String.valueOf(i + 1))) continue;
            File file = files.get(i);
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                switch (columns[c]) {
                    case MediaStore.Files.FileColumns._ID: row[c] = i + 1; break;
                    case MediaStore.Files.FileColumns.DISPLAY_NAME: row[c] = file.getName(); break;
                    case MediaStore.Files.FileColumns.SIZE: row[c] = file.length(); break;
                    // Milliseconds become whole seconds, for example 1500 ms becomes 1.
                    case MediaStore.Files.FileColumns.DATE_MODIFIED: row[c] = file.lastModified() / 1000; break;
                    // Requested columns this table does not know come back as null.
                    default: row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<File> files = files();
        // A non-numeric segment such as "file" throws NumberFormatException rather than
        // FileNotFoundException.
        int index = Integer.parseInt(uri.getLastPathSegment()) - 1;
        if (index < 0 || index >= files.size()) throw new FileNotFoundException(uri.toString());
        // The mode argument is ignored; files always open read-only.
        return ParcelFileDescriptor.open(files.get(index), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert, delete and update all throw, so callers can only read.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
