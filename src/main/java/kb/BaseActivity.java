package kb;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowInsetsControllerCompat;

import com.lorrilia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.callbacks.ListCallback;
import app.fragments.EventTracker;
import app.remote.GoogleSignInManager;
import callbacks.ResultCallback;
import common.AppLogger;
import files.FeedbackImage;
import files.FileHelper;
import ob.ImagePicker;

/**
 * Base of the app's screens: tips, loading, top bar and status bar.
 */
public class BaseActivity extends AppCompatActivity {
    private static final int REQUEST_PICK_IMAGES = 1201;

    /** Waits for the images of the open picker; null when no picker is open. */
    private ListCallback imagesCallback;

    public void showTip(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showTipRes(int resId) {
        showTip(getString(resId));
    }

    public void showToast(int resId) {
        showTipRes(resId);
    }

    public void showSuccessTip() {
        showTipRes(R.string.submit_success);
    }

    public void hideLoading() {
        EventTracker.hideLoading();
    }

    /** Runs the action; a failure is logged instead of ending the screen. */
    public void runSafely(Runnable action) {
        try {
            action.run();
        } catch (RuntimeException e) {
            AppLogger.logException(e);
        }
    }

    protected void setupTopBar(boolean darkIcons, View topBar) {
        setupStatusBar(darkIcons, topBar);
    }

    protected void setupTopBarWithColor(boolean darkIcons, View topBar, String color) {
        setupStatusBar(darkIcons, topBar, color);
    }

    protected void setupTopBarById(boolean darkIcons, int viewId, String color) {
        setupStatusBar(darkIcons, findViewById(viewId), color);
    }

    protected void setupStatusBar(boolean darkIcons, View topBar) {
        setupStatusBar(darkIcons, topBar, null);
    }

    /**
     * Gives the status bar and the top bar the colour (when one is given) and dark or light icons.
     */
    protected void setupStatusBar(boolean darkIcons, View topBar, String color) {
        Window window = getWindow();
        if (color != null) {
            int parsed = Color.parseColor(color);
            window.setStatusBarColor(parsed);
            if (topBar != null) {
                topBar.setBackgroundColor(parsed);
            }
        }
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(darkIcons);
    }

    /**
     * Opens the system image picker; the callback gets the chosen images, or null when the pick
     * was cancelled.
     */
    public void pickImages(ListCallback callback) {
        imagesCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_PICK_IMAGES);
    }

    public void loadImages(ListCallback callback) {
        pickImages(callback);
    }

    /** Signs in with Google on this screen; the callback gets {"googleid", "user": {"name", "email"}}. */
    public void requestLogin(ResultCallback<JSONObject> callback) {
        GoogleSignInManager.getInstance().signInWithGoogle(this, callback);
    }

    /** Hands the sign-in page's result to the sign-in that started it, and picked images to pickImages' callback. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleSignInManager.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGES || imagesCallback == null) {
            return;
        }
        ListCallback callback = imagesCallback;
        imagesCallback = null;
        if (resultCode != RESULT_OK || data == null) {
            callback.onResult(null);
            return;
        }
        List<FeedbackImage> images = new ArrayList<>();
        for (Uri uri : ImagePicker.getResultUris(data)) {
            images.add(FileHelper.fromUri(uri));
        }
        callback.onResult(images);
    }
}
