/*
 * Turns a BasketData into one flat list of mixed rows and shows each row with the layout that fits
 * its class: dishes and menu zone headers, then the voucher, the fees, the total, the tips when
 * offered, and the notes for the chef. swapData fixes that order and redraws the whole list.
 * getItemViewType, onCreateViewHolder and onBindViewHolder each pick by the row's class. A new
 * kind of row therefore needs a branch in all three. Clicks on dishes go to the listener, which
 * changes the basket and asks for a refresh. Clicks on the voucher and tips go to the view model,
 * and the chef notes holder pushes the typed text back to the view model.
 */
package ie.welvitec.welvitec_android.features.basket.view.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.features.basket.domain.model.BaseFeeItem
import ie.welvitec.welvitec_android.features.basket.domain.model.FeeItemWithDetails
import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedSectionItem
import ie.welvitec.welvitec_android.features.basket.view.BasketViewModel
import ie.welvitec.welvitec_android.features.basket.view.model.BasketData
import ie.welvitec.welvitec_android.features.basket.view.model.ChefNotesItem
import ie.welvitec.welvitec_android.features.basket.view.model.MenuZoneItem
import ie.welvitec.welvitec_android.features.basket.view.model.TipsItem
import ie.welvitec.welvitec_android.features.basket.view.model.TotalItem
import ie.welvitec.welvitec_android.features.basket.view.model.UniqueItem
import ie.welvitec.welvitec_android.features.basket.view.model.VoucherItem
import ie.welvitec.welvitec_android.model.Basket
import ie.welvitec.welvitec_android.util.Calculator
import ie.welvitec.welvitec_android.util.CurrencyUtil

/**
 * Rows of the checkout: the dishes (under their menu zones), the voucher, the fees, the total, the tips and the
 * notes for the chef
 */
