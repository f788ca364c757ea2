/*
 * Holds the views of feedback_layout, found by id once when inflate builds it without a parent:
 * top bar, close and submit buttons, and the rvImages list. rvImages needs a layout manager and an
 * adapter from the caller before it shows items. getRoot returns the detached top view.
 */
package nb;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilia.R;

/**
 * Views of feedback_layout, the feedback form of FeedBackV2Activity.
 */
public final class FeedbackLayout {
    private final View root;
    public final View topBar;
    public final View btnClose;
    public final View btnSubmit;
    public final RecyclerView rvImages;

    private FeedbackLayout(View root) {
        this.root = root;
        topBar = root.findViewById(R.id.topBar);
        btnClose = root.findViewById(R.id.btnClose);
        btnSubmit = root.findViewById(R.id.btnSubmit);
        rvImages = root.findViewById(R.id.rvImages);
    }

    public static FeedbackLayout inflate(LayoutInflater inflater) {
        return new FeedbackLayout(inflater.inflate(R.layout.feedback_layout, null, false));
    }

    public View getRoot() {
        return root;
    }
}
