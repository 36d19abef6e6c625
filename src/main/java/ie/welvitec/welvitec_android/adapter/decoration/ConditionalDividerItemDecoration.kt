package ie.welvitec.welvitec_android.adapter.decoration

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.resources.MaterialResources

import ie.welvitec.fd2448.R

import kotlin.math.roundToInt

import com.google.android.material.R as MaterialR

/**
 * Divider decoration that draws and reserves space only after items whose adapter position passes
 * the condition; the condition never receives NO_POSITION or null.
 */
@SuppressLint("RestrictedApi")
class ConditionalDividerItemDecoration : RecyclerView.ItemDecoration {
    private var dividerDrawable: Drawable = ShapeDrawable()
    private val condition: (position: Int?) -> Boolean
    private val tempRect = Rect()
    var dividerColor = 0
        set(color) {
            field = color
            // Runs for the constructor's assignment too, so the tint is always applied to the
            // drawable used in onDraw.
            dividerDrawable = DrawableCompat.wrap(dividerDrawable)
            DrawableCompat.setTint(dividerDrawable, color)
        }
    @Px var dividerThickness = 0
    @Px var dividerInsetStart = 0
    @Px var dividerInsetEnd = 0

    // Stored separately so the constructor can set it without the setter's validation
    private var orientationValue: Int

    /** Returns the direction of this DividerItemDecoration. */
    /**
     * Sets the orientation for this divider. This should be called if
     * [RecyclerView.LayoutManager] changes orientation.
     *
     * @param orientation [.HORIZONTAL] or [.VERTICAL]
     */
    var orientation: Int
        get() = orientationValue
        set(value) {
            // Throws IllegalArgumentException. The constructor bypasses this check, and any value
            // other than VERTICAL takes the horizontal path in onDraw and getItemOffsets.
            require(value == HORIZONTAL || value == VERTICAL) {
                "Invalid orientation: $value. It should be either HORIZONTAL or VERTICAL"
            }
            orientationValue = value
        }

    /**
     * Returns whether the decoration should be drawn after the last item in the list. The default
     * value is true.
     *
     * @return Whether the decoration should be drawn after the last item in the list.
     */
    /**
     * Sets whether the decoration should be drawn after the last item in the list. The default
     * value is true, which indicates that the decoration should be drawn after the last item in the
     * list.
     *
     * @param lastItemDecorated Whether the decoration should be drawn after the last item in the
     * list.
     */
    var isLastItemDecorated: Boolean

    /**
     * Creates a divider [RecyclerView.ItemDecoration] that can be used with a
     * [RecyclerView].
     *
     * @param context Current context, it will be used to access resources.
     * @param orientation Divider orientation. Should be [.HORIZONTAL] or
     * [.VERTICAL].
     * @param filter Filter your cases inside here
     */
    constructor(
        context: Context,
        orientation: Int,
        filter: (position: Int?) -> Boolean
    ) : this(
        context,
        null,
        0,
        orientation,
        filter
    )

    /**
     * Creates a divider [RecyclerView.ItemDecoration] that can be used with a
     * [RecyclerView].
     *
     * @param context Current context, it will be used to access resources.
     * @param orientation Divider orientation. Should be [.HORIZONTAL] or
     * [.VERTICAL].
     */
    constructor(context: Context, orientation: Int) : this(
        context,
        null,
        0,
        orientation
    )

    /**
     * Sets the thickness of the divider based on size in resources.
     *
     * @param context Current context, it will be used to access resources.
     * @param resourceId The size resource id of the divider.
     */
    fun setDividerThicknessResource(context: Context, @DimenRes resourceId: Int) {
        dividerThickness = context.resources.getDimensionPixelSize(resourceId)
    }

    /**
     * Sets the color of the divider resource.
     *
     * @param context Current context, it will be used to access resources.
     * @param resourceId The color resource id of the divider.
     */
    fun setDividerColorResource(context: Context, @ColorRes resourceId: Int) {
        dividerColor = ContextCompat.getColor(context, resourceId)
    }

    /**
     * Sets the start inset of the divider based on size in resources.
     *
     * @param context Current context, it will be used to access resources.
     * @param resourceId The size resource id of the divider.
     */
    fun setDividerInsetStartResource(context: Context, @DimenRes resourceId: Int) {
        dividerInsetStart = context.resources.getDimensionPixelOffset(resourceId)
    }

    /**
     * Sets the end inset of the divider based on size in resources.
     *
     * @param context Current context, it will be used to access resources.
     * @param resourceId The size resource id of the divider.
     */
    fun setDividerInsetEndResource(context: Context, @DimenRes resourceId: Int) {
        dividerInsetEnd = context.resources.getDimensionPixelOffset(resourceId)
    }

    /**
     * Sets the start and end insets of the divider based on size in resources.
     *
     * @param context Current context, it will be used to access resources.
     * @param resourceId The size resource id of the divider.
     */
    fun setDividerInsetResource(context: Context, @DimenRes resourceId: Int) {
        dividerInsetStart = context.resources.getDimensionPixelOffset(resourceId)
        dividerInsetEnd = dividerInsetStart
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Without a layout manager nothing is drawn, though getItemOffsets still reserves the
        // divider space.
        if (parent.layoutManager == null) {
            return
        }
        if (orientation == VERTICAL) {
            drawForVerticalOrientation(canvas, parent)
        } else {
            drawForHorizontalOrientation(canvas, parent)
        }
    }

