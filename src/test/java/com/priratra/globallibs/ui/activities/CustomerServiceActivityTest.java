/*
 * Robolectric test for CustomerServiceActivity against a local backend server that runs for the
 * whole class. The hot-question list is filled from the server, so the test waits until the
 * adapter holds three items and then idles the looper so the rows are bound before it reads them.
 * Tapping a row must show an AlertDialog whose message equals the text resource the server keeps
 * for that question. Each button is checked by the activity class it starts.
 */
package com.priratra.globallibs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilia.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CustomerServiceActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Clicks the button and returns the class name of the next started activity. Reading that
     * intent consumes it, so each call sees only its own start.
     */
    private static String startedScreen(CustomerServiceActivity activity, int button) {
        activity.findViewById(button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    @Test
    public void hotQuestionsOpenTheirHelpTextAndButtonsOpenTheirScreens() throws Exception {
        CustomerServiceActivity activity = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        RecyclerView hot = activity.findViewById(R.id.rvHot);
        Backend.await(() -> hot.getAdapter().getItemCount() == 3);
        // Idling after the count reaches three lets RecyclerView lay out the rows; without this,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();

        TextView row = (TextView) hot.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Why does the app ask me to log in?", row.getText().toString());
        row.performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String help;
        // The dialog text for the row at position 2 must match the server's resource numbered 2.
        try (InputStream in = BackendServer.class.getResourceAsStream("kf/2.txt")) {
            help = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals(help, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Three of the four buttons open the chat screen; only the feedback button opens
        // FeedBackV2Activity.
        assertEquals(ChatActivity.class.getName(), startedScreen(activity, R.id.btnOnlineChat));
        assertEquals(ChatActivity.class.getName(), startedScreen(activity, R.id.btnHotlineChat));
        assertEquals(FeedBackV2Activity.class.getName(), startedScreen(activity, R.id.btnFeedback));
        assertEquals(ChatActivity.class.getName(), startedScreen(activity, R.id.btnService));
    }
}
