/*
 * EmailLoginFragment creates this timer with a total time and a tick interval, and keeps it so it
 * can cancel it. The timer reaches the send button through the fragment's static binding accessor,
 * so that binding must still exist whenever a tick or the finish arrives.
 */
package com.priratra.globallibs.ui.fragment;

import android.os.CountDownTimer;

import core.LoginMessages;

// Counts down the resend delay on the send-code button.
final class SendCodeTimer extends CountDownTimer {
    /**
     * Starts at 180 and is decremented before it is shown, so the first tick displays "179s".
     */
    int secondsLeft = 180;

    final EmailLoginFragment fragment;

    SendCodeTimer(EmailLoginFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabling the button on every tick keeps it off even if the email watcher re-enables it
        // during the countdown.
        EmailLoginFragment.getBinding(fragment).sendCodeButton.setEnabled(false);
        secondsLeft--;
        EmailLoginFragment.getBinding(fragment).sendCodeButton.setText(secondsLeft + "s");
    }

    @Override
    public void onFinish() {
        // Restores the label from a string resource before enabling the button again.
        EmailLoginFragment.getBinding(fragment).sendCodeButton.setText(fragment.getString(LoginMessages.sendCode));
        EmailLoginFragment.getBinding(fragment).sendCodeButton.setEnabled(true);
    }
}
