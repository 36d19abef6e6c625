/*
 * Shows a dialog whose title, text and button label come from the arguments bundle that
 * newInstance fills. The click action is kept in a field, not in the bundle. Clicking the button
 * dismisses the dialog and then runs that action, if there is one.
 */
package ie.welvitec.welvitec_android.fragment.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import ie.welvitec.welvitec_android.R

/**
 * A message with a title, a text and one button; the button closes it and runs the action if there is one
 */
class PopUp : DialogFragment() {

    fun interface OnButtonClick {
        fun onClick()
    }

    /**
     * This is not part of the arguments. If the system re-creates the dialog, this field is null
     * and the button only closes it.
     */
    private var onButtonClick: OnButtonClick? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.popup_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        view.findViewById<TextView>(R.id.popup_title)!!.text = args.getString(ARG_TITLE)
        view.findViewById<TextView>(R.id.popup_subtitle)!!.text = args.getString(ARG_SUBTITLE)
        view.findViewById<Button>(R.id.popup_button)!!.apply {
            text = args.getString(ARG_BUTTON)
            setOnClickListener {
                // The dialog is closed before the action runs, so the action sees the dialog
                // already dismissed.
                dismiss()
                onButtonClick?.onClick()
            }
        }
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_SUBTITLE = "subtitle"
        private const val ARG_BUTTON = "button"

        /**
         * JvmOverloads gives Java callers a three-argument version without a callback as well as
         * the four-argument one.
         */
        @JvmOverloads
        fun newInstance(title: String, subtitle: String, button: String, onClick: OnButtonClick? = null): PopUp =
            PopUp().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_SUBTITLE, subtitle)
                    putString(ARG_BUTTON, button)
                }
                onButtonClick = onClick
            }
    }
}
