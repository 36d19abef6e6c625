/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package ie.welvitec.welvitec_android.util

import android.content.Context

object DisplayUtils {

    fun getDisplayWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
