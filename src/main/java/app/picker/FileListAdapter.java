/*
 * Full-size file rows with the same binding and tap handling as the compact list, but inflated
 * from the file row layout with icons from FileTypes.iconFor. Row taps toggle the checkbox and
 * report only the tapped file; checkbox changes add it to or remove it from the shared selection.
 * The check area is shown only when maxSelectable exceeds 1.
 */
package app.picker;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import resid.LayoutIds;
import resid.ViewIds;

import media.FileTypes;

import files.FeedbackImage;

import util.WebViewHelper;

public class FileListAdapter extends BaseFileAdapter {

    public FileListAdapter() {
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FeedbackImage file = visibleFiles.get(position);
        final TextView title = holder.itemView.findViewById(ViewIds.TITLE);
        final LinearLayout iconArea = holder.itemView.findViewById(ViewIds.ROW);
        final TextView date = holder.itemView.findViewById(ViewIds.DATE);
        final TextView size = holder.itemView.findViewById(ViewIds.SIZE);
        final CheckBox checkbox = holder.itemView.findViewById(ViewIds.CHECKBOX);
        final LinearLayout checkArea = holder.itemView.findViewById(ViewIds.CHECK_AREA);
        final ImageView rowIconView = holder.itemView.findViewById(ViewIds.THUMBNAIL);

        title.setText(file.getName());

        // Sizes of zero or less show nothing.
        if (file.size > 0) {
            size.setText(Formatter.formatShortFileSize(context, file.size));
        } else {
            size.setText("");
        }

        if (file.date > 0) {
            // Seconds to milliseconds: 3,000,000 becomes 3,000,000,000, which the L suffix keeps
            // in long range.
            date.setText(WebViewHelper.formatDate(file.date * 1000L));
        } else {
            date.setText("");
        }


        // Listeners are reattached each bind, so a recycled row never acts on the file it showed
        // before.
        title.setOnClickListener(
                v -> this.onTitleClicked(checkbox, file, v));
        iconArea.setOnClickListener(
                v -> this.onIconClicked(checkbox, file, v));

        rowIconView.setImageResource(FileTypes.iconFor(file.extension));

        // maxSelectable of 1 or less means single pick: no checkbox column, only the tap report.
        if (maxSelectable <= 1) {
            checkArea.setVisibility(View.GONE);
        } else {
            checkArea.setOnClickListener(
                    v -> this.onCheckAreaClicked(checkbox, file, v)
            );
            // Set before the check state is synced, so a state change made by setChecked reaches
            // this row's file.
            checkbox.setOnCheckedChangeListener(
                    (buttonView, isChecked) -> this.onCheckedChanged(file, buttonView, isChecked));

            checkbox.setChecked(isSelected(file));
        }
    }

    private void onTitleClicked(CheckBox checkbox, FeedbackImage file, View view) {
        // The toggle updates the selection through onCheckedChanged when multi-select bound it,
        // then the listener hears of this file alone.
        checkbox.toggle();
        notifySelected(file);
    }

    private void onIconClicked(CheckBox checkbox, FeedbackImage file, View view) {
        checkbox.toggle();
        notifySelected(file);
    }

    private void onCheckAreaClicked(CheckBox checkbox, FeedbackImage file, View view) {
        checkbox.toggle();
        notifySelected(file);
    }

    /**
     * Keeps the base selection list in step with the checkbox.
     */
    private void onCheckedChanged(FeedbackImage file, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            addSelected(file);
        } else {
            removeSelected(file);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Needed by Formatter.formatShortFileSize during binding.
        context = parent.getContext();

        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.FILE_ROW, null, false);

        return new ViewHolder(v);
    }
}
