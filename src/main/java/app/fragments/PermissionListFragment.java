/*
 * File picker dialog that lists feedback images or files by source and type, with storage
 * permission steps in front. selectFiles is the entry point: mode 0 runs the rationale flow and
 * then opens this dialog, mode 1 hands mime types to the shared PermissionHelper, and mode -1
 * first asks the user to choose between them through SelectionDialog. The static instance holds
 * the one open dialog; it is set in createAndShow and cleared on dismiss. Inside the dialog,
 * picking a source in the filter bar loads that list through AppLogger.runLater and hands it to
 * the adapter once the host is shown. Sources that need root storage access request it, park the
 * choice in pendingResult and resume when handleActivityResult sees the grant.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.BaseFileAdapter;
import app.picker.CompactFileListAdapter;
import app.picker.FileListAdapter;
import app.picker.FilterChooser;
import app.picker.ImageGridAdapter;
import app.picker.SelectionDialog;
import app.picker.ViewModeChooser;

import java.util.List;

import common.AppLogger;
import resid.LayoutIds;
import resid.StyleIds;
import resid.ViewIds;

import app.base.BaseFragment;

import app.mime.ExtensionUtils;

import files.FeedbackImage;
import app.files.ImageRepository;
import app.files.PermissionHelper;

import app.callbacks.ListCallback;
import callbacks.ValueCallback;

import app.permissions.PermissionFlow;
import app.permissions.PermissionRequests;

public class PermissionListFragment extends BaseFragment {

    private LinearLayout cardLayout;
    private LinearLayout headerLayout;

    /**
     * Read by requestByFlow on every request. rationaleFirst is also copied into ImageRepository
     * by selectFiles.
     */
    public static boolean rationaleEnabled = true;
    public static boolean rationaleFirst = true;

    /**
     * Shared by every mode 1 request and fed every activity result through handleActivityResult.
     */
    static PermissionHelper resultHandler = new PermissionHelper();

    private BaseFileAdapter adapter;
    private AppCompatActivity hostActivity;
    private int maxCount;
    /**
     * TYPES_ALL lets the filter bar offer sources 0 to 2; TYPES_SINGLE offers only source 0.
     */
    public static final int[] TYPES_ALL = {0, 1, 2};
    public static final int[] TYPES_SINGLE = {0};
    private View rootView;
    private LinearLayout footerLayout;
    private TextView emptyView;
    private FilterChooser selectionHelper;
    private ViewModeChooser filterHelper;
    private ListCallback resultCallback;
    private int type;
    private RecyclerView recyclerView;
    private LinearLayout requestButton;
    private SearchView searchView;
    private String[] extensions;
    private String[] mimeTypes;
    private int[] typeCodes;
    /**
     * -1 means no choice is waiting for a permission grant; otherwise it holds the 1 or 2 that
     * retryPending replays.
     */
    private int pendingResult = -1;
    /**
     * Non-null while a dialog is open; selectFiles and requestWithPrompt return early while it is
     * set, so a second request is dropped without calling its callback.
     */
    static PermissionListFragment instance;

    /**
     * Closes the open dialog, if there is one, and forgets it so a new request can proceed.
     */
    public static void clearInstance() {
        BaseFragment current = instance;
        if (current == null) {
            return;
        }
        current.dismissSelf();
        instance = null;
    }

    /**
     * Every result goes to PermissionFlow, then PermissionRequests, whose true answer retries the
     * parked choice on the open dialog, then PermissionHelper. The method returns true for every
     * request code.
     */
    public static boolean handleActivityResult(final Activity activity, int requestCode, int resultCode, final Intent data) {
        PermissionFlow.onResult(activity, requestCode, resultCode, data);
        if (PermissionRequests.handleResult(activity, requestCode, resultCode, data) && instance != null) {
            instance.retryPending();
        }
        if (resultHandler != null) {
            resultHandler.onActivityResult(requestCode, resultCode, data);
        }
        return true;
    }

    private void applySelection(int index) {
        handleSelection(index);
    }

    private static void deliverList(ListCallback callback, List<FeedbackImage> list) {
        callback.onResult(list);
    }

    void expandSearch() {
        searchView.setIconifiedByDefault(false);
    }

    /**
     * The count for the chosen filter is recorded before the adapter receives the list.
     */
    private void finishLoad(int filterId, List<FeedbackImage> files) {
        selectionHelper.setFileCount(filterId, files.size());
        adapter.setFiles(files);
        EventTracker.trackLoaded();
    }

    /**
     * A mode other than 0, 1 or -1 does nothing and never calls the callback.
     */
    public static void selectFiles(AppCompatActivity activity, int mode, int type, int[] typeCodes, int limit, ListCallback callback) {
        if (instance != null) {
            return;
        }
        // Copied on each request so ImageRepository follows the current static setting.
        ImageRepository.rationaleFirst = rationaleFirst;
        if (mode == 0) {
            requestByFlow(activity, type, typeCodes, limit, callback);
        } else if (mode == 1) {
            String[] mimeTypes = ExtensionUtils.mimeTypesFor(typeCodes);
            // This path shows no dialog; the chooser's list is passed straight to the callback.
            resultHandler.request(activity, mimeTypes, list -> deliverList(callback, list));
        } else if (mode == -1) {
            requestWithPrompt(activity, type, typeCodes, limit, callback);
        }
    }

    static void launchInstance(final AppCompatActivity activity, int type, int[] typeCodes, int limit, final ListCallback cb) {
        // createAndShow, which sets instance, runs through AppLogger.runDeferred; until it runs,
        // the early returns in selectFiles and requestWithPrompt do not see a dialog.
        AppLogger.runDeferred(() -> createAndShow(activity, type, typeCodes, limit, cb));
    }

    private static void onCloseClick(View v) {
        clearInstance();
    }

    /**
     * Reached from the done button, shown only when maxCount is above 1; the selection is
     * delivered and the dialog stays open.
     */
    private void onConfirmClick(View v) {
        ListCallback callback = resultCallback;
        List<FeedbackImage> files = adapter.getSelected();
        callback.onResult(files);
    }

    private void onRequestClick(View v) {
        requestPermission();
    }

    /**
     * Stores the arguments only; views, adapter and the extension lists are built later in
     * bindViews.
     */
    public PermissionListFragment(AppCompatActivity activity, int type, int[] typeCodes, int maxSelection) {
        this.type = type;
        this.typeCodes = typeCodes;
        this.hostActivity = activity;
        this.maxCount = maxSelection;
    }

    /**
     * Selections other than 1 and 2 load straight away. Selections 1 and 2 load straight away only
     * when the storage root is granted. Otherwise the grant is requested and the selection is kept for
     * retryPending.
     */
    void handleSelection(int selected) {
        if ((selected != 1 && selected != 2) || PermissionRequests.hasRootAccess(hostActivity)) {
            EventTracker.trackSelection(hostActivity);
            AppLogger.runLater(() -> loadByType(selected));
            return;
        }
        PermissionRequests.requestRootAccess(hostActivity);
        // Overwrites any earlier parked choice, so only the latest one is replayed after the
        // grant.
        pendingResult = selected;
    }

    /**
     * Types 1 and 2 read extensions, which bindViews fills, so loading must follow view creation.
     * Values outside 0 to 2 load nothing.
     */
    private void loadByType(int type) {
        List<FeedbackImage> list;
        if (type == 0) {
            // Source 0 searches by typeCodes; sources 1 and 2 search by the extensions with
            // downloads or documents mode.
            list = ImageRepository.findAll(typeCodes);
            showList(type, list);
        } else if (type == 1) {
            list = ImageRepository.findByExtensions(extensions, ImageRepository.MODE_DOWNLOADS);
            showList(type, list);
        } else if (type == 2) {
            list = ImageRepository.findByExtensions(extensions, ImageRepository.MODE_DOCUMENTS);
            showList(type, list);
        }
    }

    /**
     * The value argument is ignored; the current choice is read back from selectionHelper.
     */
    private void onSelectionChanged(Object value) {
        int mode = selectionHelper.selectedValue;
        handleSelection(mode);
    }

    /**
     * A refusal sends null to the callback and no dialog opens; approval opens the dialog.
     */
    private static void onRationaleResultFirst(ListCallback callback, AppCompatActivity activity, int type, int[] typeCodes, int limit, boolean allowed) {
        if (!allowed) {
            callback.onResult(null);
        } else {
            launchInstance(activity, type, typeCodes, limit, callback);
        }
    }

    /**
     * Same outcome as onRationaleResultFirst; the two differ only in which check produced allowed.
     */
    private static void onRationaleResultSecond(ListCallback callback, AppCompatActivity activity, int type, int[] typeCodes, int limit, boolean allowed) {
        if (!allowed) {
            callback.onResult(null);
        } else {
            launchInstance(activity, type, typeCodes, limit, callback);
        }
    }

    private static void createAndShow(AppCompatActivity activity, int type, int[] typeCodes, int maxSelection, ListCallback callback) {
        PermissionListFragment dialog = new PermissionListFragment(activity, type, typeCodes, maxSelection);
        // Set before showDialog so handleActivityResult can reach the dialog as soon as it exists.
        instance = dialog;
        dialog.resultCallback = callback;
        dialog.showDialog(activity);
    }

    /**
     * Type 0 restores the full extension list. Other values narrow it to that one type's extensions.
     */
    void applyTypeFilter(int type) {
        if (type == 0) {
            adapter.setExtensions(extensions);
            return;
        }
        // A one-element array yields only that type's extensions.
        String[] filtered = ExtensionUtils.extensionsFor(new int[]{type});
        adapter.setExtensions(filtered);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the single-dialog guard on every dismissal, so the next selectFiles can open a
        // new dialog.
        instance = null;
        super.onDismiss(dialog);
    }

    void requestPermission() {
        EventTracker.trackSelection(hostActivity);
        // The grant result arrives in onSelectionChanged, which reloads the current filter choice.
        ImageRepository.requestPermissions(this::onSelectionChanged);
    }

    public void retryPending() {
        // With nothing parked, a grant does nothing.
        if (pendingResult < 0) {
            return;
        }
        int pending = pendingResult;
        // Reset before the delayed call so a second grant in the meantime does not replay the same
        // choice.
        pendingResult = -1;
        AppLogger.runDelayed(100, () -> applySelection(pending));
    }

    void showList(int type, List<FeedbackImage> files) {
        // finishLoad runs only when AppLogger reports the host activity as shown.
        AppLogger.runWhenShown(hostActivity, () -> finishLoad(type, files));
    }

    public static void requestWithPrompt(AppCompatActivity activity, int type, int[] typeCodes, int limit, ListCallback cb) {
        if (instance != null) {
            return;
        }
        // The chosen method goes back into selectFiles, so a method of -1 prompts again.
        SelectionDialog.show(activity, new ValueCallback<Integer>() {

            @Override
            public void onCancel() {
                SelectionDialog.dismissInstance();
            }

            @Override
            public void onSelected(Integer method) {
                SelectionDialog.dismissInstance();
                selectFiles(activity, method, type, typeCodes, limit, cb);
            }
        });
    }

    static void requestByFlow(AppCompatActivity activity, int type, int[] typeCodes, int limit, ListCallback cb) {
        // Four outcomes: with rationaleEnabled, rationaleFirst false runs checkRationale with
        // typeCodes and true runs checkRationaleSecond without them; with rationaleEnabled false,
        // both go straight to the dialog.
        if (!rationaleFirst) {
            if (rationaleEnabled) {
                PermissionFlow.checkRationale(activity, typeCodes, allowed -> onRationaleResultFirst(cb, activity, type, typeCodes, limit, allowed));
            } else {
                launchInstance(activity, type, typeCodes, limit, cb);
            }
        } else if (rationaleEnabled) {
            PermissionFlow.checkRationaleSecond(activity, allowed -> onRationaleResultSecond(cb, activity, type, typeCodes, limit, allowed));
        } else {
            launchInstance(activity, type, typeCodes, limit, cb);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, StyleIds.pickerDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.filePickerDialog, null);
        bindViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped on destroy so the fragment no longer holds the caller's callback.
        resultCallback = null;
    }

    /**
     * Called from onCreateView. extensions and mimeTypes are derived from typeCodes here, so
     * they stay null until the view exists.
     */
    void bindViews() {
        cardLayout = rootView.findViewById(ViewIds.filterBar);
        headerLayout = rootView.findViewById(ViewIds.typeTabs);
        recyclerView = rootView.findViewById(ViewIds.fileList);
        emptyView = rootView.findViewById(ViewIds.emptyText);
        footerLayout = rootView.findViewById(ViewIds.footerBar);
        searchView = rootView.findViewById(ViewIds.searchBox);
        requestButton = rootView.findViewById(ViewIds.requestButton);
        extensions = ExtensionUtils.extensionsFor(typeCodes);
        mimeTypes = ExtensionUtils.mimeTypesFor(typeCodes);

        // requireContext is safe to call here because bindViews runs from onCreateView, while the
        // fragment is attached.
        Context context = requireContext();
        // The done footer shows only when more than one file may be selected.
        int footerVisibility = maxCount > 1 ? View.VISIBLE : View.GONE;
        footerLayout.setVisibility(footerVisibility);
        // Grid types 21 and 22 use 3 columns to match ImageGridAdapter. Every other type gets a
        // vertical list with dividers.
        if (type == 21 || type == 22) {
            GridLayoutManager grid = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(grid);
        } else {
            LinearLayoutManager linear = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(linear);
            DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            recyclerView.addItemDecoration(divider);
        }

        // Types 1, 11, 21 and 31 offer all three sources, while 2, 12, 22 and 32 offer only source
        // 0. The tens digit picks the adapter: 0 and 3 a plain list, 1 a compact list, 2 an image
        // grid.
        int[] fileTypes = {0};
        if (type == 1) {
            fileTypes = TYPES_ALL;
            adapter = new FileListAdapter();
        } else if (type == 2) {
            fileTypes = TYPES_SINGLE;
            adapter = new FileListAdapter();
        } else if (type == 11) {
            fileTypes = TYPES_ALL;
            adapter = new CompactFileListAdapter();
        } else if (type == 12) {
            fileTypes = TYPES_SINGLE;
            adapter = new CompactFileListAdapter();
        } else if (type == 21) {
            fileTypes = TYPES_ALL;
            adapter = new ImageGridAdapter();
        } else if (type == 22) {
            fileTypes = TYPES_SINGLE;
            adapter = new ImageGridAdapter();
        } else if (type == 31) {
            fileTypes = TYPES_ALL;
            adapter = new FileListAdapter();
        } else if (type == 32) {
            fileTypes = TYPES_SINGLE;
            adapter = new FileListAdapter();
        }
        // Caps how many items the adapter lets the user select.
        adapter.maxSelectable = maxCount;

        recyclerView.setAdapter(adapter);
        adapter.setListener(new BaseFileAdapter.Listener() {
            @Override
            public void onSelected(List<FeedbackImage> result) {
                // With maxCount 0 or 1 a selection finishes at once; above 1 the done button
                // delivers it instead.
                if (maxCount <= 1) {
                    resultCallback.onResult(result);
                }
            }

            @Override
            public void onCountChanged(int count) {
                // An empty list hides the list and shows the empty text; any count above zero
                // reverses that.
                if (count == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        });

        // The header tabs narrow the visible list by type without reloading, while the filter bar
        // below reloads by source.
        filterHelper = new ViewModeChooser(headerLayout, typeCodes, new ValueCallback<Integer>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSelected(Integer value) {
                applyTypeFilter(value);
            }
        });

        selectionHelper = new FilterChooser(cardLayout, fileTypes, new ValueCallback<Integer>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSelected(Integer value) {
                handleSelection(value);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke filters through the adapter; returning false leaves the default
                // handling in place.
                adapter.setQuery(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        rootView.findViewById(ViewIds.closeButton)
                .setOnClickListener(PermissionListFragment::onCloseClick);

        rootView.findViewById(ViewIds.doneButton)
                .setOnClickListener(this::onConfirmClick);

        requestButton.setOnClickListener(this::onRequestClick);

        // Makes the search box open expanded rather than as an icon.
        expandSearch();
    }

}
