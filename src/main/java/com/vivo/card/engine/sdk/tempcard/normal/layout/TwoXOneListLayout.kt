/*
 * Wraps one ListTextWidget row, looked up by id after XML inflation, and passes the card engine's
 * log prefix, state, layout and data calls down to it. That row reference is set once in
 * onFinishInflate, so if inflation never found it, every later call leaves the row alone.
 * transformLayout styles the row only for layout type 3, and fillData decides visibility from
 * whether the data bundle is present.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.Keep
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.card.engine.sdk.tempcard.normal.widget.ListTextWidget

@Keep
class TwoXOneListLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), ITransform {
    val TAG = "2*1ListLayout"
    private var mType: Int = 1
    /**
     * Log prefix; until setFlag runs it is null and log lines begin with the text null.
     */
    private var logFlag: String? = null


    private var firstContent: ListTextWidget? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        firstContent = findViewById(R.id.first_text_list_widget_21)
    }

    override fun setFlag(flag: String) {
        logFlag = flag
        // The child gets an extended prefix, e.g. flag card_ becomes card_firstContent_, so its
        // log lines can be told apart.
        firstContent?.setFlag("${flag}firstContent_")
    }


    override fun stateChange(newState: Int, exData: Bundle?) {
        // Any other state is ignored here and never reaches the row.
        if (newState == 1 || newState == 2) {
            firstContent?.stateChange(newState, exData)
        }
    }

    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        // Bundle.getInt gives 0 for a missing key, which lands in the error branch below.
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.listlayout.layout.type")
        VivoLog.i(TAG, logFlag + "transformLayout layoutBundle=" + layoutBundle + " ,mType:  " + mType)
        val firstContentData = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.firstContent")
        when (mType) {
            3 -> if (firstContentData != null && firstContent != null) {
                firstContent?.transformLayout(firstContentData, template)
                val lp = firstContent?.layoutParams as ViewGroup.MarginLayoutParams
                // 2dp is converted to pixels for the screen density; assigning layoutParams back
                // asks the parent to lay the row out again.
                lp.topMargin = PropertyHelper.dip2px(context, 2f)
                firstContent?.layoutParams = lp
            }
            else -> {
                VivoLog.e(TAG, logFlag + "transformLayout mType error: " + mType)
            }
        }
    }

    override fun fillData(dataBundle: Bundle) {
        VivoLog.i(TAG, logFlag + "fillData dataBundle=" + dataBundle)
        val firstContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.firstContent")
        // Missing data hides the row with GONE. A later fill with data makes it visible again.
        if (firstContentData != null && firstContent != null) {
            firstContent?.visibility = View.VISIBLE
            firstContent?.fillData(firstContentData)
        } else {
            VivoLog.i(TAG, logFlag + "fillData firstContentData is null")
            firstContent?.visibility = View.GONE
        }
    }
}
