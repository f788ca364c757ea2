/*
 * Robolectric test for ChatActivity's web page, covering the URL it loads and how its file chooser
 * hands picked images back to the page. The choose helper calls the WebView chrome client's
 * onShowFileChooser with a callback that records the URIs. It then answers the chooser intent the
 * activity started with the given result. The fields chosen and answered carry what that callback
 * received from the helper back to the test.
 */
package com.priratra.globallibs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.WebView;

import com.lorrilia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import app.AppConfig;
import utils.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private Uri[] chosen;
    private boolean answered;

    /** Opens the page's file chooser and answers the picker with the given result. */
    private void choose(ChatActivity activity, int resultCode, Intent data) {
        WebView page = activity.findViewById(R.id.web_view);
        // Cleared before each pick so that an answer left over from an earlier pick cannot satisfy
        // the final check.
        answered = false;
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> {
            chosen = uris;
            answered = true;
        }, null);
        ShadowActivity shadow = shadowOf(activity);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadow.receiveResult(chooser, resultCode, data);
        // The page callback must be answered directly from the activity result, for a cancel as
        // well as a success.
        assertTrue(answered);
    }

    @Test
    public void pageKnowsTheVisitorAndGetsCompressedImages() throws Exception {
        // The saved session's user id, 4321, is expected as visitor_id; visitor_name is the app
        // name, a hyphen and the client tag, URL-encoded.
        AppConfig.saveSession(4321, "token");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.contains("visitor_id=4321"));
        assertTrue(url, url.contains("visitor_name="
                + StringUtils.urlEncode(AppConfig.appName + "-" + AppConfig.getClientTag())));

        File photo = new File(activity.getCacheDir(), "photo.png");
        // A 3000x2000 PNG comes back as a 1000x667 JPEG: the long side is capped at 1000 and the
        // short side is scaled by the same third, with 2000/3 rounded to 667. The bytes FF D8 are
        // the JPEG start marker.
        ImageIO.write(new BufferedImage(3000, 2000, BufferedImage.TYPE_INT_RGB), "png", photo);
        choose(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, chosen.length);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(chosen[0].getPath(), bounds);
        assertEquals(1000, bounds.outWidth);
        assertEquals(667, bounds.outHeight);
        byte[] jpeg = Files.readAllBytes(new File(chosen[0].getPath()).toPath());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        // A cancelled pick still answers the page, with null.
        choose(activity, Activity.RESULT_CANCELED, null);
        assertNull(chosen);
    }
}
