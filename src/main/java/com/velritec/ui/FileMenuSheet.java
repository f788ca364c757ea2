/*
 * Bottom-sheet fragment with a title, close and cancel buttons, and ten fixed item rows.
 * showWithItems stores the title, hidden positions, callback and current VIP state, then shows the
 * fragment. onViewCreated reads that state to bind clicks, set row visibility and set the title,
 * so it must be stored before show. Tapping a row dismisses the sheet and reports the row's
 * 1-based position; close and cancel only dismiss.
 */
package com.velritec.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseFragment;

import resid.LayoutIds;
import vip.VipManager;
import resid.ViewIds;

public class FileMenuSheet extends BaseFragment {
    private Activity hostActivity;
    private View rootView;
    private TextView titleView;
    private View closeButton;
    private ItemPickCallback menuCallback;
    private boolean isVip;

    /**
     * Row order defines positions: itemIds[0] is position 1 and itemIds[9] is position 10.
     */
    private int[] itemIds = {
            ViewIds.item1, ViewIds.item2, ViewIds.item3, ViewIds.item4, ViewIds.item5,
            ViewIds.item6, ViewIds.item7, ViewIds.item8, ViewIds.item9, ViewIds.item10
    };

    /**
     * 1-based positions to hide; must be non-null because updateItemVisibility iterates over it.
     */
    private int[] hiddenPositions;

    private String title;

    public interface ItemPickCallback {
        void onItemPicked(int position);
    }

    private void bindClicks() {
        titleView = rootView.findViewById(ViewIds.titleText);
        closeButton = rootView.findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(this::onCloseClicked);
        rootView.findViewById(ViewIds.cancelButton).setOnClickListener(this::onCancelClicked);
        for (int n = 0; n < itemIds.length; ++n) {
            final int index = n;
            View item = rootView.findViewById(itemIds[n]);
            item.setOnClickListener(v -> onItemClicked(index, v));
        }
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    /**
     * index is 0-based, so the third row (index 2) reports 3.
     */
    private void onItemClicked(int index, View v) {
        dismiss();
        menuCallback.onItemPicked(index + 1);
    }

    /**
     * Every row is reset to visible first, so hides from an earlier showing do not carry over.
     * With hideitems {2, 5}, the rows at n=1 and n=4 become GONE. For VIP users the badge is made
     * INVISIBLE, which keeps its space in the layout.
     */
    private void updateItemVisibility(int[] hideitems) {
        for (int n = 0; n < itemIds.length; ++n) {
            View item = rootView.findViewById(itemIds[n]);
            item.setVisibility(View.VISIBLE);

            ImageView vipsign = item.findViewWithTag("vip_sign");
            if (vipsign != null) {
                vipsign.setVisibility(isVip ? View.INVISIBLE : View.VISIBLE);
            }

            for (int v : hideitems) {
                if (v == n + 1) {
                    item.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.sheetLayout, container, false);
        return rootView;
    }

    public void showWithItems(Activity activity, String titleText, int[] hideItems, ItemPickCallback callback) {
        this.hostActivity = activity;
        this.hiddenPositions = hideItems;
        this.title = titleText;
        this.menuCallback = callback;
        // VIP state is read here, once per showing.
        this.isVip = VipManager.isVip();
        show(activity);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClicks();
        updateItemVisibility(hiddenPositions);
        titleView.setText(title);
    }
}
