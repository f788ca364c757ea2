/*
 * Inflates the phone-login layout and looks up the back button, phone and code fields, send-code
 * and login buttons, and the agreement view once. Screens then use these typed fields instead of
 * repeated findViewById calls. inflate is the only way to build an instance.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.R;
import com.priratra.globallibs.ui.view.AgreeUserAgreement;

/**
 * View binding of layout/phone_login.
 */
public final class PhoneLoginBinding {
    private final View root;
    public final TextView backButton;
    public final EditText phoneEdit;
    public final EditText codeEdit;
    public final Button sendCodeButton;
    public final Button loginButton;
    public final AgreeUserAgreement agreement;

    /**
     * Each lookup runs once, here; an id that is missing from the inflated layout leaves its field
     * null.
     */
    private PhoneLoginBinding(View root) {
        this.root = root;
        backButton = root.findViewById(R.id.backButton);
        phoneEdit = root.findViewById(R.id.phoneEdit);
        codeEdit = root.findViewById(R.id.codeEdit);
        sendCodeButton = root.findViewById(R.id.sendCodeButton);
        loginButton = root.findViewById(R.id.loginButton);
        agreement = root.findViewById(R.id.agreement);
    }

    public static PhoneLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false lets the parent supply layout params, while
        // the add itself happens explicitly below.
        View root = inflater.inflate(R.layout.phone_login, parent, false);
        if (attachToParent) {
            // The parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return new PhoneLoginBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
