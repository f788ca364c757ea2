/*
 * Login page for the global variant. The close, register and login buttons all forward to a
 * Presenter taken from the nearest LoginDialogFragment ancestor. Login calls performGlobalLogin at
 * once when the agreement box is ticked. Otherwise a confirm dialog appears, and accepting it
 * ticks the box, stores the choice in the parent-scoped LoginViewModel and then logs in. The tick
 * is restored from that ViewModel each time the view is created.
 */
package com.priratra.globallibs.ui.fragment;

import app.fragments.ConfirmDialogHelper;
import app.fragments.LoginDialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kb.BaseFragment;

import nb.GlobalLoginBinding;

import base.Presenter;

public class GlobalLoginFragment extends BaseFragment {

    private GlobalLoginBinding binding;
    private LoginDialogFragment.LoginViewModel viewModel;
    private Presenter loginHelper;

    private void bindClicks() {
        binding.closeButton.setOnClickListener(this::onCloseClick);
        binding.loginButton.setOnClickListener(this::onLoginClick);
        binding.registerButton.setOnClickListener(this::onRegisterClick);
        binding.agreeView.setOnClickListener(this::onAgreeToggle);
    }

    private void onCloseClick(View view) {
        loginHelper.close();
    }

    private void onLoginClick(View view) {
        startLogin();
    }

    private void onRegisterClick(View view) {
        loginHelper.openRegister();
    }

    /**
     * Flips the view's state and copies the result into the shared ViewModel.
     */
    private void onAgreeToggle(View view) {
        binding.agreeView.setAgree(!binding.agreeView.isAgree());
        viewModel.agreed = binding.agreeView.isAgree();
    }

    /**
     * Callback from ConfirmDialogHelper. Its result is ignored: being called is enough to tick the
     * agreement before logging in.
     */
    private void onAgreementAccepted(Object result) {
        binding.agreeView.setAgree(true);
        viewModel.agreed = true;
        loginHelper.performGlobalLogin();
    }
    /**
     * Reads the view's tick rather than viewModel.agreed. The two stay equal because every change
     * to one is copied into the other.
     */
    private void startLogin() {
        if (binding.agreeView.isAgree()) {
            loginHelper.performGlobalLogin();
        } else {
            ConfirmDialogHelper dialog = new ConfirmDialogHelper();
            dialog.show(
                    this.requireActivity(),
                    this::onAgreementAccepted
            );
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = GlobalLoginBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        loginHelper = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ViewModel is scoped to the parent fragment, so the tick survives view recreation.
        viewModel = new ViewModelProvider(requireParentFragment()).get(LoginDialogFragment.LoginViewModel.class);
        binding.agreeView.setAgree(viewModel.agreed);

        bindClicks();

        // 获取父 Fragment 的 listener
        Fragment parent = getParentFragment();
        // Walks up the parent fragments until it finds a LoginDialogFragment or reaches null.
        while (!(parent instanceof LoginDialogFragment) && parent != null) {
            parent = parent.getParentFragment();
        }

        // If no such ancestor exists, the fragment throws here. The click handlers rely on
        // loginHelper being set by this point.
        if (parent instanceof LoginDialogFragment) {
            loginHelper = ((LoginDialogFragment) parent).getListener();
        } else {
            throw new RuntimeException("Can't find MyDialogFragment in parent fragments");
        }
    }
}
