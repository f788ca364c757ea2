/*
 * Shows the support dialog on a plain FragmentActivity and checks its three controls. The feedback
 * link starts FeedbackActivity. The secondary button reports 2 and leaves the dialog shown. The
 * positive button reports 1 and dismisses it. Reported values reach the test in click order
 * through resultCallback.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lorrilia.R;
import com.priratra.globallibs.ui.activities.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SupportFragmentTest {

    @Test
    public void optionsReportOneOrTwoAndTheLinkOpensFeedback() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Integer> chosen = new ArrayList<>();
        SupportFragment dialog = new SupportFragment();
        // Collects every reported value, so the final list also shows click order.
        dialog.resultCallback = chosen::add;
        dialog.show(host);
        // Idling lets the show transaction commit, so requireView has a view.
        shadowOf(Looper.getMainLooper()).idle();

        dialog.requireView().findViewById(R.id.feedbackLink).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The secondary button reports 2, but the dialog must stay added afterwards.
        dialog.requireView().findViewById(R.id.secondaryButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), chosen);
        assertTrue(dialog.isAdded());

        // The positive button reports 1 and removes the dialog once the main looper has idled.
        dialog.requireView().findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2, 1), chosen);
        assertFalse(dialog.isAdded());
    }
}
