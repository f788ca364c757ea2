/*
 * Robolectric tests for the two feedback screens, FeedbackActivity and FeedBackV2Activity, which
 * share one flow checked by three helpers. attachImage adds one picture through the image strip.
 * submitAndCheckTips walks the form's validation up to a valid submit. assertReachedServer waits
 * for the screen to finish and matches what the local backend received, including the uploaded
 * image bytes. The helpers must run in that order, because the last one reads the newest feedback
 * record and the server's stored files. A third test checks the copy buttons and the email chooser
 * without using the server.
 */
package com.priratra.globallibs.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilia.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import backend.BackendServer;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FeedbackTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Taps the image strip's add cell and answers the picker with one image file. */
    private static byte[] attachImage(Activity activity, RecyclerView strip) throws Exception {
        File image = new File(activity.getCacheDir(), "shot.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        // Idling first makes sure the strip is laid out, so the view holder at position 0 exists.
        shadowOf(Looper.getMainLooper()).idle();
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(2, strip.getAdapter().getItemCount());
        return Files.readAllBytes(image.toPath());
    }

    /**
     * Both fields empty gives the empty tip, and so does text with no contact. A five-digit
     * contact gives the too-short tip. An email contact passes, so the last click really submits.
     */
    private static void submitAndCheckTips(Activity activity, EditText text, EditText contact, int submit,
                                           int emptyTip, int shortTip) {
        activity.findViewById(submit).performClick();
        assertEquals(activity.getString(emptyTip), ShadowToast.getTextOfLatestToast());
        text.setText("The export button does nothing");
        activity.findViewById(submit).performClick();
        assertEquals(activity.getString(emptyTip), ShadowToast.getTextOfLatestToast());
        contact.setText("12345");
        activity.findViewById(submit).performClick();
        assertEquals(activity.getString(shortTip), ShadowToast.getTextOfLatestToast());
        contact.setText("user@mail.example");
        activity.findViewById(submit).performClick();
    }

    /**
     * The sent content is the typed text, a newline, then an image URL between [IMG] and [/IMG].
     * The URL must end with one of the server's stored file keys, and that file's bytes must equal
     * the picked image, which proves the image was uploaded unchanged.
     */
    private static void assertReachedServer(Activity activity, byte[] image) throws Exception {
        Backend.await(() -> activity.isFinishing());
        JSONObject sent = server.feedback().get(server.feedback().size() - 1);
        assertEquals("user@mail.example", sent.getString("contact"));
        String content = sent.getString("content");
        assertTrue(content, content.startsWith("The export button does nothing\n[IMG]"));
        // Adding 5 skips the five characters of the opening tag.
        String url = content.substring(content.indexOf("[IMG]") + 5, content.indexOf("[/IMG]"));
        // get() throws when no stored key is a suffix of the URL, which fails the test.
        String key = server.fileKeys().stream().filter(url::endsWith).findFirst().get();
        assertArrayEquals(image, server.file(key));
    }

    @Test
    public void feedbackScreenChecksTheFormThenSendsTextContactAndImages() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        byte[] image = attachImage(activity, activity.findViewById(R.id.imageList));
        submitAndCheckTips(activity, activity.findViewById(R.id.feedbackInput), activity.findViewById(R.id.contactInput),
                R.id.submitButton, R.string.feedbackEmpty, R.string.contactTooShort);
        assertReachedServer(activity, image);
    }

    @Test
    public void secondFeedbackScreenChecksTheFormThenSendsTextContactAndImages() throws Exception {
        FeedBackV2Activity activity = Robolectric.buildActivity(FeedBackV2Activity.class).setup().get();
        byte[] image = attachImage(activity, activity.findViewById(R.id.rvImages));
        submitAndCheckTips(activity, activity.findViewById(R.id.et_content), activity.findViewById(R.id.et_contact),
                R.id.btnSubmit, R.string.fill_required, R.string.contact_too_short);
        assertReachedServer(activity, image);
        // Only the second screen is checked for a success toast after sending.
        assertEquals(activity.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyButtonsFillTheClipboardAndEmailOpensAMailChooser() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Buttons and expected clipboard texts pair by index; the second and fourth buttons copy
        // the same value.
        int[] buttons = {R.id.copyWechatButton, R.id.copyQqButton, R.id.copyPhoneButton, R.id.copyHotlineButton};
        String[] texts = {"wechat_example", "10000000", "13000000000", "10000000"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(texts[i], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
        // Only the last copy's toast is checked, while each click must replace the clipboard's
        // primary clip.
        assertEquals(activity.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.sendEmailButton).performClick();
        // The email button wraps a SENDTO mailto intent in a chooser, so the inner intent is read
        // from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:feedback@mail.example", email.getDataString());
    }
}
