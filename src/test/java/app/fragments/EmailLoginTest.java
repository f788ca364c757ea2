/*
 * Robolectric tests of the login dialog's email page, run against a backend that is started once
 * for the class and stopped after it. Each test builds its own activity and opens the dialog with
 * a presenter whose listener stores the resolved map. It then types in and clicks the views,
 * idling the main looper so that posted work has run before each assert. One test goes from the
 * code request to a resolved email and code; the other covers a failed request and a login that
 * waits for the agreement.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;

import com.facebook.react.bridge.WritableMap;
import com.lorrilia.R;
import com.priratra.globallibs.ui.view.AgreeUserAgreement;
import com.velritec.libs.LoginPresenter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import testing.Backend;
import utils.StringUtils;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EmailLoginTest {
    /**
     * Shared by both tests; lastCode reads the code it issued for an address.
     */
    private static BackendServer server;

    /**
     * JUnit makes a new instance per test, so this starts empty in each.
     */
    private final AtomicReference<WritableMap> resolved = new AtomicReference<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void idle() {
        // Runs every task now due on the main looper; LoginPagesTest imports it too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the email login as DDSTARModule.showEmailLogin wires it. */
    private LoginDialogFragment showEmailLogin(AppCompatActivity activity) {
        LoginPresenter presenter = new LoginPresenter();
        LoginDialogFragment dialog = LoginDialogFragment.showLogin(activity);
        dialog.setListener(presenter);
        dialog.setCallback(result -> {
        });
        // Results are read through the presenter's listener; the callback above does nothing.
        presenter.listener = resolved::set;
        idle();
        return dialog;
    }

    @Test
    public void emailLoginSendsCodeAndResolvesEmailAndCode() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LoginDialogFragment dialog = showEmailLogin(activity);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(R.id.emailLoginDestination, Navigation.findNavController(
                dialog.getView().findViewById(R.id.navHostContainer)).getCurrentDestination().getId());

        EditText email = dialog.getView().findViewById(R.id.emailInput);
        Button send = dialog.getView().findViewById(R.id.sendCodeButton);
        // Without a dot in the domain the send button stays off; with .com it turns on.
        email.setText("someone@example");
        assertFalse(send.isEnabled());
        email.setText("someone@example.com");
        assertTrue(send.isEnabled());
        send.performClick();
        // The toast appears only once the request answers, so the test waits for it rather than
        // idling once.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.codeSent), ShadowToast.getTextOfLatestToast());
        String code = server.lastCode("someone@example.com");
        assertEquals(4, code.length());
        assertFalse(send.isEnabled());
        // The button now counts down, and the pattern accepts 100s to 179s; after 180 simulated
        // seconds it is usable again with its sendCode text.
        assertTrue(send.getText().toString().matches("1[0-7][0-9]s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        assertTrue(send.isEnabled());
        assertEquals(activity.getString(R.string.sendCode), send.getText().toString());

        ((EditText) dialog.getView().findViewById(R.id.codeInput)).setText(code);
        AgreeUserAgreement agree = dialog.getView().findViewById(R.id.agreeView);
        // Clicks only when unticked, so the agreement ends up ticked whatever its default.
        if (!agree.isAgree()) {
            agree.performClick();
        }
        dialog.getView().findViewById(R.id.loginButton).performClick();
        idle();
        // A login that goes through removes the dialog and resolves both email and vcode.
        assertFalse(dialog.isAdded());
        assertEquals("someone@example.com", resolved.get().getString("email"));
        assertEquals(code, resolved.get().getString("vcode"));
    }

    @Test
    public void codeFailureToastsAndLoginWaitsForTheAgreement() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LoginDialogFragment dialog = showEmailLogin(activity);
        String base = StringUtils.baseUrl;
        // Appending missing_ changes the action URL the request goes to, and the expected toast
        // shows that it fails. The finally block restores the base even when an assert fails,
        // since the field is static and shared.
        StringUtils.baseUrl = base + "missing_";
        try {
            ((EditText) dialog.getView().findViewById(R.id.emailInput)).setText("someone@example.com");
            dialog.getView().findViewById(R.id.sendCodeButton).performClick();
            Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(activity.getString(R.string.codeSendFailed), ShadowToast.getTextOfLatestToast());
        } finally {
            StringUtils.baseUrl = base;
        }

        ((EditText) dialog.getView().findViewById(R.id.codeInput)).setText("1234");
        AgreeUserAgreement agree = dialog.getView().findViewById(R.id.agreeView);
        // Here the agreement is made unticked before login.
        if (agree.isAgree()) {
            agree.performClick();
        }
        dialog.getView().findViewById(R.id.loginButton).performClick();
        idle();
        // Without the agreement, login opens an alert instead of resolving; cancelling it keeps
        // the dialog open and unresolved.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        assertNull(resolved.get());
        ask.findViewById(R.id.cancelButton).performClick();
        idle();
        assertNull(resolved.get());
        assertTrue(dialog.isAdded());

        dialog.getView().findViewById(R.id.loginButton).performClick();
        idle();
        // Confirming the alert ticks the agreement and resolves with the typed code, though no
        // code was ever sent successfully.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirmButton).performClick();
        idle();
        assertTrue(agree.isAgree());
        assertEquals("1234", resolved.get().getString("vcode"));
        assertFalse(dialog.isAdded());
    }
}
