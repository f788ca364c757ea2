/*
 * Grid of image tiles: each bind loads the file's thumbnail at 300 by 300 and wires tap handlers.
 * A thumbnail tap reports the file without changing its check state. The check area, shown only
 * when more than one file may be picked, toggles the checkbox and so adds the file to or removes
 * it from the shared selection.
 */
package app.picker;

import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import resid.LayoutIds;
import resid.ViewIds;

import files.FeedbackImage;

import files.ThumbnailLoader;

public class ImageGridAdapter extends BaseFileAdapter {

    /**
     * Requested size handed to ThumbnailLoader for every tile.
     */
    Size thumbnailSize = new Size(300, 300);

    public ImageGridAdapter() {
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FeedbackImage file = visibleFiles.get(position);

        final CheckBox checkbox = holder.itemView.findViewById(ViewIds.CHECKBOX);
        final LinearLayout checkArea = holder.itemView.findViewById(ViewIds.CHECK_AREA);

        final ImageView thumbnail = holder.itemView.findViewById(ViewIds.THUMBNAIL);

        // The bitmap is returned by the loader inside bind and set directly on the view.
        thumbnail.setImageBitmap(ThumbnailLoader.load(file.thumbnail, thumbnailSize));


        thumbnail.setOnClickListener(
            v -> onThumbnailClicked(checkbox, file, v));

        // Single-pick grids hide the check area, so tapping the thumbnail is the only action.
        if (maxSelectable <= 1) {
            checkArea.setVisibility(View.GONE);
        } else {
            checkArea.setOnClickListener(
                    v -> onCheckAreaClicked(checkbox, file, v)
            );
            // Attached before setChecked, so the sync updates the selection for this tile's file.
            checkbox.setOnCheckedChangeListener(
                    (buttonView, isChecked) -> onCheckedChanged(file, buttonView, isChecked));

            checkbox.setChecked(isSelected(file));
        }
    }

    private void onThumbnailClicked(CheckBox checkbox, FeedbackImage file, View view) {
        // toggling twice leaves the check state as it was
        checkbox.toggle();
        checkbox.toggle();
        notifySelected(file);
    }

    private void onCheckAreaClicked(CheckBox checkbox, FeedbackImage file, View view) {
        // Toggling fires onCheckedChanged, which updates the selection, before the listener hears
        // of the tap.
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
        context = parent.getContext();

        // Null parent, so ViewHolder supplies the layout params.
        View v = LayoutInflater.from(context).inflate(LayoutIds.IMAGE_TILE, null, false);

        return new ViewHolder(v);
    }

    /**
     * Clears the thumbnail before calling super.onViewRecycled, so the tile stops referencing the
     * previous file's bitmap.
     */
    @Override
    public void onViewRecycled(BaseFileAdapter.ViewHolder holder) {
        ImageView imageView = holder.itemView.findViewById(ViewIds.THUMBNAIL);
        imageView.setImageDrawable(null);
        super.onViewRecycled(holder);
    }
}
