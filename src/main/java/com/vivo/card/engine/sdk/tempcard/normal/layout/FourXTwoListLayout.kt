/*
 * Holds up to four ListTextWidget rows in one vertical strip and passes layout, data, log flags
 * and card state to them. Once inflation finishes, onFinishInflate looks up the rows.
 * transformLayout then reads a type from the layout bundle: 1 shows four rows, 2 hides the fourth,
 * 3 hides the third and fourth. It also hands each row its layout sub-bundle and sets margins and
 * heights. fillData later gives each row its data sub-bundle and reads the stored mType, so rows
 * hidden by type 2 or 3 stay hidden only if transformLayout ran first. Every row access is
 * null-safe, so calls made before inflation leave the rows untouched.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout

import androidx.annotation.Keep
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.card.engine.sdk.tempcard.normal.widget.ListTextWidget
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

@Keep
class FourXTwoListLayout @JvmOverloads constructor(context:Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr, defStyleRes), ITransform {

    val TAG: String = "4*2ListLayout"
    private var firstContent: ListTextWidget? = null
    private var secondContent: ListTextWidget? = null
    private var thirdContent: ListTextWidget? = null
    private var fourthContent: ListTextWidget? = null
    /**
     * Set by transformLayout. The default of 1 means fillData shows every row that has data if it
     * runs before any transformLayout call.
     */
    private var mType: Int = 1
    /**
     * Prefix for every log line. It stays null until setFlag runs, and Kotlin's nullable string
     * concatenation then prints "null" in front of the message.
     */
    private var logFlag: String? = null

    /**
     * Each row is filled only when both its data bundle and its view exist; otherwise it is set to
     * GONE. A filled row is made visible again unless the layout type hides it.
     */
    override fun fillData(dataBundle: Bundle) {
        VivoLog.i(TAG, logFlag + "fillData " + dataBundle)
        val firstContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.firstContent")
        val secondContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.secondContent")
        val thirdContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.thirdContent")
        val fourthContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.fourthContent")
        if (firstContentData != null && firstContent != null) {
            firstContent?.visibility = View.VISIBLE
            firstContent!!.fillData(firstContentData)
        } else {
            // This branch also runs when the row view is missing, even though the message only
            // mentions the data.
            VivoLog.i(TAG, logFlag + "fillData firstContentData is null")
            firstContent?.visibility = View.GONE
        }

        if (secondContentData != null && secondContent != null) {
            secondContent?.visibility = View.VISIBLE
            secondContent!!.fillData(secondContentData)
        } else {
            VivoLog.i(TAG, logFlag + "fillData secondContentData is null")
            secondContent?.visibility = View.GONE
        }

        if (thirdContentData != null && thirdContent != null) {
            // Under type 3 the third row still gets its data, but its visibility stays GONE as
            // transformLayout left it.
            if (mType != 3) thirdContent?.visibility = View.VISIBLE
            thirdContent!!.fillData(thirdContentData)
        } else {
            VivoLog.i(TAG, logFlag + "fillData thirdContentData is null")
            thirdContent?.visibility = View.GONE
        }

        if (fourthContentData != null && fourthContent != null) {
            // The fourth row stays GONE under types 2 and 3. Example: an unknown type such as 4
            // only logs an error in transformLayout, and neither check here blocks, so rows three
            // and four become visible with unchanged params.
            if (mType != 2 && mType != 3) fourthContent?.visibility = View.VISIBLE
            fourthContent!!.fillData(fourthContentData)
        } else {
            VivoLog.i(TAG, logFlag + "fillData fourthContentData is null")
            fourthContent?.visibility = View.GONE
        }
    }

    /**
     * The rows can only be found once the children are inflated, and until then every field is
     * null. If an id is absent, findViewById returns null and that row is skipped from then on.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        firstContent = findViewById(R.id.first_text_list_widget)
        secondContent = findViewById(R.id.second_text_list_widget)
        thirdContent = findViewById(R.id.third_text_list_widget)
        fourthContent = findViewById(R.id.fourth_text_list_widget)
    }

    /**
     * Each row gets the layout's flag plus its own name, so "card_" gives "card_firstContent_". If
     * this runs before onFinishInflate, only logFlag is stored and the rows get no prefix.
     */
    override fun setFlag(flag: String) {
        this.logFlag = flag
        firstContent?.setFlag(flag + "firstContent_")
        secondContent?.setFlag(flag + "secondContent_")
        thirdContent?.setFlag(flag + "thirdContent_")
        fourthContent?.setFlag(flag + "fourthContent_")
    }

    /**
     * Only card states 1 and 2 are forwarded to the rows. Any other value has no effect.
     */
    override fun stateChange(cardState: Int, data: Bundle?) {
        if (cardState == 1 || cardState == 2) {
            firstContent?.stateChange(cardState, data)
            secondContent?.stateChange(cardState, data)
            thirdContent?.stateChange(cardState, data)
            fourthContent?.stateChange(cardState, data)
        }
    }

    /**
     * Must run before fillData so that types 2 and 3 keep their unused rows hidden. If the type
     * key is missing, getInt returns 0, which lands in the error branch.
     */
    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.listlayout.layout.type")
        VivoLog.d(TAG, logFlag + "transformLayout mType:  " + mType)
        // These locals shadow the row fields, so the fields are reached through this below.
        val firstContent = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.firstContent")
        val secondContent = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.secondContent")
        val thirdContent = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.thirdContent")
        val fourthContent = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.fourthContent")
        when (mType) {
            // Type 1: all four rows are 20dp tall, and only the first row gets a top margin
            // (10dp).
            1 -> {
                //四行内容
                if (firstContent != null && this.firstContent != null) {
                    this.firstContent!!.transformLayout(firstContent, template)
                    var param = this.firstContent!!.layoutParams as MarginLayoutParams
                    param.topMargin = PropertyHelper.dip2px(context, 10f)
                    param.height = PropertyHelper.dip2px(context, 20f)
                    // Assigning layoutParams back makes the view apply the new margin and height
                    // on the next layout pass.
                    this.firstContent!!.layoutParams = param
                }
                if (secondContent != null && this.secondContent != null) {
                    this.secondContent!!.transformLayout(secondContent, template)
                    var param = this.secondContent!!.layoutParams as MarginLayoutParams
                    param.height = PropertyHelper.dip2px(context, 20f)
                    this.secondContent!!.layoutParams = param
                }
                if (thirdContent != null && this.thirdContent != null) {
                    this.thirdContent!!.transformLayout(thirdContent, template)
                    var param = this.thirdContent!!.layoutParams as MarginLayoutParams
                    param.height = PropertyHelper.dip2px(context, 20f)
                    this.thirdContent!!.layoutParams = param
                }
                if (fourthContent != null && this.fourthContent != null) {
                    this.fourthContent!!.transformLayout(fourthContent, template)
                    var param = this.fourthContent!!.layoutParams as MarginLayoutParams
                    param.height = PropertyHelper.dip2px(context, 20f)
                    this.fourthContent!!.layoutParams = param
                }
            }
            // Type 2: the fourth row is hidden. The first row sits 15dp from the top, the second
            // and third 6dp below the row before, and all three are 20dp tall.
            2 -> {
                //三行内容
                this.fourthContent?.visibility = View.GONE
                if (firstContent != null && this.firstContent != null) {
                    this.firstContent!!.transformLayout(firstContent, template)
                    var param = this.firstContent!!.layoutParams as MarginLayoutParams
                    param.topMargin = PropertyHelper.dip2px(context, 15f)
                    param.height = PropertyHelper.dip2px(context, 20f)
                    this.firstContent!!.layoutParams = param
                }
                if (secondContent != null && this.secondContent != null) {
                    this.secondContent!!.transformLayout(secondContent, template)
                    var param = this.secondContent!!.layoutParams as MarginLayoutParams
                    param.topMargin = PropertyHelper.dip2px(context, 6f)
                    param.height = PropertyHelper.dip2px(context, 20f)
                    this.secondContent!!.layoutParams = param
                }
                if (thirdContent != null && this.thirdContent != null) {
                    this.thirdContent!!.transformLayout(thirdContent, template)
                    var param = this.thirdContent!!.layoutParams as MarginLayoutParams
                    param.topMargin = PropertyHelper.dip2px(context, 6f)
                    param.height = PropertyHelper.dip2px(context, 20f)
                    this.thirdContent!!.layoutParams = param
                }
            }
            // Type 3: the third and fourth rows are hidden and only top margins change (15dp, then
            // 10dp). Heights keep their earlier values, including 20dp left by a previous type 1
            // or 2 pass.
            3 -> {
                //两行内容
                this.thirdContent?.visibility = View.GONE
                this.fourthContent?.visibility = View.GONE
                if (firstContent != null && this.firstContent != null) {
                    this.firstContent!!.transformLayout(firstContent, template)
                    var param = this.firstContent!!.layoutParams as MarginLayoutParams
                    param.topMargin = PropertyHelper.dip2px(context, 15f)
                    this.firstContent!!.layoutParams = param
                }
                if (secondContent != null && this.secondContent != null) {
                    this.secondContent!!.transformLayout(secondContent, template)
                    var param = this.secondContent!!.layoutParams as MarginLayoutParams
                    param.topMargin = PropertyHelper.dip2px(context, 10f)
                    this.secondContent!!.layoutParams = param
                }
            }
            else -> {
                // mType has already been stored, but no row's margins, height or visibility change
                // here.
                VivoLog.e(TAG, logFlag + "transformLayout error:  " + mType)
            }
        }
    }

}
