/*
 * Robolectric tests for PrivacyActivity, which lists policy sections from the static
 * PrivacyActivity.items array in nested RecyclerViews, where each section row holds its own list
 * of lines. open fills that array with two sections before building the activity, so the screen
 * reads them when it is created. It then idles the looper so the rows are bound. The tests cover
 * section numbering, the app-name label, and the result that each button or Back leaves.
 */
package com.priratra.globallibs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.PolicyItem;
import common.AppLogger;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private static PrivacyActivity open() {
        PrivacyActivity.items = new PolicyItem[]{
                new PolicyItem("What we collect", new String[]{"Your email address", "The files you upload"}),
                new PolicyItem("Your rights", new String[]{"You can delete your account"})};
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Idling binds the outer rows and their inner lists, so the view holders looked up below
        // exist.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void sectionsAreNumberedWithTheirLinesAndAgreeReturnsOk() {
        PrivacyActivity activity = open();
        RecyclerView sections = activity.findViewById(R.id.policyList);
        // Titles are numbered from 1 by their position in items, with a dot and no space before
        // the title.
        assertEquals("1.What we collect", text(sections, 0, R.id.sectionTitle));
        assertEquals("2.Your rights", text(sections, 1, R.id.sectionTitle));
        // Each section row has its own inner list, and section 0's two lines appear in array
        // order.
        RecyclerView lines = sections.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sectionLines);
        assertEquals("Your email address", text(lines, 0, R.id.lineText));
        assertEquals("The files you upload", text(lines, 1, R.id.lineText));
        assertEquals(AppLogger.getAppName(), ((TextView) activity.findViewById(R.id.appNameText)).getText().toString());

        activity.findViewById(R.id.agreeButton).performClick();
        // Agree leaves RESULT_OK and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitAndBackShowThePolicyPrompt() {
        PrivacyActivity activity = open();
        String prompt = activity.getString(R.string.privacy_prompt, AppLogger.getAppName());
        // Exit only shows the prompt naming the app and keeps the screen open, while Back shows
        // the same prompt and also finishes with RESULT_CANCELED.
        activity.findViewById(R.id.exitButton).performClick();
        assertEquals(prompt, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Toasts are cleared so the next check proves Back showed the prompt itself, rather than
        // finding the toast left by exit.
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals(prompt, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
