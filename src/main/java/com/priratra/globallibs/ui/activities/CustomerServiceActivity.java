/*
 * Customer service hub that lists hot help questions and links to chat, feedback and a contact
 * launcher. A ViewModel loads the question list from a remote JSON config as soon as it is
 * created. It publishes either the hot array or the failure through LiveData, which the activity
 * observes to fill the adapter or show an error toast. Tapping a question fetches its text file by
 * index, and HelpDetailCallback shows it in a dialog.
 */
package com.priratra.globallibs.ui.activities;

import app.fragments.CustomerServiceLauncher;
import app.fragments.EventTracker;
import app.fragments.ToastUtils;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.AppConfig;
import http.HttpClient;

import kb.BaseActivity;

import app.remote.LoginManager;

import nb.CustomerServiceLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import callbacks.ResultCallback;

import yb.HotQuestionAdapter;

public class CustomerServiceActivity extends BaseActivity {

    /**
     * Read only in onCreate, so a change affects only screens created afterwards.
     */
    public static boolean showServiceButton = true;
    private CustomerServiceLayout binding;
    private CustomerServiceViewModel viewModel;
    private HotQuestionAdapter hotAdapter;

    private void openFeedback(View v) {
        FeedBackV2Activity.start(this);
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onContactClick(View v) {
        CustomerServiceLauncher.getInstance().launch(this);
    }

    private void onHotListLoaded(JSONArray data) {
        hotAdapter.setData(data);
    }

    private void onHotLoadFailed(Object data) {
        ToastUtils.showError(this, data);
    }

    private void bindListeners() {
        binding.btnOnlineChat.setOnClickListener(this::onOnlineChatClick);
        binding.btnHotlineChat.setOnClickListener(this::onHotlineChatClick);
        binding.btnFeedback.setOnClickListener(this::openFeedback);
        binding.btnClose.setOnClickListener(this::onCloseClick);
        binding.btnService.setOnClickListener(this::onContactClick);
    }

    private void observeViewModel() {
        viewModel.hotList.observe(this, this::onHotListLoaded);
        viewModel.errorData.observe(this, this::onHotLoadFailed);
    }

    public static void fetchHelpContent(String id, ResultCallback<String> cb) {
        HttpClient.loadText("kf/" + id + ".txt", cb);
    }

    private void setupRecyclerView() {
        binding.rvHot.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty array; onHotListLoaded replaces the data when the ViewModel
        // delivers the list.
        hotAdapter = new HotQuestionAdapter(
                new JSONArray(),
                this::openHelpItem
        );
        binding.rvHot.setAdapter(hotAdapter);
    }

    private void openHelpItem(String title, int index) {
        EventTracker.show(this, 3000);
        // The list index becomes the file name, so the question at index 2 loads kf/2.txt;
        // HelpDetailCallback dismisses the indicator shown just before.
        fetchHelpContent(index + "", new HelpDetailCallback(this, title));
    }

    private void onOnlineChatClick(View v) {
        ChatActivity.start(this);
    }

    /**
     * Both chat buttons open the same ChatActivity.
     */
    private void onHotlineChatClick(View v) {
        ChatActivity.start(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CustomerServiceLayout.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupTopBar(true, binding.topBar);
        // ViewModelProvider returns the same ViewModel across configuration changes, so the list
        // is loaded once per screen rather than on each rotation.
        viewModel = new ViewModelProvider(this).get(CustomerServiceViewModel.class);

        if (showServiceButton) {
            binding.btnService.setVisibility(View.VISIBLE);
        } else {
            binding.btnService.setVisibility(View.GONE);
        }

        binding.tvVersion.setText(LoginManager.getInstance().getVersionInfo());

        // The adapter is created before observing because LiveData hands an already-set value
        // straight to a new observer, and onHotListLoaded needs hotAdapter.
        setupRecyclerView();
        bindListeners();
        observeViewModel();
    }

    public static class CustomerServiceViewModel extends ViewModel {

        public CustomerServiceViewModel() {
            // Field initializers run before this body, so both LiveData fields exist when the load
            // starts.
            loadHotItems();
        }

        public MutableLiveData<JSONArray> hotList = new MediatorLiveData<>();
        public MutableLiveData<Object> errorData = new MutableLiveData<>();

        public void loadHotItems() {
            HttpClient.loadJson("kf/" + AppConfig.serviceConfigName, new ResultCallback<JSONObject>() {
                @Override
                public void onFailure(Object data) {
                    // postValue lets the HTTP callback publish from any thread; observers receive
                    // the value on the main thread.
                    errorData.postValue(data);
                }

                @Override
                public void onSuccess(JSONObject res) {
                    // A null response, or one without a hot array, is dropped silently: neither
                    // LiveData changes and the list stays empty.
                    if (res == null) {
                        return;
                    }
                    JSONArray hots = res.optJSONArray("hot");
                    if (hots == null) {
                        return;
                    }
                    hotList.postValue(hots);
                }
            });
        }
    }

}
