package com.velritec.libs;

import app.fragments.EventTracker;
import app.fragments.LoginDialogFragment;
import app.fragments.ToastUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import core.LoginMessages;

import app.remote.AccountManager;
import app.remote.LoginManager;

import org.json.JSONObject;

import callbacks.Callback;
import base.Presenter;
import callbacks.ResultCallback;

public class LoginPresenter implements Presenter {
    LoginDialogFragment view;
    public Callback<WritableMap> listener;

    public LoginPresenter() {
    }

    @Override
    public void attachView(LoginDialogFragment view) {
        this.view = view;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBack() {
        view.dismissDialog();
    }

    @Override
    public void close() {
        view.dismissDialog();
    }

    @Override
    public void onInput(String email, String vcode) {
    }

    @Override
    public void requestSmsCode(String smsNumber) {
        // The activity is captured before the asynchronous fetch so both callbacks can show toasts
        // on it. The cast requires the dialog's host to be an AppCompatActivity.
        final AppCompatActivity activity = (AppCompatActivity) view.getActivity();
        AccountManager.getInstance().requestEmailCode(smsNumber, new ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Object e) {
                // Login is tracked on failure as well as on success, so the event counts code
                // requests, not successful sends.
                EventTracker.trackLogin();
                ToastUtils.show(activity, LoginMessages.codeSendFailed);
            }

            @Override
            public void onSuccess(JSONObject jobj) {
                EventTracker.trackLogin();
                ToastUtils.show(activity, LoginMessages.codeSent);
            }
        });
    }

    @Override
    public void submitLogin(String sn, String vcode) {
        WritableMap map = Arguments.createMap();
        map.putString("email", sn);
        map.putString("vcode", vcode);
        // The dialog is dismissed before the listener receives the map. A dialog recreated after
        // the process was restored has a presenter with no listener, and only closes.
        close();
        if (listener != null) {
            listener.onSuccess(map);
        }
    }

    @Override
    public void onMessage(String title) {

    }

    @Override
    public void showPhoneLogin() {
        view.navigateToPhoneLogin();
    }

    @Override
    public void showEmailLogin() {
        view.navigateToEmailLogin();
    }

    /**
     * From the one-tap page to the phone-and-code page.
     */
    @Override
    public void switchLoginMode() {
        view.navigateToForgotPassword();
    }

    /**
     * Registering is done with an email and its code.
     */
    @Override
    public void openRegister() {
        view.navigateToEmailLogin();
    }

    @Override
    public void performLogin() {
        AppCompatActivity activity = (AppCompatActivity) view.getActivity();
        LoginManager.getInstance().startLogin(activity, loginResult(activity));
    }

    @Override
    public void performGlobalLogin() {
        AppCompatActivity activity = (AppCompatActivity) view.getActivity();
        LoginManager.getInstance().loginWithAccount(activity, loginResult(activity));
    }

    /**
     * A login closes the dialog; a failed one is told in a toast and the page stays.
     */
    private ResultCallback<Boolean> loginResult(AppCompatActivity activity) {
        return new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isLogin) {
                close();
            }

            @Override
            public void onFailure(Object error) {
                ToastUtils.show(activity, LoginMessages.LOGIN_FAILED);
            }
        };
    }
}
