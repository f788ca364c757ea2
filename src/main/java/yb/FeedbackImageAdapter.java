package yb;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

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
        return images.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < images.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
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
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_IMAGE) {
            ((ImageView) holder.itemView).setImageURI(images.get(position).thumbnail);
        } else {
            holder.itemView.setOnClickListener(v -> listener.onChanged(images.size()));
        }
    }
}
