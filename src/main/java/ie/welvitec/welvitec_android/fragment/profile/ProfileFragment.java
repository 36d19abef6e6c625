/*
 * Shows and edits the signed-in user's profile: name, email, phone, an SMS-promotions switch and a
 * logout button. Presenters do the network and storage work and report back through the MVP view
 * callbacks implemented here. Each editable field is driven by its own ChangeUserFieldUtil,
 * created in initActions, bound to its layout group in onViewCreated and unbound in onDestroyView.
 * After logout the screen replaces itself with a root screen picked from the app config.
 */
package ie.welvitec.welvitec_android.fragment.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.Gson;

import ie.welvitec.welvitec_android.MainActivity;
import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.data.dto.account.AccountDetailDTO;
import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO;
import ie.welvitec.welvitec_android.databinding.ItemProfileEditableFieldBinding;
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto;
import ie.welvitec.welvitec_android.features.manualaddressentry.view.PickRestaurantTypeFragment;
import ie.welvitec.welvitec_android.features.menu.view.menu.MenuFragment;
import ie.welvitec.welvitec_android.features.profile.view.ProfileViewModel;
import ie.welvitec.welvitec_android.fragment.CollapsedToolbarFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.RestaurantsFragment;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.net.DeliveryType;
import ie.welvitec.welvitec_android.presentation.ChangeUserEmailPresenter;
import ie.welvitec.welvitec_android.presentation.ChangeUserNamePresenterNew;
import ie.welvitec.welvitec_android.presentation.LogOutPresenter;
import ie.welvitec.welvitec_android.presentation.ProfileDetailPresenter;
import ie.welvitec.welvitec_android.presentation.ProfileSettingsPresenter;
import ie.welvitec.welvitec_android.presentation.view.ChangeUserPropertyMvpView;
import ie.welvitec.welvitec_android.presentation.view.LogOutMvpView;
import ie.welvitec.welvitec_android.presentation.view.ProfileDetailMvpView;
import ie.welvitec.welvitec_android.presentation.view.ProfileSettingsMvpView;
import ie.welvitec.welvitec_android.util.EventTrackerUtils;
import ie.welvitec.welvitec_android.view_model.DeliveryAddressViewModel;

import java.util.ArrayList;

import moxy.presenter.InjectPresenter;

import org.koin.java.KoinJavaComponent;

public class ProfileFragment extends CollapsedToolbarFragment implements ProfileDetailMvpView, ProfileSettingsMvpView, LogOutMvpView, ChangeUserPropertyMvpView {

    @BindView(R.id.switchSms)
    SwitchMaterial mCheckSms;
    @BindView(R.id.profileUserPhone)
    TextView mUserPhone;

    @BindView(R.id.progressSms)
    ProgressBar mProgressSms;

    @BindView(R.id.groupUserName)
    ViewGroup mNameGroup;

    /**
     * Editor for the name field; it moves between edit, saving and result states as the name
     * presenter reports progress.
     */
    private ChangeUserFieldUtil mUserNameEditor;

    @BindView(R.id.groupUserEmail)
    ViewGroup mEmailGroup;

    /**
     * Editor for the email field; its group becomes visible only once a non-empty email address
     * has been loaded.
     */
    private ChangeUserFieldUtil mUserEmailEditor;


    /**
     * Moxy creates each presenter and attaches this fragment as its view, so the presenter
     * callbacks below arrive on this instance.
     */
    @InjectPresenter
    ProfileDetailPresenter mProfileDetailPresenter;

    @InjectPresenter
    ProfileSettingsPresenter mProfileSettingsPresenter;

    @InjectPresenter
    LogOutPresenter mLogOutPresenter;

    @InjectPresenter
    ChangeUserNamePresenterNew mChangeUserNamePresenter;

    @InjectPresenter
    ChangeUserEmailPresenter mChangeUserEmailPresenter;

