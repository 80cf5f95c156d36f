/*
 * Abstract RelativeLayout base for recommendation item views. Subclasses bind a ShowItemInfo with
 * an optional bitmap, expose that data and the view that takes clicks, and react to theme, icon
 * style and icon color changes.
 */
package com.vivo.appsuggestion.component.apprecommend.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.vivo.appsuggestion.component.apprecommend.bean.ShowItemInfo

abstract class BaseItemView @JvmOverloads constructor(
        ctx: Context, set: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0)
    : RelativeLayout(ctx, set, defStyleAttr, defStyleRes) {

    abstract fun getData(): ShowItemInfo?

    abstract fun setData(info: ShowItemInfo?, bm: Bitmap? = null)

    abstract fun getClickView(): View

    abstract fun onThemeChange()

    abstract fun onIconStyleChange()

    abstract fun onIconColorChange()

    /**
     * Does nothing by default, so subclasses that ignore night mode need not override it.
     */
    open fun onNightModeChange(isNight: Boolean) {

    }

    open fun getIconRect(highLight: Boolean = false) {

    }

    companion object {
        const val APP_ITEM_SIZE = 1
        const val SERVICE_ITEM_SIZE = 2
    }

}
