/*
 * Shows the pre-order times held by PreOrderManager as radio buttons in a bottom sheet. The title
 * comes from the arguments set by newInstance, and the slot list is observed for the life of the
 * view. A tap on an open slot closes the sheet and passes that slot to the listener, or to a
 * parent fragment implementing OnTimeSlotSelected when the sheet was recreated without one.
 */
package ie.welvitec.welvitec_android.features.basket.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.view.PreOrderManager
import ie.welvitec.welvitec_android.view.pre_order_view_slots.DeliverySlot

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The pre-order times to choose from (full ones cannot be chosen); the chosen one goes to onSelected
 */
class TimeSlotSelectionBottomSheet : BottomSheetDialogFragment(), KoinComponent {

    fun interface OnTimeSlotSelected {
        fun onTimeSlotSelected(slot: DeliverySlot)
    }

    private val preOrderManager: PreOrderManager by inject()
    // a sheet that the system recreated has none: the basket that holds it takes the time
    private var onSelected: OnTimeSlotSelected? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_time_selection, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.preOrderDialogTitle)!!.text = requireArguments().getString(ARG_TITLE)
        val slotsGroup = view.findViewById<RadioGroup>(R.id.listOfSlots)!!
        // Each emission rebuilds the whole group, so a later slot list replaces the buttons
        // instead of adding to them; observing with viewLifecycleOwner stops updates once the view
        // is destroyed.
        preOrderManager.slots.observe(viewLifecycleOwner) { slots ->
            slotsGroup.removeAllViews()
            for (slot in slots) {
                slotsGroup.addView(RadioButton(requireContext()).apply {
                    // A full slot still appears, greyed out with the full label, so the user sees
                    // every time but can pick only the open ones.
                    text = if (slot.isFull) "${slot.label} (${getString(R.string.Preorder_slot_full)})" else slot.label
                    isEnabled = !slot.isFull
                    // Preselects the slot whose key matches the manager's initial pre-order time.
                    isChecked = slot.key == preOrderManager.getInitialPreOrderTime()?.key
                    setOnClickListener {
                        dismiss()
                        (onSelected ?: parentFragment as? OnTimeSlotSelected)?.onTimeSlotSelected(slot)
                    }
                })
            }
        }
    }

    companion object {
        private const val ARG_TITLE = "title"

        @JvmStatic
        fun newInstance(title: String, onSelected: OnTimeSlotSelected): TimeSlotSelectionBottomSheet =
            TimeSlotSelectionBottomSheet().apply {
                arguments = Bundle().apply { putString(ARG_TITLE, title) }
                this.onSelected = onSelected
            }
    }
}
