package ie.welvitec.welvitec_android.view.pre_order_view_slots

import com.google.gson.annotations.SerializedName

/**
 * A time the order can be made for: key is what the order sends, label what the user reads
 */
data class DeliverySlot(
    val key: String = "",
    val label: String = "",
    @SerializedName("full") val isFull: Boolean = false
)
