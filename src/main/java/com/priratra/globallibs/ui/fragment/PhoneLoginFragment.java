/*
 * Drives a phone-number and SMS-code login form hosted somewhere below a LoginDialogFragment.
 * onViewCreated restores the agreement tick from a LoginViewModel shared through the parent
 * fragment and wires the listeners. It then climbs the fragment tree to fetch the dialog's
 * Presenter, which receives the back, send-code and login actions. Two text watchers keep
 * phoneValid and codeValid current and drive the buttons. Sending a code starts a Countdown, which
 * locks the send button through getBinding.
 */
package com.priratra.globallibs.ui.fragment;

import app.fragments.ConfirmDialogHelper;
import app.fragments.LoginDialogFragment;
import app.fragments.LoginDialogFragment.LoginViewModel;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kb.BaseFragment;

import databinding.PhoneLoginBinding;

import base.Presenter;

public class PhoneLoginFragment extends BaseFragment {
    private boolean phoneValid;
    private boolean codeValid;
    private Presenter presenter;
    private LoginViewModel viewModel;
    private CountDownTimer countDownTimer;

    private PhoneLoginBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = PhoneLoginBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Stops the timer so no further tick or finish callbacks reach this fragment's buttons;
        // Countdown also skips its work once the fragment is no longer added.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the dialog's listener on detach; onViewCreated fetches it again whenever the view
        // is rebuilt.
        presenter = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the direct parent, so the agreement choice is shared with sibling fragments
        // and outlives this view; requireParentFragment throws if there is no parent.
        viewModel = new ViewModelProvider(requireParentFragment())
                .get(LoginViewModel.class);
        binding.agreement.setAgree(viewModel.agreed);
        bindListeners();

        Fragment parent = getParentFragment();
        // Climbs the parents until it reaches a LoginDialogFragment or null; with one container
        // fragment between this one and the dialog, the loop body runs once.
        while (!(parent instanceof LoginDialogFragment) && parent != null) {
            parent = parent.getParentFragment();
        }
        if (!(parent instanceof LoginDialogFragment))
            throw new RuntimeException("Can't find MyDialogFragment in parent fragments");
        presenter = ((LoginDialogFragment) parent).getListener();
    }

    /* ---------------- 点击 / 文本监听 ---------------- */
    private void bindListeners() {
        binding.backButton.setOnClickListener(this::onBackClick);

        binding.phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Valid at exactly 11 characters after trimming: "  12345678901 " passes, ten
                // digits do not. The send button's enabled state follows this flag directly.
                phoneValid = hasElevenChars(s.toString().trim());
                binding.sendCodeButton.setEnabled(phoneValid);
                setPhoneValid(phoneValid);
                updateLoginEnabled();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        binding.codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Valid at exactly 4 characters after trimming. The enabled state follows the code
                // alone, while updateLoginEnabled sets clickability from both flags.
                codeValid = s.toString().trim().length() == 4;
                binding.loginButton.setEnabled(codeValid);
                setCodeValid(codeValid);
                updateLoginEnabled();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        binding.sendCodeButton.setOnClickListener(this::onSendCodeClick);
        binding.loginButton.setOnClickListener(this::onLoginClick);
        binding.agreement.setOnClickListener(this::onAgreementToggle);
    }

    /* ---------------- 动作回调 ---------------- */
    private void onBackClick(View v) {
        presenter.onBack();
    }

    private void onSendCodeClick(View v) {
        // Does nothing unless the phone is valid; the trimmed number goes to the presenter with no
        // further checks here.
        if (phoneValid) {
            presenter.requestSmsCode(binding.phoneEdit.getText().toString().trim());
            // Cancels any running timer so two countdowns never write to the button at once; each
            // new Countdown restarts its counter at 180.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // 3 * 60 * 1000 = 180000 ms, ticking every 1000 ms; Countdown lowers its label by one
            // on each tick, first showing 179s.
            countDownTimer = new Countdown(this, 3 * 60 * 1000, 1000);
            countDownTimer.start();
        }
    }

    private void onLoginClick(View v) {
        submitLogin();
    }

    private void onAgreementToggle(View v) {
        // This listener replaces the view's own click toggle, so the flip happens here. The result
        // is also written to the view model, where onViewCreated reads it back.
        binding.agreement.setAgree(!binding.agreement.isAgree());
        viewModel.agreed = binding.agreement.isAgree();
    }

    /* ---------------- 业务私有方法 ---------------- */
    private void agreeAndLogin(String phone, String code, Object result) {
        // Runs as the confirm dialog's callback. It marks the box and the view model as agreed
        // before submitting, so a later login skips the dialog.
        binding.agreement.setAgree(true);
        viewModel.agreed = true;
        this.presenter.submitLogin(phone, code);
    }

    /**
     * With the box checked, login goes straight to the presenter. Otherwise it happens only after
     * the user accepts the dialog. Phone and code are passed trimmed, as the validity checks read
     * them.
     */
    private void submitLogin() {
        String phone = binding.phoneEdit.getText().toString().trim();
        String code = binding.codeEdit.getText().toString().trim();
        if (binding.agreement.isAgree()) {
            this.presenter.submitLogin(phone, code);
        } else {
            // The lambda captures phone and code as read at click time, so edits made while the
            // dialog is open are not submitted.
            new ConfirmDialogHelper().show(requireActivity(), result -> agreeAndLogin(phone, code, result));
        }
    }

    private boolean hasElevenChars(String s) {
        return s.length() == 11;
    }

    private void updateLoginEnabled() {
        // Clickable only when both the phone and the code are valid, regardless of the enabled
        // state that each watcher sets.
        binding.loginButton.setClickable(phoneValid && codeValid);
    }

    public void setPhoneValid(boolean phoneValid) {
        this.phoneValid = phoneValid;
    }

    public void setCodeValid(boolean codeValid) {
        this.codeValid = codeValid;
    }

    /**
     * Package-private so Countdown can reach the send button; returns null before onCreateView
     * runs.
     */
    PhoneLoginBinding getBinding() {
        return binding;
    }
}
