package ie.welvitec.welvitec_android.features.basket.domain.model

import ie.welvitec.welvitec_android.features.restaurants.domain.model.SectionItem

/**
 * Body of the order call: a pre-order (a draft the server keeps for vouchers) or the final order;
 * orderId updates the order made before
 */
data class OrderRequest(
    val orderId: Int?,
    val restaurantId: Long,
    val menuVersionGuid: String?,
    val deliveryLocationId: Int,
    val latitude: Double,
    val longitude: Double,
    val paymentAccountId: Int,
    val pickupType: Int?,
    val pickupLocationId: Int?,
    val preOrderKey: String?,
    val tip: Double,
    val preorder: Boolean,
    val items: List<OrderRequestItem>
)

data class OrderRequestItem(val sectionItemId: Int, val quantity: Int, val optionIds: List<Int>)

/**
 * The server's answer to the order call, with the voucher it keeps on the order
 */
data class CreatedOrder(
    val orderId: Int = 0,
    val voucher: ApplyCodeToOrder? = null
)

/**
 * The restaurant's current menu: its identity, its revision and its dishes
 */
data class MenuVersion(
    val menuGuid: String? = null,
    val menuVersionGuid: String? = null,
    val sectionItems: List<SectionItem> = emptyList()
)
