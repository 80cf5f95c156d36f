/*
 * Shows one line of text above two vertical grid buttons, all filled from Bundles read by fixed
 * string keys. After inflation, onFinishInflate looks up the three child views. transformLayout
 * and fillData then pass the first two entries of each button list to the two buttons by position,
 * while the day and night text values are kept in fields. updateContent picks which value to show
 * from the current colour and night modes, and stateChange reruns it for states 1 and 2.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout

import util.IconExtractor
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import com.vivo.card.engine.core.StateChangedObserver
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt
import com.vivo.card.engine.sdk.tempcard.normal.widget.btn.GridButtonWidgetVertical

@Keep
class TwoXTwoGridLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr, defStyleRes), ITransform {
    val TAG = "2*2GridLayout"
    private var mTextView: TextView? = null
    private var mGridBtnFirst: GridButtonWidgetVertical? = null
    private var mGridBtnSecond: GridButtonWidgetVertical? = null
    /**
     * Day content as last received by fillData; when null, the text view is hidden in day and
     * reverse modes.
     */
    private var mContent: CharSequence? = null
    /**
     * Night variant, kept separately so updateContent can switch modes without a new fillData
     * call.
     */
    private var mContentNight: CharSequence? = null
    private var mType: Int = 1
    /**
     * Prefix added to log lines; it is null until setFlag runs, so earlier log lines begin with
     * the text "null".
     */
    private var logFlag: String? = null

    /**
     * 填充数据
     */
    private fun fillTextData(textView: TextView?, content: CharSequence?) {
        // Null content hides the text view. Non-null content sets the text and shows the view.
        if (content == null) {
            VivoLog.i(TAG, logFlag + "fillTextData content is null")
            textView?.visibility = View.GONE
        } else {
            textView?.text = content
            textView?.visibility = View.VISIBLE
        }
    }

    @SuppressLint("NewApi")
    override fun fillData(dataBundle: Bundle) {
        VivoLog.i(TAG, logFlag + "fillData dataBundle=" + dataBundle)
        // A missing key yields null, which replaces any earlier content instead of keeping it.
        dataBundle?.getCharSequence("lv.service.card.infoarea.main.gridlayout.data.content").apply {
            mContent = this
        }

        dataBundle?.getCharSequence("lv.service.card.infoarea.main.gridlayout.data.content.night").apply {
            mContentNight = this
        }

        val dataButtons = IconExtractor.getDataButtons(dataBundle)
        // The typeface is applied to the text view whichever mode updateContent chooses below.
        TypefaceHelper.applyTypeface(dataBundle?.getString("lv.service.card.infoarea.main.gridlayout.data.content.familyName"), mTextView)
        updateContent()
        // Buttons are filled by position: a single entry fills only the first button, and entries
        // past the second are ignored. Each entry is cast to Bundle.
        if (dataButtons != null && dataButtons.size > 0) {
            mGridBtnFirst?.fillData(dataButtons.get(0) as Bundle)
        }
        if (dataButtons != null && dataButtons.size > 1) {
            mGridBtnSecond?.fillData(dataButtons.get(1) as Bundle)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mTextView = findViewById(R.id.grid_text_22)
        mGridBtnFirst = findViewById(R.id.grid_btn_first_22)
        mGridBtnSecond = findViewById(R.id.grid_btn_second_22)
    }

    /**
     * The buttons get their flags only if inflation has finished, because before onFinishInflate
     * their fields are null and the safe calls skip them.
     */
    override fun setFlag(flag: String) {
        logFlag = flag
        mGridBtnFirst?.setFlag(flag + "gridBtnFirst_")
        mGridBtnSecond?.setFlag(flag + "gridBtnSecond_")
    }

    override fun stateChange(state: Int, obj: Bundle?) {
        // Any other state value is ignored, so neither the text nor the buttons refresh for it.
        if (state == 1 || state == 2) {
            updateContent()
            mGridBtnFirst?.stateChange(state,obj)
            mGridBtnSecond?.stateChange(state,obj)
        }
    }

    @SuppressLint("NewApi")
    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.gridlayout.layout.type")
        VivoLog.i(TAG, logFlag + "transformLayout layoutBundle= " + layoutBundle + " ,type=" + mType)
        val layoutButtons = IconExtractor.getLayoutButtons(layoutBundle)
        if (layoutButtons != null && layoutButtons.size > 0) {
            mGridBtnFirst?.transformLayout(layoutButtons.get(0) as Bundle, template)
        }
        if (layoutButtons != null && layoutButtons.size > 1) {
            mGridBtnSecond?.transformLayout(layoutButtons.get(1) as Bundle, template)
        }
    }

    /**
     * Reverse colour mode takes priority over night mode and shows the day content converted by
     * getColorTextData, never the night content. Example: with night mode on, reverse off, null
     * night content and set day content, the text view is hidden.
     */
    fun updateContent() {
        val isReverse = StateChangedObserver.getInstance().checkColorMode()
        val isNightMode = StateChangedObserver.getInstance().isNightMode()
        if (isReverse) {
            val reverseNote = UiStyleUtilKt.getColorTextData(mContent)
            fillTextData(mTextView, reverseNote)
        } else if (isNightMode) {
            fillTextData(mTextView, mContentNight)
        } else {
            fillTextData(mTextView, mContent)
        }
    }

}
