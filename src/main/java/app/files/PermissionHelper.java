package app.files;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.ListCallback;
import files.FeedbackImage;
import files.FileHelper;

/**
 * Lets the user choose a document in the system document picker.
 */
public class PermissionHelper {
    static final int REQUEST_DOCUMENT = 0x5a3;

    private ListCallback callback;

    /** Opens the picker for documents of the given MIME types. */
    public void request(AppCompatActivity activity, String[] mimeTypes, ListCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        activity.startActivityForResult(intent, REQUEST_DOCUMENT);
    }

    /** Hands the chosen document on, or null when the picker was cancelled. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_DOCUMENT || callback == null) {
            return;
        }
        ListCallback listener = callback;
        callback = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            listener.onResult(null);
            return;
        }
        List<FeedbackImage> files = new ArrayList<>();
        files.add(FileHelper.fromUri(data.getData()));
        listener.onResult(files);
    }
}
