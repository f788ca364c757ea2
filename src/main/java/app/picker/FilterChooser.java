/*
 * Builds one FilterOptionView per offered filter index inside a container, marks one as current
 * and reports choices through a ValueCallback. The constructor already selects values[0] and calls
 * the listener, so the callback must be ready before construction. Each entry of values indexes
 * FILTER_OPTIONS, so only 0, 1 or 2 are valid, and values needs at least one entry.
 */
package app.picker;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import resid.DrawableIds;
import core.LoginMessages;

import callbacks.ValueCallback;

public class FilterChooser {

    LinearLayout container;

    int[] values;
    ValueCallback<Integer> listener;

    List<FilterOptionView> rows = new ArrayList<FilterOptionView>();

    public int selectedValue = -1;


    public FilterChooser(LinearLayout container, int[] values, ValueCallback<Integer> listener) {
        this.container = container;
        this.values = values;
        this.listener = listener;

        buildRows();
    }

    /**
     * Each row pairs a label string resource with an icon drawable, indexed by filter value.
     */
    public static int[][] FILTER_OPTIONS = {
            {LoginMessages.FILTER_IMAGES,    DrawableIds.ICON_IMAGES},
            {LoginMessages.FILTER_VIDEOS,    DrawableIds.ICON_VIDEOS},
            {LoginMessages.FILTER_DOCUMENTS, DrawableIds.ICON_DOCUMENTS},
    };

    private void buildRows() {
        for (int i = 0; i < values.length; i++) {
            final int value = values[i];

            int[] option = FILTER_OPTIONS[value];

            // option[0] is the label resource and option[1] the icon.
            final FilterOptionView view = new FilterOptionView(container.getContext(), value, option[0], option[1]);

            view.setOnClickListener(
                    v -> this.onRowClicked(value, v));


            container.addView(view);
            rows.add(view);
        }

        // Selects the first offered value and notifies the listener before the constructor
        // returns.
        select(values[0]);

        if (values.length == 1) { //if only one option is visible, no need to show filter chooser
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }


    private void onRowClicked(int value, View view) {
        select(value);
    }

    /**
     * Also notifies when the same value is picked again, so the listener sees every tap.
     */
    void select(int selected) {
        selectedValue = selected;

        for (int i = 0; i < rows.size(); i++) {
            FilterOptionView row = rows.get(i);

            // Shows the indicator only on the row whose value matches; every other row hides it.
            row.setIndicatorVisible(row.value == selected);
        }
        listener.onSelected(selected);
    }

    /**
     * Updates the first row with this value; a value with no row is ignored.
     */
    public void setFileCount(int value, int count) {
        for (int i = 0; i < rows.size(); i++) {
            FilterOptionView row = rows.get(i);

            if (row.value == value) {
                row.setFileCount(count);
                break;
            }
        }
    }
}
