/*
 * Robolectric tests that drive the document editor screen through the React bridge the way
 * JavaScript would. Each test calls DocEditorModule.openEditor on the host, takes the intent
 * MainActivity started, and builds DocEditor2Activity from it. A backend server shared by the
 * whole class serves editor pages, takes uploads and records saved documents. Page-side actions go
 * through the JavaScript interface registered as "AndroidEditor", or answer the script the view
 * evaluated last. Results are read from emitted DocEditor_Save_Event events, started activities,
 * toasts and view visibility, and setUp and tearDown give each test a fresh file and a cleared
 * selection, user and billing store.
 */
package com.velritec.doceditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.HostPromise;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableMap;
import com.lorrilia.MainActivity;
import com.lorrilia.MainApplication;
import com.lorrilia.R;
import com.velritec.libs.FileSelectorModule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import app.remote.AccountManager;
import backend.BackendServer;
import billing.PurchaseRecord;
import editor.EditorView;
import files.FileHelper;
import model.UserInfo;
import store.BillingStore;
import testing.Backend;
import vip.VipManager;

/**
 * Conscrypt mode is off, so Robolectric uses the JVM's standard security providers instead of
 * Conscrypt for the HTTPS and crypto calls made during these tests.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DocEditorTest {
    /**
     * Started once for the class and stopped once after it, so data such as uploaded file keys
     * builds up across tests; the upload check therefore compares counts before and after rather
     * than absolute numbers.
     */
    private static BackendServer server;
    private MainApplication app;
    private MainActivity main;
    /**
     * Comes from Backend.host(); invoke calls a native module method by name and returns a
     * HostPromise whose settled, resolved, value, code and message fields the tests read.
     */
    private ReactInstanceManager host;
    private File doc;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // MainActivity must exist and be set up because open() reads the editor intent from the
        // activities it started.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        host = Backend.host();
        doc = new File(app.getFilesDir(), "report.txt");
        // "Quarterly report" is 16 bytes in UTF-8, which is why the first test passes filesize 16.
        Files.write(doc.toPath(), "Quarterly report".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        // Clearing the static selection keeps a file chosen in one test from being uploaded by a
        // later open() that passes no URL.
        FileSelectorModule.selectedFile = null;
        // Signing out and resetting the store puts each test back in the non-VIP state unless the
        // test sets up purchases itself.
        AccountManager.getInstance().setUserInfo(null);
        BillingStore.resetForTest();
    }

    @Test
    public void openEditor_withEditorUrlOpensAtOnceAndKeepsTheLastSession() throws Exception {
        // No session may be stored before this test opens the editor; it is also checked empty
        // again after clearLastSession.
        assertNull(host.invoke("DocEditorModule", "getLastSession").value);
        String url = server.rootUrl() + "office/editor/d1?mode=edit";
        // With editor_url the page loads at once, so editorView can be read right after open()
        // without waiting.
        DocEditor2Activity editor = open(params().put("editor_url", url).put("filesize", 16));
        assertEquals(url, shadowOf(editor.editorView).getLastLoadedUrl());

        JavaOnlyArray session = (JavaOnlyArray) host.invoke("DocEditorModule", "getLastSession").value;
        // The session array holds editor URL, file name, save path and size, in that order, with
        // the size returned as the string "16".
        assertEquals(List.of(url, "report.txt", doc.getPath(), "16"), session.toArrayList());
        host.invoke("DocEditorModule", "clearLastSession");
        assertNull(host.invoke("DocEditorModule", "getLastSession").value);
    }

    @Test
    public void openEditor_fileUrlOrSelectedFileOpensTheServersEditorPage() throws Exception {
        host.invoke("FileSelectorModule", "openFilePath", doc.getPath());
        // Uploads the file that openFilePath just selected; the promise settles only after the
        // server answers, hence the await.
        HostPromise upload = host.invoke("FileSelectorModule", "uploadSelectedFile");
        Backend.await(() -> upload.settled);
        // Passes the uploaded file's URL as file_url, so the module gets an editor page from the
        // server instead of being given one.
        DocEditor2Activity byUrl = open(params().put("file_url", ((ReadableMap) upload.value).getString("fileurl")));
        // Unlike the editor_url case, the view may not exist yet when open() returns, so the test
        // waits for it.
        Backend.await(() -> byUrl.editorView != null);
        assertTrue(shadowOf(byUrl.editorView).getLastLoadedUrl().startsWith(server.rootUrl() + "office/editor/"));

        int uploads = server.fileKeys().size();
        // params() carries no URL, so the module falls back to the selected file and uploads it
        // again; the server's key count grows by exactly one.
        DocEditor2Activity bySelection = open(params());
        Backend.await(() -> bySelection.editorView != null);
        assertEquals(uploads + 1, server.fileKeys().size());
        assertTrue(shadowOf(bySelection.editorView).getLastLoadedUrl().startsWith(server.rootUrl() + "office/editor/"));
    }

    @Test
    public void openEditor_withoutFilenameOrSavePathClosesTheScreen() throws Exception {
        String url = server.rootUrl() + "office/editor/d1";
        // Each call leaves out one required key, filename first and then save_filepath, and both
        // screens must start finishing.
        assertTrue(open(new JSONObject().put("editor_url", url).put("save_filepath", doc.getPath())).isFinishing());
        assertTrue(open(new JSONObject().put("editor_url", url).put("filename", "report.txt")).isFinishing());
        // The module tells JavaScript about the early close with a "quit" action.
        assertEquals("quit", lastEmitted().getString("action"));
    }

    @Test
    public void editorEvents_saveTellsJsAndServer_quitSavesAndCloses() throws Exception {
        DocEditor2Activity editor = openAtOnce();
        String saveUrl = server.rootUrl() + "oss/saved/d1/report.txt";
        // A save event from the page must be passed to JavaScript and also sent to the server with
        // the page's saveurl.
        page(editor).postEvent(new JSONObject().put("action", "save").put("saveurl", saveUrl).toString());
        assertEquals("save", lastEmitted().getString("action"));
        Backend.await(() -> server.savedDocs().size() == 1);
        JSONObject saved = server.savedDocs().get(0);
        assertEquals(saveUrl, saved.getString("url"));
        // The server receives the base name with a run of digits added before the extension, for
        // example report_123.txt.
        assertTrue(saved.getString("name").matches("report_\\d+\\.txt"));

        page(editor).postEvent(new JSONObject().put("action", "quit").put("saveurl", saveUrl).toString());
        // After quit the page closes; that close produces the second saved record and the quit
        // event, and finishes the screen.
        page(editor).close();
        Backend.await(() -> server.savedDocs().size() == 2);
        assertEquals("quit", lastEmitted().getString("action"));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void back_closesTheEditorUnlessItHasUnsavedChanges() throws Exception {
        DocEditor2Activity edited = openAtOnce();
        page(edited).postEvent(new JSONObject().put("action", "change").toString());
        // Lets the posted change handler run on the main looper before back is pressed, so the
        // unsaved state is set.
        idle();
        edited.onBackPressed();
        // With unsaved changes, back keeps the screen open; an untouched editor closes on back.
        assertFalse(edited.isFinishing());

        DocEditor2Activity unchanged = openAtOnce();
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());
    }

    @Test
    public void editorEvents_restoreClosesWithRestore() {
        DocEditor2Activity editor = openAtOnce();
        // Restore closes the editor and reports it as a quit event carrying "restore" in val1.
        page(editor).restore();
        assertEquals("quit", lastEmitted().getString("action"));
        assertEquals("restore", lastEmitted().getString("val1"));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void menu_vipSharesTheDocumentAndExportsThePdf() throws Exception {
        // A yearly_premium purchase record makes this user VIP, so menu actions run without the
        // VIP dialog.
        VipManager.applyPurchases(List.of(new PurchaseRecord("yearly_premium", "token")));
        DocEditor2Activity editor = openAtOnce();
        page(editor).selectMenu("share");
        // Share first evaluates a script in the page; answering its callback lets the share
        // continue to the chooser.
        pageAnswers(editor);
        assertTrue(sharedPath(editor).endsWith("/report.txt"));

        page(editor).selectMenu("shareaspdf");
        pageAnswers(editor);
        File pdf = new File(FileHelper.getExportDir(), "report.pdf");
        // PDF export finishes asynchronously, so the test waits for the chooser to be started
        // before reading it.
        Backend.await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertTrue(sharedPath(editor).endsWith("/report.pdf"));
        // ISO-8859-1 maps each byte to one character, so the file's first four bytes can be
        // compared with the "%PDF" header.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    @Test
    public void menu_nonVipDismissShowsTipAndPurchaseUnlocks() throws Exception {
        // A signed-in user with uid 7 and no purchase, so menu actions must open the VIP dialog
        // first.
        AccountManager.getInstance().setUserInfo(new UserInfo(new JSONObject().put("uid", 7)));
        DocEditor2Activity editor = openAtOnce();
        page(editor).selectMenu("share");
        idle();
        // Dismissing the dialog shows the tip toast and starts nothing, so the share stays
        // blocked.
        click(vipDialog(editor).requireView(), R.id.dismissButton);
        assertEquals(app.getString(R.string.vipDialogTip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // With the store now holding a purchase, the yearly button completes and the blocked share
        // then goes ahead.
        BillingStore.grantPurchaseForTest("yearly_premium");
        page(editor).selectMenu("share");
        idle();
        click(vipDialog(editor).requireView(), R.id.yearlyButton);
        pageAnswers(editor);
        assertTrue(sharedPath(editor).endsWith("/report.txt"));
    }

    @Test
    public void menu_nonVipRewardAdUnlocksAfterTheReward() throws Exception {
        AccountManager.getInstance().setUserInfo(new UserInfo(new JSONObject().put("uid", 7)));
        DocEditor2Activity editor = openAtOnce();
        page(editor).selectMenu("shareaspdf");
        idle();
        // Clicking restoreText starts the reward path named in the test; once it succeeds the view
        // evaluates the export script, which the test waits for and answers.
        click(vipDialog(editor).requireView(), R.id.restoreText);
        Backend.await(() -> shadowOf(editor.editorView).getLastEvaluatedJavascriptCallback() != null);
        pageAnswers(editor);
        Backend.await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertTrue(sharedPath(editor).endsWith("/report.pdf"));
    }

    @Test
    public void ads_nonVipSeesNativePanelLoadingThenCloseButtonAndBannerOnRetry() {
        DocEditor2Activity editor = openAtOnce();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.nativeAdPanel).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.loadingView).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.closeAdButton).getVisibility());

        // Advances the looper clock by five seconds so delayed work runs: the loading view hides
        // and the close button appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, editor.findViewById(R.id.loadingView).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.closeAdButton).getVisibility());

        click(editor.findViewById(android.R.id.content), R.id.closeAdButton);
        // Closing removes the native panel from the layout entirely, not just hides it, and adds
        // exactly one banner to the banner container.
        assertNull(editor.findViewById(R.id.nativeAdPanel));
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.bannerAdContainer)).getChildCount());
    }

    @Test
    public void ads_vipSeesNeitherPanelNorBanner() {
        VipManager.applyPurchases(List.of(new PurchaseRecord("yearly_premium", "token")));
        DocEditor2Activity editor = openAtOnce();
        // For a VIP user neither ad view is added to the layout at all.
        assertNull(editor.findViewById(R.id.nativeAdPanel));
        assertNull(editor.findViewById(R.id.bannerAdContainer));
    }

    private JSONObject params() throws Exception {
        // Base parameters that every open needs; tests add editor_url or file_url on top, or use
        // them as they are.
        return new JSONObject().put("filename", "report.txt").put("save_filepath", doc.getPath());
    }

    private DocEditor2Activity openAtOnce() {
        try {
            // Turns the checked exception from JSONObject.put into an AssertionError so tests
            // without a throws clause can call this.
            return open(params().put("editor_url", server.rootUrl() + "office/editor/d1"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the editor as JavaScript does, and launches the screen the module started. */
    private DocEditor2Activity open(JSONObject params) {
        host.invoke("DocEditorModule", "openEditor", params.toString());
        // Runs the module's posted work so MainActivity has started the editor intent before it is
        // read.
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        DocEditor2Activity editor = Robolectric.buildActivity(DocEditor2Activity.class, intent).setup().get();
        // Runs work that the new screen posted during setup, such as loading the page, before the
        // test checks it.
        idle();
        return editor;
    }

    private static EditorView.PageBridge page(DocEditor2Activity editor) {
        // Returns the object the editor view registered under "AndroidEditor"; calling it stands
        // for the page calling into the app.
        return (EditorView.PageBridge) shadowOf(editor.editorView).getJavascriptInterface("AndroidEditor");
    }

    /** The page's answer to the script the view evaluated last. */
    private static void pageAnswers(DocEditor2Activity editor) {
        // Answers the callback with the JavaScript result "null" and then idles so the follow-up
        // work runs.
        shadowOf(editor.editorView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        idle();
    }

    /** The path of the file the screen handed to the share chooser. */
    private static String sharedPath(DocEditor2Activity editor) {
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        // The chooser wraps the real ACTION_SEND intent, whose EXTRA_STREAM URI points to the
        // shared file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
    }

    private ReadableMap lastEmitted() {
        List<Object[]> events = host.getCurrentReactContext().emittedEvents;
        // Takes the newest emitted event; each entry holds the event name first and its payload
        // second.
        Object[] event = events.get(events.size() - 1);
        assertEquals("DocEditor_Save_Event", event[0]);
        return (ReadableMap) event[1];
    }

    private static DialogFragment vipDialog(DocEditor2Activity editor) {
        // The VIP dialog is found by this tag; it is null until a locked menu action has shown it.
        return (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("VipDialog_GoogleWord");
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idles after the click so the click's posted results are visible to the next assertion.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
