/*
 * One mode button: inflates its layout, shows a label resource, and remembers the mode it stands
 * for. ViewModeChooser reads mode and calls setSelectedStyle to switch the background drawable and
 * text color between the selected and unselected looks.
 */
package app.picker;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import resid.DrawableIds;
import resid.LayoutIds;
import resid.ViewIds;

public class ViewModeOption extends FrameLayout {

    public int mode;

    private int labelRes;

    public ViewModeOption(Context context, int labelRes, int mode) {
        super(context);

        this.labelRes = labelRes;
        this.mode = mode;

        inflate(context, LayoutIds.VIEW_MODE_OPTION, this);
        setup(context);
    }

    void setup(Context context) {
        updateLabel();
    }

    public void updateLabel() {
        final TextView label = (TextView) findViewById(ViewIds.LABEL);
        // setText with an int treats labelRes as a string resource id.
        label.setText(labelRes);
    }

    /**
     * Each branch sets both background and text color, so repeated calls always leave the two in a
     * matching state.
     */
    public void setSelectedStyle(boolean selected) {
        final LinearLayout cont = (LinearLayout) findViewById(ViewIds.BACKGROUND);
        final TextView label = (TextView) findViewById(ViewIds.LABEL);

        if (selected) {
            cont.setBackgroundResource(DrawableIds.BG_SELECTED);
            label.setTextColor(Color.parseColor("#FEFFFE"));
        } else {
            cont.setBackgroundResource(DrawableIds.BG_UNSELECTED);
            label.setTextColor(Color.parseColor("#4A5A7B"));
        }
    }
}
