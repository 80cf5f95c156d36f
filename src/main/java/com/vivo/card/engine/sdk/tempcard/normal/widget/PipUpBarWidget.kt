/*
 * Draws a horizontal stacked bar into a bitmap and shows it in this image view. fillData reads a
 * segment count, colors and relative widths from a Bundle, and keeps them only when all three
 * agree. updateContent then gets a view width, posting until after layout if none is stored yet.
 * showTrafficConditionBar splits that width with calSuitableWidth and paints the segments with
 * createGraphBitmap. The paint, RectF, Path and radii array are reused for every segment, so each
 * draw step resets them before use.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Bundle
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import androidx.annotation.Keep
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate

/**
 * 堆积条
 */
@Keep
class PipUpBarWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), ITransform {
    private val TAG = "PipUpBarWidget"
    private var logFlag: String? = null

    /**
     * Only the posted callback in updateContent sets this, so it stays 0 until then; later updates
     * reuse the stored value even if the view's width changes.
     */
    private var mActualWidth = 0 // 实际宽度
    private var mGraphBitmap: Bitmap? = null // 绘制的 bitmap

    private var mSegment = 0 // 几段

    private var mSegmentColors = ArrayList<Int>() // 不同颜色

    private var mSegmentWidths = ArrayList<Int>() // 不同宽度

    private var mActualLengths = ArrayList<Int>() // 实际长度

    private var mRectF //矩形的位置
            : RectF? = null
    private var mPath //圆角矩形路径
            : Path? = null

    private val mRectPaint = Paint()
    private val mRectHeight = resources.getDimensionPixelSize(R.dimen.pipupbar_widget_rect_height) // 高度
    private val mRectGapWidth: Int = resources.getDimensionPixelSize(R.dimen.pipupbar_widget_rect_gap) // 间隔宽度

    /**
     * Holds x/y radius pairs for top-left, top-right, bottom-right and bottom-left, the order
     * Path.addRoundRect expects: indices 0,1,6,7 are the left corners and 2 to 5 the right ones.
     */
    private val mRadii = FloatArray(8)
    private val mRectRadius = resources.getDimension(R.dimen.pipupbar_widget_radius)

    init {
        init()
    }

    private fun updateContent() {
        if (mActualWidth <= 0) {
            VivoLog.d(TAG, "${logFlag}setData: mActualWidth $mActualWidth")
            // The posted block runs after the current message, by which time layout has usually
            // given the view a width; if width is still 0, showTrafficConditionBar hides the view.
            post { mActualWidth = width
                VivoLog.d(TAG, "${logFlag}run: mActualWidth = $mActualWidth")
                showTrafficConditionBar(mActualWidth) }
        } else {
            VivoLog.d(TAG, "${logFlag}mSelfDrivingBean: mActualWidth = $mActualWidth")
            showTrafficConditionBar(mActualWidth)
        }
    }

    private fun createGraphBitmap(w: Int, h: Int): Bitmap {
        val bitmap =  Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Left edge of the segment being drawn, advanced by each segment's length plus the gap.
        var startX = 0f

        // 只有一个时，填充整个区域
        if(mSegmentWidths.size == 1){
            mRectPaint.color = mSegmentColors[0]
            mRectF?.set(startX, 0f, startX + mActualLengths[0], mRectHeight.toFloat())

            mRadii.fill(mRectRadius)// 四个角都是圆角

            mPath?.reset()
            mRectF?.let { mPath?.addRoundRect(it, mRadii, Path.Direction.CW) }
            mPath?.let { canvas.drawPath(it, mRectPaint) }
        }else{
            // 多个时先每一段都填充一个矩形，然后最外边界填充圆角矩形
            for (i in mSegmentWidths.indices) {
                mRectPaint.color = mSegmentColors[i]
                // 单独填充最左侧的矩形
                if (i == 0) {
                    // The first segment rounds only its left corners, so the bar's outer left end
                    // is curved and its inner edge stays square.
                    mRectF?.set(startX, 0f, startX + mActualLengths[i], mRectHeight.toFloat())
                    mRadii.fill(0f)
                    mRadii[0] = mRectRadius
                    mRadii[1] = mRectRadius
                    mRadii[6] = mRectRadius
                    mRadii[7] = mRectRadius
                }
                // 单独填充最后侧的矩形
                else if (i == mSegmentWidths.size - 1) {
                    // The last segment rounds only its right corners.
                    mRectF?.set(startX, 0f, startX + mActualLengths[i], mRectHeight.toFloat())
                    mRadii.fill(0f)
                    mRadii[2] = mRectRadius
                    mRadii[3] = mRectRadius
                    mRadii[4] = mRectRadius
                    mRadii[5] = mRectRadius
                    // 中间的矩形填充
                }else{
                    // Middle segments are plain rectangles with no rounding.
                    canvas.drawRect(
                        startX,
                        0f,
                        startX + mActualLengths[i],
                        mRectHeight.toFloat(),
                        mRectPaint
                    )
                }
                // 判断是边界矩形时
                if (i == 0 || i == mSegmentWidths.size - 1) {
                    mPath?.reset()
                    mRectF?.let { mPath?.addRoundRect(it, mRadii, Path.Direction.CW) }
                    mPath?.let { canvas.drawPath(it, mRectPaint) }
                }
                // Example: lengths 48 and 96 with a 4 px gap put the second segment at x = 52 and
                // the third at x = 152.
                startX += (mActualLengths[i] + mRectGapWidth).toFloat()
            }
        }
        return bitmap
    }

