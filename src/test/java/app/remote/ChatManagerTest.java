/*
 * Sends feedback and complaints through ChatManager to a local backend server and reads back what
 * the server stored. With files, feedback is expected to upload each file and append its URL in an
 * [IMG] line. The test pulls the storage key out of that URL and compares the stored bytes. Other
 * tests cover the empty-content refusal, the saved-document notice, template rendering and
 * openScreen's logout.
 */
package app.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.AppConfig;
import app.common.Preferences;
import backend.BackendServer;
import kb.BaseActivity;
import model.ApiError;
import model.UserInfo;
import testing.Answer;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatManagerTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Returns the newest stored feedback; it throws if the server holds none.
     */
    private JSONObject lastFeedback() {
        List<JSONObject> feedback = server.feedback();
        return feedback.get(feedback.size() - 1);
    }

    @Test
    public void feedbackUploadsTheImagesAndSendsThemAsImgLines() throws Exception {
        File image = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "shot.png");
        byte[] pixels = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image.toPath(), pixels);
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", "It crashes");
        // Files are passed as a Uri array under the "files" key, together with the text under
        // "content".
        params.put("files", new Uri[] {Uri.fromFile(image)});
        Answer<Boolean> sent = new Answer<>();
        ChatManager.getInstance().sendMessageWithFiles(params, "ann@example.com", sent);
        assertEquals(true, sent.await().value);

        JSONObject feedback = lastFeedback();
        assertEquals("ann@example.com", feedback.getString("contact"));
        // The whole content must be the text, a newline, then one [IMG]url[/IMG] line, and group 1
        // captures that URL.
        Matcher line = Pattern.compile("It crashes\n\\[IMG\\](\\S+)\\[/IMG\\]").matcher(feedback.getString("content"));
        assertTrue(feedback.getString("content"), line.matches());
        // Adding 5 skips the length of "/oss/", leaving the storage key used to fetch the file's
        // bytes from the server.
        String key = line.group(1).substring(line.group(1).indexOf("/oss/") + 5);
        assertArrayEquals(pixels, server.file(key));
    }

    @Test
    public void feedbackWithoutContentIsRefused() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", "");
        Answer<Boolean> sent = new Answer<>();
        ChatManager.getInstance().sendMessageWithFiles(params, "ann@example.com", sent);
        // Empty content is refused with ApiError code 1001.
        assertEquals(1001, ((ApiError) sent.await().error).code);
    }

    @Test
    public void complaintIsStoredWithItsType() throws Exception {
        Answer<Boolean> sent = new Answer<>();
        ChatManager.getInstance().sendMessageWithType("Stolen text", "bob@example.com", "infringement", sent);
        assertEquals(true, sent.await().value);
        assertEquals("infringement", lastFeedback().getString("type"));
        assertEquals("Stolen text", lastFeedback().getString("content"));
    }

    @Test
    public void notifyDocSavedReachesTheServer() throws Exception {
        // The stored name follows the local path, not the URL. For "report.docx" it becomes
        // report_ followed by digits, then .docx, while the URL is kept as given.
        ChatManager.getInstance().notifyDocSaved("/sdcard/report.docx", "https://127.0.0.1/oss/saved/1/report.txt");
        // The notice is sent in the background, so the test polls until the server has recorded
        // it.
        Backend.await(() -> !server.savedDocs().isEmpty());
        JSONObject saved = server.savedDocs().get(0);
        assertTrue(saved.getString("name"), saved.getString("name").matches("report_\\d+\\.docx"));
        assertEquals("https://127.0.0.1/oss/saved/1/report.txt", saved.getString("url"));
    }

    @Test
    public void renderTemplateFillsTheValuesIntoTheUrl() {
        HashMap<String, String> values = new HashMap<>();
        values.put("visitor_name", "Docs-android");
        // With one value, the rendered URL is the base URL followed by ?visitor_name=Docs-android.
        assertEquals("https://chat.example/kefu.html?visitor_name=Docs-android",
                ChatManager.getInstance().renderTemplate("https://chat.example/kefu.html", values));
    }

    @Test
    public void openScreenLogsOutAndMarksFirstLaunch() throws Exception {
        // A saved session and cached user exist before openScreen, so the test can show that it
        // clears both and sets the first-launch key.
        AppConfig.saveSession(10001, "token");
        AccountManager.getInstance().setUserInfo(new UserInfo(new JSONObject("{\"uid\":10001}")));
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ChatManager.getInstance().openScreen(activity, BaseActivity.class);
        assertNull(AccountManager.getInstance().getUserInfo());
        assertNull(AppConfig.getStoredUserId());
        assertTrue(Preferences.isSet("mmkv_first_in"));
    }
}
