/*
 * Turns an app file path into a content uri through the app's FileProvider, guesses its MIME type
 * from the extension, and opens the system chooser with a send intent.
 */
package helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares a file of the app with another app through the system chooser.
 */
public final class ShareHelper {
    private ShareHelper() {}

    public static void share(Activity activity, String path) {
        File file = new File(path);
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider", and the file must lie under a path that provider exposes; otherwise
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the chosen app read the content uri without holding its own storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, file.getName()));
    }
}
