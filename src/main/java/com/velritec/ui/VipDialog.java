/*
 * Subscription dialog offering yearly and monthly premium products. setupViews observes their
 * prices from ProductManager, wires the buttons, and shows the restore link only when requested.
 * Tapping a plan registers a billing-error listener and starts the purchase; the purchased record
 * is then saved and checked out. Every exit goes through finishWithResult, which reports one code
 * to the caller: 1 for dismiss, back or cancel, 2 for restore, and 100 after a purchase.
 * showVipDialog must set showRestore and the callback before show, because setupViews runs from
 * onViewCreated.
 */
package com.velritec.ui;

import app.fragments.EventTracker;
import app.fragments.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import com.priratra.enlibs.PurchaseManager;

import com.priratra.enlibs.ProductManager;
import com.priratra.globallibs.ui.UiUtils;

import hc.DeleteAccountStringIds;

import app.base.BaseFragment;

import resid.LayoutIds;
import vip.VipManager;
import resid.ViewIds;

import mb.BillingCode;

import billing.PurchaseRecord;

import qb.BillingListener;
import qb.BillingResult;

import callbacks.Callback;

import util.WebViewHelper;

public class VipDialog extends BaseFragment {

    private boolean showRestore = false;
    private View rootView;
    /**
     * Cleared after one delivery, so any later finishWithResult reports nothing.
     */
    private Callback<Integer> resultCallback;

    /**
     * Handles only SKUS_ERR: it resets WebViewHelper, shows an error toast and unregisters itself
     * from code 20003. Other codes are ignored.
     */
    final BillingListener billingListener = new BillingListener() {
        @Override
        public void onResult(@NonNull BillingResult result) {
            BillingCode billingCode = (BillingCode) result.getCode();
            if (billingCode == BillingCode.SKUS_ERR) {
                WebViewHelper.reset();
                ToastUtils.showError();
                unregisterListener(20003, this);
            }
        }
    };

    private void setupViews() {
        setLoading(true);
        ProductManager productManager = ProductManager.getInstance();
        LiveData<String> yearlyPriceLiveData = productManager.getPrice("yearly_premium");
        LiveData<String> monthlyPriceLiveData = productManager.getPrice("monthly_premium");
        // The observers are bound to this fragment's lifecycle; a null LiveData leaves that price
        // text as laid out.
        if (yearlyPriceLiveData != null) yearlyPriceLiveData.observe(this, this::showYearlyPrice);
        if (monthlyPriceLiveData != null) monthlyPriceLiveData.observe(this, this::showMonthlyPrice);

        Button yearlyButton = rootView.findViewById(ViewIds.yearlyButton);
        yearlyButton.setOnClickListener(this::onYearlyClicked);
        Button monthlyButton = rootView.findViewById(ViewIds.monthlyButton);
        monthlyButton.setOnClickListener(this::onMonthlyClicked);

        rootView.findViewById(ViewIds.dismissButton).setOnClickListener(this::onDismissClicked);

        TextView restoreText = rootView.findViewById(ViewIds.restoreText);
        restoreText.setVisibility(showRestore ? View.VISIBLE : View.GONE);
        UiUtils.applyUnderline(restoreText);
        restoreText.setOnClickListener(this::onRestoreClicked);

        TextView noteText = rootView.findViewById(ViewIds.noteText);
        // Wraps the laid-out note in parentheses, so text X becomes (X).
        noteText.setText("(" + noteText.getText() + ")");

        rootView.findViewById(ViewIds.cancelButton).setOnClickListener(this::onBackClicked);
    }


    /**
     * The dialog closes with 100 right after checkout starts; the checkout outcome goes to
     * EmptyBooleanCallback, which ignores it.
     */
    private void handlePurchase(PurchaseRecord purchase) {
        VipManager.savePurchase(purchase);
        PurchaseManager purchaseManager = PurchaseManager.getInstance();
        purchaseManager.checkoutSingle(purchase, new EmptyBooleanCallback(this));
        finishWithResult(100);
    }

    private void showYearlyPrice(String price) {
        // Price updates can arrive after the fragment is detached, and requireContext would throw
        // there.
        if (!isAdded()) return;
        Context context = requireContext();
        TextView yearlyPriceText = rootView.findViewById(ViewIds.yearlyPriceText);
        // Fixed first format argument; the observed yearly price is the second.
        String monthPriceString = "15";
        yearlyPriceText.setText(String.format(context.getString(DeleteAccountStringIds.yearlyPriceFormat), monthPriceString, price));
    }

    private void showMonthlyPrice(String price) {
        if (!isAdded()) return;
        Context context = requireContext();
        Button monthlyButton = rootView.findViewById(ViewIds.monthlyButton);
        monthlyButton.setText(context.getString(DeleteAccountStringIds.monthlyPlanLabel) + " - " + price);
    }

    private void onYearlyClicked(View v) {
        startPurchase("yearly_premium");
    }

    private void onMonthlyClicked(View v) {
        startPurchase("monthly_premium");
    }

    private void onDismissClicked(View v) {
        finishWithResult(1);
    }

    private void onRestoreClicked(View v) {
        finishWithResult(2);
    }

    private void onBackClicked(View v) {
        finishWithResult(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.vipLayout, container, false);
        return rootView;
    }

    @Override
    protected String getDialogTag() {
        return "VipDialog_GoogleWord";
    }

    void startPurchase(String productId) {
        // Unregistering first keeps repeated taps from registering the listener twice.
        unregisterListener(20003, billingListener);
        registerListener(20003, billingListener);

        // Each flow gets an empty result, so only this flow's purchase runs handlePurchase.
        ProductManager.getInstance().getPurchaseResult().observe(this, this::handlePurchase);
        // The host activity must be an AppCompatActivity, or this cast throws.
        EventTracker.startForResult((AppCompatActivity) getActivity(), 1000);
        ProductManager.getInstance().purchase(getActivity(), productId);
        setLoading(false);
    }

    public void showVipDialog(Activity host, boolean withRestore, Callback<Integer> callback) {
        showRestore = withRestore;
        resultCallback = callback;
        show(host);
    }

    /**
     * Unregisters the billing listener and dismisses before reporting, then drops the callback so
     * the result is delivered only once.
     */
    void finishWithResult(int result) {
        unregisterListener(20003, billingListener);

        dismiss();
        if (resultCallback != null) {
            resultCallback.onSuccess(result);
            resultCallback = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling with back or an outside tap reports 1, the same as the dismiss buttons.
        finishWithResult(1);
    }
}
