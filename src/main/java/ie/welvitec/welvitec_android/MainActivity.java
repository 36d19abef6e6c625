/*
 * Sets up the drawer and toolbar, turns launch extras into the delivery-address list and the first
 * screen, and swaps screens in one fragment container. A screen opens either as a new root that
 * clears the back stack or stacked above the current one. A back-stack listener and the root path
 * both call updateToolbarVisibility, which keeps the toolbar and the remembered tag in step with
 * the shown fragment. Lifecycle callbacks write paused and destroyed flags into the AppSettings
 * singleton and save them at once. Push messages from the launch intent and from later intents are
 * shown in a dialog.
 */
package ie.welvitec.welvitec_android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO;
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto;
import ie.welvitec.welvitec_android.features.manualaddressentry.view.PickRestaurantTypeFragment;
import ie.welvitec.welvitec_android.features.menu.view.menu.MenuFragment;
import ie.welvitec.welvitec_android.fragment.CollapsedToolbarFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.profile.ProfileFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.RestaurantsFragment;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.net.DeliveryType;
import ie.welvitec.welvitec_android.util.ForceUpdateHelper;
import ie.welvitec.welvitec_android.view_model.DeliveryAddressViewModel;

import java.util.List;

/**
 * The main screen: hosts the app's screens and handles the navigation between them
 */
