/*
 * A toggle group of two buttons, the primary type and take out, with take out chosen at the start.
 * A check by the user becomes onPrimaryChosen, which calls choose with no table. onChosen then
 * checks the button matching the stored type.
 */
package ie.welvitec.welvitec_android.features.basket.view.pickuptype

import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE

/**
 * Two buttons, one for a way to be served at the restaurant (the primary one) and one for take out
 */
abstract class TwoPickupTypesFragment(
    @LayoutRes layout: Int,
    private val primaryType: PICKUP_TYPE,
    @param:StringRes private val primaryText: Int
) : PickupTypeButtonsFragment(layout, PICKUP_TYPE.TAKE_OUT) {

    protected lateinit var selector: MaterialButtonToggleGroup

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MaterialButton>(R.id.btnPrimary)!!.setText(primaryText)
        view.findViewById<MaterialButton>(R.id.btnSecondary)!!.setText(R.string.Take_Out)
        selector = view.findViewById(R.id.pickup_type_selector)!!
        // The starting button is checked before the listener is added, so it does not count as a
        // choice by the user.
        onChosen()
        selector.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked && checkedId != checkedButton()) {
                onPrimaryChosen(checkedId == R.id.btnPrimary)
            }
        }
    }

    /** The user chose the primary type (true) or take out (false) */
    protected open fun onPrimaryChosen(primary: Boolean) {
        choose(if (primary) primaryType else PICKUP_TYPE.TAKE_OUT, null)
    }

    override fun onChosen() {
        selector.check(checkedButton())
    }

    /**
     * Any type other than TAKE_OUT maps to the primary button.
     */
    private fun checkedButton() = if (getPickupType() == PICKUP_TYPE.TAKE_OUT) R.id.btnSecondary else R.id.btnPrimary

    companion object {
        internal fun dineInTypeArguments(dineInType: Int) = Bundle().apply { putInt(PickupTypeButtonsFragment.ARG_DINE_IN_TYPE, dineInType) }
    }
}
