package ie.welvitec.welvitec_android.fragment.restaurans;

import androidx.fragment.app.Fragment;

/**
 * Restaurant list screen; its own screen lies outside these sources: this is the entry point the app opens
 */
public class RestaurantsFragment extends Fragment {
}
