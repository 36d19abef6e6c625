package ie.welvitec.welvitec_android.features.menu.view.menu;

import androidx.fragment.app.Fragment;

/**
 * Menu screen of a restaurant; its own screen lies outside these sources: this is the entry point the app opens
 */
public class MenuFragment extends Fragment {
}
