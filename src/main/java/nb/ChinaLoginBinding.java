/*
 * Holds the views of the china_login layout. inflate builds the layout and adds it to the parent
 * when asked. The constructor then finds the close, login and switch buttons and the agreement
 * view by id once, so callers use them as fields. getRoot returns the layout's own top view.
 */
package nb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorrilia.R;
import com.priratra.globallibs.ui.view.AgreeUserAgreement;

/**
 * View binding of layout/china_login.
 */
public final class ChinaLoginBinding {
    private final View root;
    public final TextView closeButton;
    public final Button loginButton;
    public final TextView switchButton;
    public final AgreeUserAgreement agreeView;

    private ChinaLoginBinding(View root) {
        this.root = root;
        closeButton = root.findViewById(R.id.closeButton);
        loginButton = root.findViewById(R.id.loginButton);
        switchButton = root.findViewById(R.id.switchButton);
        agreeView = root.findViewById(R.id.agreeView);
    }

    public static ChinaLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach off and calling addView afterwards keeps the returned view the
        // layout's root rather than the parent. If attachToParent is true, the parent must not be
        // null, or addView throws.
        View root = inflater.inflate(R.layout.china_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ChinaLoginBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
