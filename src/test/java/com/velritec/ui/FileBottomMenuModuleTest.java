/*
 * Drives the VIP purchase dialog and the file menu sheet that FileBottomMenuModule shows, with
 * BillingStore's test hooks deciding prices, grants and query failures. setUp resets the billing
 * store and clears ProductManager's static instance by reflection, so each test starts with fresh
 * product state. tearDown then advances the main looper by one second. showVip resolves 1 for
 * close, cancel or back, 2 for restore, 100 for a completed purchase and -1 for a repeat call
 * inside two seconds. An unpaid purchase leaves it pending with the dialog still shown. showMenu
 * resolves the tapped item's number.
 */
package com.velritec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.HostPromise;
import com.facebook.react.bridge.JavaOnlyArray;
import com.lorrilia.MainActivity;
import com.lorrilia.MainApplication;
import com.lorrilia.R;
import com.priratra.enlibs.ProductManager;
import com.priratra.globallibs.ui.UiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import billing.PurchaseRecord;
import store.BillingStore;
import vip.VipManager;

@RunWith(RobolectricTestRunner.class)
public class FileBottomMenuModuleTest {
    private MainActivity activity;
    private ReactInstanceManager host;

    @Before
    public void setUp() throws Exception {
        BillingStore.resetForTest();
        // Without this the singleton would keep products loaded by an earlier test.
        clearStatic(ProductManager.class, "instance", null);
        MainApplication app = ApplicationProvider.getApplicationContext();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host = app.getReactNativeHost().getReactInstanceManager();
    }

    @After
    public void tearDown() {
        // lets the loading indicator shown before a purchase time out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void showVip_showsBothPricesAndClosesWith1Or2() throws Exception {
        HostPromise dismissed = showVip(false);
        View view = vipDialog().requireView();
        // The yearly price goes to a text view and the monthly price to the button label, and both
        // values come from the billing store's test products.
        assertTrue(text(view, R.id.yearlyPriceText).contains("$29.99"));
        assertTrue(text(view, R.id.monthlyButton).contains("$4.99"));
        // showVip(false) hides the restore link.
        assertEquals(View.GONE, view.findViewById(R.id.restoreText).getVisibility());
        // the title beside Close
        assertTrue(((ViewGroup) view.findViewById(R.id.dismissButton).getParent()).getChildAt(0).getWidth() > 0);
        click(view, R.id.dismissButton);
        // Closing, cancelling and back all resolve 1, so the caller cannot tell these three apart.
        assertEquals(1, dismissed.value);

        HostPromise cancelled = showVip(false);
        click(vipDialog().requireView(), R.id.cancelButton);
        assertEquals(1, cancelled.value);

        HostPromise back = showVip(false);
        // The dismissal is posted, so the idle must run before the value is read.
        vipDialog().requireDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, back.value);

