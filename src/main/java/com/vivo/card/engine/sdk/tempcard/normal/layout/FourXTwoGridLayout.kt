/*
 * A LinearLayout card block that shows one line of text above up to four vertical grid buttons,
 * all driven by Bundles. After inflation it looks up its child views. setFlag passes a log prefix
 * down to each button. transformLayout and fillData hand the first four button bundles, by
 * position, to the four buttons. fillData stores a day and a night text, and updateContent picks
 * one based on the current night mode; state changes 1 and 2 run the same pick again.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout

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
import com.vivo.card.engine.sdk.tempcard.normal.widget.btn.GridButtonWidgetVertical
import util.IconExtractor

@Keep
class FourXTwoGridLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), ITransform {
    val TAG = "4*2" + "GridLayout"

    /**
     * Holds 1 until transformLayout reads the layout type from the layout bundle.
     */
    private var mType = 1

    private var mGridBtnFirst: GridButtonWidgetVertical? = null
    private var mGridBtnSecond: GridButtonWidgetVertical? = null
    private var mTextView: TextView? = null
    /**
     * Day and night texts are both kept, so updateContent can switch between them without new
     * data.
     */
    private var mContent: CharSequence? = null
    private var mGridBtnThird: GridButtonWidgetVertical? = null
    private var mGridBtnFourth: GridButtonWidgetVertical? = null
    private var mContentNight: CharSequence? = null
    /**
     * Log prefix set by setFlag; until then the string templates print "null" in its place.
     */
    private var logFlag: String? = null

    /**
     * A null content sets the view to GONE, so it takes no space. Any non-null content, even an
     * empty one, is shown.
     */
    private fun fillTextData(textView: TextView?, content: CharSequence?) {
        if (content != null) {
            textView?.setText(content)
            textView?.setVisibility(View.VISIBLE)
        } else {
            VivoLog.i(TAG, "${logFlag}fillTextData content is null")
            textView?.setVisibility(View.GONE)
        }
    }

    @SuppressLint("NewApi")
    override fun fillData(dataBundle: Bundle) {
        VivoLog.i(TAG, logFlag + "fillData " + dataBundle.toString())
        mContent = dataBundle.getCharSequence("lv.service.card.infoarea.main.gridlayout.data.content")
        mContentNight = dataBundle.getCharSequence("lv.service.card.infoarea.main.gridlayout.data.content.night")

        val familyName = dataBundle.getString("lv.service.card.infoarea.main.gridlayout.data.content.familyName")
        // The typeface is applied before updateContent sets the text.
        TypefaceHelper.applyTypeface(familyName, mTextView)
        updateContent()
        // Each size check guards its own index. A list of two fills only the first and second
        // buttons, and the third and fourth keep whatever they showed before. The cast throws if
        // an entry is not a Bundle.
        val gridList = IconExtractor.getButtonBundles(dataBundle)
        if (gridList != null && gridList.size > 0) {
            mGridBtnFirst?.fillData(gridList.get(0) as Bundle)
        }
        if (gridList != null && gridList.size > 1) {
            mGridBtnSecond?.fillData(gridList.get(1) as Bundle)
        }
        if (gridList != null && gridList.size > 2) {
            mGridBtnThird?.fillData(gridList.get(2) as Bundle)
        }
        if (gridList != null && gridList.size > 3) {
            mGridBtnFourth?.fillData(gridList.get(3) as Bundle)
        }
    }

    /**
     * Until this runs, the view fields are null and every safe call on them is skipped. Calling
     * setFlag, fillData or transformLayout too early has no effect on the children.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        mTextView = findViewById(R.id.grid_text_42)
        mGridBtnFirst = findViewById(R.id.grid_btn_first)
        mGridBtnSecond = findViewById(R.id.grid_btn_second)
        mGridBtnThird = findViewById(R.id.grid_btn_third)
        mGridBtnFourth = findViewById(R.id.grid_btn_fourth)
    }

    /**
     * Each button gets the flag plus its own suffix, for example "card_" becomes
     * "card_gridBtnFirst_".
     */
    override fun setFlag(flag: String) {
        logFlag = flag
        mGridBtnFirst?.setFlag(flag + "gridBtnFirst_")
        mGridBtnSecond?.setFlag(flag + "gridBtnSecond_")
        mGridBtnThird?.setFlag(flag + "gridBtnThird_")
        mGridBtnFourth?.setFlag(flag + "gridBtnFourth_")
    }

    /**
     * States 1 and 2 take the same path. Any other state is ignored, and neither the text nor the
     * buttons are touched.
     */
    override fun stateChange(state: Int, extra: Bundle?) {
        when (state) {
            1 -> {
                updateContent()
                mGridBtnFirst?.stateChange(state, extra)
                mGridBtnSecond?.stateChange(state, extra)
                mGridBtnThird?.stateChange(state, extra)
                mGridBtnFourth?.stateChange(state, extra)
            }
            2 -> {
                updateContent()
                mGridBtnFirst?.stateChange(state, extra)
                mGridBtnSecond?.stateChange(state, extra)
                mGridBtnThird?.stateChange(state, extra)
                mGridBtnFourth?.stateChange(state, extra)
            }
        }
    }

    @SuppressLint("NewApi")
    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        VivoLog.d(TAG, "${logFlag}transformLayout $layoutBundle")
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.gridlayout.layout.type")
        // Uses the same positional mapping as fillData. The template is passed to each button
        // unchanged.
        val gridList = IconExtractor.getLayoutButtonBundles(layoutBundle)
        if (gridList != null && gridList.size > 0) {
            mGridBtnFirst?.transformLayout(gridList.get(0) as Bundle, template)
        }
        if (gridList != null && gridList.size > 1) {
            mGridBtnSecond?.transformLayout(gridList.get(1) as Bundle, template)
        }
        if (gridList != null && gridList.size > 2) {
            mGridBtnThird?.transformLayout(gridList.get(2) as Bundle, template)
        }
        if (gridList != null && gridList.size > 3) {
            mGridBtnFourth?.transformLayout(gridList.get(3) as Bundle, template)
        }
    }

    /**
     * Night mode is read at call time, from the stored strings. Before fillData runs, both are
     * null, so the text view is hidden.
     */
    fun updateContent() {
        if (StateChangedObserver.getInstance().isNightMode) {
            fillTextData(mTextView, mContentNight)
        } else {
            fillTextData(mTextView, mContent)
        }
    }
}
