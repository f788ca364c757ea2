/*
 * Non-cancelable support dialog with two options that report 1 or 2 through resultCallback and an
 * underlined link that opens FeedbackActivity. bindClickListeners runs from onViewCreated, after
 * onCreateView has inflated the layout.
 */
package app.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priratra.globallibs.ui.activities.FeedbackActivity;

import resid.LayoutIds;
import resid.StyleIds;
import resid.ViewIds;

import app.base.BaseFragment;

import callbacks.Callback;

public class SupportFragment extends BaseFragment {

    View rootView;
    /**
     * Must be set before the dialog is shown, because both option handlers call it without a null
     * check.
     */
    public Callback<Integer> resultCallback;

    /**
     * Option 1 dismisses and then reports 1.
     */
    private void onOptionOneClick(View v) {
        dismissSelf();
        resultCallback.onSuccess(1);
    }

    private void onOptionTwoClick(View v) {
        // Reports 2 and leaves the dialog open; the feedback link also leaves it open.
        resultCallback.onSuccess(2);
    }

    private void onFeedbackClick(View v) {
        FeedbackActivity.start(getHostActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, StyleIds.dialogTheme);
        setCancelable(false);
    }

    /**
     * Binds views and applies click listeners.
     */
    void bindClickListeners() {
        View confirmView = rootView.findViewById(ViewIds.positiveButton);
        View optionTwoView = rootView.findViewById(ViewIds.secondaryButton);
        TextView optionFeedback = rootView.findViewById(ViewIds.feedbackLink);
        // setFlags replaces every paint flag with underline alone, so flags the TextView had set
        // before are cleared.
        optionFeedback.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        confirmView.setOnClickListener(this::onOptionOneClick);
        optionTwoView.setOnClickListener(this::onOptionTwoClick);
        optionFeedback.setOnClickListener(this::onFeedbackClick);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(LayoutIds.supportDialog, null);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClickListeners();
    }

}
