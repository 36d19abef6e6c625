/*
 * Binds the views of the fragment_basket layout to typed fields, so the basket screen can reach
 * each view without looking it up again. inflate builds the layout without letting the inflater
 * attach it, adds it to the parent itself when asked, and then hands the root to bind. bind finds
 * the eighteen required child views by id in a fixed order and builds the binding only when every
 * one is present. The first absent view stops the search with an exception that names its
 * resource. Every field is final and non-null, and the root is kept so getRoot can return it.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.view.TwoTextButton;

/**
 * View binding of layout fragment_basket
 */
public final class FragmentBasketBinding {
    /**
     * The same view that was passed to bind, cast to LinearLayout, and the view that getRoot
     * returns.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final NestedScrollView scrollableContent;

    @NonNull
    public final LinearLayout content;

    @NonNull
    public final TwoTextButton basketOrder;

    @NonNull
    public final LinearLayout deliverSlotsGroup;

    @NonNull
    public final LinearLayout deliverSlots;

    @NonNull
    public final TextView deliverSlotsLabel;

    @NonNull
    public final TextView deliverSlotsText;

    @NonNull
    public final FrameLayout tableServiceButtonContainer;

    @NonNull
    public final FrameLayout pickupTypesButtonsHolder;

    @NonNull
    public final ImageView headerIcon;

    @NonNull
    public final TextView headerSubtitle;

    @NonNull
    public final View headerDivider;

    @NonNull
    public final TextView address;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final LinearLayout paymentSelection;

    @NonNull
    public final TextView paymentTypeChange;

    @NonNull
    public final ImageView cardIcon;

    @NonNull
    public final TextView paymentType;

    /**
     * Private, so bind is the only caller, and it calls only after every lookup has succeeded;
     * this is what lets all fields be marked non-null.
     */
    private FragmentBasketBinding(@NonNull LinearLayout rootView,
            @NonNull NestedScrollView scrollableContent,
            @NonNull LinearLayout content,
            @NonNull TwoTextButton basketOrder,
            @NonNull LinearLayout deliverSlotsGroup,
            @NonNull LinearLayout deliverSlots,
            @NonNull TextView deliverSlotsLabel,
            @NonNull TextView deliverSlotsText,
            @NonNull FrameLayout tableServiceButtonContainer,
            @NonNull FrameLayout pickupTypesButtonsHolder,
            @NonNull ImageView headerIcon,
            @NonNull TextView headerSubtitle,
            @NonNull View headerDivider,
            @NonNull TextView address,
            @NonNull RecyclerView recyclerView,
            @NonNull LinearLayout paymentSelection,
            @NonNull TextView paymentTypeChange,
            @NonNull ImageView cardIcon,
            @NonNull TextView paymentType) {
        this.rootView = rootView;
        this.scrollableContent = scrollableContent;
        this.content = content;
        this.basketOrder = basketOrder;
        this.deliverSlotsGroup = deliverSlotsGroup;
        this.deliverSlots = deliverSlots;
        this.deliverSlotsLabel = deliverSlotsLabel;
        this.deliverSlotsText = deliverSlotsText;
        this.tableServiceButtonContainer = tableServiceButtonContainer;
        this.pickupTypesButtonsHolder = pickupTypesButtonsHolder;
        this.headerIcon = headerIcon;
        this.headerSubtitle = headerSubtitle;
        this.headerDivider = headerDivider;
        this.address = address;
        this.recyclerView = recyclerView;
        this.paymentSelection = paymentSelection;
        this.paymentTypeChange = paymentTypeChange;
        this.cardIcon = cardIcon;
        this.paymentType = paymentType;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBasketBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false still lets the parent supply layout params, and the inflater returns the
        // inflated root rather than the parent, which is the view bind needs.
        View root = inflater.inflate(R.layout.fragment_basket, parent, false);
        // When true, the view is added here by hand, so a parent has to be supplied in that case.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBasketBinding bind(@NonNull View rootView) {
        // Holds the last id looked up, so after a break it identifies the view that was missing.
        int id;
        // A break out of this labelled block skips the return and falls through to the error path
        // below.
        missingId: {
            id = R.id.scrollable_content;
            // findViewById searches rootView and all of its descendants and returns null when no
            // view has this id.
            NestedScrollView scrollableContent = rootView.findViewById(id);
            if (scrollableContent == null) {
                break missingId;
            }

            id = R.id.content;
            LinearLayout content = rootView.findViewById(id);
            if (content == null) {
                break missingId;
            }

            id = R.id.basket_order;
            TwoTextButton basketOrder = rootView.findViewById(id);
            if (basketOrder == null) {
                break missingId;
            }

            id = R.id.deliver_slots_group;
            LinearLayout deliverSlotsGroup = rootView.findViewById(id);
            if (deliverSlotsGroup == null) {
                break missingId;
            }

            id = R.id.deliver_slots;
            LinearLayout deliverSlots = rootView.findViewById(id);
            if (deliverSlots == null) {
                break missingId;
            }

            id = R.id.deliver_slots_label;
            TextView deliverSlotsLabel = rootView.findViewById(id);
            if (deliverSlotsLabel == null) {
                break missingId;
            }

            id = R.id.deliver_slots_text;
            TextView deliverSlotsText = rootView.findViewById(id);
            if (deliverSlotsText == null) {
                break missingId;
            }

            id = R.id.table_service_button_container;
            FrameLayout tableServiceButtonContainer = rootView.findViewById(id);
            if (tableServiceButtonContainer == null) {
                break missingId;
            }

            id = R.id.pickup_types_buttons_holder;
            FrameLayout pickupTypesButtonsHolder = rootView.findViewById(id);
            if (pickupTypesButtonsHolder == null) {
                break missingId;
            }

            id = R.id.header_icon;
            ImageView headerIcon = rootView.findViewById(id);
            if (headerIcon == null) {
                break missingId;
            }

            id = R.id.header_subtitle;
            TextView headerSubtitle = rootView.findViewById(id);
            if (headerSubtitle == null) {
                break missingId;
            }

            id = R.id.header_divider;
            View headerDivider = rootView.findViewById(id);
            if (headerDivider == null) {
                break missingId;
            }

            id = R.id.address;
            TextView address = rootView.findViewById(id);
            if (address == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.payment_selection;
            LinearLayout paymentSelection = rootView.findViewById(id);
            if (paymentSelection == null) {
                break missingId;
            }

            id = R.id.payment_type_change;
            TextView paymentTypeChange = rootView.findViewById(id);
            if (paymentTypeChange == null) {
                break missingId;
            }

            id = R.id.card_icon;
            ImageView cardIcon = rootView.findViewById(id);
            if (cardIcon == null) {
                break missingId;
            }

            id = R.id.payment_type;
            TextView paymentType = rootView.findViewById(id);
            if (paymentType == null) {
                break missingId;
            }

            // Every lookup found its view; rootView itself must be a LinearLayout, or this cast
            // throws ClassCastException.
            return new FragmentBasketBinding((LinearLayout) rootView, scrollableContent, content, basketOrder, deliverSlotsGroup, deliverSlots, deliverSlotsLabel, deliverSlotsText, tableServiceButtonContainer, pickupTypesButtonsHolder, headerIcon, headerSubtitle, headerDivider, address, recyclerView, paymentSelection, paymentTypeChange, cardIcon, paymentType);
        }
        // getResourceName gives the full package:type/entry form, so a missing address view is
        // reported as a name ending in id/address.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here means a caller either gets a binding whose fields are all set or fails at
        // bind time, never later on a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
