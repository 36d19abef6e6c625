/*
 * Runs the checkout screen. It lists the basket lines, fees, tip, voucher and pre-order time, lets
 * the user choose a payment account and pickup type, and places the order. User actions and
 * lifecycle callbacks call into a BasketViewModel injected through Koin; the fragment reacts to
 * that view model's LiveData events by refreshing the adapter, showing dialogs or opening other
 * screens. The products themselves live in the Basket singleton, which several methods read and
 * change, some of them under BASKET_PRODUCTS_LOCK. Placing an order runs checkAndCreateOrder, then
 * createOrder, then the view model's createOrder; its success event reaches
 * navigateToSubmitScreen, which either starts Google Pay (turning the result into a Stripe payment
 * method) or calls onSubmitOrderClick. A submit screen opens only when the view model emits a
 * navigation event.
 */
package ie.welvitec.welvitec_android.features.basket.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.gson.Gson;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.Stripe;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;

import ie.welvitec.welvitec_android.MainActivity;
import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.decoration.ConditionalDividerItemDecoration;
import ie.welvitec.welvitec_android.data.dto.account.AccountDetailDTO;
import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO;
import ie.welvitec.welvitec_android.databinding.FragmentBasketBinding;
import ie.welvitec.welvitec_android.features.basket.domain.model.ApplyCodeToOrder;
import ie.welvitec.welvitec_android.features.basket.domain.model.BaseFeeItem;
import ie.welvitec.welvitec_android.features.basket.domain.model.FeeItem;
import ie.welvitec.welvitec_android.features.basket.domain.model.FeeItemWithDetails;
import ie.welvitec.welvitec_android.features.basket.domain.model.OrderBasketData;
import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedItemOption;
import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedSectionItem;
import ie.welvitec.welvitec_android.features.basket.view.adapter.BasketAdapter;
import ie.welvitec.welvitec_android.features.basket.view.model.ApplyVoucherData;
import ie.welvitec.welvitec_android.features.basket.view.model.BasketData;
import ie.welvitec.welvitec_android.features.basket.view.pickuptype.DineInAndTakeOutFragment;
import ie.welvitec.welvitec_android.features.basket.view.pickuptype.IPickupTypeButtonsFragment;
import ie.welvitec.welvitec_android.features.basket.view.pickuptype.IPickupTypeButtonsHolder;
import ie.welvitec.welvitec_android.features.basket.view.pickuptype.TableServiceAndTakeOutFragment;
import ie.welvitec.welvitec_android.features.basket.view.pickuptype.TableServiceOnlyFragment;
import ie.welvitec.welvitec_android.features.basket.view.pickuptype.TakeOutFragment;
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.CoordinatesDto;
import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantKt;
import ie.welvitec.welvitec_android.features.submitorder.view.DeprecatedSubmitOrderFragment;
import ie.welvitec.welvitec_android.features.submitorder.view.SubmitOrderFragment;
import ie.welvitec.welvitec_android.features.wallet.view.PaymentMethodSelectionBottomSheet;
import ie.welvitec.welvitec_android.fragment.CollapsedToolbarFragment;
import ie.welvitec.welvitec_android.fragment.CustomLinearLayoutManager;
import ie.welvitec.welvitec_android.fragment.UserPhoneNumberFragment;
import ie.welvitec.welvitec_android.fragment.Workflows;
import ie.welvitec.welvitec_android.fragment.menu.PopUp;
import ie.welvitec.welvitec_android.fragment.paymentMethodTypes.PaymentsUtil;
import ie.welvitec.welvitec_android.fragment.paymentMethodTypes.TransactionInfo;
import ie.welvitec.welvitec_android.fragment.profile.SetUserNameFragment;
import ie.welvitec.welvitec_android.misc.RestaurantInfoUtils;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.LocationSingleton;
import ie.welvitec.welvitec_android.model.ServerError;
import ie.welvitec.welvitec_android.model.net.DeliveryType;
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.presentation.view.ProfileDetailMvpView;
import ie.welvitec.welvitec_android.util.Calculator;
import ie.welvitec.welvitec_android.util.CurrencyUtil;
import ie.welvitec.welvitec_android.util.EventTrackerUtils;
import ie.welvitec.welvitec_android.util.IconUtil;
import ie.welvitec.welvitec_android.util.MiscUtils;
import ie.welvitec.welvitec_android.util.PreferencesUtils;
import ie.welvitec.welvitec_android.util.RxUtils;
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE;
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE_COMBINATION;
import ie.welvitec.welvitec_android.view.PreOrderManager;
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.internal.CreditCardUtil;
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CardType;
import ie.welvitec.welvitec_android.view.pre_order_view_slots.DeliverySlot;
import ie.welvitec.welvitec_android.view_model.DefaultPaymentAccountViewModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * Basket fragment
 */

