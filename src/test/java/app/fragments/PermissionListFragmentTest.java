/*
 * Runs the file picker against folders built in a temporary directory and checks a test of the
 * picker's static helper and a test of the filter chooser. The main test seeds a media folder and
 * a storage folder, grants the all-files app op, and opens the picker through selectFiles. It then
 * switches the filter so a storage tree is requested, delivers the tree result, ticks rows and
 * presses done. Each step idles the main looper, because rows and results arrive there. The
 * chooser test checks that the first offered filter is selected and reported as soon as the
 * chooser is built.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lorrilia.MainActivity;
import com.lorrilia.MainApplication;

import device.DeviceMediaStore;
import device.DeviceStorage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.picker.FilterChooser;
import callbacks.ValueCallback;
import files.FeedbackImage;
import resid.ViewIds;
import util.WebViewHelper;

@RunWith(RobolectricTestRunner.class)
public class PermissionListFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The Robolectric application is a MainApplication, and its uid and package name are needed to
     * set the app op below.
     */
    private final MainApplication app = ApplicationProvider.getApplicationContext();

    /**
     * Runs after every test, so whatever static picker state clearInstance drops does not leak
     * into the next test.
     */
    @After
    public void close() {
        PermissionListFragment.clearInstance();
    }

    private static void idle() {
        // Advances the main looper by 200 ms of simulated time, which runs posted work and any
        // delayed work due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Each file's content is its own name, so every seeded file is non-empty and distinct.
     */
    private static void seed(File dir, String... names) throws Exception {
        for (String name : names) {
            Files.write(new File(dir, name).toPath(), name.getBytes());
        }
    }

    @Test
    public void downloadsSourceAsksForTheStorageTreeAndSeveralFilesAreChosen() throws Exception {
        seed(folder.newFolder("media"), "report.docx", "photo.jpg");
        seed(folder.newFolder("storage", "Download"), "a.docx", "b.xlsx", "c.txt");
        // Pins the modification time of a.docx so that the date shown in its row can be compared
        // with formatDate of the same value at the end.
        new File(folder.getRoot(), "storage/Download/a.docx").setLastModified(1700000000000L);
        // The media provider reads from the "media" folder and is registered under that authority.
        // The storage folder is installed and registered as an external dir, so both sources see
        // the seeded files.
        DeviceMediaStore.root = new File(folder.getRoot(), "media");
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        DeviceStorage.install(new File(folder.getRoot(), "storage"));
        ShadowEnvironment.addExternalDir("storage");
        // Allows the all-files access app op for this app's uid, so the picker can go on to
        // request the storage tree.
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode("android:manage_external_storage", app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        List<FeedbackImage> chosen = new ArrayList<>();
        // The {1, 2} array matches the filters in the chooser test, where the first entry starts
        // selected. Chosen files are appended to the list when done is pressed.
        PermissionListFragment.selectFiles(activity, 0, 11, new int[] {1, 2}, 3, chosen::addAll);
        idle();
        View picker = activity.getSupportFragmentManager().findFragmentByTag("PermissionListFragment").getView();
        RecyclerView list = picker.findViewById(ViewIds.fileList);
        // Under the first filter one row is listed, although the media folder holds two files and
        // Download three.
        assertEquals(1, list.getAdapter().getItemCount());

        ((LinearLayout) picker.findViewById(ViewIds.filterBar)).getChildAt(1).performClick();
        // Clicking the second child of the filter bar must launch a document-tree request, which
        // is read back here.
        ShadowActivity.IntentForResult treePicker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, treePicker.intent.getAction());
        // Builds a tree URI on DeviceStorage's authority with the root document id "primary:", and
        // returns it with a read grant as the picker's result.
        Uri tree = DocumentsContract.buildTreeDocumentUri(DeviceStorage.AUTHORITY, "primary:");
        shadowOf(activity).receiveResult(treePicker.intent, Activity.RESULT_OK,
                new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        idle();
        assertEquals(2, list.getAdapter().getItemCount());

        // Measuring and laying out creates the view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Row 0 is a.docx, whose modification time was pinned above.
        TextView date = list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.DATE);
        assertEquals(WebViewHelper.formatDate(1700000000000L), date.getText().toString());
        for (int i = 0; i < 2; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(ViewIds.CHECK_AREA).performClick();
        }
        // Done hands the ticked files to the callback in row order, so a.docx comes first and
        // b.xlsx second.
        picker.findViewById(ViewIds.doneButton).performClick();
        assertEquals(2, chosen.size());
        assertEquals("a.docx", chosen.get(0).name);
        assertEquals("b.xlsx", chosen.get(1).name);
    }

    /**
     * The constructor alone selects value 1 and calls onSelected once, synchronously, with no
     * click needed.
     */
    @Test
    public void filterChooserSelectsTheFirstOfferedFilter() {
        List<Integer> told = new ArrayList<>();
        FilterChooser chooser = new FilterChooser(new LinearLayout(app), new int[] {1, 2}, new ValueCallback<Integer>() {
            @Override
            public void onSelected(Integer value) {
                told.add(value);
            }

            @Override
            public void onCancel() {
            }
        });
        assertEquals(1, chooser.selectedValue);
        assertEquals(List.of(1), told);
    }
}
