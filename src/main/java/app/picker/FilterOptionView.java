/*
 * A single filter row: an icon, a label that can carry a file count, and an indicator that marks
 * it as current. It starts with no count shown; FilterChooser toggles the indicator and sets
 * counts by value.
 */
package app.picker;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import resid.LayoutIds;
import resid.ViewIds;

public class FilterOptionView extends FrameLayout {
    public int value;

    private int labelRes;
    private int iconRes;
    private int fileCount;

    public FilterOptionView(Context context, int value, int labelRes, int iconRes) {
        super(context);
        this.value = value;
        this.labelRes = labelRes;
        this.iconRes = iconRes;

        inflate(context, LayoutIds.FILTER_OPTION, this);
        refresh();
    }

    void refresh() {
        resetCount();
        updateIcon();
    }

    public void updateIcon() {
        final ImageView icon = findViewById(ViewIds.ICON);

        icon.setImageResource(iconRes);
    }

    public void resetCount() {
        setFileCount(-1);
    }

    public void setIndicatorVisible(boolean visible) {
        final ViewGroup indicator = findViewById(ViewIds.INDICATOR);

        if (visible) {
            indicator.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the indicator's space, so rows keep their layout when the selection
            // moves.
            indicator.setVisibility(INVISIBLE);
        }
    }

    public void setFileCount(int count) {
        this.fileCount = count;

        TextView t = findViewById(ViewIds.LABEL);
        String label = getContext().getResources().getString(labelRes);

        // Any negative count shows just the label; a label "Docs" with count 4 reads "Docs(4)".
        if(count >= 0){
            t.setText(label + "(" + count + ")");
        }else{
            t.setText("" + label);
        }
    }
}
