package kb;

import androidx.fragment.app.Fragment;

/**
 * Base of the pages shown inside the login dialog.
 */
public class BaseFragment extends Fragment {
}
