/*
 * Login page using an email and a code. Two text watchers keep emailValid and codeValid in step
 * with the inputs: the email must match a regex, and the code must be exactly 4 characters after
 * trimming. Sending a code passes the trimmed email to the Presenter and starts a SendCodeTimer,
 * which disables and relabels the send button. Login submits the email and code, going through the
 * agreement dialog first if the box is unticked. The Presenter comes from the nearest
 * LoginDialogFragment ancestor, and the agreement tick is shared through the parent's
 * LoginViewModel.
 */
package com.priratra.globallibs.ui.fragment;

import app.fragments.ConfirmDialogHelper;
import app.fragments.LoginDialogFragment;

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

import java.util.regex.Pattern;

import kb.BaseFragment;

import nb.EmailLoginBinding;

import base.Presenter;

public class EmailLoginFragment extends BaseFragment {
    private EmailLoginBinding binding;
    /**
     * Both flags start false, so sending and logging in do nothing useful until the user types
     * valid input.
     */
    private boolean emailValid = false;
    private boolean codeValid = false;
    /**
     * Kept so a running countdown can be cancelled when a new code is sent or the fragment is
     * destroyed.
     */
    private CountDownTimer timer;
    private LoginDialogFragment.LoginViewModel viewModel;
    private Presenter loginHelper;

    /**
     * A package-level accessor that lets SendCodeTimer reach the send button through the private
     * binding.
     */
    static EmailLoginBinding getBinding(EmailLoginFragment fragment) {
        return fragment.binding;
    }

    private void bindListeners() {
        binding.backButton.setOnClickListener(this::onBackClick);

        binding.emailInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // The trimmed email is checked, and the send button is then enabled or disabled
                // from the result.
                applyEmailValid(isEmailFormat(s.toString().trim()));
                binding.sendCodeButton.setEnabled(emailValid);
                applyEmailValid(emailValid);

                updateLoginButton();
            }
        });

        binding.codeInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Only a trimmed length of exactly 4 counts. " 1234 " trims to "1234" and passes,
                // while "12 34" keeps its inner space, has length 5 and fails.
                applyCodeValid(s.toString().trim().length() == 4);
                binding.loginButton.setEnabled(codeValid);
                applyCodeValid(codeValid);

                updateLoginButton();
            }
        });

        binding.sendCodeButton.setOnClickListener(this::onSendCodeClick);
        binding.loginButton.setOnClickListener(this::onLoginClick);
        binding.agreeView.setOnClickListener(this::onAgreeToggle);
    }

    private boolean isEmailFormat(String email) {
        String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        return Pattern.compile(regex).matcher(email).matches();
    }

    /**
     * Clickability is set apart from the enabled state, which the code watcher sets from the code
     * alone. A tap therefore reaches onLoginClick only when the email is valid too.
     */
    private void updateLoginButton() {
        binding.loginButton.setClickable(emailValid && codeValid);
    }

    private void onBackClick(View view) {
        loginHelper.onBack();
    }

    private void onSendCodeClick(View view) {
        if (emailValid) {
            loginHelper.requestSmsCode(binding.emailInput.getText().toString().trim());
            // 180000 ms in 1000 ms ticks gives a three-minute resend delay, matching
            // SendCodeTimer's own 180-second counter. Only the latest timer is kept, so an
            // earlier one is cancelled first.
            if (timer != null) timer.cancel();
            // Passing this fragment lets the timer update the send button through getBinding.
            timer = new SendCodeTimer(this, 180000, 1000);
            timer.start();
        }
    }

    private void onLoginClick(View view) {
        String email = binding.emailInput.getText().toString().trim();
        String code = binding.codeInput.getText().toString().trim();

        // The email and code are read before the dialog opens, so the lambda submits the values
        // typed at the moment of the tap.
        if (binding.agreeView.isAgree()) {
            loginHelper.submitLogin(email, code);
        } else {
            ConfirmDialogHelper dialog = new ConfirmDialogHelper();
            dialog.show(
                    this.requireActivity(),
                    result -> onLoginCallback(email, code, result)
            );
        }
    }

    /**
     * 协议同意回调：更新 UI -> 更新 ViewModel -> 继续登录
     */
    private void onLoginCallback(String email, String code, Object result) {
        binding.agreeView.setAgree(true);
        viewModel.agreed = true;
        loginHelper.submitLogin(email, code);
    }

    /**
     * Flips the view's state and copies the result into the shared ViewModel.
     */
    private void onAgreeToggle(View view) {
        binding.agreeView.setAgree(!binding.agreeView.isAgree());
        viewModel.agreed = binding.agreeView.isAgree();
    }

    public void applyEmailValid(boolean emailValid) {
        this.emailValid = emailValid;
    }

    public void applyCodeValid(boolean codeValid) {
        this.codeValid = codeValid;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = EmailLoginBinding.inflate(inflater, container, false);
        // The box is ticked here, but onViewCreated replaces this at once with the ViewModel's
        // value.
        binding.agreeView.setAgree(true);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further onTick calls, which would otherwise keep touching the binding
        // after the fragment is destroyed.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        loginHelper = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ViewModel is scoped to the parent fragment, so the agreement choice is shared with
        // the other pages under it.
        viewModel = new ViewModelProvider(requireParentFragment()).get(LoginDialogFragment.LoginViewModel.class);
        binding.agreeView.setAgree(viewModel.agreed);
        bindListeners();

        // 获取父 Fragment 的 listener
        Fragment parent = getParentFragment();
        // Walks up the parent fragments until it finds a LoginDialogFragment or reaches null. With
        // no such ancestor, the else branch throws.
        while (!(parent instanceof LoginDialogFragment) && parent != null) {
            parent = parent.getParentFragment();
        }

        if (parent instanceof LoginDialogFragment) {
            loginHelper = ((LoginDialogFragment) parent).getListener();
        } else {
            throw new RuntimeException("Can't find MyDialogFragment in parent fragments");
        }
    }

}
