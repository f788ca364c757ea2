/*
 * Robolectric tests for the AgreeUserAgreement row. Tapping the row flips its agreed state and the
 * check icon's selection. Tapping either link text starts a VIEW intent for the matching page,
 * tagged with a pageType extra taken from LoginMessages. A second test checks that setTextSize
 * takes a dimension resource id and applies that dimension's pixel value.
 */
package com.priratra.globallibs.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrilia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.LoginMessages;

@RunWith(RobolectricTestRunner.class)
public class AgreeUserAgreementTest {
    @Test
    public void rowTogglesAndOpensTheAgreementAndPrivacyPages() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AgreeUserAgreement row = new AgreeUserAgreement(activity, null);
        // The row starts unagreed and each tap toggles it, so the second tap clears the icon's
        // selection again.
        assertFalse(row.isAgree());
        row.performClick();
        assertTrue(row.isAgree());
        assertTrue(row.findViewById(R.id.agreeCheckIcon).isSelected());
        row.performClick();
        assertFalse(row.findViewById(R.id.agreeCheckIcon).isSelected());

        // Each link is matched by the page name at the end of its URL, not by the full address.
        row.findViewById(R.id.userAgreementText).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("/agreement.html"));
        assertEquals(LoginMessages.AGREEMENT, page.getIntExtra("pageType", 0));
        row.findViewById(R.id.privacyPolicyText).performClick();
        page = shadowOf(activity).getNextStartedActivity();
        assertTrue(page.getDataString().endsWith("/privacy.html"));
        assertEquals(LoginMessages.PRIVACY, page.getIntExtra("pageType", 0));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void textSizeIsTheDimensionInPixels() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AgreeUserAgreement row = new AgreeUserAgreement(activity, null);
        row.setTextSize(android.R.dimen.app_icon_size);
        assertEquals(activity.getResources().getDimension(android.R.dimen.app_icon_size),
                ((TextView) row.findViewById(R.id.privacyPolicyText)).getTextSize(), 0.5f);
    }
}
