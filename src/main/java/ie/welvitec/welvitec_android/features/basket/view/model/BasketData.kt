package ie.welvitec.welvitec_android.features.basket.view.model

import ie.welvitec.welvitec_android.features.basket.domain.model.ApplyCodeToOrder
import ie.welvitec.welvitec_android.features.basket.domain.model.BaseFeeItem
import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedSectionItem
import ie.welvitec.welvitec_android.features.restaurants.domain.model.MenuZone

/**
 * Everything the basket list shows
 */
class BasketData(
    val items: List<BasketItem>,
    val fees: List<BaseFeeItem>,
    val total: TotalItem,
    val chefNotes: ChefNotesItem,
    val voucher: VoucherItem,
    val tips: TipsItem?
) {
    val menuZoneItems: List<MenuZoneItem>
        get() = items.filterIsInstance<MenuZoneItem>()
}

/** A row of the basket's dishes part */
sealed class BasketItem

/** Equal units of a dish with equal options, as one row */
class UniqueItem(val item: SelectedSectionItem, var quantity: Int) : BasketItem()

/** Header of the dishes of one menu zone */
class MenuZoneItem(val menuZone: MenuZone) : BasketItem() {
    val concessionStore get() = menuZone.concessionStore
}

class TotalItem(val total: Double)

class ChefNotesItem(val notes: String)

/** The voucher applied to the order, null when none */
class VoucherItem(val voucher: ApplyCodeToOrder?)

/** The tip choices (percent of the food) with their amounts, the chosen one (null for another amount) and the tip */
class TipsItem(val percentages: List<Int>, val selectedPercentage: Int?, val tip: Double, val amounts: List<Double>)