class BasketAdapter(
    private val listener: BasketAdapterListener,
    private val isoCurrencyCode: String,
    private val viewModel: BasketViewModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks to the screen hosting the list: change the basket by one unit of an entry, warn
     * that the menu changed, and reload the order.
     */
    interface BasketAdapterListener {
        fun onAddItem(entryItem: SelectedSectionItem)
        fun onRemoveItem(entryItem: SelectedSectionItem)
        fun showMenuChangedAlert()
        fun refreshOrder()
    }

    /**
     * Holds dish rows, menu zone headers, VoucherItem, fee items, TotalItem, TipsItem and
     * ChefNotesItem side by side, so every use dispatches on the row's class.
     */
    private var rows: List<Any> = emptyList()

    fun swapData(data: BasketData) {
        // The voucher row is always present, even with a null voucher, because it then shows the
        // add button. For example, 3 dish rows, 2 fees and null tips give 3 + 1 + 2 + 1 + 0 + 1 =
        // 8 rows.
        rows = data.items + listOf(data.voucher) + data.fees + listOf(data.total) + listOfNotNull(data.tips) + listOf(data.chefNotes)
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    /**
     * FeeItemWithDetails is tested before BaseFeeItem so a fee with details gets the header
     * layout. Any row matching no branch is treated as the chef notes.
     */
    override fun getItemViewType(position: Int): Int = when (val row = rows[position]) {
        is UniqueItem -> TYPE_ITEM
        is MenuZoneItem -> TYPE_MENU_ZONE
        is VoucherItem -> if (row.voucher == null) TYPE_ADD_VOUCHER else TYPE_VOUCHER
        is FeeItemWithDetails -> TYPE_FEE_WITH_DETAILS
        is BaseFeeItem -> TYPE_FEE
        is TotalItem -> TYPE_TOTAL
        is TipsItem -> TYPE_TIPS
        else -> TYPE_CHEF_NOTES
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (viewType) {
            TYPE_ITEM -> R.layout.item_list_basket
            TYPE_MENU_ZONE -> R.layout.item_basket_menu_zone
            TYPE_ADD_VOUCHER -> R.layout.item_basket_add_voucher_button
            TYPE_VOUCHER -> R.layout.item_voucher
            TYPE_FEE -> R.layout.item_list_fee
            TYPE_FEE_WITH_DETAILS -> R.layout.item_list_fee_header
            TYPE_TOTAL -> R.layout.item_list_fee_total
            TYPE_TIPS -> R.layout.item_basket_tips
            else -> R.layout.item_basket_notes_for_chef
        }
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        // Only the notes row needs its own holder, because it keeps a text watcher. Other rows use
        // a bare holder and look their views up on each bind.
        return if (viewType == TYPE_CHEF_NOTES) ChefNotesHolder(view) else object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        // The cast to ChefNotesHolder holds because TYPE_CHEF_NOTES is the view type for any
        // unmatched row, and onCreateViewHolder builds a ChefNotesHolder for it.
        when (val row = rows[position]) {
            is UniqueItem -> bindItem(view, row)
            is MenuZoneItem -> view.text(R.id.menu_zone_name).text = row.concessionStore?.name ?: row.menuZone.name
            is VoucherItem -> bindVoucher(view, row)
            is BaseFeeItem -> bindFee(view, row)
            is TotalItem -> {
                view.text(R.id.total_name).setText(R.string.TOTAL)
                view.text(R.id.total_price).text = price(row.total)
            }
            is TipsItem -> bindTips(view, row)
            is ChefNotesItem -> (holder as ChefNotesHolder).bind(row)
        }
    }

    private fun bindItem(view: View, row: UniqueItem) {
        val item = row.item
        view.text(R.id.dish_name).text = item.sectionItem.name
        view.text(R.id.dish_options).apply {
            text = item.selectedItemOptions.joinToString { it.name }
            // Options are hidden when there are none, so an empty line takes no space.
            visibility = if (item.selectedItemOptions.isEmpty()) View.GONE else View.VISIBLE
        }
        view.text(R.id.quantity).text = row.quantity.toString()
        // The price of one unit, with its options, times the quantity. For example, 4.50 for 3
        // units shows 13.50 in the adapter's currency.
        view.text(R.id.price).text = price(Calculator.calculateTotalFoodPrice(listOf(item)).toDouble() * row.quantity)
        // Shown only for updated dishes. An unavailable dish gets the availability message, and
        // any other change shows the dish's new price.
        view.text(R.id.price_updated_message).apply {
            visibility = if (item.hasUpdates) View.VISIBLE else View.GONE
            text = if (item.isUnavailable) context.getString(R.string.checkout_cell_availability_updated)
            else context.getString(R.string.price_updated_to_new_price, price(item.sectionItem.price))
        }
        // Click listeners are set again on each bind, replacing the ones a recycled view had for
        // another row.
        view.findViewById<View>(R.id.basket_item_action_button_right)!!.apply {
            // INVISIBLE rather than GONE keeps the row's layout in place while stopping more units
            // of an unavailable dish.
            visibility = if (item.isUnavailable) View.INVISIBLE else View.VISIBLE
            setOnClickListener {
                listener.onAddItem(item)
                listener.refreshOrder()
            }
        }
        view.findViewById<View>(R.id.basket_item_action_button_left)!!.setOnClickListener {
            listener.onRemoveItem(item)
            // After the last unit leaves the basket, no refresh is asked for.
            if (!Basket.getInstance().isEmpty) {
                listener.refreshOrder()
            }
        }
        // Runs on every bind, so the alert can be asked for again each time an updated dish
        // scrolls back into view.
        if (item.hasUpdates) {
            listener.showMenuChangedAlert()
        }
    }

    private fun bindVoucher(view: View, row: VoucherItem) {
        val voucher = row.voucher
        if (voucher == null) {
            view.findViewById<View>(R.id.add_voucher_button)!!.setOnClickListener {
                viewModel.onAddVoucherClick()
                // The order is refreshed after the voucher click only when the view model has no
                // order yet.
                if (!viewModel.hasOrder()) {
                    listener.refreshOrder()
                }
            }
        } else {
            // The voucher's code is shown when it has no description.
            view.text(R.id.voucher_title).text = voucher.description ?: voucher.code
            view.text(R.id.voucher_sum).text = price(voucher.amount)
        }
    }

    private fun bindFee(view: View, fee: BaseFeeItem) {
        view.text(R.id.fee_name).text = fee.name
        view.text(R.id.fee_price).text = price(fee.price)
        if (fee is FeeItemWithDetails) {
            val details = view.findViewById<LinearLayout>(R.id.container)!!
            // A recycled row still holds the lines of its last fee, so without clearing, detail
            // lines would pile up.
            details.removeAllViews()
            for (detail in fee.details) {
                val line = LayoutInflater.from(view.context).inflate(R.layout.item_list_fee_subitem, details, false)
                line.text(R.id.feeName).text = detail.name
                line.text(R.id.fee).text = price(detail.price)
                details.addView(line)
            }
        }
    }

    private fun bindTips(view: View, tips: TipsItem) {
        view.text(R.id.tips_amount).text = price(tips.tip)
        val choices = view.findViewById<LinearLayout>(R.id.tips)!!
        choices.removeAllViews()
        // Percentages and amounts are paired by index, so amounts must have at least as many
        // entries. A choice is marked when its percentage equals the selected one.
        tips.percentages.forEachIndexed { index, percentage ->
            val choice = addTipChoice(choices, "$percentage%", price(tips.amounts[index]), tips.selectedPercentage == percentage)
            choice.setOnClickListener { viewModel.onPredefinedTipSelected(percentage) }
        }
        // A tip with no chosen percentage counts as another amount. With selectedPercentage null
        // and tip 2.0, "Other" shows 2.00 and is marked. With tip 0, it shows nothing and is not
        // marked.
        val custom = tips.selectedPercentage == null && tips.tip > 0
        val other = addTipChoice(choices, view.context.getString(R.string.Other_amount), if (custom) price(tips.tip) else "", custom)
        other.setOnClickListener { viewModel.onOtherTipAmountClick() }
    }

    private fun addTipChoice(choices: LinearLayout, title: String, amount: String, selected: Boolean): View {
        val choice = LayoutInflater.from(choices.context).inflate(R.layout.item_predefined_tip, choices, false)
        choice.text(R.id.tip_percentage).text = title
        choice.text(R.id.tip_amount).text = amount
        // The selected state lets the choice's layout draw it as chosen.
        choice.isSelected = selected
        choices.addView(choice)
        return choice
    }

    /**
     * Every amount in the list is formatted with the one currency code given to the adapter.
     */
    private fun price(price: Double) = CurrencyUtil.Formatter.getPriceFormatted(price, isoCurrencyCode)

    /**
     * Throws when the layout lacks the id, rather than returning null.
     */
    private fun View.text(id: Int): TextView = findViewById(id)!!

    /** Keeps the notes the user types in the view model */
    private inner class ChefNotesHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val notes: EditText = view.findViewById(R.id.notesForChef)!!

        init {
            // The watcher is attached once per holder, not per bind, so it never stacks up on a
            // reused holder.
            notes.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    viewModel.setChefNotes(s?.toString().orEmpty())
                }
            })
        }

        fun bind(item: ChefNotesItem) {
            // Setting text fires the watcher, so text that is already equal is left alone. This
            // avoids sending the notes again and moving the cursor while the user types.
            if (notes.text.toString() != item.notes) {
                notes.setText(item.notes)
            }
        }
    }

    /**
     * View type ids only need to differ from one another, and getItemViewType and
     * onCreateViewHolder must agree on them.
     */
    companion object {
        const val TYPE_ITEM = 1
        const val TYPE_FEE = 2
        const val TYPE_FEE_WITH_DETAILS = 3
        const val TYPE_ADD_VOUCHER = 4
        /** Header of a menu zone's dishes: no divider below it nor above it */
        const val TYPE_MENU_ZONE = 5
        const val TYPE_VOUCHER = 6
        const val TYPE_TOTAL = 7
        const val TYPE_TIPS = 9
        const val TYPE_CHEF_NOTES = 10
    }
}
