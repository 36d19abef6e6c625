package ie.welvitec.welvitec_android.features.basket.domain.model

/**
 * A line of the basket that is not a dish: a fee, tax, delivery
 */
abstract class BaseFeeItem(val name: String, val price: Double)

class FeeItem(name: String, price: Double) : BaseFeeItem(name, price)

/**
 * A fee made of several parts shown below it (e.g. the deposit of each dish)
 */
class FeeItemWithDetails(name: String, price: Double, val details: List<FeeItem>) : BaseFeeItem(name, price)
