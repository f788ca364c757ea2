/*
 * Exercises StorageTool's storage-permission and file calls against a temporary "storage/Download"
 * folder served by DeviceStorage. Each test registers the provider first, then starts the main
 * activity and takes its instance manager. A permission request starts a document-tree picker, and
 * the test answers it through Robolectric's activity shadow with a chosen tree URI or a cancel.
 * With the whole-storage tree granted, the two files can be listed and copied. A grant on a single
 * folder does not count as the root grant, a cancelled pick resolves null, and syncing a missing
 * file rejects with "err".
 */
package com.velritec.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.HostPromise;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableMap;
import com.lorrilia.MainActivity;
import com.lorrilia.MainApplication;

import device.DeviceStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageToolTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private ReactInstanceManager host;

    @Before
    public void setUp() throws Exception {
        // The nested folder makes the storage folder the provider root, so document id
        // "primary:Download" maps to this Download folder.
        File download = folder.newFolder("storage", "Download");
        Files.write(new File(download, "report.docx").toPath(), "report".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(download, "notes.txt").toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        // The provider is registered before the app starts, so every resolver call from
        // StorageTool reaches it.
        DeviceStorage.install(download.getParentFile());
        MainApplication app = ApplicationProvider.getApplicationContext();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        host = app.getReactNativeHost().getReactInstanceManager();
    }

    @Test
    public void grantedRootTreeIsListedAndCopied() throws Exception {
        assertEquals(false, host.invoke("StorageTool", "hasRootStoragePermission").value);
        HostPromise request = host.invoke("StorageTool", "requestRootStoragePermission");
        // The request stays open until a result is delivered for this picker intent.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // "primary:" is the root document id from DeviceStorage.queryRoots, so this is the tree
        // for the whole storage root.
        Uri tree = DocumentsContract.buildTreeDocumentUri(DeviceStorage.AUTHORITY, "primary:");
        // Read and write grant flags come with the chosen tree, as a real picker returns them.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals(tree.toString(), request.value);
        assertEquals(true, host.invoke("StorageTool", "hasRootStoragePermission").value);

        // The listing comes from queryChildDocuments, which sorts names, so "notes.txt" sorts
        // before "report.docx" and takes index 0.
        List<Object> files = ((JavaOnlyArray) host.invoke("StorageTool", "getFiles", "Download").value).toArrayList();
        assertEquals(2, files.size());
        assertEquals("notes.txt", ((ReadableMap) files.get(0)).getString("name"));
        assertEquals("report.docx", ((ReadableMap) files.get(1)).getString("name"));

        File target = new File(folder.getRoot(), "copy.docx");
        // The path is relative to the granted root; the promise resolves with the target path once
        // the bytes are copied.
        HostPromise sync = host.invoke("StorageTool", "syncFile", "Download/report.docx", target.getPath());
        assertEquals(target.getPath(), sync.value);
        assertEquals("report", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void folderRequestCancelledResolvesNullThenAGrantAndAMissingFileRejects() {
        HostPromise request = host.invoke("StorageTool", "requestStoragePermission", "/Download/");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The path "/Download/" becomes the initial document "primary:Download", with the leading
        // and trailing slashes dropped.
        Uri initial = picker.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
        assertEquals("primary:Download", DocumentsContract.getDocumentId(initial));
        // Cancelling with no data resolves rather than rejects, which the two following asserts
        // check.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(request.resolved);
        assertNull(request.value);
        // The second request is answered using the first picker's intent; the new picker intent is
        // never read.
        request = host.invoke("StorageTool", "requestStoragePermission", "/Download/");
        Uri folderTree = DocumentsContract.buildTreeDocumentUri(DeviceStorage.AUTHORITY, "primary:Download");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(folderTree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        assertEquals(folderTree.toString(), request.value);
        // a folder grant is not the root grant
        assertEquals(false, host.invoke("StorageTool", "hasRootStoragePermission").value);

        // No file exists at this path, so the copy fails and the promise rejects with "err".
        HostPromise sync = host.invoke("StorageTool", "syncFile", "Download/missing.docx", new File(folder.getRoot(), "x").getPath());
        assertTrue(sync.settled);
        assertFalse(sync.resolved);
        assertEquals("err", sync.code);
    }
}
