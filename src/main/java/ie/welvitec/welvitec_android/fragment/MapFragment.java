package ie.welvitec.welvitec_android.fragment;

import androidx.fragment.app.Fragment;

/**
 * Map screen where the user picks the delivery address; its own screen lies outside these sources: this is the entry point the app opens
 */
public class MapFragment extends Fragment {
}
