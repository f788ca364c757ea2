/*
 * Rate-us dialog with three choices: rate opens the store page, feedback opens FeedbackActivity,
 * and later only closes. Each choice dismisses first, and rate and feedback log an event before
 * that. It is shown on demand by showFromClick, or once per config variant by showRemindIfNeeded,
 * which records a preference flag before showing.
 */
package app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priratra.globallibs.ui.activities.FeedbackActivity;

import app.AppConfig;
import common.AppLogger;
import resid.LayoutIds;
import app.common.Preferences;
import resid.StyleIds;
import resid.ViewIds;

import app.base.BaseFragment;

import util.WebViewHelper;

public class RateUsFragment extends BaseFragment {

    private View rootView;

    private void onRateClick(View v) {
        AppLogger.logEvent("rateus_rate");
        dismissSelf();
        WebViewHelper.openStorePage();
    }

    private void onFeedbackClick(View v) {
        AppLogger.logEvent("rateus_feedback");
        dismissSelf();
        // The activity is taken after dismissSelf; FeedbackActivity starts from the host that
        // showed the dialog.
        FeedbackActivity.start(requireActivity());
    }

    private void onLaterClick(View v) {
        dismissSelf();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, StyleIds.rateDialogTheme);
    }

    public void showFromClick(Activity activity) {
        AppLogger.logEvent("rateus_click2pop");
        super.showDialog(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.rateUsDialog, null);

        rootView.findViewById(ViewIds.rateButton)
                .setOnClickListener(this::onRateClick);

        rootView.findViewById(ViewIds.feedbackButton)
                .setOnClickListener(this::onFeedbackClick);

        rootView.findViewById(ViewIds.closeButton)
                .setOnClickListener(this::onLaterClick);

        return rootView;
    }

    public void showRemindIfNeeded(Activity activity) {
        // When AppLogger.isEnabled() is false, nothing is shown and no flag is written.
        if (!AppLogger.isEnabled()) {
            return;
        }
        // The key includes AppConfig.variant, so each variant keeps its own once-only flag.
        String tag = "rateus_" + AppConfig.variant;
        boolean flag = Preferences.isSet(tag);
        if (flag) {
            return;
        }
        // Written before the dialog shows, so the reminder does not return even if it is closed
        // without a choice.
        Preferences.setFlag(tag, true);

        AppLogger.logEvent("rateus_remind");
        super.showDialog(activity);
    }

}
