/*
 * Robolectric tests for small UI helpers: AutoAlignTextView's gravity after layout, ImageGif's
 * frame cycle, UiUtils' rapid-click check and UiUtils' help-link building. Timed behaviour is
 * driven by idling the main looper for exact millisecond amounts, and each drawable is identified
 * by the resource id it was created from. The rapid-click test writes UiUtils.lastClickTime
 * directly. The help-URL test swaps AppConfig.appName and restores it in finally, so other tests
 * see the original name.
 */
package com.priratra.globallibs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import app.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sets the text, measures at exactly 400 px wide with unbounded height, then lays out, so the
     * gravity read back is the one chosen after layout for that text.
     */
    private static int laidOutGravity(AutoAlignTextView view, String text) {
        view.setText(text);
        view.setLayoutParams(new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 400, view.getMeasuredHeight());
        return view.getGravity();
    }

    @Test
    public void autoAlignCentresOneLineAndAlignsSeveralToTheStart() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AutoAlignTextView view = new AutoAlignTextView(activity, null);
        // One line centres, two lines switch to start alignment, and a return to one line centres
        // again, so the view must re-decide on each layout rather than keep its last choice.
        assertEquals(Gravity.CENTER_HORIZONTAL, laidOutGravity(view, "One line") & Gravity.HORIZONTAL_GRAVITY_MASK);
        // The relative mask is used because START is a relative gravity; the plain horizontal mask
        // would reduce it to LEFT and the comparison would fail.
        assertEquals(Gravity.START, laidOutGravity(view, "First\nSecond") & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.CENTER_HORIZONTAL, laidOutGravity(view, "Again one") & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    /**
     * Returns the resource id of the view's current drawable, which tells which frame is on
     * screen.
     */
    private static int frame(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void imageGifCyclesFramesWithTheirDelaysAndStopsOnDestroy() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ImageView view = new ImageView(controller.get());
        int[] frames = {android.R.drawable.ic_menu_add, android.R.drawable.ic_menu_edit, android.R.drawable.ic_menu_save};
        new ImageGif().start(controller.get(), view, Arrays.asList(100, 200, 300),
                Arrays.asList(frames[0], frames[1], frames[2]));
        // With delays of 100, 200 and 300 ms, frame 0 shows at once and is still there at 99 ms.
        // Frame 1 appears at 100 ms, frame 2 at 300 ms, and the cycle wraps to frame 0 at 600 ms.
        assertEquals(frames[0], frame(view));
        idle(99);
        assertEquals(frames[0], frame(view));
        idle(1);
        assertEquals(frames[1], frame(view));
        idle(200);
        assertEquals(frames[2], frame(view));
        idle(300);
        assertEquals(frames[0], frame(view));
        // Two more seconds pass after the activity is destroyed with the frame unchanged, so the
        // cycle stops with the activity's lifecycle.
        controller.pause().stop().destroy();
        idle(2000);
        assertEquals(frames[0], frame(view));
    }

    @Test
    public void rapidClickIsOneWithinTwoSecondsOfTheLastClick() {
        // With the last click 2.5 s ago the first call is not rapid, and that call records the
        // current time, as the immediately following call being rapid shows.
        UiUtils.lastClickTime = System.currentTimeMillis() - 2500;
        assertFalse(UiUtils.isRapidClick());
        assertTrue(UiUtils.isRapidClick());
        // A last click 1.5 s ago is inside the two-second window, so both calls report rapid.
        UiUtils.lastClickTime = System.currentTimeMillis() - 1500;
        assertTrue(UiUtils.isRapidClick());
        assertTrue(UiUtils.isRapidClick());
    }

    @Test
    public void helpUrlCarriesTheAppAndTheEncodedDescription() {
        String name = AppConfig.appName;
        AppConfig.appName = "Doc Maker";
        try {
            // The description is form-encoded: a space becomes '+', '&' becomes %26 and '='
            // becomes %3D, and the app name's space becomes '+' in the same way.
            assertEquals("http://3.appmaker.example/ui_res/excel/help/help.html?appid=3&appname=Doc+Maker&desc=a+b%26c%3D1",
                    UiUtils.buildHelpUrl("a b&c=1"));
        } finally {
            AppConfig.appName = name;
        }
    }
}
