/*
 * Renders a tappable icon button inside a card template. onFinishInflate finds the inner container
 * and image, and transformLayout reads a size type from the layout bundle. fillData stores the
 * icon bundle and the day and night background colors, draws them through updateContent, and wires
 * the click action. stateChange reruns updateContent for events 1 and 2 so the tint follows mode
 * changes. mType is read by both sizing and drawing, so transformLayout should come before
 * fillData; until it runs, the default type 1 applies.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget.btn

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.Keep

import com.vivo.card.engine.core.StateChangedObserver
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.framework.themeicon.ThemeIconManager

@Keep
class IconButtonWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0

) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), ITransform {

    /**
     * Image data handed to ImageHelper; null hides the icon in updateContent.
     */
    private var mIconBundle: Bundle? = null
    private var mContainer: LinearLayout? = null
    private var mIconView: ImageView? = null
    /**
     * Day and night tint colors; 0, which getInt also returns for a missing key, means the
     * drawable's current tint is left alone.
     */
    private var mBackground = 0x0
    private var mBackgroundNight = 0x0
    /**
     * Size type: 1 gives a 32dp container with a tinted background and 2 a 24dp container with no
     * background; any other value only logs an error when sizing and also clears the background.
     */
    private var mType = 1

    val TAG: String = "IconButtonWidget"
    /**
     * Prefix for every log line; until setFlag runs, the template prints "null" in its place.
     */
    private var logFlag: String? = null

    override fun setFlag(flag: String) {
        logFlag = flag
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mContainer = findViewById(R.id.icon_btn)
        mIconView = findViewById(R.id.icon_btn_image)
    }

    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        VivoLog.i(TAG, "${logFlag}transformLayout layoutBundle=$layoutBundle")
        // A missing key yields 0, which takes the error branch in setBtnType and makes
        // updateContent clear the background.
        mType = layoutBundle.getInt("lv.service.card.iconBtnWidget.layout.type")
        setBtnType()
    }

    private fun setBtnType() {
        when (mType) {
            1 -> {
                // Width stays wrap_content and only the height is fixed, here 32dp converted
                // through PropertyHelper.dip2px.
                val res = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    height = PropertyHelper.dip2px(context, 32.0f)
                }
                mContainer?.layoutParams = res
            }
            2 -> {
                val res = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    height = PropertyHelper.dip2px(context, 24.0f)
                }
                mContainer?.layoutParams = res
            }
            else -> VivoLog.e(TAG, "${logFlag}setBtnType mType is error: $mType")
        }
    }

    override fun fillData(dataBundle: Bundle) {
        VivoLog.i(TAG, "${logFlag}fillData $dataBundle")
        mIconBundle = dataBundle.getBundle("lv.service.card.imageData")
        mBackground = dataBundle.getInt("lv.service.card.iconBtnWidget.data.bgColor")
        mBackgroundNight = dataBundle.getInt("lv.service.card.iconBtnWidget.data.bgColor.night")
        updateContent()
        val clickData = dataBundle.getBundle("lv.service.card.clickData")
        if (clickData != null) {
            // The lambda captures this call's clickData; a later fillData replaces the listener
            // with one that holds the new bundle.
            setOnClickListener {
                VivoLog.d(TAG, "${logFlag}clicked")
                JumpHelper.handleJump(context, clickData, it)
            }
        } else {
            VivoLog.e(TAG, "${logFlag}fillData no click data")
            // setOnClickListener makes the view clickable even for a null listener, so
            // clickability has to be switched off afterwards.
            setOnClickListener(null)
            isClickable = false
        }
    }

    override fun stateChange(eventId: Int, extras: Bundle?) {
        when (eventId) {
            1,
            2 -> updateContent()
        }
    }

    fun updateContent() {
        val isNightMode = StateChangedObserver.getInstance().isNightMode
        val isColorMode = StateChangedObserver.getInstance().checkColorMode()
        if (mType == 1){
            // Tint precedence: color mode wins unless mBackground is exactly 0xffffff, then the
            // night color in night mode, then the day color, and a zero color skips tinting. For
            // example, in night mode with color mode off and mBackgroundNight 0, the earlier tint
            // stays.
            val drawable = background as StateListDrawable
            if (isColorMode && mBackground != 0xffffff) {
                drawable.setTint(ThemeIconManager.getInstance().getIconForeColor())
            } else if (isNightMode) {
                if (mBackgroundNight != 0) {
                    drawable.setTint(mBackgroundNight)
                }
            } else if (mBackground != 0) {
                drawable.setTint(mBackground)
            }
        }else{
            // Any type other than 1 has no background at all, so no tint is applied.
            background = null
        }
        if (mIconBundle != null) {
            mIconView?.visibility = View.VISIBLE
            ImageHelper.INSTANCE.loadImageData(context, mIconView, mIconBundle!!)
        } else {
            VivoLog.i(TAG, "${logFlag}fillData midIcon is null")
            mIconView?.visibility = View.GONE
        }
    }
}
