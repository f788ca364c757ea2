/*
 * Shows a consent screen: the app name, a logo and a list of numbered policy sections, each with
 * its own nested list of lines, plus agree, exit and two document-link actions. Its content comes
 * from the static logoRes and items, which must be set before the screen is created. setupList
 * hands items to PolicyAdapter, which gives each section's lines to its own LineAdapter. Agree
 * returns RESULT_OK to the caller and finishes; exit and back both call PolicyHelper.showPolicy,
 * and back calls it after the normal back handling.
 */
package com.priratra.globallibs.ui.activities;

import app.fragments.CustomerServiceLauncher;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cc.PolicyItem;

import resid.LayoutIds;
import common.AppLogger;
import resid.ViewIds;

import kb.BaseActivity;

import tb.PolicyHelper;

public class PrivacyActivity extends BaseActivity {
    /**
     * Static, so a value set by the caller is still there when onCreate runs. It stays 0 until
     * set, and bindViews passes it straight to setImageResource.
     */
    public static int logoRes = 0;
    /**
     * Must be non-null before bindViews runs, because PolicyAdapter.getItemCount reads its length.
     */
    public static PolicyItem[] items = null;
    RecyclerView recyclerView;

    private void onPolicyClick(View view) {
        PolicyHelper.showPolicy(this);
    }

    private void onAgreeClick(View view) {
        // A caller that started this screen for a result gets RESULT_OK as the sign of consent.
        // finish delivers that result.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void onUserAgreementClick(View view) {
        CustomerServiceLauncher.getInstance().openUserAgreement(this);
    }

    private void onPrivacyPolicyClick(View view) {
        CustomerServiceLauncher.getInstance().openPrivacyPolicy(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PolicyHelper.showPolicy(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityPrivacy);
        setupStatusBar(true, findViewById(ViewIds.topBar));
        bindViews();
    }

    public void setupList() {
        // A one-column vertical StaggeredGridLayoutManager stacks the sections like a plain
        // vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView = findViewById(ViewIds.policyList);
        recyclerView.setLayoutManager(layoutManager);

        PolicyAdapter adapter = new PolicyAdapter(this, items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Wires the buttons and the header first, then builds the list. It relies on setContentView
     * having already run in onCreate.
     */
    void bindViews() {
        findViewById(ViewIds.exitButton).setOnClickListener(this::onPolicyClick);
        findViewById(ViewIds.agreeButton).setOnClickListener(this::onAgreeClick);
        findViewById(ViewIds.userAgreementLink).setOnClickListener(this::onUserAgreementClick);
        findViewById(ViewIds.privacyPolicyLink).setOnClickListener(this::onPrivacyPolicyClick);

        TextView tvTitle = findViewById(ViewIds.appNameText);
        ImageView ivLogo = findViewById(ViewIds.appLogo);
        tvTitle.setText(AppLogger.getAppName());
        ivLogo.setImageResource(logoRes);
        setupList();
    }


    /**
     * A raw RecyclerView.Adapter with anonymous holders. Each bind looks its views up by id
     * instead of keeping them in the holder.
     */
    public static class PolicyAdapter extends RecyclerView.Adapter {
        private final Activity activity;
        private final PolicyItem[] items;

        public PolicyAdapter(Activity activity, PolicyItem[] items) {
            this.activity = activity;
            this.items = items;
        }


        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View root = holder.itemView;
            PolicyItem item = items[position];
            TextView tvTitle = root.findViewById(ViewIds.sectionTitle);

            // Every bind sets a new layout manager and a new LineAdapter on the nested list, so a
            // recycled row always shows the lines of its current section.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            RecyclerView detailRecyclerView = root.findViewById(ViewIds.sectionLines);
            detailRecyclerView.setLayoutManager(layoutManager);
            detailRecyclerView.setAdapter(new LineAdapter(item.getLines()));

            // Sections are numbered from 1. Because + is evaluated left to right, position + 1 is
            // added as a number before the text: position 0 with the title "A" shows "1.A".
            tvTitle.setText(position + 1 + "." + item.getTitle());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(LayoutIds.itemPolicySection, parent, false);

            // ViewHolder is abstract, so an anonymous subclass is needed. Its toString override
            // only calls the base version.
            return new RecyclerView.ViewHolder(view) {
                @NonNull
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }
    }

    /**
     * Shows one row per string, bound to the lineText view. The lines array must be non-null,
     * because getItemCount reads its length.
     */
    public static class LineAdapter extends RecyclerView.Adapter {
        private final String[] lines;

        public LineAdapter(String[] items) {
            lines = items;
        }

        @Override
        public int getItemCount() {
            return lines.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View root = holder.itemView;
            TextView tvLine = root.findViewById(ViewIds.lineText);
            tvLine.setText(lines[position]);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(LayoutIds.itemPolicyLine, parent, false);

            return new RecyclerView.ViewHolder(view) {
                @NonNull
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }
    }
}
