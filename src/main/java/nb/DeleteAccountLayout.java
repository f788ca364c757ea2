/*
 * Holds the views of delete_account_layout, found by id once when inflate builds it with no
 * parent: back, the agreement tick and delete, plus the root from getRoot. ivAgree is typed
 * ImageView so a screen can change its image or state directly.
 */
package nb;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lorrilia.R;

/**
 * Views of delete_account_layout: back, the agreement tick (its selected state) and delete.
 */
public final class DeleteAccountLayout {
    private final View root;
    public final View btnBack;
    public final ImageView ivAgree;
    public final View btnDelete;

    private DeleteAccountLayout(View root) {
        this.root = root;
        btnBack = root.findViewById(R.id.btnBack);
        ivAgree = root.findViewById(R.id.ivAgree);
        btnDelete = root.findViewById(R.id.btnDelete);
    }

    public static DeleteAccountLayout inflate(LayoutInflater inflater) {
        return new DeleteAccountLayout(inflater.inflate(R.layout.delete_account_layout, null, false));
    }

    public View getRoot() {
        return root;
    }
}