public class MainActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private Toolbar mToolbar;
    /**
     * Holds the simple class name of the screen. openFragment sets it before its commit runs, and
     * updateToolbarVisibility resets it from the container. It is empty when the container holds
     * nothing or an untagged fragment.
     */
    private String mLastOpenedFragmentTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mNavigationView = findViewById(R.id.left_drawer);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(new DrawerArrowDrawable(this));
        mToolbar.setNavigationOnClickListener(v -> openDrawer());
        // The drawer closes for any item, but only the Profile item opens a screen, as a new root.
        mNavigationView.setNavigationItemSelectedListener(item -> {
            mDrawerLayout.closeDrawers();
            if (item.getItemId() == R.id.menuProfile) {
                openRootFragment(ProfileFragment.class, null);
            }
            return true;
        });
        // Fires after each push or pop, so back navigation also updates the toolbar and tag.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateToolbarVisibility);
        updateMainNavigationMenu();

        Intent intent = getIntent();
        // The extra is a JSON list of addresses. A missing extra makes Gson return null, and the
        // view model is then left as it was.
        List<DeliveryAddressDto> addresses = new Gson().fromJson(intent.getStringExtra("listDeliveryAddresses"),
                new TypeToken<List<DeliveryAddressDto>>() {}.getType());
        if (addresses != null) {
            new ViewModelProvider(this).get(DeliveryAddressViewModel.class).setAddressList(addresses);
        }
        // Runs only on first creation: after recreation the fragment manager restores the screens,
        // and opening the default would replace them.
        if (savedInstanceState == null) {
            openDefaultScreen(intent.getBooleanExtra("skipPickupRestaurantScreen", false),
                    intent.getBooleanExtra("skipDeliveryRestaurantScreen", false));
        }
        showPushMessage(intent);

        AppConfigDTO appConfig = AppSettings.getInstance().getAppConfig();
        // The update check runs only once a config is loaded.
        if (appConfig != null) {
            ForceUpdateHelper.INSTANCE.checkUpdateNeed(this, appConfig);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showPushMessage(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppSettings.getInstance().setMainActivityPaused(false);
        // A resumed activity is not destroyed, so both flags are cleared before the single save.
        AppSettings.getInstance().setMainActivityDestroyed(false);
        AppSettings.getInstance().save();
    }

    @Override
    protected void onPause() {
        AppSettings.getInstance().setMainActivityPaused(true);
        AppSettings.getInstance().save();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AppSettings.getInstance().setMainActivityDestroyed(true);
        AppSettings.getInstance().save();
        super.onDestroy();
    }

    /**
     * Shows the Profile entry only to a logged in user
     */
    public void updateMainNavigationMenu() {
        // A non-empty stored cookie counts as logged in; within this class the check runs only in
        // onCreate.
        boolean loggedIn = !TextUtils.isEmpty(AppSettings.getInstance().getCookie());
        mNavigationView.getMenu().findItem(R.id.menuProfile).setVisible(loggedIn);
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Opens a screen as the new root: the screens opened before it are closed
     */
    public void openRootFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry right away, so the new root
        // has nothing beneath it.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, fragment, fragment.getClass().getSimpleName())
                .commitNow();
        updateToolbarVisibility();
    }

    public void openRootFragment(Class<? extends Fragment> fragmentClass, @Nullable Bundle args) {
        openRootFragment(instantiate(fragmentClass, args));
    }

    /**
     * Opens a screen above the current one; back returns to it
     */
    public void openFragment(Class<? extends Fragment> fragmentClass, @Nullable Bundle args) {
        // commit runs later, so the tag is stored now for getLastOpenedFragmentTag before the
        // transaction lands. The back-stack entry uses the same name.
        mLastOpenedFragmentTag = fragmentClass.getSimpleName();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, instantiate(fragmentClass, args), mLastOpenedFragmentTag)
                .addToBackStack(mLastOpenedFragmentTag)
                .commit();
    }

    public String getLastOpenedFragmentTag() {
        return mLastOpenedFragmentTag;
    }

    private Fragment instantiate(Class<? extends Fragment> fragmentClass, @Nullable Bundle args) {
        // Goes through the manager's FragmentFactory, so a custom factory is used if one is set.
        // Null args leave the fragment without arguments.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), fragmentClass.getName());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Screens with a toolbar of their own hide the main one; the tag names the screen shown
     */
    private void updateToolbarVisibility() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // For example, after back returns to a root opened with
        // openRootFragment(ProfileFragment.class, null), the tag becomes "ProfileFragment".
        mLastOpenedFragmentTag = current == null || current.getTag() == null ? "" : current.getTag();
        mToolbar.setVisibility(current instanceof CollapsedToolbarFragment ? Toolbar.GONE : Toolbar.VISIBLE);
    }

    /**
     * The first screen: by the app config's address entry and delivery settings; a collection-only app
     * goes straight to the menu when the restaurant list is to be skipped
     */
    private void openDefaultScreen(boolean skipPickupRestaurantScreen, boolean skipDeliveryRestaurantScreen) {
        AppConfigDTO appConfig = AppSettings.getInstance().getAppConfig();
        Bundle args = new Bundle();
        args.putBoolean("skipPickupRestaurantScreen", skipPickupRestaurantScreen);
        args.putBoolean("skipDeliveryRestaurantScreen", skipDeliveryRestaurantScreen);
        // Entry types 1 and 2 win over the delivery setting. This screen is built without args, so
        // the skip flags are not passed to it.
        if (appConfig != null && (appConfig.getAddressEntryType() == 1 || appConfig.getAddressEntryType() == 2)) {
            openRootFragment(PickRestaurantTypeFragment.newInstance(null));
        } else if (appConfig != null && Boolean.FALSE.equals(appConfig.getDeliveryEnabled())) {
            DeliveryAddressDto address = new DeliveryAddressDto();
            address.setCoordinates(AppSettings.getInstance().getLastLocation().latitude,
                    AppSettings.getInstance().getLastLocation().longitude);
            if (skipPickupRestaurantScreen) {
                // The menu gets the address under "address" plus the pickup type code, while the
                // restaurant list gets it under "deliveryAddress".
                args.putString("address", new Gson().toJson(address));
                args.putInt("deliveryType", DeliveryType.PICKUP_TYPE.getType());
                openRootFragment(MenuFragment.class, args);
            } else {
                args.putString("deliveryAddress", new Gson().toJson(address));
                openRootFragment(RestaurantsFragment.class, args);
            }
        } else {
            openRootFragment(MapFragment.class, args);
        }
    }

    private void showPushMessage(Intent intent) {
        String pushMessage = intent.getStringExtra("pushMessage");
        // A null or empty message shows no dialog.
        if (!TextUtils.isEmpty(pushMessage)) {
            new MaterialDialog.Builder(this)
                    .title(R.string.Message_from_server)
                    .content(pushMessage)
                    .positiveText(R.string.OK)
                    .show();
        }
    }
}
