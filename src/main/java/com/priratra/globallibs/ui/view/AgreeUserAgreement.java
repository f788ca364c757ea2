/*
 * Acts as an agreement checkbox built from four texts and a check icon. It inflates its layout
 * into itself, finds the texts and the icon, and fills the texts with default strings. Tapping the
 * view flips the agreed flag and the icon's selected state together. The second and fourth texts
 * open the user agreement and privacy policy screens.
 */
package com.priratra.globallibs.ui.view;

import app.fragments.CustomerServiceLauncher;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import resid.LayoutIds;
import core.LoginMessages;
import resid.ViewIds;

public class AgreeUserAgreement extends LinearLayout {

    private boolean agreed = false;
    private TextView firstText;
    private TextView middleText;
    private TextView secondText;
    private TextView linkText;
    private ImageView checkIcon;

    public AgreeUserAgreement(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Attaching to this view makes the layout's children its own, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(LayoutIds.agreeUserAgreement, this, true);

        // 找控件
        firstText = findViewById(ViewIds.agreePrefixText);
        middleText = findViewById(ViewIds.userAgreementText);
        secondText = findViewById(ViewIds.separatorText);
        linkText = findViewById(ViewIds.privacyPolicyText);
        checkIcon = findViewById(ViewIds.agreeCheckIcon);

        setOnClickListener(this::onAgreeClick);

        // Must follow the lookups above, since setTexts writes to those fields.
        setTexts(getContext().getString(LoginMessages.agreePrefix), getContext().getString(LoginMessages
                .userAgreement), getContext().getString(LoginMessages.linkSeparator), getContext().getString(LoginMessages.privacyPolicy));
    }

    private void onAgreeClick(View view) {
        setAgree(!agreed);
    }

    private void openUserAgreement(View view) {
        // The cast requires the view to be created with an Activity context; any other context
        // throws ClassCastException.
        CustomerServiceLauncher.getInstance().openUserAgreement((Activity) getContext());
    }

    private void openPrivacyPolicy(View view) {
        CustomerServiceLauncher.getInstance().openPrivacyPolicy((Activity) getContext());
    }


    public boolean isAgree() {
        return agreed;
    }

    public void setTexts(String first, String middle, String second, String third) {
        String paddedFirst = " " + first;
        String paddedMiddle = " " + middle + " ";
        String paddedThird = " " + third;

        firstText.setText(paddedFirst);
        middleText.setText(paddedMiddle);
        secondText.setText(second);
        linkText.setText(paddedThird);

        middleText.setOnClickListener(this::openUserAgreement);
        linkText.setOnClickListener(this::openPrivacyPolicy);
    }

    /**
     * Only updates the icon and the flag, and no listener is told of the change, so callers sync
     * any other state themselves, as the fragment does with its view model.
     */
    public void setAgree(boolean agree) {
        checkIcon.setSelected(agree);
        agreed = agree;
    }

    /**
     * Takes a dimension resource id, not a size, and applies the resolved value, in pixels, to all
     * four texts.
     */
    public void setTextSize(int dimen) {
        firstText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimen));
        middleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimen));
        secondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimen));
        linkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimen));
    }
}
