/*
 * Bottom-sheet login dialog that hosts a navigation graph of phone, email, signup and
 * forgot-password pages. showLogin creates it with loginType 4, shows it and then attaches a
 * LoginPresenter; onViewCreated reuses or replaces the presenter through LoginViewModel, opens the
 * first page chosen by loginType and installs a key listener. A back release goes to
 * handleDestination, which reads the current page label and loginType and either closes the flow
 * or asks the presenter to show another page. dismissSelf reports success to the optional callback
 * and then releases the fragment.
 */
package app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import common.AppLogger;
import resid.StyleIds;
import resid.ViewIds;

import app.base.BaseFragment;

import app.databinding.LoginBinding;

import callbacks.Callback;
import base.Presenter;

import com.velritec.libs.LoginPresenter;

public class LoginDialogFragment extends BaseFragment {

    private Callback<Object> callback;
    private NavController navController;
    private LoginBinding binding;
    /**
     * Obtained in onViewCreated; it outlives a configuration change and carries the presenter
     * across it.
     */
    private LoginViewModel viewModel;
    private Presenter listener;

    /**
     * 1 opens phone login, 2 forgot password, 3 signup, 4 email login; any other value navigates
     * nowhere at start.
     */
    int loginType;

    public static class LoginViewModel extends ViewModel {
        /**
         * Set once when the view model is created, from AppLogger.isEnabled(), and not changed in
         * this file.
         */
        public boolean agreed = AppLogger.isEnabled();

        /** The dialog's presenter, handed to the dialog that a configuration change recreates. */
        Presenter presenter;
    }

    /**
     * Labels are compared as text, so they must match the navigation graph's labels exactly.
     * Example: started with loginType 4 and on the email page, back calls close; started with 1
     * and on the email page, back asks for the email page; any other label closes. A null
     * destination or label does nothing, though onKey still consumes the key.
     */
    private void handleDestination(NavDestination destination) {
        if (null == destination || null == destination.getLabel()) {
            return;
        }
        AppLogger.log(destination.getLabel().toString());
        if (destination.getLabel().equals("PhoneLoginFragment")) {
            if (loginType == 2) {
                listener.close();
            } else {
                listener.showPhoneLogin();
            }
        } else if (destination.getLabel().equals("EmailLoginFragment")) {
            if (loginType == 4) {
                listener.close();
            } else {
                listener.showEmailLogin();
            }
        } else if (destination.getLabel().equals("ChinaLoginFragment")) {
            listener.close();
        } else {
            listener.close();
        }
    }

    /**
     * These helpers need navController, which is only set in onViewCreated.
     */
    public void navigateToPhoneLogin() {
        navController.navigate(ViewIds.phoneLoginDestination);
    }

    public void navigateToEmailLogin() {
        navController.navigate(ViewIds.emailLoginDestination);
    }

    public void navigateToSignup() {
        navController.navigate(ViewIds.signupDestination);
    }

    public void navigateToForgotPassword() {
        navController.navigate(ViewIds.forgotPasswordDestination);
    }

    /**
     * The listener is attached after showDialog, so nothing may use it before the view lifecycle
     * starts. A dialog that the framework recreates keeps its loginType in its saved state and
     * takes its presenter back in onViewCreated.
     */
    public static LoginDialogFragment showLogin(Activity activity) {
        LoginDialogFragment dialog = new LoginDialogFragment();
        // Set before showDialog so that onViewCreated finds 4 and opens the email page first.
        dialog.loginType = 4;
        dialog.showDialog(activity);
        dialog.setListener(new LoginPresenter());
        return dialog;
    }

    private boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the back release acts, so one press runs handleDestination once; returning true
        // stops the dialog from handling back itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            NavDestination dest = navController.getCurrentDestination();
            handleDestination(dest);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, StyleIds.bottomSheetTheme);
        // Not cancelable, so back reaches only the key listener installed in onViewCreated.
        setCancelable(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("loginType", loginType);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = LoginBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Full width and content height; the gravity set below anchors the window to the
                // bottom.
                window.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT

                );
                window.setWindowAnimations(StyleIds.bottomSheetTheme);

                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the same view model instance comes back after a
        // configuration change.
        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        // Recreated: the presenter from before a configuration change, a new one after the
        // process was restored.
        if (listener == null) {
            setListener(viewModel.presenter != null ? viewModel.presenter : new LoginPresenter());
        }
        // Stored every time so a later recreation finds the presenter currently in use.
        viewModel.presenter = listener;

        //first page
        navController = Navigation.findNavController(
                binding.getRoot().findViewById(ViewIds.navHostContainer)
        );

        // A loginType outside 1 to 4 leaves the graph on its start destination.
        if (loginType == 1) {
            navController.navigate(ViewIds.phoneLoginDestination);
        } else if (loginType == 3) {
            navController.navigate(ViewIds.signupDestination);
        } else if (loginType == 2) {
            navController.navigate(ViewIds.forgotPasswordDestination);
        } else if (loginType == 4) {
            navController.navigate(ViewIds.emailLoginDestination);
        }

        setCancelable(false);
        // Read after the first page is chosen: the restored back stack already holds it.
        if (savedInstanceState != null) {
            loginType = savedInstanceState.getInt("loginType");
        }
        // Replaces any key listener the dialog had; every key event is passed to onKey.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            return onKey(dialog, keyCode, event);
        });
    }

    /**
     * attachView runs on every set, including when onViewCreated hands a saved presenter to a
     * recreated dialog.
     */
    public void setListener(Presenter listener) {
        this.listener = listener;
        this.listener.attachView(this);
    }

    public Presenter getListener() {
        return listener;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setCallback(Callback<Object> callback) {
        this.callback = callback;
    }

    /**
     * Reports success with null whenever the dialog is closed this way, whatever page it was on,
     * and only then releases the fragment.
     */
    @Override
    public void dismissSelf() {
        if (callback != null) {
            callback.onSuccess(null);
        }
        BaseFragment.releaseFragment(this);
    }
}
