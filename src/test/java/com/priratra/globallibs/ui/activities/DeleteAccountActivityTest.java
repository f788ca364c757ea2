/*
 * Robolectric test for DeleteAccountActivity's two-step deletion: the agreement tick must be set
 * before the delete button opens a confirmation dialog, and deletion completes only from that
 * dialog's positive button. The result callback is a private static field, so it is set by
 * reflection before the activity is built, and it records whether deletion was reported.
 */
package com.priratra.globallibs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.lorrilia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import callbacks.Callback;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountActivityTest {
    @Test
    public void deletionNeedsTheTickAndTheConfirmation() throws Exception {
        AtomicBoolean notified = new AtomicBoolean();
        // setAccessible is needed because the field is private, and null works as the target
        // because the field is static.
        Field callback = DeleteAccountActivity.class.getDeclaredField("resultCallback");
        callback.setAccessible(true);
        callback.set(null, (Callback<Object>) result -> notified.set(true));
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();

        activity.findViewById(R.id.btnDelete).performClick();
        // Without the tick only a toast appears, and no dialog is created at all.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.agree_required), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.ivAgree).performClick();
        activity.findViewById(R.id.btnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Showing the dialog must not report deletion; the callback fires only after the positive
        // button.
        assertFalse(notified.get());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After confirmation the callback has run, a toast confirms the deletion and the screen is
        // finishing.
        assertTrue(notified.get());
        assertEquals(activity.getString(R.string.account_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
