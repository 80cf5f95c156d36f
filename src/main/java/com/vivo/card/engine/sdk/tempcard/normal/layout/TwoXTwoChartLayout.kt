/*
 * Builds a 2x2 card body of one circle bar chart beside up to four text list rows, inflating a
 * fresh view tree on each transformLayout call and adding it as this layout's only child.
 * transformLayout reads per-widget layout bundles and a row count, applies each bundle to its
 * widget, then hides unused rows; fillData and stateChange later forward data and state to the
 * widgets it found. Calls must come in that order: before transformLayout the widget fields are
 * null and both forwards do nothing. setFlag only stores the prefix, so children receive it when
 * transformLayout next runs.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.Keep
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.card.engine.sdk.tempcard.normal.widget.CircleBarWidget
import com.vivo.card.engine.sdk.tempcard.normal.widget.ListTextWidget

@Keep
class TwoXTwoChartLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), ITransform {
    private val TAG = "2*2ChartLayout"
    private var logFlag: String? = null
    private var mType: Int = 0
    /**
     * Layout and data bundles are replaced on every call by whatever getBundle finds under their
     * key, so the initial empty Bundle is overwritten before it is ever read; a null entry makes
     * the matching widget be skipped.
     */
    private var mFirstListContentLayout: Bundle? = Bundle()
    private var mSecondListContentLayout: Bundle? = Bundle()
    private var mThirdListContentLayout: Bundle? = Bundle()
    private var mFourthListContentLayout: Bundle? = Bundle()
    private var mChartWidgetLayout: Bundle? = Bundle()
    private var mFirstListContentData: Bundle? = Bundle()
    private var mSecondListContentData: Bundle? = Bundle()
    private var mThirdListContentData: Bundle? = Bundle()
    private var mFourthListContentData: Bundle? = Bundle()
    private var mChartWidgetData: Bundle? = Bundle()

    private var mChartWidgetType: Int = 0
    /**
     * Row count chosen in transformLayout: 1, 2 or 3 visible list rows; any other value leaves all
     * four rows as inflated and logs an error.
     */
    private var mListContentType: Int = 0

    /**
     * These five references point into the view tree inflated by the latest transformLayout and
     * are replaced by each new call.
     */
    private var mCircleBarWidget: CircleBarWidget? = null

    private var mFirstListTextWidget: ListTextWidget? = null
    private var mSecondListTextWidget: ListTextWidget? = null
    private var mThirdListTextWidget: ListTextWidget? = null
    private var mFourthListTextWidget: ListTextWidget? = null

    /**
     * Multiplies by screen density without rounding; e.g. at density 2.75, 11dp gives 30.25 and
     * 6dp gives 16.5, which the callers truncate to 30 and 16 px.
     */
    private fun dp2px(context: Context, dpValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale
    }

    override fun fillData(dataBundle: Bundle) {
        VivoLog.d(TAG, logFlag + "fillData dataBundle: " + dataBundle)
        // A missing key yields null and that widget keeps whatever it showed before; unlike
        // TwoXOneListLayout, no row is hidden here.
        mFirstListContentData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.firstListContent")
        mSecondListContentData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.secondListContent")
        mThirdListContentData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.thirdListContent")
        mFourthListContentData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.fourthListContent")
        mChartWidgetData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.chartWidget")

        if (mCircleBarWidget != null && mChartWidgetData != null && mCircleBarWidget != null) {
            mCircleBarWidget!!.fillData(mChartWidgetData!!)
        }
        if (mFirstListTextWidget != null && mFirstListContentData != null && mFirstListTextWidget != null) {
            mFirstListTextWidget!!.fillData(mFirstListContentData!!)
        }
        if (mSecondListTextWidget != null && mSecondListContentData != null && mSecondListTextWidget != null) {
            mSecondListTextWidget!!.fillData(mSecondListContentData!!)
        }
        if (mThirdListTextWidget != null && mThirdListContentData != null && mThirdListTextWidget != null) {
            mThirdListTextWidget!!.fillData(mThirdListContentData!!)
        }
        if (mFourthListTextWidget != null && mFourthListContentData != null && mFourthListTextWidget != null) {
            mFourthListTextWidget!!.fillData(mFourthListContentData!!)
        }
    }

    override fun setFlag(flag: String) {
        // Only stored: the children pick up the new prefix the next time transformLayout builds
        // them.
        logFlag = flag
    }

    override fun stateChange(newState: Int, exData: Bundle?) {
        VivoLog.d(TAG, logFlag + "stateChange exData=" + exData)
        // Only states 1 and 2 are forwarded, and each widget receives the same exData.
        if (newState == 1 || newState == 2) {
            mCircleBarWidget?.stateChange(newState, exData)
            mFirstListTextWidget?.stateChange(newState, exData)
            mSecondListTextWidget?.stateChange(newState, exData)
            mThirdListTextWidget?.stateChange(newState, exData)
            mFourthListTextWidget?.stateChange(newState, exData)
        }
    }


    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        // A repeated call replaces the children of the previous one.
        removeAllViews()
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.chartlayout.layout.type")
        VivoLog.d(TAG, logFlag + "transformLayout layoutBundle: " + layoutBundle + ", mType=" + mType)
        // Missing keys read as 0 from getInt, so an absent listContentType takes the error branch
        // below.
        mListContentType = layoutBundle.getInt("lv.service.card.infoarea.main.chartlayout.layout.listContentType")
        mFirstListContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.firstListContent")
        mSecondListContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.secondListContent")
        mThirdListContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.thirdListContent")
        mFourthListContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.fourthListContent")

        mChartWidgetType = layoutBundle.getInt("lv.service.card.infoarea.main.chartlayout.layout.chartWidgetType")
        mChartWidgetLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.chartWidget")

        // Inflating with a null parent drops the XML root's layout_ attributes; addView at the end
        // gives the tree this LinearLayout's default params instead. Because the tree is new each
        // time, margins changed by an earlier type 3 call do not carry over.
        val viewLayout = LayoutInflater.from(context).inflate(R.layout.lv_service_card_chart_layout_listtext_circlebar_22, null)

        mCircleBarWidget = viewLayout.findViewById(R.id.chart_layout_circle_bar_22)
        mFirstListTextWidget = viewLayout.findViewById(R.id.chart_layout_first_text_list_widget_22)
        mSecondListTextWidget = viewLayout.findViewById(R.id.chart_layout_second_text_list_widget_22)
        mThirdListTextWidget = viewLayout.findViewById(R.id.chart_layout_third_text_list_widget_22)
        mFourthListTextWidget = viewLayout.findViewById(R.id.chart_layout_fourth_text_list_widget_22)

        // Child prefixes are built from the current logFlag, e.g. card_ gives
        // card_circleBarWidget_; a null logFlag gives nullcircleBarWidget_.
        mCircleBarWidget?.setFlag("${logFlag}circleBarWidget_")
        mFirstListTextWidget?.setFlag("${logFlag}firstListTextWidget_")
        mSecondListTextWidget?.setFlag("${logFlag}secondListTextWidget_")
        mThirdListTextWidget?.setFlag("${logFlag}thirdListTextWidget_")
        mFourthListTextWidget?.setFlag("${logFlag}fourthListTextWidget_")

        // Each widget is styled only when both it and its layout bundle exist; a missing bundle
        // leaves the widget with its XML defaults.
        if (mCircleBarWidget != null && mChartWidgetLayout != null && mCircleBarWidget != null) {
            mCircleBarWidget!!.transformLayout(mChartWidgetLayout!!, template)
        }
        if (mFirstListTextWidget != null && mFirstListContentLayout != null && mFirstListTextWidget != null) {
            mFirstListTextWidget!!.transformLayout(mFirstListContentLayout!!, template)
        }
        if (mSecondListTextWidget != null && mSecondListContentLayout != null && mSecondListTextWidget != null) {
            mSecondListTextWidget!!.transformLayout(mSecondListContentLayout!!, template)
        }
        if (mThirdListTextWidget != null && mThirdListContentLayout != null && mThirdListTextWidget != null) {
            mThirdListTextWidget!!.transformLayout(mThirdListContentLayout!!, template)
        }
        if (mFourthListTextWidget != null && mFourthListContentLayout != null && mFourthListTextWidget != null) {
            mFourthListTextWidget!!.transformLayout(mFourthListContentLayout!!, template)
        }

        // The value is the number of visible rows counted from the first; rows past it are set
        // GONE, while the first row is never hidden here.
        when (mListContentType) {
            1 ->{
                mSecondListTextWidget?.visibility = View.GONE
                mThirdListTextWidget?.visibility = View.GONE
                mFourthListTextWidget?.visibility = View.GONE
            }
            2 ->{
                mThirdListTextWidget?.visibility = View.GONE
                mFourthListTextWidget?.visibility = View.GONE
            }
            3 -> {
                mFourthListTextWidget?.visibility = View.GONE
                //针对三行的情况，item之间的topMargin变成6dp
                val firstItemlParams1 = mFirstListTextWidget?.layoutParams as ViewGroup.MarginLayoutParams
                firstItemlParams1.topMargin = dp2px(context, 11f).toInt()
                mFirstListTextWidget?.layoutParams = firstItemlParams1
                val secondItemlParam2 = mSecondListTextWidget?.layoutParams as ViewGroup.MarginLayoutParams
                secondItemlParam2.topMargin = dp2px(context, 6f).toInt()
                mSecondListTextWidget?.layoutParams = secondItemlParam2
                val thirdItemlParam3 = mThirdListTextWidget?.layoutParams as ViewGroup.MarginLayoutParams
                thirdItemlParam3.topMargin = dp2px(context, 6f).toInt()
                mThirdListTextWidget?.layoutParams = thirdItemlParam3
                val fourthItemlParam4 = mFourthListTextWidget?.layoutParams as ViewGroup.MarginLayoutParams
                fourthItemlParam4.topMargin = dp2px(context, 6f).toInt()
                mFourthListTextWidget?.layoutParams = fourthItemlParam4
            }
            else -> VivoLog.e(TAG, logFlag + "transformLayout error type=" + mType)
        }
        // The tree is attached only after every widget is styled, so it joins this layout already
        // configured.
        addView(viewLayout)
    }
}
