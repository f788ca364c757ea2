/*
 * Keeps the attached images in a list and shows one square cell per image plus a trailing add
 * cell. Adding appends and notifies just the new position, and the getters copy the content URIs
 * into an array in display order. Image cells get a thumbnail decoded in two passes: first for its
 * size, then scaled down close to the cell.
 */
package yb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilia.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import common.AppLogger;
import files.FeedbackImage;

/**
 * The strip of images attached to a feedback: one cell per image, then a cell that asks the
 * listener for more images.
 */
public class FeedbackImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told, with the number of attached images, when the add cell is tapped. */
    public interface Listener {
        void onChanged(int count);
    }

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    private final Context context;
    private final Listener listener;
    private final List<FeedbackImage> images = new ArrayList<>();

    public FeedbackImageAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void addImage(FeedbackImage image) {
        images.add(image);
        // The new item takes the add cell's old position; with two images the add cell moves from
        // 2 to 3.
        notifyItemInserted(images.size() - 1);
    }

    public void add(FeedbackImage image) {
        addImage(image);
    }

    public Uri[] getImageUris() {
        Uri[] uris = new Uri[images.size()];
        for (int i = 0; i < uris.length; i++) {
            uris[i] = images.get(i).uri;
        }
        return uris;
    }

    public Uri[] getFiles() {
        return getImageUris();
    }

    @Override
    public int getItemCount() {
        // One more than the images, for the add cell, so an empty list still shows that cell.
        return images.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < images.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 72 dp in pixels: at density 2.0 the cell is 144 px square with an 18 px end margin.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        View cell;
        if (viewType == TYPE_IMAGE) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell = image;
        } else {
            TextView add = new TextView(context);
            add.setText(R.string.service_add_image);
            add.setTextSize(28);
            add.setTextColor(Color.DKGRAY);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(Color.LTGRAY);
            cell = add;
        }
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
        params.setMarginEnd(size / 8);
        cell.setLayoutParams(params);
        // ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_IMAGE) {
            int size = holder.itemView.getLayoutParams().width;
            ((ImageView) holder.itemView).setImageBitmap(decodeThumbnail(images.get(position).thumbnail, size));
        } else {
            // The count is read at tap time, not at bind time.
            holder.itemView.setOnClickListener(v -> listener.onChanged(images.size()));
        }
    }

    /** The image decoded at the largest power-of-two reduction that still covers the cell. */
    private Bitmap decodeThumbnail(Uri uri, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds pass: only outWidth and outHeight are filled, and no bitmap is made.
        decode(uri, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles while the short side still covers the cell after halving. A 4000x3000 image at
        // 144 px goes 1, 2, 4, 8, 16 and stops, since 3000/32 is 93; a sample size of 16 leaves a
        // short side of 187.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        return decode(uri, options);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) {
        // The stream is reopened on each call, since each decode reads it through.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            AppLogger.logException(e);
            return null;
        }
    }
}