    private fun drawForVerticalOrientation(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val left: Int
        val right: Int

        // With clipToPadding the divider spans the padded area and the clip keeps it out of the
        // padding; otherwise it spans the full width.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(
                left,
                parent.paddingTop,
                right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }
        val isRtl = ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL
        // In RTL the start inset sits on the right. Example: width 400, no padding, start 16, end
        // 8 gives 16..392 in LTR and 8..384 in RTL.
        val dividerLeft = left + if (isRtl) dividerInsetEnd else dividerInsetStart
        val dividerRight = right - if (isRtl) dividerInsetStart else dividerInsetEnd
        // Counts attached child views, so this leaves out the last visible child; getItemOffsets
        // instead checks the adapter's last position.
        val childCount = parent.childCount - if (isLastItemDecorated) 0 else 1
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)

            // Views with no adapter position, such as ones being removed, get no divider.
            if (position == RecyclerView.NO_POSITION) continue
            if (!condition(position)) continue
            parent.getDecoratedBoundsWithMargins(child!!, tempRect)
            // Adding the translation keeps the divider attached to the child during item
            // animations.
            val bottom = tempRect.bottom + child.translationY.roundToInt()
            // The divider fills the bottom of the offset reserved in getItemOffsets. Example:
            // bottom 200, thickness 2, intrinsic height 0 gives top 198.
            val top = bottom - dividerDrawable.intrinsicHeight - dividerThickness

            dividerDrawable.setBounds(dividerLeft, top, dividerRight, bottom)
            dividerDrawable.draw(canvas)
        }
        canvas.restore()
    }

    private fun drawForHorizontalOrientation(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val top: Int
        val bottom: Int
        if (parent.clipToPadding) {
            top = parent.paddingTop
            bottom = parent.height - parent.paddingBottom
            canvas.clipRect(
                parent.paddingLeft,
                top,
                parent.width - parent.paddingRight,
                bottom
            )
        } else {
            top = 0
            bottom = parent.height
        }
        // Insets here are not mirrored for RTL: start is applied at the top and end at the bottom.
        val dividerTop = top + dividerInsetStart
        val dividerBottom = bottom - dividerInsetEnd
        val childCount = parent.childCount - if (isLastItemDecorated) 0 else 1

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)

            if (position == RecyclerView.NO_POSITION) continue
            if (!condition(position)) continue
            parent.layoutManager!!.getDecoratedBoundsWithMargins(child!!, tempRect)


            val right = tempRect.right + child.translationX.roundToInt()
            val left = right - dividerDrawable.intrinsicWidth - dividerThickness

            dividerDrawable.setBounds(left, dividerTop, right, dividerBottom)
            dividerDrawable.draw(canvas)
        }
        canvas.restore()
    }

    @SuppressLint("UnknownNullness")
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        // The Rect is reused across views, so it is cleared first; skipped items get no offset.
        outRect.set(0, 0, 0, 0)
        val position = parent.getChildAdapterPosition(view)
        // With no adapter the count falls back to 0; only NO_POSITION could then match, and that
        // case returns early.
        val lastItem = position == (parent.adapter?.itemCount ?: 0) - 1
        if (position == RecyclerView.NO_POSITION || (lastItem && !isLastItemDecorated) || !condition(position)) return
        if (orientation == VERTICAL) {
            outRect.bottom = dividerDrawable.intrinsicHeight + dividerThickness
        } else {
            outRect.right = dividerDrawable.intrinsicWidth + dividerThickness
        }
    }

    /**
     * Creates a divider RecyclerView.ItemDecoration that can be used with a RecyclerView.
     *
     * @param context Current context, it will be used to access resources and styleable attributes.
     * @param attrs attribute set
     * @param defStyleAttr default style attribute
     * @param orientation Divider orientation. Should be [.HORIZONTAL] or [.VERTICAL].
     * @param condition Decides for each adapter position whether a divider is drawn.
     */
    @JvmOverloads
    constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, orientation: Int = VERTICAL,
        condition: (position: Int?) -> Boolean = { _ -> true }
    ) : super() {
        this.condition = condition
        // Read through the MaterialDivider styleable, falling back to DEF_STYLE_RES; the
        // TypedArray must be recycled once all reads are done.
        val attributes = context.obtainStyledAttributes(
            attrs, MaterialR.styleable.MaterialDivider, defStyleAttr, DEF_STYLE_RES
        )
        // A missing color yields transparent, so space is still reserved but nothing visible is
        // drawn.
        dividerColor = MaterialResources.getColorStateList(
            context, attributes, MaterialR.styleable.MaterialDivider_dividerColor
        )?.defaultColor ?: Color.TRANSPARENT
        dividerThickness =
            attributes.getDimensionPixelSize(MaterialR.styleable.MaterialDivider_dividerThickness, context.resources.getDimensionPixelSize(R.dimen.material_divider_thickness))
        dividerInsetStart = attributes.getDimensionPixelOffset(MaterialR.styleable.MaterialDivider_dividerInsetStart, 0)
        dividerInsetEnd = attributes.getDimensionPixelOffset(MaterialR.styleable.MaterialDivider_dividerInsetEnd, 0)
        isLastItemDecorated = attributes.getBoolean(
            MaterialR.styleable.MaterialDivider_lastItemDecorated, true
        )
        // Set directly, so an invalid orientation passed here is not rejected.
        orientationValue = orientation
        attributes.recycle()
    }

    companion object {
        /**
         * A [RecyclerView.ItemDecoration] which draws a vertical line at the end (right side) of
         * the child view.
         */
        const val HORIZONTAL = LinearLayout.HORIZONTAL

        /**
         * A [RecyclerView.ItemDecoration] which draws a horizontal line at the bottom of the
         * child view.
         */
        const val VERTICAL = LinearLayout.VERTICAL

        /**
         * Used for values set by neither the attribute set nor defStyleAttr.
         */
        private val DEF_STYLE_RES = R.style.Widget_MaterialComponents_MaterialDivider
    }
}
