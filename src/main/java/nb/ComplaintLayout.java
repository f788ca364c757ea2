/*
 * Holds the views of complaint_layout, found by id once when inflate builds the layout, so a
 * screen reads them as fields. Each of the five complaint categories has a clickable item and its
 * option mark, kept as neighbouring fields. The detail and contact inputs each have a counter text
 * view. getRoot returns the top view, which is not attached to anything.
 */
package nb;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.R;

/**
 * Views of complaint_layout: the category rows (a clickable item with its option mark), the detail
 * and contact fields with their counters.
 */
public final class ComplaintLayout {
    private final View root;
    public final View topBar;
    public final View btnBack;
    public final View btnClose;
    public final View btnSubmit;
    /**
     * Categories come in item/option pairs. Adding a category needs both ids in the layout,
     * because findViewById gives null for an id the layout lacks.
     */
    public final View pornItem;
    public final View pornOption;
    public final View violenceItem;
    public final View violenceOption;
    public final View harmfulItem;
    public final View harmfulOption;
    public final View infringementItem;
    public final View infringementOption;
    public final View otherItem;
    public final View otherOption;
    public final EditText etDetail;
    public final EditText etContact;
    public final TextView tvDetailCount;
    public final TextView tvContactCount;

    private ComplaintLayout(View root) {
        this.root = root;
        topBar = root.findViewById(R.id.topBar);
        btnBack = root.findViewById(R.id.btnBack);
        btnClose = root.findViewById(R.id.btnClose);
        btnSubmit = root.findViewById(R.id.btnSubmit);
        pornItem = root.findViewById(R.id.pornItem);
        pornOption = root.findViewById(R.id.pornOption);
        violenceItem = root.findViewById(R.id.violenceItem);
        violenceOption = root.findViewById(R.id.violenceOption);
        harmfulItem = root.findViewById(R.id.harmfulItem);
        harmfulOption = root.findViewById(R.id.harmfulOption);
        infringementItem = root.findViewById(R.id.infringementItem);
        infringementOption = root.findViewById(R.id.infringementOption);
        otherItem = root.findViewById(R.id.otherItem);
        otherOption = root.findViewById(R.id.otherOption);
        etDetail = root.findViewById(R.id.etDetail);
        etContact = root.findViewById(R.id.etContact);
        tvDetailCount = root.findViewById(R.id.tvDetailCount);
        tvContactCount = root.findViewById(R.id.tvContactCount);
    }

    public static ComplaintLayout inflate(LayoutInflater inflater) {
        // With a null parent, the XML root's layout_width and layout_height are not applied. The
        // view stays detached until the caller sets it as content or adds it to a parent, whose
        // params then take effect.
        return new ComplaintLayout(inflater.inflate(R.layout.complaint_layout, null, false));
    }

    public View getRoot() {
        return root;
    }
}
