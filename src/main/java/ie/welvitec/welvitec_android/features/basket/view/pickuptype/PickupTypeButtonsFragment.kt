/*
 * Keeps the chosen pickup type and, for table service, the chosen pickup location id, for
 * subclasses that draw the buttons. Every change goes through choose. choose stores the values,
 * lets the subclass redraw through onChosen, then tells the parent fragment if it implements
 * IPickupTypeButtonsHolder. Both table dialogs end in choose with TABLE_SERVICE: a typed number
 * becomes the location id itself, and a picked table gives its own id. The wording of "table"
 * comes from the ARG_DINE_IN_TYPE argument as an index into TABLE_LABELS. Values out of range are
 * clamped, so 12 gives Table_8 and -1 gives Table_0.
 */
package ie.welvitec.welvitec_android.features.basket.view.pickuptype

import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE

/**
 * Common part of the pickup type buttons: the chosen type, the table for table service (entered by its number)
 * and telling the holder (the parent fragment) of each choice
 */
abstract class PickupTypeButtonsFragment(@LayoutRes layout: Int, private var pickupType: PICKUP_TYPE) : Fragment(layout),
    IPickupTypeButtonsFragment {
    /**
     * Null until a table is chosen. Choosing a type from the two buttons passes null and so clears
     * it.
     */
    private var pickupLocationId: Int? = null

    override fun getPickupType() = pickupType

    override fun getPickupLocationId() = pickupLocationId

    /** Which wording of "table" the restaurant uses */
    protected val tableLabel: String
        get() = getString(TABLE_LABELS[requireArguments().getInt(ARG_DINE_IN_TYPE).coerceIn(TABLE_LABELS.indices)])

    /**
     * State is stored before onChosen, so the subclass draws the new choice. A parent that is not
     * an IPickupTypeButtonsHolder is not told.
     */
    protected fun choose(type: PICKUP_TYPE, locationId: Int?) {
        pickupType = type
        pickupLocationId = locationId
        onChosen()
        (parentFragment as? IPickupTypeButtonsHolder)?.selectedPickupTypeButton(type)
    }

    /** Shows the current choice */
    protected abstract fun onChosen()

    /** Asks the number of the user's table: it is the table's pickup location */
    fun showEnterTableNumberDialog() {
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(R.layout.bottom_sheet_enter_table_number)
        val numberLayout = dialog.findViewById<TextInputLayout>(R.id.table_number_input_layout)!!
        val numberText = dialog.findViewById<TextInputEditText>(R.id.table_number_input_edit_text)!!
        dialog.findViewById<TextView>(R.id.text_title)!!.setText(R.string.Enter_Table_Number)
        numberLayout.hint = tableLabel
        dialog.findViewById<Button>(R.id.confirm_button)!!.setOnClickListener {
            // The text is trimmed before parsing, so " 12 " gives 12. Empty text, letters, 0 or
            // negative numbers show the error and keep the dialog open.
            val number = numberText.text.toString().trim().toIntOrNull()
            if (number == null || number <= 0) {
                numberLayout.error = getString(R.string.Field_must_contain_only_numbers)
            } else {
                dialog.dismiss()
                // The typed table number is stored as the pickup location id.
                choose(PICKUP_TYPE.TABLE_SERVICE, number)
            }
        }
        dialog.show()
    }

    /** Lets the user pick the table among the restaurant's tables */
    protected fun showTableSelectionDialog(tables: List<PickupLocationOption>) {
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(R.layout.bottom_sheet_table_selection)
        dialog.findViewById<TextView>(R.id.text_title)!!.setText(R.string.Select_Your_Table)
        val group = dialog.findViewById<RadioGroup>(R.id.table_group)!!
        for (table in tables) {
            group.addView(RadioButton(requireContext()).apply {
                text = getString(R.string.XY__, tableLabel, table.name)
                // The radio of the table chosen earlier starts checked.
                isChecked = table.pickupLocationId == pickupLocationId
                // Tapping any radio, even the one already checked, closes the dialog and chooses
                // that table.
                setOnClickListener {
                    dialog.dismiss()
                    choose(PICKUP_TYPE.TABLE_SERVICE, table.pickupLocationId)
                }
            })
        }
        dialog.show()
    }

    /** The chosen table as the user reads it */
    protected fun tableText(): String? = pickupLocationId?.let { getString(R.string.XY__, tableLabel, tableName(it)) }

    /**
     * By default the id itself is shown as the table's name.
     */
    protected open fun tableName(pickupLocationId: Int): String = pickupLocationId.toString()

    /** A table of the restaurant */
    data class PickupLocationOption(val pickupLocationId: Int = 0, val name: String = "")

    companion object {
        const val ARG_DINE_IN_TYPE = "dineInType"

        // Indexed by the dine-in type argument after clamping to 0..8.
        private val TABLE_LABELS = intArrayOf(
            R.string.Table_0, R.string.Table_1, R.string.Table_2, R.string.Table_3, R.string.Table_4,
            R.string.Table_5, R.string.Table_6, R.string.Table_7, R.string.Table_8
        )
    }
}
