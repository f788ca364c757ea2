/*
 * Holds the views of revoke_privacy_policy: the top bar, title and detail texts, and cancel and
 * confirm buttons, found by id once when inflate builds the layout. getRoot returns the top view,
 * which is not attached to any parent.
 */
package nb;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorrilia.R;

/**
 * Views of revoke_privacy_policy: title, detail, cancel and confirm.
 */
public final class RevokePrivacyPolicyBinding {
    private final View root;
    public final View topBar;
    public final TextView titleText;
    public final TextView detailText;
    public final View cancelButton;
    public final View confirmButton;

    private RevokePrivacyPolicyBinding(View root) {
        this.root = root;
        topBar = root.findViewById(R.id.topBar);
        titleText = root.findViewById(R.id.titleText);
        detailText = root.findViewById(R.id.detailText);
        cancelButton = root.findViewById(R.id.cancelButton);
        confirmButton = root.findViewById(R.id.confirmButton);
    }

    public static RevokePrivacyPolicyBinding inflate(LayoutInflater inflater) {
        // With a null parent, the XML root's width and height params are dropped until the caller
        // adds the view somewhere.
        return new RevokePrivacyPolicyBinding(inflater.inflate(R.layout.revoke_privacy_policy, null, false));
    }

    public View getRoot() {
        return root;
    }
}
