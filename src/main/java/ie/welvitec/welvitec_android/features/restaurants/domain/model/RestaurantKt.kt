package ie.welvitec.welvitec_android.features.restaurants.domain.model

/**
 * A restaurant as the server sends it, with the settings of ordering from it
 * (fees in percent of the order and fixed amounts, pickup types, pre-orders, tips, its menu's identity)
 */
data class RestaurantKt(
    val physicalRestaurantId: Long = 0,
    val name: String? = null,
    val address: String? = null,
    val displayPhoneNumber: String? = null,
    val isoCurrency: String? = null,
    val bankCountryCode: String? = null,
    val stripePublicKey: String? = null,
    /** DeliveryType code of the restaurant list it was picked from */
    val deliveryType: Int = 0,
    val isDelivery: Boolean = false,
    val deliveryFee: Double = 0.0,
    val deliveryFeeTaxAmount: Double = 0.0,
    val minOrder: Double = 0.0,
    /** Prices exclude tax: the tax is shown as a line of the basket and added to the total */
    val shouldDisplayTax: Boolean = false,
    val isAcceptCardOrdersEnabled: Boolean = true,
    val isAcceptCashOrdersEnabled: Boolean = true,
    /** Comma-separated PICKUP_TYPE codes the restaurant offers, null when it only does take out */
    val pickupLocationType: String? = null,
    /** Which wording of "table" the restaurant uses (0..8) */
    val tableServiceCategory: Int? = null,
    /** JSON list of the tables to choose from: [{"pickupLocationId": 12, "name": "12"}] */
    val pickupLocationOptions: String? = null,
    val isAllowPreOrdersAndTableServiceEnabled: Boolean = false,
    val isCustomerNameRequired: Boolean = false,
    /** Closed now, takes orders for later times only */
    val isPreOrderOnly: Boolean = false,
    val percentVat: Double = 0.0,
    val fixedVat: Double = 0.0,
    val percentVatCash: Double = 0.0,
    val fixedVatCash: Double = 0.0,
    val locationServicePercentFeeCard: Double = 0.0,
    val locationServiceFixedFeeCard: Double = 0.0,
    val locationServicePercentFeeCash: Double = 0.0,
    val locationServiceFixedFeeCash: Double = 0.0,
    /** Tip choices in percent of the food; no tips when empty */
    val tipPercentages: List<Int>? = null,
    val isNewSubmitOrderFlowEnabled: Boolean = false,
    /** Identity of the menu the basket's items come from, and its revision */
    val menuGuid: String? = null,
    val menuVersionGuid: String? = null
) {
    val pickupLocationTypeCodes: List<Int>
        get() = pickupLocationType.orEmpty().split(",").mapNotNull { it.trim().toIntOrNull() }
}