    /**
     * 可用宽度为 viewWidth - gap*(size -1)，按比例分配给每一段
     *
     * @param viewWidth viewWidth
     */
    private fun calSuitableWidth(viewWidth: Int) {
        mActualLengths.clear()
        if (mSegmentColors.size > 0 && mSegmentWidths.size > 0) {
            // Each gap between neighbours is taken off the view width before sharing out the rest,
            // so n segments lose (n - 1) gaps.
            var actualWidth = viewWidth
            var segmentSize = 0
            for (i in mSegmentWidths.indices) {
                segmentSize += mSegmentWidths[i]
                if (i > 0) {
                    actualWidth -= mRectGapWidth
                }
            }
            for (i in mSegmentWidths.indices) {
                // Example: view 200 px, gap 4, weights 1,2,1 give 192 px to share and lengths 48,
                // 96, 48. toInt truncates, so any leftover pixels stay blank at the right end. If
                // all weights are 0 the division yields NaN, toInt gives 0, and the clamp below
                // sets 1.
                var width = (mSegmentWidths[i] * 1.0 / segmentSize * actualWidth).toInt()
                VivoLog.d(TAG, "${logFlag}calSuitableWidth: rectLength = $width")
                // 长度至少是 1 px
                if (width < 1) {
                    width = 1
                }
                mActualLengths.add(width)
            }
        } else {
            VivoLog.d(TAG, "${logFlag}calSuitableWidth: list is null !!!")
        }
    }

    /**
     * 初始化
     */
    private fun init() {
        VivoLog.d(TAG, "${logFlag}init")
        // Anti-aliasing smooths the curved ends of the rounded paths.
        mRectPaint.flags = Paint.ANTI_ALIAS_FLAG
        mRectF = RectF()
        mPath = Path()
        mActualLengths = ArrayList()
    }

    /**
     * 显示堆积条
     *
     * @param viewWidth viewWidth
     */
    private fun showTrafficConditionBar(viewWidth: Int) {
        // A view with no width can hold no bar, so it is hidden instead of drawing a zero-width
        // bitmap.
        if (viewWidth <= 0) {
            VivoLog.e(
                TAG,
                "${logFlag}showTrafficConditionBar: viewWidth <= 0"
            )
            visibility = GONE
            return
        }
        if (visibility != VISIBLE) {
            visibility = VISIBLE
        }
        calSuitableWidth(viewWidth)
        // A new bitmap is built on each call, as wide as the view and as tall as the dimension
        // resource.
        mGraphBitmap = createGraphBitmap(viewWidth, mRectHeight)
        VivoLog.d(TAG, "${logFlag}showTrafficConditionBar: mGraphBitmap = $mGraphBitmap")
        setImageBitmap(mGraphBitmap)
    }

    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {}
    override fun setFlag(flag: String) {
        logFlag = flag
    }

    override fun fillData(dataBundle: Bundle) {
        VivoLog.d(TAG, "${logFlag}fillData dataBundle=$dataBundle")
        // getInt returns 0 for a missing key, and a count of 0 fails the check below.
        val segment = dataBundle.getInt("lv.service.card.widget.pileup.horizontalBar.data.segments")
        // A missing list key yields null, and the update is then skipped.
        val segmentColors = dataBundle.getIntegerArrayList("lv.service.card.widget.pileup.horizontalBar.data.segmentColors") as ArrayList<Int>? ?: return
        val segmentWidths = dataBundle.getIntegerArrayList("lv.service.card.widget.pileup.horizontalBar.data.segmentWidths") as ArrayList<Int>? ?: return
        val clickData = dataBundle.getBundle("lv.service.card.clickData")

        // The fields are only replaced when the counts agree. Otherwise nothing is redrawn
        // and no click listener is set.
        if ((segment != 0 && segment == segmentColors.size) && segment == segmentWidths.size) {
            mSegment = segment
            mSegmentColors = segmentColors
            mSegmentWidths = segmentWidths
            updateContent()
            clickAction(clickData)
        }
    }

    override fun stateChange(state: Int, action: Bundle?) {
        // States 1 and 2 redraw from the stored data; other states are ignored.
        if (state == 1 || state == 2) {
            updateContent()
        }
    }

    private fun clickAction(clickData: Bundle?) {
        // With click data, a tap is forwarded to handleClickAction. Without it, the listener is
        // cleared and the view is made non-clickable, so an earlier listener does not survive.
        if (clickData != null) {
            setOnClickListener { handleClickAction(clickData, it) }
        } else {
            VivoLog.d("CircleBarWidget", "${logFlag}fillData clickData is null")
            setOnClickListener(null)
            isClickable = false
        }
    }

    /**
     * Passes this view's context, the click bundle and the tapped view to JumpHelper.handleJump.
     */
    fun handleClickAction(clickData: Bundle, view: View) {
        VivoLog.d("CircleBarWidget", "${logFlag}clicked")
        JumpHelper.handleJump(context, clickData, view)
    }
}
