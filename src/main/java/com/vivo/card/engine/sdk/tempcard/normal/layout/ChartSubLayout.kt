/*
 * Builds a card area that pairs a short text with a bar chart, which it inflates from a layout
 * chosen by chart type. transformLayout reads a layout Bundle, inflates either the horizontal-bar
 * or the pip-up-bar layout, keeps references to the above/below text views and the bar widget,
 * passes the nested chart layout Bundle to that widget and adds the result as its only child.
 * fillData then reads the day and night text, font family, bottom margin and chart data, sets
 * which text view shows, passes the data to the widget and refreshes the text. stateChange
 * re-applies the text for states 1 and 2 and passes them to the widget. transformLayout must run
 * before fillData and stateChange, because the views they update stay null until then.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout

import androidx.annotation.Keep
import com.torviria.core.utils.ResourceUtils
import com.vivo.card.engine.core.StateChangedObserver
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt
import com.vivo.card.engine.sdk.tempcard.normal.widget.HorizontalBarWidget
import com.vivo.card.engine.sdk.tempcard.normal.widget.PipUpBarWidget
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 图表参数解析
 */
@Keep
class ChartSubLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), ITransform {
    private val TAG = "ChartSubLayout"
    /**
     * Prefix for log messages and, with a suffix, for the child widgets' flags, so setFlag must be
     * called before transformLayout for the children to receive it.
     */
    private var logFlag: String? = null
    private var mAuxiliaryAboveText: TextView? = null
    private var mAuxiliaryBelowText: TextView? = null
    private var mPipUpBarWidget: PipUpBarWidget? = null
    private var mHorizontalBarWidget: HorizontalBarWidget? = null
    /**
     * Text position: 1 shows the text above the chart and 2 shows it below. Any other value leaves
     * the visibility as the inflated layout sets it.
     */
    private var mAuxiliaryContentLayout = 1
    /**
     * Chart type: 1 selects the horizontal-bar layout and 2 selects the pip-up-bar layout.
     */
    private var mChartWidgetType = 0
    private var mChartWidgetLayout: Bundle? = Bundle()
    private var mAuxiliaryContentData = ""
    /**
     * Day text. It is also the fallback when the night text is empty, and it is the only text used
     * in color mode.
     */
    private var mContentData: CharSequence? = null
    private var mContentDataNight: CharSequence? = null
    private var mChartWidgetData: Bundle? = Bundle()

    override fun fillData(dataBundle: Bundle) {
        VivoLog.d(TAG, "${logFlag}fillData $dataBundle")
        mContentData =
            dataBundle.getCharSequence("lv.service.card.helparea.textchart.data.descContent")
        mContentDataNight =
            dataBundle.getCharSequence("lv.service.card.helparea.textchart.data.descContent.night")
        // The margin is given in dp and is converted to px before it is applied to the horizontal
        // bar below. It is 0 when the key is absent.
        val mMarginBottom =
            dataBundle.getInt("lv.service.card.helparea.textchart.data.marginBottom", 0)
        val familyName =
            dataBundle.getString("lv.service.card.helparea.textchart.data.descContent.familyName")
        mChartWidgetData =
            dataBundle.getBundle("lv.service.card.helparea.textchart.data.chartWidget")

        // A null day text hides both texts and overrides the direction set in transformLayout.
        // A non-null day text shows the text again on the side that the direction gives.
        if (mContentData == null) {
            mAuxiliaryAboveText?.visibility = GONE
            mAuxiliaryBelowText?.visibility = GONE
        } else if (mAuxiliaryContentLayout == 1) {
            mAuxiliaryBelowText?.visibility = GONE
            mAuxiliaryAboveText?.visibility = VISIBLE
        } else if (mAuxiliaryContentLayout == 2) {
            mAuxiliaryAboveText?.visibility = GONE
            mAuxiliaryBelowText?.visibility = VISIBLE
        }
        // The font family is applied to both text views whether or not they are visible. A missing
        // family leaves the current typeface.
        mAuxiliaryAboveText?.let { textView ->
            familyName?.let {
                TypefaceHelper.applyTypeface(it, textView)
            }
        }
        mAuxiliaryBelowText?.let { textView ->
            familyName?.let {
                TypefaceHelper.applyTypeface(it, textView)
            }
        }
        // Only a widget found in the inflated layout receives the chart data. If the chartWidget
        // Bundle is absent, the widget keeps its previous data.
        if (mHorizontalBarWidget != null) {
            mChartWidgetData?.let { mHorizontalBarWidget?.fillData(it) }
        }
        if (mPipUpBarWidget != null) {
            mChartWidgetData?.let { mPipUpBarWidget?.fillData(it) }
        }
        // The current night-mode flag is read from the shared observer, so the text matches the
        // theme right after a data update.
        updateContent(StateChangedObserver.getInstance().isNightMode)

        mHorizontalBarWidget?.let {
            val lp = it.layoutParams as ViewGroup.MarginLayoutParams
            lp.bottomMargin = ResourceUtils.dpToPx(mMarginBottom)
            it.layoutParams = lp
        }
    }

