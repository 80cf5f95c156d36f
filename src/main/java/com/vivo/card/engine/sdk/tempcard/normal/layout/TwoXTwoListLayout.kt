/*
 * Lays out and fills a card's list area as up to four stacked text rows, each a ListTextWidget
 * looked up once inflation finishes. transformLayout reads a layout type from the bundle, passes
 * each row its layout sub-bundle, and sets row margins and heights for a two-, three- or four-row
 * arrangement. fillData then gives each row its data sub-bundle and sets its visibility from both
 * data presence and the stored type, so transformLayout must run first to pick the type. setFlag
 * and stateChange pass a log prefix and state changes down to every row.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout

import androidx.annotation.Keep

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.card.engine.sdk.tempcard.normal.widget.ListTextWidget

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
class TwoXTwoListLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                        defStyleAttr: Int = 0, defStyleRes: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr, defStyleRes), ITransform {

    val TAG: String = "2*2ListLayout"
    /**
     * The rows start null and are set only in onFinishInflate; every use goes through ?., so a row
     * missing from the inflated layout is skipped instead of throwing.
     */
    private var firstContent: ListTextWidget? = null
    private var secondContent: ListTextWidget? = null
    private var thirdContent: ListTextWidget? = null
    private var fourthContent: ListTextWidget? = null
    /**
     * This prefix is added to every log line. It stays null until setFlag runs, and concatenating
     * a null String? prints "null" before the message.
     */
    private var logFlag: String? = null
    /**
     * Layout type chosen by transformLayout: 1 is four rows, 2 is three rows, 3 is two rows. It
     * starts at 1, so a fillData call before any transformLayout treats the card as four rows.
     */
    private var mType: Int = 1

    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        // getInt returns 0 when the key is absent, which lands in the else branch. The error is
        // logged and no row gets a layout, while mType stays 0, so fillData then shows every row
        // that has data.
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.listlayout.layout.type")
        VivoLog.i(TAG, logFlag + "transformLayout layoutBundle=" + layoutBundle + " ,mType:  " + mType)
        // Any of these sub-bundles may be missing; a missing one leaves that row's layout and
        // params as they already were.
        val firstContentLayout: Bundle? = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.firstContent")
        val secondContentLayout: Bundle? = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.secondContent")
        val thirdContentLayout: Bundle? = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.thirdContent")
        val fourthContentLayout: Bundle? = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.fourthContent")

        // The branches differ only in which rows they touch and in the dp values for top margin
        // and height, which PropertyHelper.dip2px converts to pixels for this context.
        when (mType) {
            // three rows: the fourth row is hidden
            2 -> {
                // Rows are hidden here; fillData shows them again only under a type that keeps
                // them.
                fourthContent?.visibility = View.GONE
                if (firstContentLayout != null) {
                    firstContent?.let {
                        it.transformLayout(firstContentLayout, template)
                        // LinearLayout gives its children LinearLayout.LayoutParams, a
                        // MarginLayoutParams subclass, so the cast holds for rows inflated inside
                        // this layout; the params object is changed in place.
                        val itLayoutParams = it.layoutParams as MarginLayoutParams
                        itLayoutParams.topMargin = PropertyHelper.dip2px(context, 15f)
                        itLayoutParams.height = PropertyHelper.dip2px(context, 20f)
                        // Assigning the params back through setLayoutParams requests a new layout
                        // pass; changing the object alone would not schedule one.
                        it.layoutParams = itLayoutParams
                    }
                }
                if (secondContentLayout != null) {
                    secondContent?.let {
                        it.transformLayout(secondContentLayout, template)
                        val itLayoutParams = it.layoutParams as MarginLayoutParams
                        itLayoutParams.topMargin = PropertyHelper.dip2px(context, 6f)
                        itLayoutParams.height = PropertyHelper.dip2px(context, 20f)
                        it.layoutParams = itLayoutParams
                    }
                }

                if(thirdContentLayout!=null) {
                    thirdContent?.let {
                        it.transformLayout(thirdContentLayout, template)
                        val itLayoutParams = it.layoutParams as MarginLayoutParams
                        itLayoutParams.topMargin = PropertyHelper.dip2px(context, 6f)
                        itLayoutParams.height = PropertyHelper.dip2px(context, 20f)
                        it.layoutParams = itLayoutParams
                    }
                }
            }
            // four rows
            1 -> {
                if (firstContentLayout != null) {
                    firstContent?.let {
                        it.transformLayout(firstContentLayout, template)
                        val itLayoutParams = it.layoutParams as MarginLayoutParams
                        // In the four-row case only the first row gets a top margin. The other
                        // rows keep whatever top margin they already have, including the 6dp or
                        // 10dp left by an earlier type 2 or type 3 call.
                        itLayoutParams.topMargin = PropertyHelper.dip2px(context, 10f)
                        itLayoutParams.height = PropertyHelper.dip2px(context, 20f)
                        it.layoutParams = itLayoutParams
                    }
                }
                if (secondContentLayout != null) {
                    secondContent?.let {
                        it.transformLayout(secondContentLayout, template)
                        val itLayoutParams = it.layoutParams as MarginLayoutParams
                        itLayoutParams.height = PropertyHelper.dip2px(context, 20f)
                        it.layoutParams = itLayoutParams
                    }
                }
                if(thirdContentLayout!=null) {
                    thirdContent?.let {
                        it.transformLayout(thirdContentLayout, template)
                        val itLayoutParams = it.layoutParams as MarginLayoutParams
                        itLayoutParams.height = PropertyHelper.dip2px(context, 20f)
                        it.layoutParams = itLayoutParams
                    }
                }
                if(fourthContentLayout!=null) {
                    fourthContent?.let {
                        it.transformLayout(fourthContentLayout, template)
                        val itLayoutParams = it.layoutParams as MarginLayoutParams
                        itLayoutParams.height = PropertyHelper.dip2px(context, 20f)
                        it.layoutParams = itLayoutParams
                    }
                }
            }
            // two rows: the third and fourth rows are hidden
            3 -> {
                thirdContent?.visibility = View.GONE
                fourthContent?.visibility = View.GONE
                if (firstContentLayout != null) {
                    firstContent?.let {
                        it.transformLayout(firstContentLayout, template)
                        val itLayoutParams = it.layoutParams as MarginLayoutParams
                        // Type 3 changes only top margins, so row heights stay as the inflated
                        // layout or an earlier type 1 or 2 call set them.
                        itLayoutParams.topMargin = PropertyHelper.dip2px(context, 15f)
                        it.layoutParams = itLayoutParams
                    }
                }

                if(secondContentLayout!=null) {
                    secondContent?.let {
                        it.transformLayout(secondContentLayout, template)
                        val itLayoutParams = it.layoutParams as MarginLayoutParams
                        itLayoutParams.topMargin = PropertyHelper.dip2px(context, 10f)
                        it.layoutParams = itLayoutParams
                    }
                }
            }
            else -> {
                // No row is hidden or laid out here, so visibility and params stay as an earlier
                // call or inflation left them.
                VivoLog.e(TAG, logFlag + "transformLayout mType error: " + mType)
            }
        }

    }

    /**
     * This adds nothing to the inherited ITransform behaviour; the rows receive no background call
     * from here.
     */
    override fun fillBackground(bundle: Bundle?) {
        super.fillBackground(bundle)
    }

    /**
     * Each row gets the prefix plus its own name; for example, flag "card_" gives
     * "card_firstContent_". Rows are found in onFinishInflate, so calling this earlier sets only
     * this view's prefix.
     */
    override fun setFlag(flag: String) {
        logFlag = flag
        firstContent?.setFlag(flag + "firstContent_")
        secondContent?.setFlag(flag + "secondContent_")
        thirdContent?.setFlag(flag + "thirdContent_")
        fourthContent?.setFlag(flag + "fourthContent_")
    }

    /**
     * Each row is shown and filled when its data sub-bundle exists and hidden otherwise; the third
     * and fourth rows also check mType.
     */
    override fun fillData(dataBundle: Bundle) {
        VivoLog.i(TAG, "${logFlag}fillData dataBundle=$dataBundle")
        val firstContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.firstContent")
        val secondContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.secondContent")
        val thirdContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.thirdContent")
        val fourthContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.fourthContent")

        // Because the row itself is checked here, a missing row also reaches the else branch,
        // which logs that the data is null even when only the row is absent.
        if (firstContentData != null && firstContent != null) {
            firstContent?.visibility = View.VISIBLE
            firstContent?.fillData(firstContentData)
        } else {
            VivoLog.i(TAG, "${logFlag}fillData firstContentData is null")
            firstContent?.visibility = View.GONE
        }

        if (secondContentData != null && secondContent != null) {
            secondContent?.visibility = View.VISIBLE
            secondContent?.fillData(secondContentData)
        } else {
            VivoLog.i(TAG, "${logFlag}fillData secondContentData is null")
            secondContent?.visibility = View.GONE
        }

        if (thirdContentData != null && thirdContent != null) {
            // Under type 3 the third row is still filled but keeps the GONE set by
            // transformLayout. For example, type 3 with all four data bundles shows only the first
            // two rows.
            if (mType != 3) thirdContent?.visibility = View.VISIBLE
            thirdContent?.fillData(thirdContentData)
        } else {
            VivoLog.i(TAG, "${logFlag}fillData thirdContentData is null")
            thirdContent?.visibility = View.GONE
        }

        if (fourthContentData != null && fourthContent != null) {
            // The fourth row stays hidden under types 2 and 3 even when it has data, so type 2
            // shows at most three rows and type 3 at most two.
            if (mType != 2 && mType != 3) fourthContent?.visibility = View.VISIBLE
            fourthContent?.fillData(fourthContentData)
        } else {
            VivoLog.i(TAG, "${logFlag}fillData fourthContentData is null")
            fourthContent?.visibility = View.GONE
        }
    }

    /**
     * This delegates to the inherited ITransform default; the version is not stored here or passed
     * to the rows.
     */
    override fun setProtVersion(version: Int) {
        super.setProtVersion(version)
    }

    /**
     * Statuses 1 and 2 are passed unchanged, with the same bundle, to all four rows in row order.
     * Any other status is dropped, and the rows never see it.
     */
    override fun stateChange(prepareStatus: Int, dataBundle: Bundle?) {
        when (prepareStatus) {
            1 -> {
                firstContent?.stateChange(prepareStatus, dataBundle)
                secondContent?.stateChange(prepareStatus, dataBundle)
                thirdContent?.stateChange(prepareStatus, dataBundle)
                fourthContent?.stateChange(prepareStatus, dataBundle)
            }
            2 -> {
                firstContent?.stateChange(prepareStatus, dataBundle)
                secondContent?.stateChange(prepareStatus, dataBundle)
                thirdContent?.stateChange(prepareStatus, dataBundle)
                fourthContent?.stateChange(prepareStatus, dataBundle)
            }
            else -> {

            }
        }
    }



    /**
     * Rows are resolved by id once the XML children exist. transformLayout, fillData, setFlag and
     * stateChange all need this to have run first; otherwise the null checks skip every row call.
     */
    public override fun onFinishInflate() {
        super.onFinishInflate()
        firstContent = findViewById(R.id.first_text_list_widget_22)
        secondContent = findViewById(R.id.second_text_list_widget_22)
        thirdContent = findViewById(R.id.third_text_list_widget_22)
        fourthContent = findViewById(R.id.fourth_text_list_widget_22)
    }
}
