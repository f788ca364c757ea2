/*
 * Wraps the content uri and display name of a storage access framework document, and lists a
 * folder's children by querying its documents provider through the stored context. Each child is
 * built against the same tree and gets the same context, so the child can be listed in turn and
 * stays covered by the tree's permission.
 */
package documents;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * A file or folder of a document tree the user granted through the storage access framework.
 */
public class StorageItem {
    private final Context context;
    private final Uri uri;
    private final String name;

    public StorageItem(Context context, Uri uri, String name) {
        this.context = context;
        this.uri = uri;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    /** The folder's children; none when the folder lies in no granted tree. */
    public StorageItem[] listItems() {
        List<StorageItem> items = new ArrayList<>();
        // A uri outside a tree cannot have its children queried this way, so it yields an empty
        // array.
        if (!DocumentsContract.isTreeUri(uri)) {
            return new StorageItem[0];
        }
        // The folder's own document id selects whose children the provider returns.
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        // getString(0) and getString(1) below depend on this order: document id first, display
        // name second.
        String[] projection = {DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(children, projection, null, null, null)) {
            // A null cursor ends the loop at once, so the result is an empty array.
            while (cursor != null && cursor.moveToNext()) {
                Uri child = DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0));
                items.add(new StorageItem(context, child, cursor.getString(1)));
            }
        }
        return items.toArray(new StorageItem[0]);
    }
}