public class BasketFragment extends CollapsedToolbarFragment implements LocationSingleton.FlipLocationListener, IPickupTypeButtonsHolder, ProfileDetailMvpView, BasketAdapter.BasketAdapterListener,
        AddVoucherBottomSheetDialog.OnVoucherApplied, TimeSlotSelectionBottomSheet.OnTimeSlotSelected {

    public static final String ARG_ONLY_PREORDER = "only_preorder";
    /**
     * Bundle keys that initActions reads from getArguments(); a missing delivery type falls back
     * to the pickup type.
     */
    public static final String ARG_DELIVERY_TYPE = "delivery_type";
    public static final String ARG_PREV_ORDER_DELIVERY_LOCATION_ID = "location_id";
    public static final String ARG_PREV_ORDER_TIP_AMOUNT = "prev_order_tip_amount";
    public static final String ARG_DELIVERY_PRICE = "deliveryPrice";
    public static final String ARG_MIN_PRICE = "min_price";
    /**
     * When the server's reload-restaurant response carries this code, onReloadRestaurant shows no
     * message.
     */
    public static final int MENU_UPDATE_CODE = 99;
    private FragmentBasketBinding binding;
    /**
     * Selected payment account. Only the DefaultPaymentAccountViewModel observer in onCreate
     * assigns it, and only after checking it against the restaurant's cash/card flags.
     * createOrder, addProcessingFee and navigateToSubmitScreen stop early while it is null.
     */
    protected PaymentAccountServerModel mPaymentModel;
    /**
     * Delivery fee row, rebuilt by generateFeeItems for delivery restaurants only.
     * getTotalPriceWithoutVat reads it, and both submit methods pass its price as "deliveryFee".
     */
    protected FeeItem mProductDelivery;
    /**
     * Created lazily by showAlertAboutMenuChange; wasPopUpShown keeps it from being shown more
     * than once per fragment instance.
     */
    private PopUp menuChangePopUp = null;
    private boolean wasPopUpShown = false;
    /**
     * Request code passed to AutoResolveHelper; onActivityResult ignores results carrying any
     * other code.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 53;
    /**
     * Id of the Stripe payment method created from a Google Pay result. When set, it is forwarded
     * to the submit screens as "paymentMethodId".
     */
    private String paymentMethodId = null;
    /**
     * Assigned in initPaymentsClient, and only when the restaurant has a non-empty Stripe public
     * key.
     */
    private PaymentsClient paymentsClient;
    private PaymentsUtil paymentsUtil;
    /**
     * Fallback delivery fee taken from the arguments; addDeliveryLikeProduct uses it only when
     * preOrderManager has no restaurant.
     */
    protected double mDeliveryPrice = 0;
    private Integer mPreviousOrderDeliveryLocationId = null;
    private DefaultPaymentAccountViewModel defaultPaymentAccountViewModel;
    /**
     * Zero means no delivery location is known yet. onLocationUpdated sets it, and createOrder
     * fills it from the previous order's id when it is still zero.
     */
    private int deliveryLocationId;
    protected double mMinPrice = 0.0;
    protected String isoCurrencyCode = "";
    /**
     * Last failure dialog shown. When it is non-null, createOrder with a missing restaurant
     * returns without opening a second dialog.
     */
    private MaterialDialog mDailogdFailCreateOrder = null;
    /**
     * Created on the first initAdapter call and reused after that; onDestroyView clears it so the
     * next view gets a fresh adapter.
     */
    protected BasketAdapter basketAdapter;
    /**
     * Restaurant flags copied in initActions. They filter which accounts the payment observer
     * accepts and are passed to the payment selection screens.
     */
    private boolean acceptCardOrder = false;
    private boolean acceptCashOrder = false;
    private int deliveryType = DeliveryType.PICKUP_TYPE.getType();
    /**
     * Both collaborators are resolved from Koin when the fragment is constructed, so they exist
     * before onCreate runs.
     */
    private final PreOrderManager preOrderManager = (PreOrderManager) KoinJavaComponent.inject(PreOrderManager.class).getValue();
    final BasketViewModel basketViewModel = (BasketViewModel) KoinJavaComponent.inject(BasketViewModel.class).getValue();
    /**
     * Reference to the open time-slot sheet, so view model events can dismiss it; null when no
     * sheet is tracked.
     */
    private TimeSlotSelectionBottomSheet preOrderSlotsPopUp;
    /**
     * Guards the Basket product list in onResume, onAddItem, onRemoveItem and
     * getTotalPriceWithoutVat. Other reads of Basket.getInstance().getProducts() in this class do
     * not take it.
     */
    private final Object BASKET_PRODUCTS_LOCK = new Object();

    /**
     * Hands the binding's scrollable content to the collapsing toolbar base class; binding must
     * already be inflated by onCreateView.
     */
    @NonNull
    @Override
    public NestedScrollView getNestedScroll() {
        return binding.scrollableContent;
    }

    /**
     * Inflates the view binding first so binding is available to attachToActivity and to the base
     * class, which receives the root and the content container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBasketBinding.inflate(inflater, container, false);
        attachToActivity();
        return inflateViewWithoutNestedScroll(binding.getRoot(), inflater, container, savedInstanceState, binding.content);
    }

    /**
     * bindViewModel runs here rather than in onCreate because its observers need
     * getViewLifecycleOwner, which only exists once a view has been created.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.Checkout);
        binding.basketOrder.setLeadingText(R.string.Place_order);
        bindViewModel();
    }

    /**
     * Wires every view model stream to a UI reaction. Most streams carry one-shot events: the
     * handler checks getConsumed and consumes before acting. LiveData hands its latest value to
     * each new observer, so without this check a recreated view would repeat a dialog or a
     * navigation. The error, new-menu, menu-updated and min-order streams act on every value they
     * deliver.
     */
    private void bindViewModel() {
        //Observe Grand Total
        basketViewModel.getTotalBasketPrice().observe(this.getViewLifecycleOwner(), totalPrice -> {
            // The grand total is formatted with isoCurrencyCode, which initActions fills from the
            // arguments.
            String title = CurrencyUtil.Formatter.getPriceFormatted(totalPrice, this.isoCurrencyCode);
            binding.basketOrder.setTrailingText(title);
        });

        //Handle custom Tip action
        basketViewModel.getOnCustomTipTapped().observe(this.getViewLifecycleOwner(), stringEvent -> {
            if (!stringEvent.getConsumed()) {
                stringEvent.consume();
                openCustomTipBottomSheetDialog();
            }
        });

        // Handle error state for pre-order times
        basketViewModel.getPreOrderTimesErrorState().observe(getViewLifecycleOwner(), unitEvent -> binding.deliverSlotsGroup.setVisibility(View.GONE));

        //Handle preOrder times
        basketViewModel.getPreOrderTimeSlots().observe(getViewLifecycleOwner(), this::handlePreOrderTimes);

        // Handle new menu pop-up
        basketViewModel.getOnNewBrandMenu().observe(getViewLifecycleOwner(), unitEvent -> showNewMenuPopUp());

        // Handle menu updates
        basketViewModel.getOnMenuUpdated().observe(getViewLifecycleOwner(), unitEvent -> onMenuUpdated());

        // Handle success createOrder
        basketViewModel.getOnPreorderCreatedSuccess().observe(getViewLifecycleOwner(), unitEvent -> {
            if (!unitEvent.getConsumed()){
                unitEvent.consume();
                onPreorderCreatedSuccess();
            }
        });

        // Handle success createOrder
        basketViewModel.getOnCreateOrderSuccess().observe(getViewLifecycleOwner(), unitEvent -> {
            if (!unitEvent.getConsumed()){
                unitEvent.consume();
                onCreateOrderSuccess();
            }
        });

        //Handle failure when Min Order is required
        basketViewModel.getOnMinOrderRequired().observe(getViewLifecycleOwner(), pair -> this.onMinOrderRequired(pair.getFirst()));

        // Handle Vouchers
        basketViewModel.getOnApplyVoucherSuccess().observe(getViewLifecycleOwner(), unitEvent -> {
            if (!unitEvent.getConsumed()){
                unitEvent.consume();
                onApplyVoucherSuccess();
            }
        });

        basketViewModel.getOnNavigateToDeprecatedSubmitOrder().observe(getViewLifecycleOwner(), event -> {
            if (!event.getConsumed()){
                // consume() both marks the event handled and returns its payload, the order id
                // passed on to the submit screen.
                this.deprecatedSubmitOrder(event.consume());
            }
        });

        basketViewModel.getOnNavigateToSubmitOrder().observe(getViewLifecycleOwner(), event -> {
            if (!event.getConsumed()){
                this.submitOrder(event.consume());
            }
        });

        basketViewModel.getOnAddVoucherTapped().observe(getViewLifecycleOwner(), event -> {
            if (!event.getConsumed()){
                this.addVoucher(event.consume());
            }
        });
        basketViewModel.getOnCreateOrderFailed().observe(getViewLifecycleOwner(), event -> {
            if (!event.getConsumed()){
                onCreateOrderFailed(event.consume());
            }
        });
        basketViewModel.getOnShowPleaseSelectPaymentAccount().observe(getViewLifecycleOwner(), unitEvent -> {
            if (!unitEvent.getConsumed()){
                unitEvent.consume();
                showPleaseSelectPaymentAccountAlert();
            }
        });
        // A reported order id of zero shows the table alert only if a table-service pickup type
        // has no pickup location chosen.
        basketViewModel.getOnOrderIDIsZero().observe(getViewLifecycleOwner(), event -> {
            if (!event.getConsumed()){
                event.consume();
                checkTableServiceInconsistentStateOnCollectionOrder(this::showSelectorTableAlert);
            }
        });

        basketViewModel.getHidePreOrderTimeSelector().observe(getViewLifecycleOwner(), event -> {
            if (!event.getConsumed()){
                event.consume();
                hidePreOrderSlotsPopUpIfShown();
            }
        });

        basketViewModel.getShowPreOrderTimeSelector().observe(getViewLifecycleOwner(), unitEvent -> {
            if (!unitEvent.getConsumed()) {
                unitEvent.consume();
                showPreOrderSlotsPopUp();
            }
        });

        // The first element carries the address text and delivery location id; the second carries
        // a payment account. The location is applied first, so the deliveryLocationId check below
        // sees the new value.
        basketViewModel.getOnOrderCreation().observe(getViewLifecycleOwner(), pair -> {
            if (pair.getFirst() != null) {
                this.onLocationUpdated(pair.getFirst());
            }
            if (pair.getSecond() != null) {
                // without pickup type buttons, a delivery location is needed first
                if (pickupTypeButtons() == null) {
                    if (deliveryLocationId != 0) {
                        onLoadPaymentAccount(pair.getSecond());
                    }
                } else {
                    onLoadPaymentAccount(pair.getSecond());
                }
            }
        });

        // Each notify event rebuilds the adapter data, which also recalculates the fees and the
        // total in generateFeeItems.
        basketViewModel.getNotifyChangeData().observe(getViewLifecycleOwner(), unitEvent -> {
            updateAdapter();
        });

        basketViewModel.getHeaderData().observe(getViewLifecycleOwner(), basketHeaderData -> {
            binding.headerSubtitle.setText(basketHeaderData.getDeliveryTypeTextResId());
            binding.headerIcon.setImageResource(basketHeaderData.getDeliveryTypeIconResId());
            binding.address.setText(basketHeaderData.getAddress());
        });

    }

    /**
     * Slots are stored in preOrderManager before showSelectedOrDefaultPreOrderTime reads them from
     * there.
     */
    private void handlePreOrderTimes(List<DeliverySlot> deliverySlots) {
        preOrderManager.setDeliverySlots(deliverySlots);
        showSelectedOrDefaultPreOrderTime();
        setupPreOrderTextClickListener();
    }

    /**
     * Chooses the pickup-type child fragment for the restaurant's combination; a null dineInType
     * becomes 0. Table-service-only goes into its own container, and every other combination goes
     * into pickup_types_buttons_holder. Example: DINE_IN_AND_TAKE_OUT with dineInType null creates
     * DineInAndTakeOutFragment.newInstance(0) in the shared holder and hides the header icon and
     * subtitle.
     */
    private void addPickupLocationTypeView(@NonNull final PICKUP_TYPE_COMBINATION pickupTypeCombination, final Integer dineInType, String pickupOptions) {
        final Fragment fragment;
        switch (pickupTypeCombination) {
            case TAKE_OUT_ONLY:
                fragment = new TakeOutFragment();
                break;
            case TABLE_SERVICE_ONLY:
                fragment = TableServiceOnlyFragment.newInstance(dineInType == null ? 0 : dineInType, pickupOptions);
                break;
            case DINE_IN_AND_TAKE_OUT:
                fragment = DineInAndTakeOutFragment.newInstance(dineInType == null ? 0 : dineInType);
                break;
            case TABLE_SERVICE_AND_TAKE_OUT:
                fragment = TableServiceAndTakeOutFragment.newInstance(dineInType == null ? 0 : dineInType);
                break;
            default:
                // Only the four combinations above have a child fragment; any other value stops
                // setup with an exception.
                throw new IllegalArgumentException(String.format("unsupported type: %s", pickupTypeCombination.name()));
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (pickupTypeCombination == PICKUP_TYPE_COMBINATION.TABLE_SERVICE_ONLY) {
            binding.tableServiceButtonContainer.setVisibility(View.VISIBLE);
            transaction.replace(R.id.table_service_button_container, fragment);
        } else {
            binding.pickupTypesButtonsHolder.setVisibility(View.VISIBLE);
            transaction.replace(R.id.pickup_types_buttons_holder, fragment);
        }
        // Both combined modes hide the header icon and subtitle; take-out-only and
        // table-service-only keep them.
        if ((pickupTypeCombination != PICKUP_TYPE_COMBINATION.TAKE_OUT_ONLY) && pickupTypeCombination != PICKUP_TYPE_COMBINATION.TABLE_SERVICE_ONLY) {
            // hide header in basket
            binding.headerIcon.setVisibility(View.GONE);
            binding.headerSubtitle.setVisibility(View.GONE);
        }
        transaction.commit();
    }

    /**
     * Finds the pickup-type child fragment, looking in the shared holder before the table-service
     * container. Returns null when neither holds a fragment, which is the case when the restaurant
     * has no pickup location type. A fragment that lacks the interface causes a throw. Nothing is
     * cached, so each call looks the fragment up again.
     */
    @Nullable
    private IPickupTypeButtonsFragment pickupTypeButtons() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.pickup_types_buttons_holder);
        if (fragment == null) {
            fragment = fragmentManager.findFragmentById(R.id.table_service_button_container);
            if (fragment == null) {
                return null;
            }
        }
        if (!(fragment instanceof IPickupTypeButtonsFragment)) {
            throw new IllegalStateException("this fragment should implement IPickupTypeButtonsFragment interface");
        }
        return (IPickupTypeButtonsFragment) fragment;
    }

    private void initPreOrderTimes() {
        requestPreOrderTimes();
    }

    /**
     * Asks the view model for the restaurant's slots. The answer arrives through
     * getPreOrderTimeSlots and is handled in handlePreOrderTimes.
     */
    private void requestPreOrderTimes() {
        if (this.preOrderManager != null) {
            RestaurantKt restaurant = preOrderManager.getRestaurantKt();
            basketViewModel.getPreOrderTimeSlots(restaurant.getPhysicalRestaurantId(), restaurant.getDeliveryType());
        }
    }

    /**
     * Confirming this pop-up empties the Basket singleton before closing the screen, so the user
     * returns with no stale items.
     */
    private void showNewMenuPopUp() {
        PopUp.Companion.newInstance(requireContext().getString(R.string.menu_changed_modal_title),
                requireContext().getString(R.string.menu_changed_modal_subtitle_one_line),
                requireContext().getString(R.string.view_menu), () -> {
                    Basket.getInstance().clearBasket();
                    this.onClose();
                }).show(getChildFragmentManager(), "PopUp");
    }

    /**
     * When every slot is full, the picker is replaced by an information dialog.
     */
    private void setupPreOrderTextClickListener() {
        binding.deliverSlots.setOnClickListener(v -> {
            EventTrackerUtils.logChangeCollectionTime();
            if (!preOrderManager.areAllPreOrderSlotsFull()) {
                showPreOrderSlotsPopUp();
            } else {
                allSlotsTakenMessage();
            }
        });
    }

    private void allSlotsTakenMessage() {
        MaterialDialog alertPopUp = new MaterialDialog.Builder(requireContext())
                .customView(R.layout.all_slots_full_pop_up_view, false)
                .build();
        Button buttonSelect = alertPopUp.getCustomView().findViewById(R.id.okButton);
        buttonSelect.setOnClickListener(v -> alertPopUp.dismiss());
        alertPopUp.show();
    }

    /**
     * The slot row is shown only when preOrderManager allows pre-order times. When it offers an
     * initial slot, that slot's key goes into Basket, so the next createOrder sends it even if the
     * user never opens the picker.
     */
    private void showSelectedOrDefaultPreOrderTime() {
        int timePrefix = preOrderManager.getTimePrefix(isTableServiceSelected());
        boolean canShowTimesForPreOrder = preOrderManager.canShowTimesForPreOrder();
        binding.deliverSlotsGroup.setVisibility(canShowTimesForPreOrder ? View.VISIBLE : View.GONE);
        if (canShowTimesForPreOrder) {
            DeliverySlot preOrderTime = preOrderManager.getInitialPreOrderTime();
            if (preOrderTime != null) {
                binding.deliverSlotsLabel.setText(getString(timePrefix));
                binding.deliverSlotsText.setText(preOrderTime.getLabel());
                Basket.getInstance().setPreOrderKey(preOrderTime.getKey());
            }
        }
    }

    /**
     * Warns only when table service is selected in the table-service-and-take-out view and the
     * restaurant does not allow pre-orders together with table service.
     */
    private void showCannotSelectPreOrderAndTableServiceMessageIfNeeded() {
        if (isLockPreOrdersAndTableService()) {
            new MaterialDialog.Builder(requireContext())
                    .title(R.string.Alert)
                    .content(R.string.Sorry___you_cannot_both_pre_order_and_select_a_table)
                    .positiveText(R.string.OK)
                    .show();
        }
    }

    /**
     * The dialog cannot be cancelled, so its OK button is the only way out, and that button
     * reopens the slot picker so the user can choose another time.
     */
    private void showSelectedTimeNotAvailableMessage() {
        DeliverySlot preOrderTime = preOrderManager.getInitialPreOrderTime();
        MaterialDialog alertPopUp = new MaterialDialog.Builder(requireContext())
                .cancelable(false)
                .customView(R.layout.slot_is_now_full, false)
                .build();
        View view = alertPopUp.getCustomView();
        TextView message = view.findViewById(R.id.content);
        message.setText(getString(R.string.Order_slot_full_try_another, preOrderTime.getLabel()));

        Button buttonSelect = view.findViewById(R.id.okButton);
        buttonSelect.setOnClickListener(v -> {
            alertPopUp.dismiss();
            showPreOrderSlotsPopUp();
        });
        alertPopUp.show();
    }

    /**
     * The tag lookup stops a second sheet from stacking on one that is already open. The
     * table-service warning is shown first, but the sheet still opens.
     */
    private void showPreOrderSlotsPopUp() {
        showCannotSelectPreOrderAndTableServiceMessageIfNeeded();
        Fragment fragmentByTag = getChildFragmentManager().findFragmentByTag("TimeSlotSelectionBottomSheet");
        if (fragmentByTag == null) {
            preOrderSlotsPopUp = TimeSlotSelectionBottomSheet.newInstance(getString(preOrderManager.getStringResourceTitle(isTableServiceSelected())), this::onTimeSlotSelected);
            preOrderSlotsPopUp.show(getChildFragmentManager(), "TimeSlotSelectionBottomSheet");
            Dialog dialog = preOrderSlotsPopUp.getDialog();
            if (dialog != null) {
                // Clearing the reference on dismiss keeps hidePreOrderSlotsPopUpIfShown from
                // dismissing a sheet that is already gone.
                dialog.setOnDismissListener(dialogInterface -> preOrderSlotsPopUp = null);
            }
        }
    }


    /**
     * The alcohol check repeats here because initActions skips it when the restaurant requires an
     * explicit slot choice. The chosen key is stored in both Basket and the view model, and
     * createOrder(true) then refreshes the order with the new slot.
     */
    @Override
    public void onTimeSlotSelected(DeliverySlot slot) {
        checkForAlcohol();
        int timePrefix = preOrderManager.getTimePrefix(isTableServiceSelected());
        binding.deliverSlotsLabel.setText(getString(timePrefix));
        binding.deliverSlotsText.setText(slot.getLabel());
        Basket.getInstance().setPreOrderKey(slot.getKey());
        basketViewModel.setSelectedTimeSlot(slot);
        this.createOrder(true);
    }

    private void hidePreOrderSlotsPopUpIfShown() {
        if (preOrderSlotsPopUp != null) {
            preOrderSlotsPopUp.dismiss();
        }
        preOrderSlotsPopUp = null;
    }

    /**
     * The order of steps matters: the arguments, including isoCurrencyCode, are read before
     * initAdapter builds the adapter with that code. The pickup-type fragment is added before
     * updateHeaderData receives the combination. The alcohol prompt is postponed when a slot must
     * be picked first.
     */
    @Override
    protected void initActions(Bundle savedInstanceState) {
        RxUtils.click(binding.basketOrder, view -> checkAndCreateOrder(false));
        RxUtils.click(binding.paymentSelection, view -> changePayment());
        RxUtils.click(binding.paymentTypeChange, view -> changePayment());

        EventTrackerUtils.logOpenCheckoutScreen();

        initPreOrderTimes();

        RestaurantKt restaurant = preOrderManager.getRestaurantKt();
        acceptCardOrder = restaurant.isAcceptCardOrdersEnabled();
        acceptCashOrder = restaurant.isAcceptCashOrdersEnabled();

        if (getArguments() != null) {
            mDeliveryPrice = getArguments().getDouble(ARG_DELIVERY_PRICE);
            if (getArguments().containsKey(ARG_PREV_ORDER_DELIVERY_LOCATION_ID)) {
                mPreviousOrderDeliveryLocationId = getArguments().getInt(ARG_PREV_ORDER_DELIVERY_LOCATION_ID);
            }
            isoCurrencyCode = getArguments().getString(AppSettings.ARG_ISO_CURRENCY_CODE_KEY, "");
            mMinPrice = getArguments().getDouble(ARG_MIN_PRICE);
            deliveryType = getArguments().getInt(ARG_DELIVERY_TYPE, DeliveryType.PICKUP_TYPE.getType());

        }

        LocationSingleton.getInstance().addLocationListener(this);
        // Payment accounts are requested with the restaurant's cash/card flags; the answer comes
        // back through getOnOrderCreation.
        basketViewModel.getPaymentAccounts(acceptCashOrder,acceptCardOrder);

        binding.recyclerView.setLayoutManager(new CustomLinearLayoutManager(requireActivity()));

        // When the restaurant has no pickup location type, no child fragment is added and
        // pickupTypeButtons returns null from then on.
        PICKUP_TYPE_COMBINATION pickupTypeCombination = PICKUP_TYPE_COMBINATION.TAKE_OUT_ONLY;
        if (restaurant.getPickupLocationType() != null) {
            pickupTypeCombination = PICKUP_TYPE_COMBINATION.fromValue(restaurant.getPickupLocationTypeCodes(), !restaurant.isDelivery());
            addPickupLocationTypeView(pickupTypeCombination, restaurant.getTableServiceCategory(), restaurant.getPickupLocationOptions());
        }

        basketViewModel.updateHeaderData(deliveryType, mPreviousOrderDeliveryLocationId, pickupTypeCombination);

        initAdapter();

        updatePaymentAccountView();

        changeTipVisibility();

        basketViewModel.setUpPreOrderTimeSelector();

        // If the user must pick a slot first, the picker opens, and checkForAlcohol runs later
        // from onTimeSlotSelected.
        if (checkIfExplicitSelectPreorderTimeRequired(restaurant)) {
            showPreOrderSlotsPopUp();
        } else {
            checkForAlcohol();
        }
    }

    /**
     * True only when Basket holds no pre-order key (null and "" count alike) and the restaurant
     * requires an explicit slot choice.
     */
    private boolean checkIfExplicitSelectPreorderTimeRequired(@NonNull RestaurantKt restaurant) {
        return TextUtils.isEmpty(Basket.getInstance().getPreOrderKey()) &&
                RestaurantInfoUtils.isPreorderTimesRequireExplicitSelect(restaurant);
    }

    /**
     * Becoming visible again rebuilds the list, the payment row and the tip visibility, so they
     * show the current Basket and account.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initAdapter();
            updatePaymentAccountView();
            changeTipVisibility();
        }
    }

    /**
     * Basket is a singleton saved here; onCreate restores it when it receives a saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Basket.getInstance().saveBasket();
    }

    /**
     * Stripe is configured and a Google Pay client is created only when the restaurant has a
     * non-empty Stripe key; otherwise paymentsClient stays as it was.
     */
    private void initPaymentsClient() {
        paymentsUtil = new PaymentsUtil();
        String stripePublicKey = getStripePublicKey();
        if (stripePublicKey != null && !stripePublicKey.isEmpty()) {
            PaymentConfiguration.init(requireContext(), stripePublicKey);
            paymentsClient = paymentsUtil.createPaymentsClient(requireContext());
        }
    }

    @Nullable
    private String getStripePublicKey() {
        RestaurantKt restaurant = preOrderManager.getRestaurantKt();

        if (restaurant != null && restaurant.getStripePublicKey() != null && !restaurant.getStripePublicKey().isEmpty()) {
            return restaurant.getStripePublicKey();
        }
        return null;
    }

    /**
     * Builds the Google Pay request from the basket total and restaurant data; the result comes
     * back to onActivityResult with LOAD_PAYMENT_DATA_REQUEST_CODE.
     */
    private void payWithGoogle() throws JSONException {
        PaymentDataRequest request = paymentsUtil.createPaymentDataRequest(
                requireContext(),
                getTransactionInfo()
        );
        Task<PaymentData> task = paymentsClient.loadPaymentData(request);
        AutoResolveHelper.resolveTask(task, requireActivity(), LOAD_PAYMENT_DATA_REQUEST_CODE);
    }

    /**
     * The amount is the current grand total as text; String.valueOf turns 12.5 into "12.5".
     */
    private TransactionInfo getTransactionInfo() {
        RestaurantKt restaurant = preOrderManager.getRestaurantKt();
        return new TransactionInfo(
                String.valueOf(basketViewModel.getTotalBasketPrice().getValue()),
                restaurant.getIsoCurrency(),
                restaurant.getBankCountryCode(),
                restaurant.getName()
                );
    }

    /**
     * Only RESULT_OK with non-null data goes on to Stripe. A cancel does nothing, an
     * AutoResolveHelper error shows a toast, and JSON errors are only logged at debug level.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LOAD_PAYMENT_DATA_REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (data != null) {
                        try {
                            onGooglePayResult(data);
                        } catch (JSONException e) {
                            Timber.d(e,TAG);
                        }
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    // Nothing to do
                    break;
                case AutoResolveHelper.RESULT_ERROR:
                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    break;
                default:
                    // Do nothing.
            }
        }
    }

    /**
     * Turns the Google Pay token into a Stripe payment method. On success its id is kept for the
     * submit-screen arguments and the order is submitted through onSubmitOrderClick. Missing
     * payment data or a missing Stripe key ends the flow without any message; a Stripe error shows
     * a toast.
     */
    private void onGooglePayResult(@NonNull Intent data) throws JSONException {
        PaymentData paymentData = PaymentData.getFromIntent(data);
        if (paymentData == null) return;
        String stripePublicKey = getStripePublicKey();
        if (stripePublicKey == null || stripePublicKey.isEmpty())
            return;

        PaymentMethodCreateParams paymentMethodCreateParams = buildPaymentMethodCreateParams(
                paymentData
        );
        Stripe stripe = new Stripe(requireContext(), stripePublicKey);
        stripe.createPaymentMethod(
                paymentMethodCreateParams,
                new ApiResultCallback<PaymentMethod>() {
                    @Override
                    public void onSuccess(PaymentMethod result) {
                        paymentMethodId = result.id;
                        basketViewModel.onSubmitOrderClick();
                    }

                    @Override
                    public void onError(Exception e) {
                        Toast.makeText(
                                requireContext(),
                                "Something went wrong: " + e.getMessage(),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                }
        );
    }

    /**
     * The payment data's JSON is parsed into a JSONObject because Stripe's createFromGooglePay
     * takes that form.
     */
    private PaymentMethodCreateParams buildPaymentMethodCreateParams(
            PaymentData paymentData
    ) throws JSONException {
        JSONObject jsonObject = new JSONObject(paymentData.toJson());
        return PaymentMethodCreateParams.createFromGooglePay(jsonObject);
    }

    /**
     * The Basket is restored before the menu version check so that the check sees the saved
     * products. The payment account view model is scoped to the activity, so any fragment that
     * requests it with requireActivity() shares the same instance. Its observer is bound to the
     * fragment lifecycle because no view exists yet.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Basket.getInstance().restoreBasket();
        }
        basketViewModel.checkCurrentMenuVersionGuid();

        defaultPaymentAccountViewModel = new ViewModelProvider(requireActivity()).get(DefaultPaymentAccountViewModel.class);
        
        defaultPaymentAccountViewModel.getLiveData().observe(this, mPaymentModel -> {
            // An account is accepted only when it is non-null, a cash account only if cash is
            // accepted, and a non-cash account only if cards are accepted. Example: with
            // acceptCashOrder false, a cash account is ignored and the previous mPaymentModel and
            // prices stay.
            if ((mPaymentModel != null) && (!mPaymentModel.isCash() || this.acceptCashOrder) && (mPaymentModel.isCash() || this.acceptCardOrder)) {
                this.mPaymentModel = mPaymentModel;
                updateScreenPrices();
            }
        });
    }

    /**
     * Collects the basket items flagged as alcohol; a null flag counts as not alcohol. The prompt
     * appears only when there are such items and the account's settings ask for age confirmation.
     * Declining removes the collected items and recalculates; if the remaining products fall below
     * mMinPrice, the minimum-order dialog shows and the screen closes.
     */
    private void checkForAlcohol() {
        AccountDetailDTO account = AppSettings.getInstance().getUserAccountDetails();
        List<SelectedSectionItem> items = Basket.getInstance().getProducts();
        List<SelectedSectionItem> alcoholItems = new ArrayList<>(0);

        for (SelectedSectionItem item : items) {
            if (item.getSectionItem().getAlcohol() != null && item.getSectionItem().getAlcohol()) {
                alcoholItems.add(item);
            }
        }

        if (!alcoholItems.isEmpty() && account != null && account.getRequireAgeConfirmationForAlcoholDTO() != null && account.getRequireAgeConfirmationForAlcoholDTO().getDisplayConfirmationPrompt()) {
            String content = account.getRequireAgeConfirmationForAlcoholDTO().getMessage();
            String positive = account.getRequireAgeConfirmationForAlcoholDTO().getOkButtonText();
            String negative = account.getRequireAgeConfirmationForAlcoholDTO().getDenyButtonText();

            new MaterialDialog.Builder(requireActivity())
                    .content(content)
                    .positiveText(positive)
                    .negativeText(negative)
                    .onPositive((dialog, which) -> basketViewModel.ageConfirmationForAlcoholOrdersAgree())
                    .onNegative((dialog, which) -> {
                        Basket.getInstance().getProducts().removeAll(alcoholItems);
                        calculateTotalPrice();
                        updateAdapter();

                        if (Basket.getInstance().getTotalProductsPrice() < mMinPrice) {
                            showMinPriceDialog(mMinPrice);
                            onClose();
                        }
                    }).show();
        }
    }

    /**
     * The currency comes from the Basket's restaurant and stays null when Basket has none.
     */
    private void showMinPriceDialog(double minPrice) {
        String currency = null;
        if (Basket.getInstance().getRestaurantKt() != null) {
            currency = Basket.getInstance().getRestaurantKt().getIsoCurrency();
        }
        new MaterialDialog.Builder(requireActivity())
                .title(R.string.Alert)
                .content(AppSettings.getInstance().convertString(getString(R.string.Minimum_order_for_this_restaurants_is), getString(R.string.restaurant), getString(R.string.cafe), getString(R.string.store)
                        , CurrencyUtil.symbolFrom(currency), minPrice))
                .positiveText(R.string.OK)
                .show();
    }

    /**
     * Closes checkout when the basket was emptied while this screen was in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        synchronized (BASKET_PRODUCTS_LOCK) {
            if (Basket.getInstance().isEmpty()) {
                onClose();
            }
        }
    }

    /**
     * Detects the submit screens by the prefix of the last opened fragment's tag.
     */
    private boolean isNewOrDeprecatedSubmitOrderFragment() {
        return mNavigationHandler.getLastOpenedFragmentTag().startsWith("SubmitOrderFragment") ||
                mNavigationHandler.getLastOpenedFragmentTag().startsWith("DeprecatedSubmitOrderFragment");
    }

    /**
     * Rebuilds all rows from the view model and fee items, then hides the header divider when the
     * first menu zone item has a concession store. Does nothing until initAdapter has created the
     * adapter.
     */
    private void updateAdapter() {
        if (this.basketAdapter != null) {
            BasketData basketData = new BasketData(basketViewModel.convertProductListToUniqueItemsList(), generateFeeItems(), basketViewModel.getTotalItem(), basketViewModel.getChefNotesItem(), basketViewModel.getVoucherItem(), basketViewModel.getTipsItem());
            basketAdapter.swapData(basketData);
            boolean hasMenuZoneItems = !basketData.getMenuZoneItems().isEmpty();
            boolean restaurantHasConcessionStore = false;
            if (hasMenuZoneItems && basketData.getMenuZoneItems().get(0).getConcessionStore() != null)
                restaurantHasConcessionStore = true;

            if (hasMenuZoneItems && restaurantHasConcessionStore) {
                binding.headerDivider.setVisibility(View.GONE);
            } else
                binding.headerDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fees are added in a fixed order: processing, deposit return, delivery, tax. The processing
     * fee is reset to 0 first, so a fee that no longer applies (for example after switching to a
     * card without a BIN) is dropped from the total. The delivery row is always added for delivery
     * restaurants, even at 0. The total is recalculated only after all fees are set, and nothing
     * is added when Basket has no restaurant.
     */
    private List<BaseFeeItem> generateFeeItems() {
        List<BaseFeeItem> fees = new ArrayList<>();

        if (Basket.getInstance().getRestaurantKt() != null) {
            FeeItem processingFee = addProcessingFee();
            basketViewModel.setProcessingFee(0);
            if (processingFee != null && processingFee.getPrice() > 0) {
                fees.add(processingFee);
                basketViewModel.setProcessingFee(processingFee.getPrice());
            }
            FeeItemWithDetails depositReturnFee = basketViewModel.getDepositReturnFee();
            if (depositReturnFee != null) {
                fees.add(depositReturnFee);
            }
            if (Basket.getInstance().getRestaurantKt().isDelivery()) {
                mProductDelivery = addDeliveryLikeProduct();
                fees.add(mProductDelivery);
                basketViewModel.setDelivery(mProductDelivery.getPrice());
            }
            FeeItem tax = addTaxLikeProduct();
            if (tax != null) {
                fees.add(tax);
                basketViewModel.setTax(tax.getPrice());
            }
            calculateTotalPrice();
        }
        return fees;
    }

    /**
     * Runs again from onHiddenChanged and onMenuUpdated. The adapter is reused, and the decoration
     * count check keeps dividers from being added twice to the same RecyclerView.
     */
    private void initAdapter() {
        if (this.basketAdapter == null) {
            this.basketAdapter = new BasketAdapter(this, this.isoCurrencyCode, this.basketViewModel);
        }
        binding.recyclerView.setAdapter(this.basketAdapter);

        if (binding.recyclerView.getItemDecorationCount() == 0) {
            addMenuListDividerItemDecoration();
        }
        updateAdapter();
    }

    /**
     * Dividers are inset by the horizontal margin, skip the last row, and follow
     * shouldShowDividerForItem for each position.
     */
    private void addMenuListDividerItemDecoration() {
        ConditionalDividerItemDecoration adapterDecoration = new ConditionalDividerItemDecoration(
                requireContext(), LinearLayoutManager.VERTICAL, position -> shouldShowDividerForItem(position, this.basketAdapter)
        );
        adapterDecoration.setDividerInsetResource(requireContext(), R.dimen.activity_horizontal_margin);
        adapterDecoration.setDividerColorResource(requireContext(), R.color.grey_line);
        adapterDecoration.setLastItemDecorated(false);
        binding.recyclerView.addItemDecoration(adapterDecoration);
    }

    /**
     * No divider under total, menu-zone, tips or chef-notes rows, or under a row directly above a
     * menu zone. Example: an item at position 3 followed by a TYPE_MENU_ZONE row at 4 gets no
     * divider. The last position compares against -1, which matches no view type.
     */
    private boolean shouldShowDividerForItem(int position, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        int viewType = adapter.getItemViewType(position);
        int nextItemViewType = position + 1 < adapter.getItemCount() ? adapter.getItemViewType(position + 1) : -1;
        return viewType != BasketAdapter.TYPE_TOTAL && viewType != BasketAdapter.TYPE_MENU_ZONE && nextItemViewType != BasketAdapter.TYPE_MENU_ZONE
                && viewType != BasketAdapter.TYPE_TIPS && viewType != BasketAdapter.TYPE_CHEF_NOTES;
    }

    /**
     * The increment runs under the product lock, the same lock onRemoveItem uses, so the two do
     * not interleave.
     */
    @Override
    public void onAddItem(SelectedSectionItem entryItem) {
        synchronized (BASKET_PRODUCTS_LOCK) {
            basketViewModel.onAddItem(entryItem);

        }
    }

    /**
     * Scans from the end and removes only the first match, which must be equal and carry the same
     * option set, so one unit goes per tap. The minimum-price check comes before the empty check.
     * Example: with mMinPrice 10, removing an item that leaves 8 shows the dialog and closes; an
     * emptied basket with mMinPrice above 0 also takes that branch.
     */
    @Override
    public void onRemoveItem(SelectedSectionItem entryItem) {
        synchronized (BASKET_PRODUCTS_LOCK) {
            for (int i = Basket.getInstance().getProducts().size() - 1; i >= 0; i--) {
                SelectedSectionItem itemInBasket = Basket.getInstance().getProducts().get(i);
                if (itemInBasket.equals(entryItem) && equalsListSelectedOption(itemInBasket.getSelectedItemOptions(), entryItem.getSelectedItemOptions())) {
                    Basket.getInstance().getProducts().remove(i);
                    EventTrackerUtils.logRemoveItemFromBasket(itemInBasket.getSectionItem().getName());
                    if (mMinPrice > Basket.getInstance().getTotalProductsPrice()) {
                        showMinPriceDialog(mMinPrice);
                        onClose();
                    } else if (Basket.getInstance().isEmpty()) {
                        onClose();
                    } else updateAdapter();
                    break;
                }
            }
        }
    }

    @Override
    public void showMenuChangedAlert() {
        showAlertAboutMenuChange();
    }

    /**
     * The adapter asks for a refresh, which is sent as a pre-order style createOrder so no submit
     * screen opens.
     */
    @Override
    public void refreshOrder() {
        createOrder(true);
    }

    /**
     * The sheet gets the view model itself, so the chosen tip goes straight into the basket total.
     */
    private void openCustomTipBottomSheetDialog() {
        CustomTipBottomSheetDialog customTipBottomSheetDialog = CustomTipBottomSheetDialog.Companion.newInstance(this.isoCurrencyCode, basketViewModel);
        customTipBottomSheetDialog.show(getChildFragmentManager(), customTipBottomSheetDialog.getTag());
    }

    private void showPleaseSelectPaymentAccountAlert() {
        new MaterialDialog.Builder(requireActivity())
                .title(getString(R.string.Alert))
                .content(R.string.Please_select_a_payment_method_before_adding_a_voucher)
                .positiveText(getString(R.string.OK))
                .show();
    }

    private void showSelectorTableAlert() {
        new MaterialDialog.Builder(requireActivity())
                .title(getString(R.string.Alert))
                .content(R.string.Please_select_table)
                .positiveText(getString(R.string.OK))
                .show();
    }

    /**
     * Returns 0 because onCreateView inflates the layout through the view binding.
     */
    @Override
    protected int getLayoutResourceId() {
        return 0;
    }

    /**
     * The fragment registers as a location listener in initActions only to have it removed in
     * onDestroyView; it does not react to these callbacks.
     */
    @Override
    public void onLocationConnectFailed(LocationSingleton.Error error) {

    }

    @Override
    public void onLocationConnectResumed() {

    }

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Unregisters the location listener and dismisses a visible menu pop-up. Dropping the adapter
     * makes initAdapter build a new one for the next view.
     */
    @Override
    public void onDestroyView() {
        LocationSingleton.getInstance().deleteListener(this);
        if (menuChangePopUp != null && menuChangePopUp.isVisible()) {
            menuChangePopUp.dismiss();
            menuChangePopUp = null;
        }
        Basket.getInstance().resetUpdatesView();
        basketAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onUpdateProfileSuccess(@NonNull AccountDetailDTO account, @NonNull AppConfigDTO appConfig) {

    }

    @Override
    public void onUpdateProfileFailed(@NonNull Throwable e) {

    }

    // TODO: Move to Presenter part
    private void checkTableServiceInconsistentStateOnCollectionOrder(InconsistentStateHandler inconsistentStateHandler) {
        IPickupTypeButtonsFragment pickupTypeButtons = pickupTypeButtons();
        if (pickupTypeButtons != null) {
            if (isInconsistentStateForTableService(pickupTypeButtons.getPickupType(), pickupTypeButtons.getPickupLocationId())) {
                inconsistentStateHandler.handle();
            }
        }
    }

    /**
     * The handler opens the table-number dialog when the table-service-only fragment is present.
     * createOrder still runs, but it returns early in that same state.
     */
    private void checkAndCreateOrder(boolean isPreorderForVoucher) {
        checkTableServiceInconsistentStateOnCollectionOrder(() -> {
            Fragment fragmentById = getChildFragmentManager().findFragmentById(R.id.table_service_button_container);
            if (fragmentById instanceof TableServiceOnlyFragment) {
                ((TableServiceOnlyFragment) fragmentById).showEnterTableNumberDialog();
            }
        });
        createOrder(isPreorderForVoucher);
    }

    //ToDo: This should happen within de ViewModel
    private void createOrder(boolean isPreorderForVoucher) {
        // Without a payment account nothing happens, and the order button stays enabled.
        if (mPaymentModel == null) {
            return;
        }

        RestaurantKt restaurant = Basket.getInstance().getRestaurantKt();
        if (restaurant == null) {
            // A dialog already shown earlier blocks another one; the first dialog's button closes
            // the screen.
            if (mDailogdFailCreateOrder != null) {
                return;
            }
            Timber.e("Cannot create order - restaurant is null");
            hidePreOrderSlotsPopUpIfShown();
            mDailogdFailCreateOrder = showUserMessage(getString(R.string.Sorry_the_order_is_not_created), (dialog, which) -> {
                this.onClose();
                dialog.dismiss();
            }, Boolean.FALSE);
            return;
        }

        // An id from the current session wins; the previous order's location is only a fallback
        // while the id is 0.
        if (deliveryLocationId == 0) {
            if (mPreviousOrderDeliveryLocationId != null) {
                deliveryLocationId = mPreviousOrderDeliveryLocationId;
            }
        }
        Integer pickupLocationId = null;
        Integer pickupType = null;
        IPickupTypeButtonsFragment pickupTypes = pickupTypeButtons();
        if (pickupTypes != null) {
            pickupLocationId = pickupTypes.getPickupLocationId();
            pickupType = pickupTypes.getPickupType().code();

            // CHECK IF RESTAURANT IS TABLE SERVICE AND THE ADDRESS (TAKE OUT OR TABLE SERVICE) IS SELECTED
            if (isInconsistentStateForTableService(pickupTypes.getPickupType(), pickupLocationId)) {
                return;
            }

            // When a slot must still be chosen explicitly, the order is not sent; the button has
            // not been disabled yet at this point.
            if (checkIfExplicitSelectPreorderTimeRequired(restaurant)) {
                return;
            }
        }
        // Disabled until one of the view model's success or failure handlers re-enables it, which
        // stops double submission.
        setOrderButtonEnabled(false);
        // clear pre order key
        if (isLockPreOrdersAndTableService()) {
            preOrderManager.clearPreOrderKey();
            binding.deliverSlotsGroup.setVisibility(View.GONE);
        }

        //ToDo: this should happen when the ViewModel init
        // re-request pre order time slots
        requestPreOrderTimes();

        RestaurantKt preOrderRestaurant = preOrderManager.getRestaurantKt();
        final Location location = LocationSingleton.getInstance().getLocation();
        // The device's current coordinates, the chosen location and pickup data, the pre-order key
        // from Basket, the current tip and the restaurant's minimum order make up the request.
        OrderBasketData orderBasketData = new OrderBasketData(new CoordinatesDto(location.getLatitude(), location.getLongitude()),
                deliveryLocationId,
                this.mPaymentModel,
                pickupType,
                pickupLocationId,
                Basket.getInstance().getPreOrderKey(),
                basketViewModel.getTip().getValue(),
                preOrderRestaurant.getMinOrder());
        this.basketViewModel.createOrder(orderBasketData, isPreorderForVoucher);
    }

    private void setOrderButtonEnabled(boolean enabled) {
        binding.basketOrder.setEnabled(enabled);
    }

    /**
     * True only in the table-service-and-take-out view with table service chosen, at a restaurant
     * that does not allow pre-orders together with table service.
     */
    private boolean isLockPreOrdersAndTableService() {
        RestaurantKt restaurant = preOrderManager.getRestaurantKt();
        IPickupTypeButtonsFragment pickupTypes = pickupTypeButtons();
        return pickupTypes instanceof TableServiceAndTakeOutFragment &&
                pickupTypes.getPickupType() == PICKUP_TYPE.TABLE_SERVICE &&
                !restaurant.isAllowPreOrdersAndTableServiceEnabled();
    }

    /**
     * Base for the processing fee: food total plus the current delivery row plus the voucher
     * amount. Example: food 20.00, delivery 2.50 and no voucher give 22.50. The delivery row is
     * the one left by the last generateFeeItems run.
     */
    private BigDecimal getTotalPriceWithoutVat() {
        BigDecimal bigDecimal = BigDecimal.ZERO;
        synchronized (BASKET_PRODUCTS_LOCK) {
            bigDecimal = bigDecimal.add(Calculator.INSTANCE.calculateTotalFoodPrice(Basket.getInstance().getProducts()));
        }
        if (mProductDelivery != null) {
            bigDecimal = bigDecimal.add(BigDecimal.valueOf(mProductDelivery.getPrice()));
        }
        if (this.basketViewModel.getVoucher() != null) {
            bigDecimal = bigDecimal.add(BigDecimal.valueOf(this.basketViewModel.getVoucher().getAmount()));
        }
        return bigDecimal;
    }

    /**
     * With no voucher the tax adjustment is 0.0.
     */
    private Double getTaxAmountFromVoucher(@Nullable ApplyCodeToOrder voucher) {
        double taxAmountFromVoucher = 0.0;
        if (voucher != null) {
            taxAmountFromVoucher = voucher.getTaxAmount();
        }
        return taxAmountFromVoucher;
    }

    private void calculateTotalPrice() {
        basketViewModel.calculateTotalPrice();
    }

    /**
     * The restaurant's delivery fee is used when preOrderManager has a restaurant; otherwise the
     * fee comes from the arguments.
     */
    private FeeItem addDeliveryLikeProduct() {
        double deliveryPrice = 0.0;
        RestaurantKt restaurant = preOrderManager.getRestaurantKt();
        if (restaurant != null) {
            deliveryPrice = restaurant.getDeliveryFee();
        } else {
            deliveryPrice = mDeliveryPrice;
        }
        return new FeeItem(getString(R.string.Delivery_fee), deliveryPrice);
    }

    /**
     * Returns null, so no tax row appears, when there is no restaurant or the restaurant does not
     * display tax.
     */
    private FeeItem addTaxLikeProduct() {
        RestaurantKt restaurant = preOrderManager.getRestaurantKt();
        if (restaurant == null || !restaurant.getShouldDisplayTax()) {
            return null;
        }
        return new FeeItem(getString(R.string.Tax), getTotalTaxDisplayed(restaurant));
    }

    /**
     * Item tax plus delivery-fee tax plus the voucher's tax amount, floored at 0. Example: items
     * and delivery give 1.20 and the voucher gives -2.00; the sum is -0.80, which is shown as 0.0.
     */
    private Double getTotalTaxDisplayed(RestaurantKt restaurant) {
        Double taxAmountToBeDisplayedInBasket = Calculator.INSTANCE.calculateTotalTaxDisplayed(Basket.getInstance().getListOfValidatedItems(), restaurant.getDeliveryFeeTaxAmount())
                + getTaxAmountFromVoucher(this.basketViewModel.getVoucher());

        if (taxAmountToBeDisplayedInBasket < 0.0) {
            taxAmountToBeDisplayedInBasket = 0.0d;
        }
        return taxAmountToBeDisplayedInBasket;
    }

    private boolean isTableServiceSelected() {
        return pickupTypeButtons() instanceof TableServiceAndTakeOutFragment &&
                pickupTypeButtons().getPickupType() == PICKUP_TYPE.TABLE_SERVICE;
    }

    /**
     * The rates depend on the payment kind and on table service. A card without a BIN gets no fee
     * row. price = fixed + base × percent / 100, computed with BigDecimal. Example: fixed 0.25,
     * percent 2 and base 22.50 give 0.25 + 0.45 = 0.70.
     */
    private FeeItem addProcessingFee() {
        if (mPaymentModel == null) return null;

        RestaurantKt restaurant = preOrderManager.getRestaurantKt();
        if (restaurant == null) return null;
        BigDecimal totalPriceWithoutVat = getTotalPriceWithoutVat();

        Double percentFee;
        Double fixedFee;

        if (mPaymentModel.isCard()) {
            if (!TextUtils.isEmpty(mPaymentModel.getBin())) {

                if (isTableServiceSelected()) {
                    percentFee = restaurant.getLocationServicePercentFeeCard();
                    fixedFee = restaurant.getLocationServiceFixedFeeCard();
                } else {
                    percentFee = restaurant.getPercentVat();
                    fixedFee = restaurant.getFixedVat();
                }

            } else {
                return null;
            }
        } else {
            if (isTableServiceSelected()) {
                percentFee = restaurant.getLocationServicePercentFeeCash();
                fixedFee = restaurant.getLocationServiceFixedFeeCash();
            } else {
                percentFee = restaurant.getPercentVatCash();
                fixedFee = restaurant.getFixedVatCash();
            }
        }

        Double price = BigDecimal.valueOf(fixedFee).add(totalPriceWithoutVat.multiply(BigDecimal.valueOf(percentFee)).divide(BigDecimal.valueOf(100L))).doubleValue();
        return new FeeItem(getString(R.string.processing_fee_lowercase), price);
    }

    /**
     * Both null counts as equal and exactly one null as not equal. Otherwise each list must
     * contain the other, so order and repeats are ignored: [A, A, B] matches [B, A].
     */
    private boolean equalsListSelectedOption(List<SelectedItemOption> one,
                                             List<SelectedItemOption> two) {
        if (one == null && two == null) {
            return true;
        }

        if ((one == null && two != null)
                || one != null && two == null) {
            return false;
        }

        return one.containsAll(two) && two.containsAll(one);
    }

    /**
     * The view model decides tip visibility from the current account, which may be null.
     */
    private void changeTipVisibility() {
        this.basketViewModel.shouldDisplayTips(this.mPaymentModel);
    }

    /**
     * With no account, shows the cash icon and a prompt. A BIN picks a card-brand icon for the
     * listed brands and leaves the icon as it is for any other brand. Without a BIN the icon comes
     * from the account type.
     */
    private void updatePaymentAccountView() {
        if (mPaymentModel == null) {
            binding.cardIcon.setImageResource(R.drawable.ic_payment_cash);
            binding.paymentType.setText(R.string.Select_payment_account);
            return;
        }
        binding.paymentType.setText(mPaymentModel.isCash() ? requireContext().getString(R.string.cash) : mPaymentModel.getDescription());
        if (!TextUtils.isEmpty(mPaymentModel.getBin())) {
            CardType cardType = CreditCardUtil.findCardType(mPaymentModel.getBin());
            switch (cardType) {
                case VISA:
                case MASTERCARD:
                case DISCOVER:
                case DINERS:
                case JCB:
                case AMEX:
                    binding.cardIcon.setImageResource(cardType.frontResource);
                    break;
            }
        } else {
            int icon = IconUtil.Companion.getIconBaseOnPaymentAccountType(mPaymentModel.getPaymentAccountType());
            binding.cardIcon.setImageResource(icon);
        }
    }

    /**
     * With no stored cookie, opens the phone-number screen with the cash/card flags and a close
     * flag. Otherwise opens the payment selection sheet.
     */
    private void changePayment() {
        EventTrackerUtils.logPaymentMethodSelected();
        if (AppSettings.getInstance().getCookie().isEmpty()) {
            Bundle args = new Bundle();
            args.putBoolean("flagCloseFragment", true);
            args.putBoolean("acceptCardOrder", acceptCardOrder);
            args.putBoolean("acceptCashOrder", acceptCashOrder);
            args.putInt("nextPage", 1);
            args.putString("previousView", "Checkout attempt");
            mNavigationHandler.openFragment(UserPhoneNumberFragment.class, args);
        } else {
            FragmentManager fragmentManager = getChildFragmentManager();
            PaymentMethodSelectionBottomSheet.newInstance(acceptCashOrder, acceptCardOrder)
                    .show(fragmentManager, "PaymentMethodBottomSheetDialog");
        }
    }

    /**
     * Guards run in this order: account present, table chosen, any free slot, selected slot not
     * full. Only then does payment start. Google Pay goes through Stripe in onGooglePayResult;
     * every other account submits directly.
     */
    private void navigateToSubmitScreen() {
        requestPreOrderTimes();

        EventTrackerUtils.logPlaceOrder();

        if (this.mPaymentModel == null) {
            return;
        }

        IPickupTypeButtonsFragment pickupTypeButtons = pickupTypeButtons();
        if (pickupTypeButtons != null) {
            if (isInconsistentStateForTableService(pickupTypeButtons.getPickupType(), pickupTypeButtons.getPickupLocationId())) {
                Toast.makeText(requireContext(), R.string.Please_select_table, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Check if we have free slots
        if (preOrderManager.areAllPreOrderSlotsFull()) {
            allSlotsTakenMessage();
            return;
        }

        if (this.preOrderManager.isSelectedPreOrderTimeFull()) {
            showSelectedTimeNotAvailableMessage();
            return;
        }

        if (this.mPaymentModel.isGooglePay()) {
            initPaymentsClient();
            try {
                payWithGoogle();
            } catch (JSONException e) {
                Timber.d(e,TAG);
            }
        } else {
            basketViewModel.onSubmitOrderClick();
        }

    }

    /**
     * Besides reporting table service without a location, this re-enables the order button so the
     * user can retry after choosing a table.
     */
    private boolean isInconsistentStateForTableService(PICKUP_TYPE pickupType, Integer pickupLocationId) {
        if (pickupType == PICKUP_TYPE.TABLE_SERVICE && pickupLocationId == null) {
            setOrderButtonEnabled(true);
            return true;
        }
        return false;
    }

    /**
     * Forces the name screen only when the restaurant requires a customer name and the stored name
     * is too short; missing account details never force it.
     */
    private boolean shouldForceUserSetName() {
        AccountDetailDTO accountDetail = AppSettings.getInstance().getUserAccountDetails();
        boolean isUserNameTooShort = accountDetail != null && !MiscUtils.isUserNameLongEnough(accountDetail.getCustomerName());
        return preOrderManager.getRestaurantKt().isCustomerNameRequired() && isUserNameTooShort;
    }

    /**
     * Table service changes the processing fee rates, so fees are rebuilt before the order is
     * refreshed.
     */
    @Override
    public void selectedPickupTypeButton(@NonNull PICKUP_TYPE pickupType) {
        updateAdapter();
        this.createOrder(true);
    }

    /**
     * setValue on the main thread delivers at once to the active observer in onCreate, so an
     * accepted account is already in mPaymentModel when createOrder runs.
     */
    private void onLoadPaymentAccount(PaymentAccountServerModel paymentAccountServerModel) {
        defaultPaymentAccountViewModel.getLiveData().setValue(paymentAccountServerModel);
        createOrder(true);
    }

    /**
     * The address text goes to the header, and the id feeds createOrder and the reload-restaurant
     * navigation.
     */
    private void onLocationUpdated(Pair<String, Integer> dataPair) {
        binding.address.setText(dataPair.getFirst());
        deliveryLocationId = dataPair.getSecond();
    }

    /**
     * Totals are recalculated before the views that display them are refreshed.
     */
    private void updateScreenPrices() {
        calculateTotalPrice();
        updatePaymentAccountView();
        changeTipVisibility();
        updateAdapter();
    }

    /**
     * Re-enables the button first. A server error asking for a restaurant reload is handed to
     * onReloadRestaurant; every other failure is logged as JSON and treated as unrecoverable.
     */
    public void onCreateOrderFailed(Throwable ex) {
        setOrderButtonEnabled(true);
        if (ex instanceof ServerError) {
            ResponseServerModel<?> response = ((ServerError) ex).getResponse();
            if (response.getReloadRestaurant()) {
                onReloadRestaurant(response.getUserMessage(), response.getCode());
                return;
            }
        }
        Timber.e("CreateOrderFailed => " + new Gson().toJson(ex));
        onUnrecoverableError(ex);
    }

    /**
     * A pre-order refresh only re-enables the button; a full order success also moves on to
     * payment.
     */
    public void onPreorderCreatedSuccess() {
        setOrderButtonEnabled(true);
    }

    public void onCreateOrderSuccess() {
        setOrderButtonEnabled(true);
        navigateToSubmitScreen();
    }

    private void onApplyVoucherSuccess() {
        updateAdapter();
        calculateTotalPrice();
    }

    /**
     * Closes any open slot sheet before deciding whether to show the failure dialog.
     */
    private void onUnrecoverableError(Throwable ex) {
        hidePreOrderSlotsPopUpIfShown();
        showOrderNotCreatedPopUpIfNeeded(ex);
        Timber.e(ex, "unrecoverable error while creating order");
    }

    /**
     * Shows the failure dialog only for server errors with a non-zero code, and not while a submit
     * screen is the last opened fragment.
     */
    private void showOrderNotCreatedPopUpIfNeeded(Throwable ex) {
        if (ex instanceof ServerError && ((ServerError) ex).getResponse().getCode() != 0) {

            Timber.i("Last Opened Fragment:%s", mNavigationHandler.getLastOpenedFragmentTag());
            if (isNewOrDeprecatedSubmitOrderFragment()) {
                return;
            }
            mDailogdFailCreateOrder = showUserMessage(getString(R.string.Sorry_the_order_is_not_created), (dialog, which) -> dialog.dismiss(), Boolean.FALSE);
        }

    }

    /**
     * The voucher sheet needs the order and payment account ids from the event; the result returns
     * through onVoucherApply.
     */
    private void addVoucher(ApplyVoucherData event) {
        EventTrackerUtils.logAddVoucher();
        FragmentManager fragmentManager = getChildFragmentManager();
        AddVoucherBottomSheetDialog.newInstance(event.getOrderId(), event.getPaymentAccountId(), this::onVoucherApply).show(fragmentManager, "AddVoucherBottomSheetDialog");
    }

    /**
     * Builds the arguments for the older submit screen. Payment fields are added only when an
     * account is set, and the delivery fee only when a delivery row exists. When the restaurant
     * requires a name that is missing, the same arguments go to the name screen instead.
     */
    private void deprecatedSubmitOrder(int orderId) {
        String chefNotes = this.basketViewModel.getChefNotes();
        if (!chefNotes.isEmpty()) {
            EventTrackerUtils.logAddNote();
        }
        Bundle args = new Bundle();
        args.putString("chefNotes", chefNotes);
        args.putString(AppSettings.ARG_ISO_CURRENCY_CODE_KEY, isoCurrencyCode);
        if (mPaymentModel != null) {
            args.putInt("paymentId", mPaymentModel.getPaymentAccountId());
            args.putString("paymentType", mPaymentModel.getPaymentAccountType());
        }
        args.putInt("orderId", orderId);
        args.putDouble("totalPrice", this.basketViewModel.getTotalBasketPrice().getValue());
        if (mProductDelivery != null) {
            args.putDouble("deliveryFee", mProductDelivery.getPrice());
        }
        args.putInt("collectionOrDelivery", PreferencesUtils.restoreIsDelivery(requireActivity()) ? 0 : 1); // 0 - delivery, 1 - collection
        if (this.paymentMethodId != null) {
            args.putString("paymentMethodId", this.paymentMethodId);
        }
        RestaurantKt restaurant = this.preOrderManager.getRestaurantKt();
        if (restaurant != null) {
            args.putLong("physicalRestaurantId", restaurant.getPhysicalRestaurantId());
        }
        if (shouldForceUserSetName()) {
            forceUserToSetName(args);
        } else {
            deprecatedSubmitOrder(args);
        }
    }

    /**
     * Same arguments as the older path plus the restaurant phone number and the chosen slot label
     * under "time".
     */
    private void submitOrder(int orderId) {
        String chefNotes = this.basketViewModel.getChefNotes();
        if (!chefNotes.isEmpty()) {
            EventTrackerUtils.logAddNote();
        }
        Bundle args = new Bundle();
        args.putString("chefNotes", chefNotes);
        args.putString(AppSettings.ARG_ISO_CURRENCY_CODE_KEY, isoCurrencyCode);
        if (mPaymentModel != null) {
            args.putInt("paymentId", mPaymentModel.getPaymentAccountId()); //ToDo: Check if this is used
        }
        args.putString("paymentType", mPaymentModel.getPaymentAccountType());
        args.putInt("orderId", orderId); //ToDo: Check if this is used
        args.putDouble("totalPrice", this.basketViewModel.getTotalBasketPrice().getValue());
        if (mProductDelivery != null) {
            args.putDouble("deliveryFee", mProductDelivery.getPrice());
        }
        args.putInt("collectionOrDelivery", PreferencesUtils.restoreIsDelivery(requireActivity()) ? 0 : 1); // 0 - delivery, 1 - collection
        if (this.paymentMethodId != null) {
            args.putString("paymentMethodId", this.paymentMethodId);
        }
        RestaurantKt restaurant = this.preOrderManager.getRestaurantKt();
        if (restaurant != null) {
            args.putLong("physicalRestaurantId", restaurant.getPhysicalRestaurantId());
            args.putString("restaurantPhoneNumber", restaurant.getDisplayPhoneNumber());
        }
        DeliverySlot deliverySlot = basketViewModel.getSelectedTimeSlot();
        if (deliverySlot != null) {
            args.putString("time", deliverySlot.getLabel());
        }

        if (shouldForceUserSetName()) {
            forceUserToSetName(args);
        } else {
            submitOrder(args);
        }
    }

    private void forceUserToSetName(Bundle args) {
        mNavigationHandler.openFragment(SetUserNameFragment.class, args);
    }

    private void deprecatedSubmitOrder(Bundle args) {
        mNavigationHandler.openFragment(DeprecatedSubmitOrderFragment.class, args);
    }

    private void submitOrder(Bundle args) {
        mNavigationHandler.openFragment(SubmitOrderFragment.class, args);
    }

    /**
     * Skipped for MENU_UPDATE_CODE. For any other code, the server message is shown, and
     * confirming it reopens the root flow with the current delivery location.
     */
    private void onReloadRestaurant(String userMessage, Integer code) {
        if (code != MENU_UPDATE_CODE) {
            mDailogdFailCreateOrder = showUserMessage(userMessage, (dialog, which) -> {
                if (mNavigationHandler != null) {
                    Workflows.openRootWithDeliveryAddress((MainActivity) requireActivity(), deliveryLocationId);
                }
                dialog.dismiss();
            }, true);
        }
    }

    /**
     * Storing the voucher in the view model lets later fee and tax calculations include its amount
     * and tax.
     */
    @Override
    public void onVoucherApply(ApplyCodeToOrder applyCodeToOrder) {
        this.basketViewModel.setVoucher(applyCodeToOrder);
    }

    //Showing failure on creating order stuff
    public void onMinOrderRequired(double minOrder) {
        showMinPriceDialog(minOrder);
    }

    /**
     * The pop-up is created once and shown at most once per fragment instance, even if more
     * menu-change alerts arrive.
     */
    private void showAlertAboutMenuChange() {
        if (menuChangePopUp == null) {
            menuChangePopUp = PopUp.Companion.newInstance(requireContext().getString(R.string.changes_in_basket_title),
                    requireContext().getString(R.string.changes_in_basket_subtitle),
                    requireContext().getString(R.string.confirm));
        }
        if (!menuChangePopUp.isVisible() && !wasPopUpShown) {
            menuChangePopUp.show(getChildFragmentManager(), "PopUp");
            wasPopUpShown = true;
        }
    }

    /**
     * Basket reconciles its products with the updated menu before the list is rebuilt.
     */
    public void onMenuUpdated() {
        Basket.getInstance().checkForUpdates();
        initAdapter();
    }

    /**
     * Turns scrolling on or off on the custom layout manager set in initActions, then assigns the
     * same manager to the RecyclerView again.
     */
    @Override
    public void canScroll(boolean canScroll) {
        CustomLinearLayoutManager layoutManager = (CustomLinearLayoutManager) binding.recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.setCanScroll(canScroll);
            binding.recyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Callback that checkTableServiceInconsistentStateOnCollectionOrder runs when table service is
     * selected without a table.
     */
    private interface InconsistentStateHandler {
        void handle();
    }
}
