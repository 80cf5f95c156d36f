/*
 * Turns a view's measure specs into a pair that keeps width divided by height at the ratio read
 * from the RatioImageView attributes. The width decides when it is fixed; otherwise a fixed height
 * does.
 */
package com.vivo.card.engine.sdk.dynamiccard.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.vivo.card.engine.sdk.dynamiccard.R

/**
 * Keeps a view at a width:height [ratio] (attribute `ratio`; 0 = free). The side given by the
 * layout params (an exact size or match_parent) decides the other one.
 */
class RatioHelper(context: Context, attrs: AttributeSet?) {
    var ratio: Float = 0f

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView)
            ratio = a.getFloat(R.styleable.RatioImageView_ratio, 0f)
            a.recycle()
        }
    }

    fun measureSpec(widthSpec: Int, heightSpec: Int, lp: ViewGroup.LayoutParams): IntArray {
        // A zero or negative ratio leaves both specs unchanged.
        if (ratio <= 0f) {
            return intArrayOf(widthSpec, heightSpec)
        }
        val widthMode = View.MeasureSpec.getMode(widthSpec)
        val heightMode = View.MeasureSpec.getMode(heightSpec)
        if (widthMode == View.MeasureSpec.EXACTLY || lp.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            val width = View.MeasureSpec.getSize(widthSpec)
            // With ratio 1.5 and width 300, the height is 300 / 1.5 + 0.5 = 200.5, which truncates
            // to 200 and is made EXACTLY.
            val height = (width / ratio + 0.5f).toInt()
            return intArrayOf(widthSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        }
        if (heightMode == View.MeasureSpec.EXACTLY || lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            val height = View.MeasureSpec.getSize(heightSpec)
            // With ratio 1.5 and height 200, the width becomes 300.
            val width = (height * ratio + 0.5f).toInt()
            return intArrayOf(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec)
        }
        // When both sides are wrap_content and neither spec is exact, the specs pass through
        // unchanged.
        return intArrayOf(widthSpec, heightSpec)
    }
}