        HostPromise restore = showVip(true);
        click(vipDialog().requireView(), R.id.restoreText);
        assertEquals(2, restore.value);
    }

    @Test
    public void showVip_secondCallWithinTwoSecondsResolvesMinus1() throws Exception {
        showVip(false);
        // This call bypasses the helper, so lastClickTime is not reset. It resolves -1 at once
        // while the first dialog stays open.
        HostPromise second = host.invoke("FileBottomMenuModule", "showVip", false);
        assertEquals(-1, second.value);
    }

    @Test
    public void showVip_completedPurchaseResolves100AndMakesVip() throws Exception {
        // The grant is set up before the dialog opens, so the yearly tap completes at once and
        // resolves 100.
        BillingStore.grantPurchaseForTest("yearly_premium");
        HostPromise promise = showVip(false);
        click(vipDialog().requireView(), R.id.yearlyButton);
        assertEquals(100, promise.value);
        assertTrue(VipManager.isVip());
    }

    @Test
    public void showVip_unpaidPurchaseLeavesNonVip() throws Exception {
        HostPromise promise = showVip(false);
        click(vipDialog().requireView(), R.id.monthlyButton);
        // With no grant the promise stays open and the dialog stays added, so the user can still
        // choose again.
        assertFalse(promise.settled);
        assertFalse(VipManager.isVip());
        assertTrue(vipDialog().isAdded());
    }

    @Test
    public void showVip_earlierPurchaseDoesNotCompleteALaterUnpaidFlow() throws Exception {
        BillingStore.grantPurchaseForTest("monthly_premium");
        HostPromise paid = showVip(false);
        click(vipDialog().requireView(), R.id.monthlyButton);
        assertEquals(100, paid.value);

        // After the store is emptied, syncPurchases revokes VIP, so the yearly tap below cannot
        // ride on the earlier monthly purchase.
        BillingStore.resetForTest();
        assertEquals(true, host.invoke("GoogleModule", "syncPurchases").value);
        assertFalse(VipManager.isVip());
        HostPromise unpaid = showVip(false);
        click(vipDialog().requireView(), R.id.yearlyButton);
        assertFalse(unpaid.settled);
        assertFalse(VipManager.isVip());
    }

    @Test
    public void showVip_failedProductQueryShowsErrorThenAsksTheStoreAgain() throws Exception {
        // With queries failing, a tap shows the generic error toast and leaves the promise open.
        // The second tap on the same view queries the store again and then completes.
        BillingStore.setQueriesFailForTest(true);
        HostPromise promise = showVip(false);
        View view = vipDialog().requireView();
        click(view, R.id.yearlyButton);
        assertEquals(activity.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast());
        assertFalse(promise.settled);

        BillingStore.setQueriesFailForTest(false);
        BillingStore.grantPurchaseForTest("yearly_premium");
        click(view, R.id.yearlyButton);
        assertEquals(100, promise.value);
        assertTrue(VipManager.isVip());
    }

    @Test
    public void showMenu_hidesItemsBadgesFollowVipAndTapResolvesPosition() {
        // Items 2 and 9 are hidden. Item 6's badge shows for a non-VIP user, and tapping item 3
        // resolves 3, so the value is the item number and not a visible index.
        HostPromise picked = showMenu(JavaOnlyArray.of(2, 9));
        View view = menuSheet().requireView();
        assertEquals("File", text(view, R.id.titleText));
        assertEquals(View.GONE, view.findViewById(R.id.item2).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.item9).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.item6).findViewWithTag("vip_sign").getVisibility());
        click(view, R.id.item3);
        assertEquals(3, picked.value);

        // A yearly purchase record makes the user VIP. With an empty hidden list item 2 shows
        // again, and item 6's badge turns INVISIBLE rather than GONE.
        VipManager.applyPurchases(List.of(new PurchaseRecord("yearly_premium", "token")));
        HostPromise again = showMenu(JavaOnlyArray.of());
        view = menuSheet().requireView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.item2).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.item6).findViewWithTag("vip_sign").getVisibility());
        click(view, R.id.item10);
        assertEquals(10, again.value);
    }

    private HostPromise showVip(boolean showRestore) throws Exception {
        // showVip refuses calls within two seconds of the last one
        clearStatic(UiUtils.class, "lastClickTime", 0L);
        HostPromise promise = host.invoke("FileBottomMenuModule", "showVip", showRestore);
        shadowOf(Looper.getMainLooper()).idle();
        return promise;
    }

    private HostPromise showMenu(JavaOnlyArray hidden) {
        HostPromise promise = host.invoke("FileBottomMenuModule", "showMenu", "File", hidden);
        shadowOf(Looper.getMainLooper()).idle();
        return promise;
    }

    private DialogFragment vipDialog() {
        // The tag under which the module adds the VIP dialog.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VipDialog_GoogleWord");
    }

    private DialogFragment menuSheet() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FileMenuSheet");
    }

    /** A tap, and what the main looper runs after it. */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Writes a static field even when it is private; the null receiver works only for statics, and
     * the value must fit the field's type or set throws.
     */
    private static void clearStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
