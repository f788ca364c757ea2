/*
 * Compact file rows: each shows name, short size, date and a type icon from the compact icon set.
 * Taps on the title, icon area or check area flip the row's checkbox and pass the file to the
 * listener, while the checkbox's change listener keeps the shared selection in step. The check
 * area appears only when more than one file may be selected.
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

public class CompactFileListAdapter extends BaseFileAdapter {

    public CompactFileListAdapter() {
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

        // A size of zero or less leaves the field blank.
        if (file.size > 0) {
            size.setText(Formatter.formatShortFileSize(context, file.size));
        } else {
            size.setText("");
        }

        if (file.date > 0) {
            // date holds seconds; the L suffix makes the product a long, so 3,000,000 s becomes
            // 3,000,000,000 ms without int overflow.
            date.setText(WebViewHelper.formatDate(file.date * 1000L));
        } else {
            date.setText("");
        }


        // Handlers capture this row's file and checkbox and are replaced on every bind, so a
        // recycled row acts on the file it now shows.
        title.setOnClickListener(
                v -> this.onTitleClicked(checkbox, file, v));
        iconArea.setOnClickListener(
                v -> this.onIconClicked(checkbox, file, v));

        rowIconView.setImageResource(FileTypes.compactIconFor(file.extension));

        // With single selection only the tap handlers above report the file; no change listener is
        // attached to the checkbox in this branch.
        if (maxSelectable <= 1) {
            checkArea.setVisibility(View.GONE);
        } else {
            checkArea.setOnClickListener(
                    v -> onCheckAreaClicked(checkbox, file, v)
            );
            // Bound before setChecked, so any change that call makes updates the selection for
            // this row's file.
            checkbox.setOnCheckedChangeListener(
                    (buttonView, isChecked) -> this.onCheckedChanged(file, buttonView, isChecked));

            checkbox.setChecked(isSelected(file));
        }
    }

    private void onTitleClicked(CheckBox checkbox, FeedbackImage file, View view) {
        // Flips the checkbox first, which runs onCheckedChanged when its listener is bound, then
        // reports the tap.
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

    private void onCheckedChanged(FeedbackImage file, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            addSelected(file);
        } else {
            removeSelected(file);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for Formatter in onBindViewHolder.
        context = parent.getContext();

        View v = LayoutInflater.from(context).inflate(LayoutIds.COMPACT_ROW, null, false);

        return new ViewHolder(v);
    }
}
