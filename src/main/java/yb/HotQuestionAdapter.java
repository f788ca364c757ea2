/*
 * Binds each element of a JSON array to a stock one-line row; setData swaps the array and redraws
 * every row.
 */
package yb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The hot questions, one row per {"title": ...} object of a JSON array; a tap gives the row's title
 * and position.
 */
public class HotQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClick {
        void onClick(String title, int index);
    }

    private JSONArray items;
    private final OnItemClick onItemClick;

    public HotQuestionAdapter(JSONArray items, OnItemClick onItemClick) {
        this.items = items;
        this.onItemClick = onItemClick;
    }

    public void setData(JSONArray items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // items must not be null; both the constructor and setData store it as given.
        return items.length();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JSONObject item = items.optJSONObject(position);
        // An element that is not an object, or that has no title, shows an empty row.
        String title = item == null ? "" : item.optString("title");
        ((TextView) holder.itemView).setText(title);
        // The title is fixed at bind time, while the position is read at tap time; it is
        // NO_POSITION (-1) once the row has left the adapter.
        holder.itemView.setOnClickListener(v -> onItemClick.onClick(title, holder.getBindingAdapterPosition()));
    }
}
