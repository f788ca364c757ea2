/*
 * Holds the views of the global_login layout. inflate builds it and adds it to the parent when
 * asked. The constructor finds the close, login and register buttons and the agreement view by id
 * once. getRoot returns the layout's own top view.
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
 * View binding of layout/global_login.
 */
public final class GlobalLoginBinding {
    private final View root;
    public final TextView closeButton;
    public final Button loginButton;
    public final TextView registerButton;
    public final AgreeUserAgreement agreeView;

    private GlobalLoginBinding(View root) {
        this.root = root;
        closeButton = root.findViewById(R.id.closeButton);
        loginButton = root.findViewById(R.id.loginButton);
        registerButton = root.findViewById(R.id.registerButton);
        agreeView = root.findViewById(R.id.agreeView);
    }

    public static GlobalLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach off and adding afterwards keeps the returned view the layout's
        // root. If attachToParent is true, the parent must not be null, or addView throws.
        View root = inflater.inflate(R.layout.global_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new GlobalLoginBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
