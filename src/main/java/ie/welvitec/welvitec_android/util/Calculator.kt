package ie.welvitec.welvitec_android.util

import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedSectionItem

import java.math.BigDecimal

/**
 * Sums of the basket's dishes (each entry of the basket is one unit)
 */
object Calculator {

    /** The dishes with their options */
    fun calculateTotalFoodPrice(items: List<SelectedSectionItem>): BigDecimal =
        items.fold(BigDecimal.ZERO) { sum, item ->
            item.selectedItemOptions.fold(sum.add(BigDecimal.valueOf(item.sectionItem.price))) { withOptions, option ->
                withOptions.add(BigDecimal.valueOf(option.price))
            }
        }

    /** The tax in the dishes' prices and in the delivery fee */
    fun calculateTotalTaxDisplayed(items: List<SelectedSectionItem>, deliveryFeeTaxAmount: Double): Double =
        items.fold(BigDecimal.valueOf(deliveryFeeTaxAmount)) { sum, item -> sum.add(BigDecimal.valueOf(item.sectionItem.tax)) }
            .toDouble()
}
