package app.base;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import callbacks.SimpleCallback;

/**
 * Base of the app's dialogs: shows itself on an activity and dismisses itself.
 */
public class BaseFragment extends DialogFragment {
    /** Told of the user's answer by dialogs that confirm or cancel. */
    protected SimpleCallback confirmCallback;

    public static void releaseFragment(BaseFragment fragment) {
        if (fragment.isAdded()) {
            fragment.dismissAllowingStateLoss();
        }
    }

    protected String getDialogTag() {
        return getClass().getSimpleName();
    }

    public void showDialog(Activity activity) {
        show(((FragmentActivity) activity).getSupportFragmentManager(), getDialogTag());
    }

    public void show(Activity activity) {
        showDialog(activity);
    }

    public void show(AppCompatActivity activity, SimpleCallback callback) {
        confirmCallback = callback;
        showDialog(activity);
    }

    public void dismissSelf() {
        releaseFragment(this);
    }

    public void dismissDialog() {
        dismissSelf();
    }

    public Activity getHostActivity() {
        return getActivity();
    }
}
