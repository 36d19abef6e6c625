/*
 * Holds the pre-order time slots offered for the basket's restaurant in LiveData and answers
 * questions about them against the key stored in the shared Basket. The chosen slot is the one
 * whose key matches the basket's pre-order key, so clearing that key un-chooses it. Label
 * resources depend first on whether the restaurant delivers, then on table service.
 */
package ie.welvitec.welvitec_android.view

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantKt
import ie.welvitec.welvitec_android.model.Basket
import ie.welvitec.welvitec_android.view.pre_order_view_slots.DeliverySlot

/**
 * The pre-order times of the basket's restaurant and the one chosen (the basket's pre-order key)
 */
class PreOrderManager {
    private val deliverySlots = MutableLiveData<List<DeliverySlot>>(emptyList())

    /**
     * Exposed read-only, so only setDeliverySlots changes the list.
     */
    val slots: LiveData<List<DeliverySlot>>
        get() = deliverySlots

    fun getRestaurantKt(): RestaurantKt? = Basket.getInstance().restaurantKt

    fun setDeliverySlots(slots: List<DeliverySlot>) {
        deliverySlots.value = slots
    }

    @StringRes
    fun getTimePrefix(tableService: Boolean): Int = when {
        // Delivery wins over table service: a delivering restaurant gets the delivery label even
        // when tableService is true. With no restaurant in the basket, the collection or service
        // label is used.
        getRestaurantKt()?.isDelivery == true -> R.string.Deliver_at
        tableService -> R.string.Service_time
        else -> R.string.Collect_at
    }

    @StringRes
    fun getStringResourceTitle(tableService: Boolean): Int = when {
        getRestaurantKt()?.isDelivery == true -> R.string.Select_Delivery_Time
        tableService -> R.string.Select_service_time
        else -> R.string.Select_Collection_Time
    }

    fun canShowTimesForPreOrder(): Boolean = currentSlots().isNotEmpty()

    /**
     * The chosen time, else the first one that is not full
     */
    fun getInitialPreOrderTime(): DeliverySlot? = selectedSlot() ?: currentSlots().firstOrNull { !it.isFull }

    /**
     * An empty list gives false rather than true, because all() holds for an empty list.
     */
    fun areAllPreOrderSlotsFull(): Boolean = currentSlots().isNotEmpty() && currentSlots().all { it.isFull }

    /**
     * When no slot matches the key, the answer is false.
     */
    fun isSelectedPreOrderTimeFull(): Boolean = selectedSlot()?.isFull == true

    fun clearPreOrderKey() {
        Basket.getInstance().preOrderKey = null
    }

    /**
     * A null LiveData value reads as an empty list.
     */
    private fun currentSlots(): List<DeliverySlot> = deliverySlots.value.orEmpty()

    private fun selectedSlot(): DeliverySlot? = currentSlots().firstOrNull { it.key == Basket.getInstance().preOrderKey }
}
