package ralvivio.com.tqxueche;

import android.support.v4.app.Fragment;

/**
 * Base of the four tab fragments MainActivity hosts.
 */
public class BaseFragment extends Fragment {
}
