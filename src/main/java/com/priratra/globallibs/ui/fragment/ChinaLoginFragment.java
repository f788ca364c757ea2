/*
 * Every action on this page goes to a Presenter taken from the nearest LoginDialogFragment
 * ancestor: close, switch login mode and login. Login runs at once when the agreement box is
 * ticked. Otherwise a confirm dialog appears, and accepting it ticks the box, records the choice
 * and then logs in.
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

import nb.ChinaLoginBinding;

import base.Presenter;

/**
 * Login page hosted inside a LoginDialogFragment. The agreement tick is mirrored in
 * LoginViewModel.agreed and restored from it whenever the view is created.
 */
public class ChinaLoginFragment extends BaseFragment {

    private ChinaLoginBinding binding;
    private LoginDialogFragment.LoginViewModel viewModel;
    /**
     * Set in onViewCreated and cleared in onDetach. The click handlers expect it to be non-null.
     */
    private Presenter loginHelper;

    private void bindClicks() {
        binding.closeButton.setOnClickListener(this::onCloseClick);
        binding.loginButton.setOnClickListener(this::onLoginClick);
        binding.switchButton.setOnClickListener(this::onSwitchClick);
        binding.agreeView.setOnClickListener(this::onAgreeToggle);
    }

    private void onCloseClick(View view) {
        loginHelper.close();
    }

    private void onLoginClick(View view) {
        startLogin();
    }

    private void onSwitchClick(View view) {
        loginHelper.switchLoginMode();
    }

    /**
     * Flips the view's state, then copies the new value into the shared ViewModel so a recreated
     * view shows the same choice.
     */
    private void onAgreeToggle(View view) {
        binding.agreeView.setAgree(!binding.agreeView.isAgree());
        viewModel.agreed = binding.agreeView.isAgree();
    }

    private void onAgreementAccepted(Object result) {
        binding.agreeView.setAgree(true);
        viewModel.agreed = true;
        loginHelper.performLogin();
    }

    private void startLogin() {
        if (binding.agreeView.isAgree()) {
            loginHelper.performLogin();
        } else {
            ConfirmDialogHelper dialog = new ConfirmDialogHelper();
            dialog.show(requireActivity(), this::onAgreementAccepted);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ChinaLoginBinding.inflate(inflater, container, false);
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
        // The ViewModel is scoped to the parent fragment, so it outlives this view and is shared
        // with other pages under the same parent.
        viewModel = new ViewModelProvider(requireParentFragment()).get(LoginDialogFragment.LoginViewModel.class);
        binding.agreeView.setAgree(viewModel.agreed);
        bindClicks();

        // 获取父 Fragment 的 listener
        Fragment parent = getParentFragment();
        // Walks up the parent fragments until it finds a LoginDialogFragment or reaches null.
        while (!(parent instanceof LoginDialogFragment) && parent != null) {
            parent = parent.getParentFragment();
        }

        // If no such ancestor exists, the fragment throws during view creation. bindClicks runs
        // earlier, but its handlers only fire after loginHelper has been set here.
        if (parent instanceof LoginDialogFragment) {
            loginHelper = ((LoginDialogFragment) parent).getListener();
        } else {
            throw new RuntimeException("Can't find MyDialogFragment in parent fragments");
        }
    }
}
