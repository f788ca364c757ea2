package kb;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowInsetsControllerCompat;

import com.lorrilia.R;

import org.json.JSONObject;

import app.fragments.EventTracker;
import app.remote.GoogleSignInManager;
import callbacks.ResultCallback;
import common.AppLogger;

/**
 * Base of the app's screens: tips, loading, top bar and status bar.
 */
public class BaseActivity extends AppCompatActivity {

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

    /** Signs in with Google on this screen; the callback gets {"googleid", "user": {"name", "email"}}. */
    public void requestLogin(ResultCallback<JSONObject> callback) {
        GoogleSignInManager.getInstance().signInWithGoogle(this, callback);
    }

    /** Hands the sign-in page's result to the sign-in that started it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleSignInManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
