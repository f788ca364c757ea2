/*
 * Robolectric tests of the login dialog's pages and Google sign-in paths, and of dialogs that come
 * back after the activity is recreated, all run against a backend started once for the class.
 * Before each test the account is logged out, the Google sign-in state is cleared and a fresh
 * BaseActivity is set up, so no login carries over. The helpers open the dialog with a chosen
 * login type and a presenter whose listener stores the resolved map; they also click views, press
 * back and answer the sign-in page the activity started. The helpers that act idle the main
 * looper, so posted work has run before the asserts.
 */
package app.fragments;

import static app.fragments.EmailLoginTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.lorrilia.R;
import com.priratra.globallibs.ui.view.AgreeUserAgreement;
import com.velritec.libs.LoginPresenter;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.remote.AccountManager;
import app.remote.LoginManager;
import base.Presenter;
import backend.BackendServer;
import kb.BaseActivity;
import testing.Answer;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginPagesTest {
    /**
     * Shared by all tests here; lastCode gives the code it issued for a phone number or an email.
     */
    private static BackendServer server;

    /**
     * Replaced in setUp and again after recreation, so fragment lookups use the live activity.
     */
    private BaseActivity activity;
    private final AtomicReference<WritableMap> resolved = new AtomicReference<>();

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
        AccountManager.getInstance().logout();
        GoogleSignIn.reset();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** The dialog entered with the given login type, with a presenter as DDSTARModule wires it. */
    private LoginDialogFragment show(int loginType) {
        LoginPresenter presenter = new LoginPresenter();
        LoginDialogFragment dialog = LoginDialogFragment.showLogin(activity);
        // Set before the looper is idled, while the show is still pending; the entry page asserted
        // in each test follows this value.
        dialog.loginType = loginType;
        dialog.setListener(presenter);
        presenter.listener = resolved::set;
        idle();
        return dialog;
    }

    private static NavController nav(LoginDialogFragment dialog) {
        return Navigation.findNavController(dialog.getView().findViewById(R.id.navHostContainer));
    }

    private static void click(LoginDialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        idle();
    }

    private static void backKey(LoginDialogFragment dialog) {
        // An ACTION_UP back key sent to the dialog's window; idling then lets the page pop or the
        // dialog close.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Answers the Google sign-in page that the last login started. */
    private void answerSignIn(int resultCode) {
        // Takes the page started for result from the activity's queue and returns resultCode to it
        // with an empty intent.
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(page, resultCode, new Intent());
    }

    @Test
    public void phonePageChecksInputCountsDownAndLogsIn() {
        LoginDialogFragment dialog = show(2);
        // Type 2 opens on forgotPasswordDestination, which holds the phone and code fields used
        // below.
        assertEquals(R.id.forgotPasswordDestination, nav(dialog).getCurrentDestination().getId());
        EditText phone = dialog.getView().findViewById(R.id.phoneEdit);
        Button send = dialog.getView().findViewById(R.id.sendCodeButton);
        phone.setText("1380013800");
        // Ten digits keep the send button off; eleven turn it on.
        assertFalse(send.isEnabled());
        phone.setText("13800138000");
        assertTrue(send.isEnabled());
        send.performClick();
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.codeSent), ShadowToast.getTextOfLatestToast());
        assertFalse(send.isEnabled());
        // By the pattern it counts down between 100s and 179s; it is usable again with its
        // sendCode text once 180 simulated seconds pass.
        assertTrue(send.getText().toString().matches("1[0-7][0-9]s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        assertTrue(send.isEnabled());
        assertEquals(activity.getString(R.string.sendCode), send.getText().toString());

        EditText code = dialog.getView().findViewById(R.id.codeEdit);
        Button login = dialog.getView().findViewById(R.id.loginButton);
        code.setText("123");
        // A three-digit code keeps login off; the server's code turns it on.
        assertFalse(login.isEnabled());
        code.setText(server.lastCode("13800138000"));
        assertTrue(login.isEnabled() && login.isClickable());
        AgreeUserAgreement agree = dialog.getView().findViewById(R.id.agreement);
        if (!agree.isAgree()) {
            agree.performClick();
        }
        login.performClick();
        idle();
        // The phone number comes back under the email key.
        assertEquals("13800138000", resolved.get().getString("email"));
        assertFalse(dialog.isAdded());

        // the entry page of type 2 closes on the back key
        dialog = show(2);
        backKey(dialog);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void pagesSwitchRegisterGoBackAndClose() {
        LoginDialogFragment dialog = show(1);
        // Type 1 opens on phoneLoginDestination. switchButton goes to forgotPasswordDestination,
        // the back key returns from there, and closeButton removes the dialog.
        assertEquals(R.id.phoneLoginDestination, nav(dialog).getCurrentDestination().getId());
        click(dialog, R.id.switchButton);
        assertEquals(R.id.forgotPasswordDestination, nav(dialog).getCurrentDestination().getId());
        backKey(dialog);
        assertEquals(R.id.phoneLoginDestination, nav(dialog).getCurrentDestination().getId());
        click(dialog, R.id.closeButton);
        assertFalse(dialog.isAdded());

        dialog = show(3);
        // Type 3 opens on signupDestination; registerButton leads to emailLoginDestination, yet
        // backButton there closes the whole dialog.
        assertEquals(R.id.signupDestination, nav(dialog).getCurrentDestination().getId());
        click(dialog, R.id.registerButton);
        assertEquals(R.id.emailLoginDestination, nav(dialog).getCurrentDestination().getId());
        click(dialog, R.id.backButton);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void googleLoginLogsInFromTheGlobalPageAndBindsFromTheOneTapPage() {
        LoginDialogFragment dialog = show(3);
        AgreeUserAgreement agree = dialog.getView().findViewById(R.id.agreeView);
        // Unticked first, so login must go through the agreement alert; confirming it ticks the
        // box and starts the sign-in page.
        if (agree.isAgree()) {
            agree.performClick();
        }
        click(dialog, R.id.loginButton);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirmButton).performClick();
        idle();
        assertTrue(agree.isAgree());
        // A cancelled sign-in shows LOGIN_FAILED and keeps the dialog open.
        answerSignIn(Activity.RESULT_CANCELED);
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.LOGIN_FAILED), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());

        GoogleSignIn.setAccount("g-7", "Ann", "ann@example.com");
        // The agreement is already ticked, so this click starts the sign-in page with no alert.
        click(dialog, R.id.loginButton);
        answerSignIn(Activity.RESULT_OK);
        // The lambda needs an effectively final variable, and dialog is reassigned below.
        LoginDialogFragment global = dialog;
        // A successful sign-in closes the dialog and logs in; the uid is kept to compare with the
        // email account.
        Backend.await(() -> !global.isAdded());
        assertTrue(LoginManager.getInstance().isLoggedIn());
        int googleUid = AccountManager.getInstance().getUserInfo().uid;

        // logged in by email, the one-tap login binds a new Google id to that account
        AccountManager.getInstance().logout();
        GoogleSignIn.reset();
        Answer<JSONObject> sent = new Answer<>();
        // Requests a code for bob through the backend, then signs in with the code the server
        // issued; the test expects the callback's value to be FALSE.
        AccountManager.getInstance().requestEmailCode("bob@example.com", sent);
        sent.await();
        Answer<Boolean> emailLogin = new Answer<>();
        LoginManager.getInstance().signInWithEmail(activity, "bob@example.com",
                server.lastCode("bob@example.com"), emailLogin);
        assertEquals(Boolean.FALSE, emailLogin.await().value);
        int emailUid = AccountManager.getInstance().getUserInfo().uid;
        // The email login makes an account distinct from the Google one.
        assertTrue(emailUid != googleUid);

        GoogleSignIn.setAccount("g-8", "Bob", "bob@example.com");
        // Type 1 this time, with a Google account whose email matches the logged-in one.
        dialog = show(1);
        click(dialog, R.id.loginButton);
        answerSignIn(Activity.RESULT_OK);
        LoginDialogFragment oneTap = dialog;
        Backend.await(() -> !oneTap.isAdded());
        // After the Google sign-in the uid is still the email account's.
        assertEquals(emailUid, AccountManager.getInstance().getUserInfo().uid);

        AccountManager.getInstance().logout();
        Answer<Boolean> again = new Answer<>();
        // With g-8 still set, an account login after logout is expected to answer TRUE and land on
        // the email account again.
        LoginManager.getInstance().loginWithAccount(activity, again);
        assertEquals(Boolean.TRUE, again.await().value);
        assertEquals(emailUid, AccountManager.getInstance().getUserInfo().uid);
    }

    @Test
    public void dialogsComeBackAfterTheActivityIsRecreated() {
        // This test keeps its own controller so that it can recreate the activity.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        activity = controller.get();
        // Three dialogs are shown at once: a confirm built with 2, a prompt with custom texts, and
        // a login of type 4 whose presenter is kept.
        new ConfirmFragment(2).show(activity, null);
        PromptFragment prompt = new PromptFragment(3);
        prompt.message = "Disk full";
        prompt.confirmText = "Retry";
        prompt.cancelText = "Later";
        prompt.show(activity);
        Presenter presenter = show(4).getListener();
        // Recreating destroys and rebuilds the activity; idling lets the restored fragments create
        // their views.
        controller.recreate();
        activity = controller.get();
        idle();

        // Each dialog is found by tag in the new activity's fragment manager.
        View confirm = ((ConfirmFragment) fragment("ConfirmFragment")).requireView();
        // The constructor argument 2 still yields the confirmMessageModeTwo text after recreation.
        assertEquals(activity.getString(R.string.confirmMessageModeTwo), text(confirm, R.id.confirmMessage));
        confirm.findViewById(R.id.confirmButton).performClick();
        View shown = ((PromptFragment) fragment("PromptFragment")).requireView();
        // The prompt's message and button texts survive recreation.
        assertEquals("Disk full", text(shown, R.id.dialogMessage));
        assertEquals("Retry", text(shown, R.id.positiveButton));
        assertEquals("Later", text(shown, R.id.negativeButton));
        LoginDialogFragment login = (LoginDialogFragment) fragment("LoginDialogFragment");
        // The same presenter is attached after recreation, and the back key still closes this
        // dialog.
        assertSame(presenter, login.getListener());
        backKey(login);
        assertFalse(login.isAdded());
    }

    /**
     * Tags are the fragments' simple class names, as the lookups here assume.
     */
    private Object fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void messageDialogLinksOpenCustomerServiceAndFeedback() {
        // The simple dialog shows loginAgreementRequired and two links; each link starts its
        // activity, checked by class name, and the dialog stays showing.
        ConfirmDialogHelper.getInstance().showSimple(activity, new app.callbacks.DialogCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public boolean handlesSecondary() {
                // Both handles methods return false; the test expects the links to start their
                // pages anyway.
                return false;
            }

            @Override
            public boolean handlesTertiary() {
                return false;
            }
        });
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.loginAgreementRequired),
                ((TextView) shown.findViewById(R.id.messageText)).getText().toString());
        shown.findViewById(R.id.customerServiceButton).performClick();
        assertEquals("com.priratra.globallibs.ui.activities.CustomerServiceActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shown.findViewById(R.id.serviceFeedbackButton).performClick();
        assertEquals("com.priratra.globallibs.ui.activities.FeedbackActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shown.isShowing());
    }
}
