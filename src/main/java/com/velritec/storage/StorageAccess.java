package com.velritec.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import documents.StorageItem;

/**
 * The device's shared storage through the storage access framework: the folders the user granted
 * in the system folder picker, kept as persisted tree permissions. Paths are relative to the
 * storage root ("Download/a.docx") or absolute under it.
 */
public final class StorageAccess {
    static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String ROOT_ID = "primary:";

    private StorageAccess() {}

    public static boolean hasRootPermission(Context context) {
        return findTree(context, ROOT_ID) != null;
    }

    public static void requestRootPermission(Activity activity, int requestCode) {
        requestPermission("", activity, requestCode);
    }

    /** Opens the system folder picker at the path, for the user to grant that folder. */
    public static void requestPermission(String path, Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri(AUTHORITY, documentId(path)));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static StorageItem openDirectory(Context context, String path) {
        return getItem(context, path);
    }

    /** The item at the path, inside the granted tree that holds it. */
    public static StorageItem getItem(Context context, String path) {
        String documentId = documentId(path);
        Uri tree = findTree(context, documentId);
        Uri uri = tree == null
                ? DocumentsContract.buildDocumentUri(AUTHORITY, documentId)
                : DocumentsContract.buildDocumentUriUsingTree(tree, documentId);
        return new StorageItem(context, uri, nameOf(documentId));
    }

    /** "primary:" followed by the path relative to the storage root. */
    private static String documentId(String path) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (path.startsWith(root)) {
            path = path.substring(root.length());
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return ROOT_ID + path;
    }

    private static String nameOf(String documentId) {
        return documentId.substring(Math.max(documentId.lastIndexOf('/'), documentId.indexOf(':')) + 1);
    }

    /** The persisted readable tree that holds the document: the tree itself or one above it. */
    private static Uri findTree(Context context, String documentId) {
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            Uri uri = permission.getUri();
            if (!permission.isReadPermission() || !AUTHORITY.equals(uri.getAuthority()) || !DocumentsContract.isTreeUri(uri)) {
                continue;
            }
            String treeId = DocumentsContract.getTreeDocumentId(uri);
            if (documentId.equals(treeId) || treeId.equals(ROOT_ID)
                    || documentId.startsWith(treeId + "/")) {
                return uri;
            }
        }
        return null;
    }
}
