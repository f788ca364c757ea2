/*
 * Robolectric test for ComplaintActivity's form against a local backend server, which
 * Backend.start runs once for the class and which is stopped after all tests. The test presses
 * submit three times: first with no category chosen, then with a category but no detail, and
 * finally with both filled. After the last press it waits until the activity finishes and reads
 * the newest feedback record the server received.
 */
package com.priratra.globallibs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ComplaintActivityTest {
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
     * Resource id of the drawable a view's background was created from, used to tell selected
     * options from unselected ones.
     */
    private static int backgroundOf(ComplaintActivity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void complaintNeedsCategoryAndDetailThenReachesTheServer() throws Exception {
        ComplaintActivity activity = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        EditText detail = activity.findViewById(R.id.etDetail);
        EditText contact = activity.findViewById(R.id.etContact);

        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择问题", ShadowToast.getTextOfLatestToast());
        // Choosing a second category replaces the first: the infringement option gets the selected
        // background and the violence option returns to normal.
        activity.findViewById(R.id.violenceItem).performClick();
        activity.findViewById(R.id.infringementItem).performClick();
        assertEquals(R.drawable.bg_option_selected, backgroundOf(activity, R.id.infringementOption));
        assertEquals(R.drawable.bg_option_normal, backgroundOf(activity, R.id.violenceOption));
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("详细说明不能为空", ShadowToast.getTextOfLatestToast());

        detail.setText("This document copies my book");
        contact.setText("me@mail.example");
        // Each counter shows the typed length over its limit: the 28-character detail against 300
        // and the 15-character contact against 30.
        assertEquals("28/300", ((TextView) activity.findViewById(R.id.tvDetailCount)).getText().toString());
        assertEquals("15/30", ((TextView) activity.findViewById(R.id.tvContactCount)).getText().toString());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btnSubmit).performClick();

        // Submission is asynchronous, so finishing is the sign that the send is done. The newest
        // feedback entry is the one just sent, with the chosen category's label as its type.
        Backend.await(activity::isFinishing);
        JSONObject sent = server.feedback().get(server.feedback().size() - 1);
        assertEquals("侵权", sent.getString("type"));
        assertEquals("This document copies my book", sent.getString("content"));
        assertEquals("me@mail.example", sent.getString("contact"));
        assertEquals("已收到您的投诉和举报，我们会24小时内解决", ShadowToast.getTextOfLatestToast());
    }
}
