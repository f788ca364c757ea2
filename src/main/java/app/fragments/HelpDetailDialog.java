/*
 * A read-only alert with a help question's title and text, carried in the fragment arguments so
 * they survive recreation. Its single OK button only closes it.
 */
package app.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.lorrilia.R;

import app.base.BaseFragment;

/**
 * Shows the text of a help question under its title.
 */
public class HelpDetailDialog extends BaseFragment {
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";

    /**
     * Only builds the dialog; the caller must show it, for example through BaseFragment.show.
     */
    public static HelpDetailDialog newInstance(String title, String content) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_CONTENT, content);
        HelpDetailDialog dialog = new HelpDetailDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The OK button has a null listener, so pressing it just dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(KEY_TITLE))
                .setMessage(args.getString(KEY_CONTENT))
                .setPositiveButton(R.string.service_ok, null)
                .create();
    }
}
