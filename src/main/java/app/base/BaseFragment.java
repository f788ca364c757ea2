package app.base;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.priratra.enlibs.ProductManager;

import callbacks.SimpleCallback;
import qb.BillingListener;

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

    /** Lets the listener hear the billing results reported under the code. */
    public void registerListener(int code, BillingListener listener) {
        ProductManager.getInstance().addListener(code, listener);
    }

    public void unregisterListener(int code, BillingListener listener) {
        ProductManager.getInstance().removeListener(code, listener);
    }

    /** Shows or hides the dialog's loading indicator, the view its layout tags "loading". */
    protected void setLoading(boolean loading) {
        View indicator = getView() == null ? null : getView().findViewWithTag("loading");
        if (indicator != null) {
            indicator.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
