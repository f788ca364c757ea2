/*
 * Uploads a local file through FileUploadManager to a local backend server and checks the returned
 * URL's key and the stored bytes. The Upload callback records either the URL or the error and sets
 * a volatile done flag. await polls that flag, because the result arrives off the test thread.
 */
package app.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;
import callbacks.UploadCallback;
import model.ApiError;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FileUploadManagerTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static class Upload implements UploadCallback {
        /**
         * Volatile so that the polling test thread sees a write made by the callback thread.
         */
        volatile boolean done;
        String url;
        Object error;

        @Override
        public void onSuccess(String fileUrl) {
            url = fileUrl;
            done = true;
        }

        @Override
        public void onFailure(Object error) {
            this.error = error;
            done = true;
        }
    }

    private Upload await(Upload upload) {
        Backend.await(() -> upload.done);
        return upload;
    }

    /**
     * Takes everything after "/oss/" (5 characters) and decodes it, so the space in "my notes.txt"
     * compares as a space.
     */
    private static String key(String url) {
        return Uri.decode(url.substring(url.indexOf("/oss/") + 5));
    }

    @Test
    public void uploadsReachTheStorageServerAndGiveBackTheUrl() throws Exception {
        File file = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "my notes.txt");
        byte[] text = "notes".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), text);

        Upload temp = new Upload();
        // The 7 passed in becomes the folder after 3, and the file name is prefixed with digits
        // and an underscore, e.g. temp_files/3/7/<digits>_my notes.txt.
        FileUploadManager.getInstance().uploadToTempFolder(Uri.fromFile(file), 7, temp);
        String tempKey = key(await(temp).url);
        assertTrue(tempKey, tempKey.matches("temp_files/3/7/\\d+_my notes\\.txt"));
        assertArrayEquals(text, server.file(tempKey));

        Upload user = new Upload();
        FileUploadManager.getInstance().uploadToUserStorageDefault(Uri.fromFile(file), user);
        // The default user-storage key keeps the plain file name, with no numeric prefix.
        assertEquals("user_storage/3/1/my notes.txt", key(await(user).url));
        assertArrayEquals(text, server.file("user_storage/3/1/my notes.txt"));
    }

    @Test
    public void aFileThatCannotBeReadFails() {
        Upload upload = new Upload();
        // A path that does not exist must end in onFailure with an ApiError.
        FileUploadManager.getInstance().uploadToTempStorageDefault(Uri.fromFile(new File("/no/such/file.txt")), upload);
        assertTrue(await(upload).error instanceof ApiError);
    }
}