    /**
     * Resolved from Koin when the fragment is constructed; it is told when user details load and
     * when the user logs out.
     */
    private final ProfileViewModel profileViewModel = (ProfileViewModel) KoinJavaComponent.inject(ProfileViewModel.class).getValue();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        setTitle(R.string.Profile);
    }

    @Override
    protected void initActions(Bundle savedInstanceState) {
        EventTrackerUtils.logOpenProfileScreen();
        mCheckSms.setOnCheckedChangeListener(new CheckListener());
        // The application context is passed so the request does not hold a reference to the
        // activity.
        mProfileDetailPresenter.updateProfileDetails(getActivity().getApplicationContext());

        // The editors must exist before onViewCreated binds them to views, so this setup has to
        // run first.
        mUserEmailEditor = new ChangeUserFieldUtil(requireActivity(), mChangeUserEmailPresenter);
        mUserNameEditor = new ChangeUserFieldUtil(requireActivity(), mChangeUserNamePresenter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each editor wraps its layout group in a generated binding and sets the field's icon.
        mUserEmailEditor.bind(ItemProfileEditableFieldBinding.bind(mEmailGroup), R.drawable.ic_email);
        mUserNameEditor.bind(ItemProfileEditableFieldBinding.bind(mNameGroup), R.drawable.ic_man);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding drops the editors' references to views that are being destroyed; a new view
        // binds them again.
        mUserEmailEditor.unbind();
        mUserNameEditor.unbind();
    }

    @Override
    public void onUpdateProfileSuccess(AccountDetailDTO accountDetailDTO, AppConfigDTO appConfigServerModel) {
        updateScreen(accountDetailDTO);
        // The numeric user id is handed on as a string.
        profileViewModel.onUserDetailsUpdated(String.valueOf(accountDetailDTO.getUserId()));
    }

    @Override
    public void onUpdateProfileFailed(Throwable e) {

    }

    @Override
    public void onToggleSmsPromotionFlag() {
        // The presenter has finished the SMS change, so the progress spinner is swapped back for
        // the switch and the saved message is shown.
        visibilitySmsCheckbox(true);
    }

    @OnClick(R.id.btnLogout)
    void logout() {
        EventTrackerUtils.logSignOut();
        // The presenter answers through onLogOut, which does the navigation.
        mLogOutPresenter.logOut(requireActivity().getApplicationContext());
    }

    /**
     * Copies the account details onto the widgets; called on every profile load, including loads
     * from local storage.
     */
    private void updateScreen(AccountDetailDTO accountDetailDTO) {
        // setChecked would otherwise fire CheckListener and send the loaded value back to the
        // server as a new toggle request.
        mCheckSms.setOnCheckedChangeListener(null);

        mCheckSms.setChecked(accountDetailDTO.isSmsPromotionsEnabled());
        mUserNameEditor.setValue(accountDetailDTO.getCustomerName());
        mUserPhone.setText(accountDetailDTO.getPhoneNumber());
        displayUserEmailIfNeeded(accountDetailDTO.getEmailAddress());

        EventTrackerUtils.logPromotionsCheckbox(accountDetailDTO.isSmsPromotionsEnabled());

        // The listener is attached again only after the switch holds the loaded value, so only
        // taps by the user reach the presenter.
        mCheckSms.setOnCheckedChangeListener(new CheckListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The collapsed title is cleared first and the toolbar title is set again after the local
        // refresh.
        removeToolbarTitle();
        // Refresh the screen from locally stored profile details
        mProfileDetailPresenter.updateProfileDetailsFromLocal();

        mToolbar.setTitle(R.string.Profile);
    }

    @Override
    public void onLogOut() {
        // The view model drops the user state first; then the activity's navigation menu is
        // rebuilt, when it is a MainActivity, to match the signed-out state.
        profileViewModel.onUserLoggedOut();

        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).updateMainNavigationMenu();
        }
        openDefaultFragment();
    }

    /**
     * true shows the switch and hides the spinner, then shows the saved message; false shows the
     * spinner in the switch's place while a request runs.
     */
    private void visibilitySmsCheckbox(boolean value) {
        if (value) {
            mCheckSms.setVisibility(View.VISIBLE);
            mProgressSms.setVisibility(View.GONE);
            showSnackBarSettingsUpdate();
        } else {
            // INVISIBLE rather than GONE keeps the switch's space in the layout, so the row does
            // not shift while the spinner shows.
            mCheckSms.setVisibility(View.INVISIBLE);
            mProgressSms.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty address leaves the group's visibility as it was; this method never hides it.
     */
    private void displayUserEmailIfNeeded(String emailAddress) {
        if (emailAddress != null && !TextUtils.isEmpty(emailAddress)) {
            mEmailGroup.setVisibility(View.VISIBLE);
            mUserEmailEditor.setValue(emailAddress);
        }
    }

    /**
     * Picks the root screen after logout; the address list and the chosen delivery address are
     * cleared first.
     */
    private void openDefaultFragment() {
        DeliveryAddressViewModel addressViewModel = new ViewModelProvider(this).get(DeliveryAddressViewModel.class);
        addressViewModel.setAddressList(new ArrayList<>());
        addressViewModel.setTargetDeliveryAddressId(null);

        int addressEntryType = AppSettings.getInstance().getAppConfig().getAddressEntryType();

        // Entry type 1 or 2 goes to the restaurant-type picker before any delivery setting is
        // checked.
        if (addressEntryType == 1 ||
                addressEntryType == 2) {
            mNavigationHandler.openRootFragment(PickRestaurantTypeFragment.newInstance(null));
        } else if (AppSettings.getInstance().getAppConfig().getDeliveryEnabled() != null && !AppSettings.getInstance().getAppConfig().getDeliveryEnabled()) {
            // A placeholder address with empty text fields that carries only the last known
            // coordinates, serialized to JSON for the next screen.
            DeliveryAddressDto deliveryAddressDto = new DeliveryAddressDto();
            deliveryAddressDto.setStreet("");
            deliveryAddressDto.setBuilding("");
            deliveryAddressDto.setTown("");
            deliveryAddressDto.setCoordinates(
                    AppSettings.getInstance().getLastLocation().latitude,
                    AppSettings.getInstance().getLastLocation().longitude
            );

            Bundle b = new Bundle();
            // If the pickup restaurant list is explicitly disabled, the menu opens directly for
            // pickup. A null or true value shows the restaurant list, which gets the address under
            // a different bundle key.
            if (AppSettings.getInstance().getAppConfig().getDisplayPickupRestaurantListScreen() != null && !AppSettings.getInstance().getAppConfig().getDisplayPickupRestaurantListScreen()) {
                b.putString("address", new Gson().toJson(deliveryAddressDto));
                b.putInt("deliveryType", DeliveryType.PICKUP_TYPE.getType());
                mNavigationHandler.openRootFragment(MenuFragment.class, b);
            } else {
                b.putString("deliveryAddress", new Gson().toJson(deliveryAddressDto));
                mNavigationHandler.openRootFragment(RestaurantsFragment.class, b);
            }
        } else
            mNavigationHandler.openRootFragment(MapFragment.class, null);
    }

    private void showSnackBarSettingsUpdate() {
        // A shared confirmation used by the SMS toggle and by successful field edits.
        getSnackBar().show(2000, R.string.Settings_saved);
    }

    public class CheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the SMS switch is handled; changes from any other button are ignored.
            switch (buttonView.getId()) {
                case R.id.switchSms: {
                    EventTrackerUtils.logPromotionsCheckbox(isChecked);
                    // The spinner stays until onToggleSmsPromotionFlag reports the result.
                    visibilitySmsCheckbox(false);
                    mProfileSettingsPresenter.toggleSmsPromotionFlag(isChecked);
                    break;
                }
            }
        }
    }

    @Override
    public void onEdit(UserPropertyEnum userProperty) {
        // Puts the matching editor into edit mode; property values other than Email and Name are
        // ignored.
        if (userProperty == UserPropertyEnum.Email) {
            mUserEmailEditor.editState();
        } else if (userProperty == UserPropertyEnum.Name){
            mUserNameEditor.editState();
        }
    }

    @Override
    public void onSave(UserPropertyEnum userProperty) {
        // Shows the saving state on the matching editor while its presenter sends the new value.
        if (userProperty == UserPropertyEnum.Email) {
            mUserEmailEditor.savingState();
        } else if (userProperty == UserPropertyEnum.Name) {
            mUserNameEditor.savingState();
        }
    }

    @Override
    public void onChangeFieldSuccess(UserPropertyEnum userProperty) {
        // The editor leaves the saving state, then the screen reloads from local storage so it
        // shows the stored value.
        if (userProperty == UserPropertyEnum.Email) {
            mUserEmailEditor.onChangeUserPropertySuccess();
        } else if (userProperty == UserPropertyEnum.Name){
            mUserNameEditor.onChangeUserPropertySuccess();
        }
        mProfileDetailPresenter.updateProfileDetailsFromLocal();
        showSnackBarSettingsUpdate();
    }

    @Override
    public void onChangeFieldFailed(UserPropertyEnum userProperty, Throwable error) {
        // The matching editor shows the error before the fields are restored.
        if (userProperty == UserPropertyEnum.Email) {
            mUserEmailEditor.onChangeUserPropertyFailed(error);
        } else if (userProperty == UserPropertyEnum.Name){
            mUserNameEditor.onChangeUserPropertyFailed(error);
        }

        // Restore the fields from the locally stored details
        mProfileDetailPresenter.updateProfileDetailsFromLocal();
    }
}
