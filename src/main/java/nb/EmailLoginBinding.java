/*
 * Holds the views of the email_login layout. inflate builds it and adds it to the parent when
 * asked. The constructor then finds the back button, the email and code inputs, the send-code and
 * login buttons and the agreement view by id once. getRoot returns the layout's own top view
 * either way.
 */
package nb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.R;
import com.priratra.globallibs.ui.view.AgreeUserAgreement;

/**
 * View binding of layout/email_login.
 */
public final class EmailLoginBinding {
    private final View root;
    public final TextView backButton;
    public final EditText emailInput;
    public final EditText codeInput;
    public final Button sendCodeButton;
    public final Button loginButton;
    public final AgreeUserAgreement agreeView;

    private EmailLoginBinding(View root) {
        this.root = root;
        backButton = root.findViewById(R.id.backButton);
        emailInput = root.findViewById(R.id.emailInput);
        codeInput = root.findViewById(R.id.codeInput);
        sendCodeButton = root.findViewById(R.id.sendCodeButton);
        loginButton = root.findViewById(R.id.loginButton);
        agreeView = root.findViewById(R.id.agreeView);
    }

    public static EmailLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating unattached and calling addView afterwards keeps the returned view the layout's
        // root. If attachToParent is true and the parent is null, addView throws.
        View root = inflater.inflate(R.layout.email_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new EmailLoginBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
