/*
 * Inflates the login dialog layout and hands out its root view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrilia.R;

/**
 * View binding of layout/login_dialog: the login dialog's frame around its page host.
 */
public final class LoginBinding {
    private final View root;

    private LoginBinding(View root) {
        this.root = root;
    }

    public static LoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and then added by hand only when asked. Because of
        // that, parent may be null only when attachToParent is false.
        View root = inflater.inflate(R.layout.login_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LoginBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
