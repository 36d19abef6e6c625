/*
 * Base for screens of the main activity that sit under a collapsing toolbar. onCreateView wraps
 * the subclass layout in a shared toolbar-and-scroll layout, while inflateViewWithoutNestedScroll
 * puts a subclass view that scrolls by itself in that place. Either path records the activity as
 * navigation handler and binds the toolbar and the subclass's ButterKnife views. onViewCreated
 * then sets up the navigation icon and calls initActions, and onDestroyView releases the bindings.
 * Helpers set the title, show snackbars and message dialogs, and pop the back stack.
 */
package ie.welvitec.welvitec_android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

import ie.welvitec.welvitec_android.MainActivity;
import ie.welvitec.welvitec_android.R;

import moxy.MvpAppCompatFragment;

/**
 * Screen of the main activity with a collapsing toolbar above its content
 */
public abstract class CollapsedToolbarFragment extends MvpAppCompatFragment {
    /**
     * getClass gives the concrete subclass, so each screen logs under its own name rather than
     * this base class's.
     */
    protected final String TAG = getClass().getSimpleName();

    protected Toolbar mToolbar;
    protected MainActivity mNavigationHandler;

    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private NestedScrollView mNestedScroll;
    private Unbinder mUnbinder;

    protected abstract int getLayoutResourceId();

    /**
     * Called once the views exist, before the subclass's own onViewCreated code
     */
    protected abstract void initActions(Bundle savedInstanceState);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        attachToActivity();
        View view = inflater.inflate(R.layout.nested_scroll_with_toolbar, container, false);
        mNestedScroll = view.findViewById(R.id.nestedScroll);
        // The subclass layout is attached inside the scroll view, so its content scrolls under the
        // collapsing toolbar.
        inflater.inflate(getLayoutResourceId(), mNestedScroll, true);
        return bindToolbarLayout(view);
    }

    /**
     * Puts a layout that scrolls by itself below the toolbar
     *
     * @param root    the fragment's layout
     * @param content the fragment's content inside its own scrolling view
     */
    protected View inflateViewWithoutNestedScroll(View root, LayoutInflater inflater, ViewGroup container,
                                                  Bundle savedInstanceState, View content) {
        attachToActivity();
        View view = inflater.inflate(R.layout.nested_scroll_with_toolbar, container, false);
        CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        // The wrapper's scroll view is taken out and the given view goes in its place;
        // ScrollingViewBehavior lays it out below the AppBarLayout and lets its scrolling collapse
        // the toolbar.
        coordinatorLayout.removeView(view.findViewById(R.id.nestedScroll));
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        coordinatorLayout.addView(root, params);
        return bindToolbarLayout(view);
    }

    private View bindToolbarLayout(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        mCollapsingToolbarLayout = view.findViewById(R.id.collapsingToolbarLayout);
        // Binding over the whole wrapper lets the subclass fields find views of their own layout;
        // it runs during view creation, so they are ready when initActions runs.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(mToolbar);
        initActions(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        mUnbinder.unbind();
        super.onDestroyView();
    }

    /**
     * The root screen opens the navigation drawer, the others go back
     */
    public void initToolbar(Toolbar toolbar) {
        // An empty back stack means this screen is the root; the value is fixed when the toolbar
        // is set up.
        boolean rootScreen = getParentFragmentManager().getBackStackEntryCount() == 0;
        DrawerArrowDrawable icon = new DrawerArrowDrawable(requireContext());
        // Progress 0 draws the drawer icon and 1 the back arrow.
        icon.setProgress(rootScreen ? 0 : 1);
        toolbar.setNavigationIcon(icon);
        toolbar.setNavigationOnClickListener(v -> {
            // Outside MainActivity there is no handler, so even the root screen falls back to
            // onClose.
            if (rootScreen && mNavigationHandler != null) {
                mNavigationHandler.openDrawer();
            } else {
                onClose();
            }
        });
    }

    protected void setTitle(@StringRes int title) {
        mCollapsingToolbarLayout.setTitle(getString(title));
    }

    /**
     * Leaves the title to the toolbar itself
     */
    protected void removeToolbarTitle() {
        mCollapsingToolbarLayout.setTitleEnabled(false);
    }

    protected SnackBar getSnackBar() {
        return new SnackBar();
    }

    /**
     * Returns the shown dialog so the caller can dismiss it; cancelable decides whether back or an
     * outside tap closes it.
     */
    protected MaterialDialog showUserMessage(String message, MaterialDialog.SingleButtonCallback onPositive, Boolean cancelable) {
        return new MaterialDialog.Builder(requireActivity())
                .content(message)
                .positiveText(R.string.OK)
                .onPositive(onPositive)
                .cancelable(cancelable)
                .show();
    }

    protected void onClose() {
        getParentFragmentManager().popBackStack();
    }

    protected void attachToActivity() {
        // Other activities leave the handler null, which initToolbar checks.
        if (getActivity() instanceof MainActivity) {
            mNavigationHandler = (MainActivity) getActivity();
        }
    }

    public NestedScrollView getNestedScroll() {
        return mNestedScroll;
    }

    public void canScroll(boolean canScroll) {
        getNestedScroll().setNestedScrollingEnabled(canScroll);
    }

    protected class SnackBar {
        public void show(int durationMillis, @StringRes int text) {
            // setDuration replaces the LENGTH_SHORT given to make with the caller's milliseconds,
            // e.g. 3000 for three seconds.
            Snackbar.make(requireView(), text, Snackbar.LENGTH_SHORT).setDuration(durationMillis).show();
        }
    }
}
