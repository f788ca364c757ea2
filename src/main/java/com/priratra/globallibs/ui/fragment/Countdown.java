package com.priratra.globallibs.ui.fragment;

import android.os.CountDownTimer;

import androidx.core.content.ContextCompat;

import resid.DrawableIds;
import core.LoginMessages;

/**
 * Drives the send-code button during the resend wait. Each callback returns early once the owner
 * is no longer added, because requireContext would throw then.
 */
class Countdown extends CountDownTimer {
    /**
     * 180 matches the 180000 ms countdown at one tick per second. It is decremented before
     * display, so the first tick shows "179s".
     */
    int secondsLeft = 180;
    final PhoneLoginFragment owner;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    Countdown(PhoneLoginFragment owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    /**
     * Restores the normal background and label when the wait ends.
     */
    @Override
    public void onFinish() {
        if (!owner.isAdded()) {
            return;
        }
        owner.getBinding().sendCodeButton.setBackground(ContextCompat.getDrawable(owner
                .requireContext(), DrawableIds.sendCodeBackground));
        owner.getBinding().sendCodeButton.setEnabled(true);
        owner.getBinding().sendCodeButton.setText(owner.getString(LoginMessages.sendCode));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (!owner.isAdded()) {
            return;
        }
        owner.getBinding().sendCodeButton.setBackground(ContextCompat.getDrawable(owner
                .requireContext(), DrawableIds.sendCodeDisabledBackground));
        owner.getBinding().sendCodeButton.setEnabled(false);
        secondsLeft--;
        owner.getBinding().sendCodeButton.setText(secondsLeft + "s");
    }
}
