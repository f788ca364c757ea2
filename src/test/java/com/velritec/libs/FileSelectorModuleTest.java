/*
 * Tests FileSelectorModule and ShareFileModule: picking a file from the in-app list once all-files
 * access is granted, the system document picker, opening a path, receiving a shared file and
 * uploading the selected file under size limits. setUp writes four small files into a temporary
 * media folder that the DeviceMediaStore content provider lists, starts with all-files access
 * denied, and builds MainActivity. A backend server shared by the class takes uploads. After each
 * test the picker and selection dialogs are cleared, since both keep a single static instance.
 */
package com.velritec.libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.HostPromise;
import com.facebook.react.bridge.ReadableMap;
import com.lorrilia.MainActivity;
import com.lorrilia.MainApplication;

import device.DeviceMediaStore;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.fragments.PermissionListFragment;
import app.picker.SelectionDialog;
import backend.BackendServer;
import localization.LocalizedStrings;
import resid.ViewIds;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FileSelectorModuleTest {
    /**
     * Shared by every test in the class; the upload test fetches the stored file back from the URL
     * it returns.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final MainApplication app = ApplicationProvider.getApplicationContext();
    private MainActivity activity;
    private ReactInstanceManager host;

    @Before
    public void setUp() throws Exception {
        File media = folder.newFolder("media");
        for (String name : new String[] {"report.docx", "budget.xlsx", "manual.pdf", "photo.jpg"}) {
            // Each file's content is its own name, so its size in bytes equals the name's length.
            Files.write(new File(media, name).toPath(), name.getBytes());
        }
        DeviceMediaStore.root = media;
        // the device's shared storage, which access to all files is checked on
        ShadowEnvironment.addExternalDir("storage");
        // Access starts denied, so the in-app list can open only after the rationale and the
        // settings screen grant it.
        setAllFilesAccess(AppOpsManager.MODE_ERRORED);
        // Registers the media provider under the "media" authority, so queries read the folder set
        // up above.
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs startup work posted by MainActivity before the host is used.
        idle();
        host = app.getReactNativeHost().getReactInstanceManager();
    }

    @After
    public void closeDialogs() {
        PermissionListFragment.clearInstance();
        SelectionDialog.dismissInstance();
    }

    /** What the user sets on the system screen of access to all files. */
    private void setAllFilesAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode("android:manage_external_storage", app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View dialogView(String tag) {
        // Idles first so pending fragment transactions commit; without it the tag lookup would
        // return null.
        idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.getView();
    }

    @Test
    public void pickerOpensAfterAccessIsGrantedAndResolvesTheChosenFile() {
        HostPromise promise = host.invoke("FileSelectorModule", "selectFile", -2);
        dialogView("SelectionDialog").findViewById(ViewIds.BUTTON_FIRST).performClick();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the rationale opens the system settings screen for all-files access, started
        // for a result.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        setAllFilesAccess(AppOpsManager.MODE_ALLOWED);
        // Access is granted before the result comes back, so the module then opens the file list.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);

        View picker = dialogView("PermissionListFragment");
        RecyclerView list = picker.findViewById(ViewIds.fileList);
        // Word, Excel and PowerPoint are allowed: the PDF and the photo are not listed
        assertEquals(2, list.getAdapter().getItemCount());
        LinearLayout tabs = picker.findViewById(ViewIds.typeTabs);
        assertEquals(4, tabs.getChildCount());
        // The third type tab leaves one of the two allowed files.
        tabs.getChildAt(2).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        tabs.getChildAt(0).performClick();
        ((SearchView) picker.findViewById(ViewIds.searchBox)).setQuery("REP", false);
        assertEquals(1, list.getAdapter().getItemCount());

        list.measure(0, 0);
        // The RecyclerView needs a measure and layout pass before it creates view holders;
        // otherwise findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.TITLE).performClick();
        idle();
        ReadableMap file = (ReadableMap) promise.value;
        assertEquals("report.docx", file.getString("name"));
        // Size is the file's byte count, which here equals the length of the name written into it.
        assertEquals("report.docx".length(), file.getInt("size"));
    }

    @Test
    public void cancelledSystemPickerResolvesNullAndAnEmptyChoiceRejects() {
        HostPromise cancelled = host.invoke("FileSelectorModule", "selectFile", 1);
        dialogView("SelectionDialog").findViewById(ViewIds.BUTTON_SECOND).performClick();
        ShadowActivity.IntentForResult documents = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, documents.intent.getAction());
        // With argument 1 the document intent carries exactly two MIME types.
        assertEquals(2, documents.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES).length);
        shadowOf(activity).receiveResult(documents.intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.resolved);
        // Cancelling the system picker resolves the promise with null rather than rejecting it.
        assertNull(cancelled.value);

        setAllFilesAccess(AppOpsManager.MODE_ALLOWED);
        HostPromise empty = host.invoke("FileSelectorModule", "selectFile", 1);
        // Access is already allowed, so the first button goes straight to the list with no
        // rationale.
        dialogView("SelectionDialog").findViewById(ViewIds.BUTTON_FIRST).performClick();
        dialogView("PermissionListFragment").findViewById(ViewIds.doneButton).performClick();
        assertTrue(empty.settled);
        // Pressing done with nothing chosen rejects the promise.
        assertFalse(empty.resolved);
    }

    @Test
    public void openedAndSharedFilesResolveTheirMaps() throws Exception {
        File opened = folder.newFile("letter.docx");
        // 1234 zero bytes give a known size to compare with the returned map.
        Files.write(opened.toPath(), new byte[1234]);
        ReadableMap map = (ReadableMap) host.invoke("FileSelectorModule", "openFilePath", opened.getPath()).value;
        assertEquals("letter.docx", map.getString("name"));
        assertEquals(1234, map.getInt("size"));

        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, DeviceMediaStore.uriOf("budget.xlsx"));
        Robolectric.buildActivity(MainActivity.class, share).setup();
        // After MainActivity receives the ACTION_SEND intent, checkShareFile reports a pending
        // shared file.
        assertEquals(true, host.invoke("ShareFileModule", "checkShareFile").value);
        map = (ReadableMap) host.invoke("FileSelectorModule", "recvShareFile").value;
        assertEquals("budget.xlsx", map.getString("name"));
        assertEquals("budget.xlsx".length(), map.getInt("size"));
        // recvShareFile consumes the pending file, so the next check returns false.
        assertEquals(false, host.invoke("ShareFileModule", "checkShareFile").value);
    }

    @Test
    public void uploadKeepsToTheSizeLimitsThenStoresTheFile() throws Exception {
        FileSelectorModule.selectedFile = null;
        HostPromise none = host.invoke("FileSelectorModule", "uploadSelectedFile");
        assertTrue(none.settled);
        // With no selected file the upload rejects at once.
        assertFalse(none.resolved);

        File large = folder.newFile("large.pdf");
        try (RandomAccessFile file = new RandomAccessFile(large, "rw")) {
            // setLength makes a file of 100 MiB plus one byte, one byte over the limit, so the
            // upload is rejected with the 100 MB message.
            file.setLength(100L * 1024 * 1024 + 1);
        }
        host.invoke("FileSelectorModule", "openFilePath", large.getPath());
        assertEquals(LocalizedStrings.sizeLimit(100), host.invoke("FileSelectorModule", "uploadSelectedFile").message);
        try (RandomAccessFile file = new RandomAccessFile(large, "rw")) {
            // 10 MiB plus one byte is under the hard limit but over the non-VIP limit, so the
            // message asks for VIP at 10 MB.
            file.setLength(10L * 1024 * 1024 + 1);
        }
        host.invoke("FileSelectorModule", "openFilePath", large.getPath());
        assertEquals(LocalizedStrings.vipRequired(10), host.invoke("FileSelectorModule", "uploadSelectedFile").message);

        File small = folder.newFile("small.docx");
        byte[] content = "a small document".getBytes(StandardCharsets.UTF_8);
        Files.write(small.toPath(), content);
        host.invoke("FileSelectorModule", "openFilePath", small.getPath());
        HostPromise upload = host.invoke("FileSelectorModule", "uploadSelectedFile");
        Backend.await(() -> upload.settled);
        ReadableMap result = (ReadableMap) upload.value;
        assertEquals(content.length, result.getInt("filesize"));
        try (InputStream in = new URL(result.getString("fileurl")).openStream()) {
            // The stored file, read back from the returned URL, must match the uploaded bytes
            // exactly.
            assertArrayEquals(content, in.readAllBytes());
        }
    }
}
