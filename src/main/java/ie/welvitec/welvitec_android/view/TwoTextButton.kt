/*
 * Lays out two text views side by side in a horizontal, clickable row. The first takes all spare
 * width, so the second sits at the end.
 */
package ie.welvitec.welvitec_android.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes

/**
 * A button with a text at its start (the action) and one at its end (e.g. the price)
 */
class TwoTextButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val leadingText = TextView(context)
    private val trailingText = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Clickable and focusable, so the whole row acts as one button.
        isClickable = true
        isFocusable = true
        // Width 0 with weight 1 makes the leading text fill whatever space the trailing text
        // leaves, which pushes the trailing text to the end.
        addView(leadingText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(trailingText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setLeadingText(@StringRes text: Int) {
        leadingText.setText(text)
    }

    fun setTrailingText(text: String?) {
        trailingText.text = text
    }

    /**
     * The children are enabled or disabled along with the row, so their text shows the disabled
     * state too; setting only the row would leave their own state unchanged.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        leadingText.isEnabled = enabled
        trailingText.isEnabled = enabled
    }
}
