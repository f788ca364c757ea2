package base;

import app.fragments.LoginDialogFragment;

/**
 * Presenter of the login dialog and its pages: the dialog attaches itself, the pages hand it
 * their actions.
 */
public interface Presenter {
    void attachView(LoginDialogFragment view);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onBack();

    void close();

    void onInput(String email, String vcode);

    void requestSmsCode(String smsNumber);

    void submitLogin(String account, String vcode);

    void onMessage(String title);

    void showPhoneLogin();

    void showEmailLogin();

    void switchLoginMode();

    void performLogin();

    void performGlobalLogin();

    void openRegister();
}
