/*
 * Holds two horizontal grid buttons, left and right, which take the first and second entries of
 * lists read from the data and layout bundles. onFinishInflate looks up both buttons. setFlag,
 * stateChange, fillData and transformLayout forward to the buttons through safe calls, so calls
 * made before inflation leave the buttons unchanged.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout

import util.IconExtractor
import androidx.annotation.Keep
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.card.engine.sdk.tempcard.normal.widget.btn.GridButtonWidgetHorizontal
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.LinearLayout

@Keep
class TwoXOneGridLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr, defStyleRes), ITransform {

    private var mGridBtnLeft: GridButtonWidgetHorizontal? = null
    private var mGridBtnRight: GridButtonWidgetHorizontal? = null
    private var mType: Int = 2
    private var logFlag: String? = null
    val TAG: String = "2*1GridLayout"

    @SuppressLint("NewApi")
    override fun fillData(dataBundle: Bundle) {
        VivoLog.d(TAG, logFlag + "fillData " + dataBundle)
        // Entry 0 goes to the left button and entry 1 to the right, and any later entries are
        // ignored. A null or empty list leaves both buttons with their previous content, and a
        // one-entry list updates only the left one.
        val contentList = IconExtractor.getContentList(dataBundle)

        if (null != contentList && contentList.isNotEmpty()) {
            // The cast to Bundle throws if the entry is of another type.
            mGridBtnLeft?.fillData(contentList[0] as Bundle)
        }
        if (null != contentList && contentList.size > 1) {
            mGridBtnRight?.fillData(contentList[1] as Bundle)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mGridBtnLeft = findViewById(R.id.grid_btn_left)
        mGridBtnRight = findViewById(R.id.grid_btn_right)
    }

    override fun setFlag(flag: String) {
        logFlag = flag
        // Example: flag "card_" gives "card_gridBtnLeft_" and "card_gridBtnRight_".
        mGridBtnLeft?.setFlag(flag + "gridBtnLeft_")
        mGridBtnRight?.setFlag(flag + "gridBtnRight_")
    }

    override fun stateChange(cardState: Int, data: Bundle?) {
        // Only card states 1 and 2 reach the buttons. Other values are ignored.
        if (cardState == 1 || cardState == 2) {
            mGridBtnLeft?.stateChange(cardState, data)
            mGridBtnRight?.stateChange(cardState, data)
        }
    }

    @SuppressLint("NewApi")
    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        // If the key is missing, getInt returns 0.
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.gridlayout.layout.type")
        VivoLog.d(TAG, logFlag + "transformLayout layoutBundle=" + layoutBundle + ", mType=" + mType)
        val contentList = IconExtractor.getLayoutContentList(layoutBundle)

        // Uses the same indexing as fillData: entry 0 styles the left button and entry 1 the right
        // one.
        if (null != contentList && contentList.isNotEmpty()) {
            mGridBtnLeft?.transformLayout(contentList[0] as Bundle, template)
        }
        if (null != contentList && contentList.size > 1) {
            mGridBtnRight?.transformLayout(contentList[1] as Bundle, template)
        }

    }

}
