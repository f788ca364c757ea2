/*
 * Drives email, phone and account sign-in, binding, logout, user-info refresh and session restore
 * against a local backend server. One server instance is shared by the whole class. Each test
 * resets the account state and sign-in account and builds a fresh BaseActivity. The server keeps
 * its users between tests, so each test uses its own email addresses and phone numbers. Helpers
 * request a code, read the code the server last issued for that address, sign in and block on the
 * Answer.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

import app.AppConfig;
import backend.BackendServer;
import kb.BaseActivity;
import model.ApiError;
import model.UserInfo;
import resid.ViewIds;
import testing.Answer;
import testing.Backend;

/**
 * With Conscrypt off, Robolectric's HTTPS calls to the local server use the platform's default TLS
 * provider.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountFlowsTest {
    /**
     * Started once for the class and shared by every test, so accounts made in one test stay on
     * the server.
     */
    private static BackendServer server;
    private BaseActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Logging out and resetting the sign-in account before each test keeps a login or chosen
        // account from one test out of the next.
        AccountManager.getInstance().logout();
        GoogleSignIn.reset();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * The code request must echo the email, and the login then uses the code the server last
     * issued for it. The Answer is returned after waiting, and its value is false for a first
     * login, as the tests assert.
     */
    private Answer<Boolean> emailLogin(String email) {
        Answer<JSONObject> sent = new Answer<>();
        AccountManager.getInstance().requestEmailCode(email, sent);
        assertEquals(email, sent.await().value.optString("email"));
        Answer<Boolean> login = new Answer<>();
        LoginManager.getInstance().signInWithEmail(activity, email, server.lastCode(email), login);
        return login.await();
    }

    private Answer<Boolean> phoneLogin(String phone) {
        return phoneLoginStarted(phone).await();
    }

    /**
     * Returns the login Answer without waiting, so a caller can handle the confirm dialog before
     * the result comes.
     */
    private Answer<Boolean> phoneLoginStarted(String phone) {
        Answer<String> sent = new Answer<>();
        AccountManager.getInstance().requestSmsCode(phone, sent);
        assertEquals(phone, sent.await().value);
        Answer<Boolean> login = new Answer<>();
        LoginManager.getInstance().signInWithPhone(activity, phone, server.lastCode(phone), login);
        return login;
    }

    private int uid() {
        return AccountManager.getInstance().getUserInfo().uid;
    }

    @Test
    public void emailCodeAndLogin() {
        // No code has been requested yet, so "000000" is refused with ApiError code 1002.
        Answer<Boolean> wrong = new Answer<>();
        LoginManager.getInstance().signInWithEmail(activity, "ann@example.com", "000000", wrong);
        assertEquals(1002, ((ApiError) wrong.await().error).code);

        assertEquals(false, emailLogin("ann@example.com").value);
        assertTrue(LoginManager.getInstance().isLoggedIn());
        // A successful login stores the uid, as a string, as the app's user id.
        assertEquals(String.valueOf(uid()), AppConfig.getStoredUserId());
        // The upload happens asynchronously after login, so the test polls until one has reached
        // the server; its type must be 4.
        Backend.await(() -> !server.adUploads().isEmpty());
        assertEquals(4, server.adUploads().get(0).optInt("type"));
    }

    @Test
    public void phoneCodeAndLogin() {
        assertEquals(false, phoneLogin("+15550001").value);
        int first = uid();
        AccountManager.getInstance().logout();
        // A second login with the same phone answers true and yields the uid of the first login.
        assertEquals(true, phoneLogin("+15550001").value);
        assertEquals(first, uid());
    }

    @Test
    public void googleIdLogin() {
        // When the sign-in page is cancelled, the result comes back as ApiError.GENERIC with no
        // value.
        Answer<Boolean> cancelled = new Answer<>();
        LoginManager.getInstance().loginWithAccount(activity, cancelled);
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(ApiError.GENERIC, cancelled.await().error);

        // Once an account is configured, a RESULT_OK from the page signs in, and the value is
        // false for this new account.
        GoogleSignIn.setAccount("g-100", "Ann", "ann@example.com");
        Answer<Boolean> login = new Answer<>();
        LoginManager.getInstance().loginWithAccount(activity, login);
        page = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, new Intent());
        assertEquals(false, login.await().value);
        assertTrue(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void bindWhenLoggedInAsksBeforeSwitchingAccount() {
        // Creates a phone account, logs out, then logs in by email, giving two distinct uids to
        // compare later.
        phoneLogin("+15550002");
        int other = uid();
        AccountManager.getInstance().logout();
        emailLogin("bob@example.com");
        int own = uid();

        // a phone no account has is bound to this one
        assertEquals(true, phoneLogin("+15550003").value);
        assertEquals(own, uid());

        // a phone of another account: the confirm dialog, then that account
        Answer<Boolean> bind = phoneLoginStarted("+15550002");
        // The confirm dialog is added only after the server replies, so the test first waits for
        // the fragment and then for its dialog to be showing.
        Backend.await(() -> activity.getSupportFragmentManager().findFragmentByTag("ConfirmFragment") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmFragment");
        Backend.await(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        // Confirming completes the pending phone login with true and switches to the account that
        // owns the phone.
        dialog.getDialog().findViewById(ViewIds.confirmButton).performClick();
        assertEquals(true, bind.await().value);
        assertEquals(other, uid());
        assertNotEquals(own, other);
    }

    @Test
    public void logoutForgetsTheUser() {
        emailLogin("cat@example.com");
        AccountManager.getInstance().logout();
        // Logout clears the cached user, the stored user id and LoginManager's logged-in flag
        // together.
        assertNull(AccountManager.getInstance().getUserInfo());
        assertNull(AppConfig.getStoredUserId());
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void userInfoRefreshSeesAPurchase() {
        emailLogin("dan@example.com");
        assertFalse(AccountManager.getInstance().getUserInfo().isVip());
        // The purchase is recorded only on the server. The cached user stays non-VIP until
        // refreshUserInfo fetches it again.
        server.recordPurchase(uid());
        Answer<Boolean> refresh = new Answer<>();
        AccountManager.getInstance().refreshUserInfo(refresh);
        assertEquals(true, refresh.await().value);
        assertTrue(AccountManager.getInstance().getUserInfo().isVip());
    }

    @Test
    public void versionInfoAndGuestsAreNotLoggedIn() throws Exception {
        assertEquals("Version 1-0.1", LoginManager.getInstance().getVersionInfo());
        // A guest user counts as logged in for AccountManager but not for LoginManager.
        AccountManager.getInstance().setUserInfo(new UserInfo(new JSONObject("{\"uid\":5,\"guest\":true}")));
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void keptSessionGetsItsUserBackOnStart() {
        emailLogin("eve@example.com");
        int uid = uid();
        // Only the cached user is cleared; the stored session stays. initSdks then restores the
        // same uid asynchronously, which is why the test polls.
        AccountManager.getInstance().setUserInfo(null);
        ((com.lorrilia.MainApplication) AppConfig.appContext).initSdks();
        Backend.await(() -> AccountManager.getInstance().getUserInfo() != null);
        assertEquals(uid, AccountManager.getInstance().getUserInfo().uid);
    }
}
