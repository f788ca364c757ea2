/*
 * Builds the picker's file lists in two ways. findAll queries the media store for every external
 * file, newest first, and keeps those whose extension matches the requested type codes.
 * findByExtensions lists one folder of the storage tree opened through StorageAccess and converts
 * the matching entries with FileHelper. requestPermissions opens the system access screen from the
 * application context. It watches activity lifecycles so that it can report, once, whether access
 * is held when the user comes back.
 */
package app.files;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.velritec.storage.StorageAccess;

import java.util.ArrayList;
import java.util.List;

import app.AppConfig;
import app.mime.ExtensionUtils;
import app.permissions.PermissionFlow;
import callback.ResultListener;
import documents.StorageItem;
import files.FeedbackImage;
import files.FileHelper;
import media.FileTypes;

/**
 * The files the picker lists: the device's files from the media store, or the Download and
 * Documents folders of the granted storage tree.
 */
public final class ImageRepository {
    public static final int MODE_DOWNLOADS = 1;
    public static final int MODE_DOCUMENTS = 2;

    /** Set from PermissionListFragment.rationaleFirst when a pick starts. */
    public static boolean rationaleFirst = true;

    private ImageRepository() {}

    /** The device's files of the given types, newest first. */
    public static List<FeedbackImage> findAll(int[] typeCodes) {
        // Turns the type codes into extensions through ExtensionUtils; for example {4} gives only
        // "pdf".
        String[] extensions = ExtensionUtils.extensionsFor(typeCodes);
        Uri collection = MediaStore.Files.getContentUri("external");
        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
        };
        List<FeedbackImage> files = new ArrayList<>();
        // Sorted by modification time, descending. A null cursor is treated as no rows, so the
        // result is then an empty list; try-with-resources closes the cursor.
        try (Cursor cursor = AppConfig.appContext.getContentResolver().query(collection, projection, null, null,
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Builds each file's content URI from the collection URI and the row's _ID column,
                // index 0 of the projection.
                Uri uri = ContentUris.withAppendedId(collection, cursor.getLong(0));
                FeedbackImage file = new FeedbackImage(uri, cursor.getString(1), cursor.getLong(2), cursor.getLong(3));
                // Filtering happens here in code, not in the query, so every external file row is
                // read and then tested against the extensions.
                if (FileTypes.matchesAny(file.extension, extensions)) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /** The files with these extensions in the Download (MODE_DOWNLOADS) or Documents (MODE_DOCUMENTS) folder. */
    public static List<FeedbackImage> findByExtensions(String[] extensions, int mode) {
        // Any mode other than MODE_DOWNLOADS, not just MODE_DOCUMENTS, lists the Documents folder.
        String folder = mode == MODE_DOWNLOADS ? Environment.DIRECTORY_DOWNLOADS : Environment.DIRECTORY_DOCUMENTS;
        List<FeedbackImage> files = new ArrayList<>();
        for (StorageItem item : StorageAccess.openDirectory(AppConfig.appContext, folder).listItems()) {
            String name = item.getName();
            // Takes the text after the last dot, so "report.final.pdf" gives "pdf". A name with no
            // dot is compared whole, because lastIndexOf returns -1 and substring starts at 0.
            if (FileTypes.matchesAny(name.substring(name.lastIndexOf('.') + 1), extensions)) {
                files.add(FileHelper.fromUri(item.getUri()));
            }
        }
        return files;
    }

    /**
     * Opens the settings screen for access to the device's files; the listener hears whether
     * access is held once an activity of the app shows again.
     */
    public static void requestPermissions(ResultListener<Boolean> listener) {
        // The cast holds because AppConfig.init stores the application context.
        Application app = (Application) AppConfig.appContext;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Unregisters before reporting, so the listener hears only the first resume after
                // the settings screen opens, whichever activity of the app it is.
                app.unregisterActivityLifecycleCallbacks(this);
                listener.onResult(PermissionFlow.hasAccess(activity));
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        app.startActivity(PermissionFlow.accessSettingsIntent(app).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
