/*
 * Holds the views of customer_service_layout, found by id once when inflate builds it: a top bar,
 * close, online chat, hotline chat, feedback and service buttons, the rvHot list and the tvVersion
 * text. rvHot shows nothing until the caller gives it a layout manager and an adapter.
 */
package nb;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilia.R;

/**
 * Views of customer_service_layout: hot questions, chat, feedback and contact buttons, version.
 */
public final class CustomerServiceLayout {
    private final View root;
    public final View topBar;
    public final View btnClose;
    public final View btnOnlineChat;
    public final View btnHotlineChat;
    public final View btnFeedback;
    public final View btnService;
    public final RecyclerView rvHot;
    public final TextView tvVersion;

    private CustomerServiceLayout(View root) {
        this.root = root;
        topBar = root.findViewById(R.id.topBar);
        btnClose = root.findViewById(R.id.btnClose);
        btnOnlineChat = root.findViewById(R.id.btnOnlineChat);
        btnHotlineChat = root.findViewById(R.id.btnHotlineChat);
        btnFeedback = root.findViewById(R.id.btnFeedback);
        btnService = root.findViewById(R.id.btnService);
        rvHot = root.findViewById(R.id.rvHot);
        tvVersion = root.findViewById(R.id.tvVersion);
    }

    public static CustomerServiceLayout inflate(LayoutInflater inflater) {
        // No parent is given, so the root's XML size params are dropped. They come only from
        // whatever parent the root is later added to.
        return new CustomerServiceLayout(inflater.inflate(R.layout.customer_service_layout, null, false));
    }

    public View getRoot() {
        return root;
    }
}
