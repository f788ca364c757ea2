// Test stand-in for the device's external storage documents provider
// (com.android.externalstorage.documents): the folders and files under a folder on disk, with
// document ids "primary:<path>" as the device gives them.
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;

public class DeviceStorage extends DocumentsProvider {
    /**
     * The system's authority, so URIs that the app builds for real devices resolve to this
     * provider in tests.
     */
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    /**
     * Used when a document query passes no projection.
     */
    private static final String[] DOCUMENT_COLUMNS = {
            Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME, Document.COLUMN_SIZE,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS,
    };

    /**
     * Must be set before any document id is resolved, since fileOf builds every path from it.
     */
    public static File root;

    /** Registers the provider over the folder, as the system's documents provider is. */
    public static void install(File folder) {
        // The root is set before the provider is created, so the provider never runs without a
        // folder.
        root = folder;
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        // The info is exported and grants URI permissions, with MANAGE_DOCUMENTS guarding reads
        // and writes, which matches how the system provider is declared.
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        // create(info) attaches the info and runs onCreate on the real provider.
        DeviceStorage provider = Robolectric.buildContentProvider(DeviceStorage.class).create(info).get();
        ResolverForm form = new ResolverForm(provider);
        form.attachInfo(provider.getContext(), info);
        // Resolver calls for AUTHORITY now reach the wrapper rather than the provider itself.
        ShadowContentResolver.registerProviderInternal(AUTHORITY, form);
    }

    /**
     * Robolectric's resolver calls a provider's query in its pre-Android-O form, which a documents
     * provider refuses; this hands each call on in the form the device uses.
     */
    static class ResolverForm extends ContentProvider {
        private final DocumentsProvider provider;

        ResolverForm(DocumentsProvider provider) {
            this.provider = provider;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Selection, its arguments and sortOrder are dropped; DocumentsProvider then routes
            // the URI to queryRoots, queryDocument or queryChildDocuments.
            return provider.query(uri, projection, (Bundle) null, null);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // DocumentsProvider maps the document URI to openDocument.
            return provider.openFile(uri, mode);
        }

        @Override
        public String getType(Uri uri) {
            // DocumentsProvider answers this from the document's MIME type column.
            return provider.getType(uri);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update all throw.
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

    private static File fileOf(String documentId) {
        // Everything after the first colon is the path under root, so
        // "primary:Download/report.docx" maps to root/Download/report.docx. An id with no colon is
        // used whole, because indexOf returns -1.
        return new File(root, documentId.substring(documentId.indexOf(':') + 1));
    }

    private static void addRow(MatrixCursor cursor, String documentId) {
        File file = fileOf(documentId);
        // Sizes come from File.length and the modified time stays in milliseconds. Flags are 0, so
        // no write or delete support is advertised.
        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, documentId)
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_SIZE, file.length())
                .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
                .add(Document.COLUMN_FLAGS, 0);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(new String[] {Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_TITLE, Root.COLUMN_FLAGS});
        // A single root whose document id is "primary:"; FLAG_SUPPORTS_IS_CHILD tells clients that
        // isChildDocument can be used.
        cursor.addRow(new Object[] {"primary", "primary:", "Internal storage", Root.FLAG_SUPPORTS_IS_CHILD});
        return cursor;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        // A missing path throws instead of returning an empty cursor.
        if (!fileOf(documentId).exists()) throw new FileNotFoundException(documentId);
        MatrixCursor cursor = new MatrixCursor(projection == null ? DOCUMENT_COLUMNS : projection);
        addRow(cursor, documentId);
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection == null ? DOCUMENT_COLUMNS : projection);
        // list returns null for a missing folder or a plain file, which gives an empty cursor.
        String[] names = fileOf(parentDocumentId).list();
        if (names == null) return cursor;
        // Sorting by name fixes the child order, so "notes.txt" comes before "report.docx".
        java.util.Arrays.sort(names);
        // Under the root id "primary:" a child becomes "primary:Download"; deeper down, a slash is
        // added, as in "primary:Download/notes.txt".
        String prefix = parentDocumentId.endsWith(":") ? parentDocumentId : parentDocumentId + "/";
        for (String name : names) {
            addRow(cursor, prefix + name);
        }
        return cursor;
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        // Descendants at any depth count. The required slash keeps "primary:Downloads" from
        // counting as inside "primary:Download", and "primary:" counts as a child of itself.
        return parentDocumentId.endsWith(":") ? documentId.startsWith(parentDocumentId) : documentId.startsWith(parentDocumentId + "/");
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        // parseMode turns a mode string such as "r" or "rw" into flags; opening a missing file for
        // reading throws FileNotFoundException.
        return ParcelFileDescriptor.open(fileOf(documentId), ParcelFileDescriptor.parseMode(mode));
    }
}
