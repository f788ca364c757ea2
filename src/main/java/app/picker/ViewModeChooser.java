/*
 * Fills a container with mode buttons: a leading option with mode 0 labelled MODE_LABELS[0], then
 * one per entry of values, each labelled by MODE_LABELS at that value. Building ends by selecting
 * mode 0, which calls the listener inside the constructor. With a single value nothing is added
 * and the listener is never called.
 */
package app.picker;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import media.FileTypes;

import callbacks.ValueCallback;

public class ViewModeChooser {

    LinearLayout container;

    int[] values;
    ValueCallback<Integer> listener;

    List<ViewModeOption> options = new ArrayList<ViewModeOption>();


    public ViewModeChooser(LinearLayout container, int[] values, ValueCallback<Integer> listener) {
        this.container = container;
        this.values = values;
        this.listener = listener;

        buildOptions();
    }

    private void buildOptions() {
        // A lone mode leaves the container empty, with no initial callback.
        if (values.length == 1) return;

        final Context context = container.getContext();


        ViewModeOption allOption = new ViewModeOption(context, FileTypes.MODE_LABELS[0], 0);
        allOption.setOnClickListener(v -> onAllClicked(v));
        container.addView(allOption);
        options.add(allOption);


        for (int i = 0; i < values.length; i++) {
            final int value = values[i];
            final int label = FileTypes.MODE_LABELS[value];

            final ViewModeOption option = new ViewModeOption(context, label, value);

            option.setOnClickListener(
                v -> onOptionClicked(value, v));

            container.addView(option);
            options.add(option);
        }

        select(0);
    }

    private void onAllClicked(View view) {
        select(0);
    }

    private void onOptionClicked(int value, View view) {
        select(value);
    }


    /**
     * Restyles every option, marking those whose mode matches, then reports the mode even if it is
     * unchanged.
     */
    void select(int selected) {
        for (int i = 0; i < options.size(); i++) {
            ViewModeOption option = options.get(i);

            option.setSelectedStyle(option.mode == selected);
        }
        listener.onSelected(selected);
    }

}
