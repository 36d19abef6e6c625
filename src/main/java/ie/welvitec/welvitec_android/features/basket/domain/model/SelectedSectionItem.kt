package ie.welvitec.welvitec_android.features.basket.domain.model

import ie.welvitec.welvitec_android.features.restaurants.domain.model.SectionItem

/**
 * One unit of a dish in the basket with the options chosen for it.
 * Equal to any unit of the same dish; the options are compared apart.
 */
class SelectedSectionItem(
    sectionItem: SectionItem,
    val selectedItemOptions: List<SelectedItemOption> = emptyList()
) {
    var sectionItem: SectionItem = sectionItem
        private set

    /** The menu changed the price since the dish was put in the basket */
    var isPriceUpdated: Boolean = false
        private set

    /** The menu no longer offers the dish */
    var isUnavailable: Boolean = false
        private set

    val hasUpdates: Boolean
        get() = isPriceUpdated || isUnavailable

    /**
     * Takes the menu's current version of the dish, null when the menu no longer has it
     */
    fun applyMenuUpdate(current: SectionItem?) {
        if (current == null) {
            isUnavailable = true
        } else if (current.price != sectionItem.price || current.tax != sectionItem.tax) {
            isPriceUpdated = true
            sectionItem = sectionItem.copy(name = current.name, price = current.price, tax = current.tax)
        }
    }

    /** The price change was shown to the user */
    fun resetUpdates() {
        isPriceUpdated = false
    }

    fun hasSameOptions(other: SelectedSectionItem): Boolean =
        selectedItemOptions.toSet() == other.selectedItemOptions.toSet()

    override fun equals(other: Any?): Boolean =
        other is SelectedSectionItem && other.sectionItem.sectionItemId == sectionItem.sectionItemId

    override fun hashCode(): Int = sectionItem.sectionItemId
}

data class SelectedItemOption(
    val optionElementId: Int = 0,
    val name: String = "",
    val price: Double = 0.0
)