    override fun setFlag(flag: String) {
        logFlag = flag
    }

    /**
     * States 1 and 2 are handled the same way. A null bundle or a missing isNightMode key falls
     * back to day mode, and every other state does nothing.
     */
    override fun stateChange(state: Int, bundle: Bundle?) {
        when (state) {
            1 -> {
                updateContent(bundle?.getBoolean("isNightMode") ?: false)
                mHorizontalBarWidget?.stateChange(state, bundle)
                mPipUpBarWidget?.stateChange(state, bundle)
            }

            2 -> {
                updateContent(bundle?.getBoolean("isNightMode") ?: false)
                mHorizontalBarWidget?.stateChange(state, bundle)
                mPipUpBarWidget?.stateChange(state, bundle)
            }

            else -> return
        }
    }

    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        // A repeated call replaces the children of the previous one.
        removeAllViews()
        VivoLog.d(TAG, "${logFlag}transformLayout $layoutBundle")
        mAuxiliaryContentLayout =
            layoutBundle.getInt("lv.service.card.helparea.textchart.layout.direction")
        mChartWidgetType =
            layoutBundle.getInt("lv.service.card.helparea.textchart.layout.chartWidgetType")
        mChartWidgetLayout =
            layoutBundle.getBundle("lv.service.card.helparea.textchart.layout.chartWidget")

        val layoutId = when (mChartWidgetType) {
            1 -> {
                R.layout.lv_service_card_chart_sub_layout_text_horizontalbar
            }

            2 -> {
                R.layout.lv_service_card_chart_sub_layout_text_pipupbar
            }

            else -> {
                VivoLog.e(TAG, "${logFlag}transformLayout error mChartWidgetType $mChartWidgetType")
                // 0 marks "no layout", so the guard below can stop before inflating.
                0
            }
        }

        if (layoutId == 0) {
            VivoLog.e(TAG, "${logFlag}transformLayout layoutId is 0")
            // The old children were already removed, so for an unknown chart type the view stays
            // empty.
            return
        }
        // The layout is inflated without a parent, so its root gets default LinearLayout params
        // when it is added at the end.
        val view: View = LayoutInflater.from(context).inflate(layoutId, null)

        mAuxiliaryAboveText =
            view.findViewById(R.id.chart_sub_layout_auxiliary_text_above)
        mAuxiliaryBelowText =
            view.findViewById(R.id.chart_sub_layout_auxiliary_text_below)
        // findViewById returns null when the chosen layout lacks the id, and the null checks below
        // then skip that widget.
        mPipUpBarWidget = view.findViewById(R.id.chart_sub_layout_pipup_bar)
        mHorizontalBarWidget = view.findViewById(R.id.chart_sub_layout_horizontal_bar)
        mHorizontalBarWidget?.setFlag("$logFlag" + "horizontalBarWidget_")
        mPipUpBarWidget?.setFlag("$logFlag" + "pipUpBarWidget_")
        when (mAuxiliaryContentLayout) {
            1 -> {
                mAuxiliaryBelowText?.visibility = GONE
                mAuxiliaryAboveText?.visibility = VISIBLE
            }

            2 -> {
                mAuxiliaryAboveText?.visibility = GONE
                mAuxiliaryBelowText?.visibility = VISIBLE
            }

            else -> VivoLog.e(
                TAG,
                "${logFlag}transformLayout error mAuxiliaryContentLayout $mAuxiliaryContentLayout"
            )
        }
        if (mHorizontalBarWidget != null) {
            // The widget's layout is set before the view is attached. A missing chartWidget Bundle
            // leaves the widget unconfigured.
            mChartWidgetLayout?.let { mHorizontalBarWidget?.transformLayout(it, template) }
        }
        if (mPipUpBarWidget != null) {
            mChartWidgetLayout?.let { mPipUpBarWidget?.transformLayout(it, template) }
        }
        this.addView(view)
    }

    /**
     * Priority is color mode first, then non-empty night text in night mode, then non-empty day
     * text; if none applies, the text is left as it was. Example: night mode is on, the night text
     * is empty and the day text is "5 km", so both views show "5 km".
     */
    fun updateContent(isNightMode: Boolean) {
        // 彩色字体模式下使用彩色文本
        if (StateChangedObserver.getInstance().checkColorMode()) {
            mAuxiliaryAboveText?.text = UiStyleUtilKt.getColorTextData(mContentData)
            mAuxiliaryBelowText?.text = UiStyleUtilKt.getColorTextData(mContentData)
        } else if (isNightMode && !TextUtils.isEmpty(mContentDataNight)) {
            mAuxiliaryAboveText?.text = mContentDataNight
            mAuxiliaryBelowText?.text = mContentDataNight
        } else if (!TextUtils.isEmpty(mContentData)) {
            mAuxiliaryAboveText?.text = mContentData
            mAuxiliaryBelowText?.text = mContentData
        }
    }
}
