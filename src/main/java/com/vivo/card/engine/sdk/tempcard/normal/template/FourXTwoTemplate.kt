/*
 * A 4x2 card template that finds its area child views after inflation and then configures them
 * from Bundles. transformLayout decides which areas are shown and builds a new state widget inside
 * the head area. fillBackground sets the background image, edge margins and an optional mask.
 * fillData passes each area its content and sets the click jump, and stateChange re-applies the
 * stored background and forwards the state to every area. The state widget exists only after
 * transformLayout has received a state layout, and setFlag must come before transformLayout for
 * that widget to get the current log prefix.
 */
package com.vivo.card.engine.sdk.tempcard.normal.template

import androidx.annotation.Keep

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.FourXTwoMainInfoAreaLayout
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.FourXTwoSubInfoAreaLayout
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.FunctionAreaLayout
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.TitleAreaLayout
import com.vivo.card.engine.sdk.tempcard.normal.widget.StateWidget
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget

/*
 * FourXTwoTemplate: 4*2卡片模板
 */
@Keep
class FourXTwoTemplate @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), ITransform, BaseTemplate {
    /**
     * Log tag used by every log call in this class.
     */
    val TAG = "4*2Template"
    private var cardBg: ImageView? = null                 //卡片背景
    private var cardBgMask: ImageView? = null                 //卡片背景蒙层
    /**
     * Container that holds the title widget and, once transformLayout creates it, the state
     * widget; fillBackground sets its margins.
     */
    private var headarea: TitleAreaLayout? = null
    private var titleAreaLayout: TextWidget? = null
    private var mainInfoAreaLayout: FourXTwoMainInfoAreaLayout? = null
    private var footarea: RelativeLayout? = null
    /**
     * Not looked up in onFinishInflate; it is assigned only when transformLayout gets a state
     * layout bundle, so until then fillData and stateChange skip it.
     */
    private var stateAreaLayout: StateWidget? = null
    private var subInfoAreaLayout: FourXTwoSubInfoAreaLayout? = null
    private var functionAreaLayout: FunctionAreaLayout? = null
    /**
     * The last non-null bundle given to fillBackground, kept so that stateChange can redraw the
     * background.
     */
    private var imageBundle: Bundle? = null
    /**
     * Prefix put in front of every log message and passed on to the areas; it is set by setFlag.
     */
    private var logFlag: String? = null

    /**
     * Resolves the child views by id; any id missing from the inflated layout leaves a null field,
     * and the safe calls below then skip that area.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        cardBg = findViewById(R.id.lv_service_card_bg)
        cardBgMask = findViewById(R.id.lv_service_card_mask_bg)
        headarea = findViewById(R.id.headarea)
        titleAreaLayout = findViewById(R.id.titlearea)
        mainInfoAreaLayout = findViewById(R.id.infoarea)
        subInfoAreaLayout = findViewById(R.id.helparea)
        footarea = findViewById(R.id.footarea)
        functionAreaLayout = findViewById(R.id.funcarea)
        // Passes the same value 1 that getTemplateType returns.
        functionAreaLayout?.setTempType(1)
    }

    /**
     * Each area is filled only when both its view and its sub-bundle exist. A missing title or
     * main info bundle is logged as an error, and the other missing areas are logged only as info.
     */
    override fun fillData(cardDataBundle: Bundle) {
        val titleData = cardDataBundle.getBundle("lv.service.card.data.titleArea")
        val stateData = cardDataBundle.getBundle("lv.service.card.data.stateArea")
        val mainInfoData = cardDataBundle.getBundle("lv.service.card.data.infoArea")
        val subHelpAreaData = cardDataBundle.getBundle("lv.service.card.data.helpArea")
        val functionData = cardDataBundle.getBundle("lv.service.card.data.funcArea")
        VivoLog.d(TAG, "${logFlag}fillData cardDataBundle=$cardDataBundle")
        if (titleAreaLayout != null && titleData != null) {
            titleAreaLayout?.fillData(titleData)
        } else {
            VivoLog.e(TAG, "${logFlag}fillData titleData is null")
        }
        if (stateAreaLayout != null && stateData != null) {
            stateAreaLayout?.fillData(stateData)
        } else {
            VivoLog.i(TAG, "${logFlag}fillData stateData is null")
        }
        if (mainInfoAreaLayout != null && mainInfoData != null) {
            mainInfoAreaLayout?.fillData(mainInfoData)
        } else {
            VivoLog.e(TAG, "${logFlag}fillData mainInfoData is null")
        }
        if (subInfoAreaLayout != null && subHelpAreaData != null) {
            subInfoAreaLayout?.fillData(subHelpAreaData)
        } else {
            VivoLog.i(TAG, "${logFlag}fillData subInfoData is null")
        }
        if (functionAreaLayout != null && functionData != null) {
            functionAreaLayout?.fillData(functionData)
        } else {
            VivoLog.i(TAG, "${logFlag}fillData functionData is null")
        }
        // With no clickData only a log line is written, so a listener set by an earlier fillData
        // call stays attached.
        val clickData = cardDataBundle.getBundle("lv.service.card.clickData")
        if (clickData != null) {
            setOnClickListener {
                VivoLog.d(TAG, "${logFlag}clicked")
                JumpHelper.handleJump(context, clickData, it)
            }
        } else {
            VivoLog.i(TAG, "${logFlag}fillData clickData is null")
        }
    }

    /**
     * Only states 1 and 2 do anything. The background is redrawn only if fillBackground has stored
     * a bundle before; all five areas are then told the same state and changeType.
     */
    override fun stateChange(state: Int, changeType: Bundle?) {
        if (state == 1 || state == 2) {
            //重新设置背景，并通知各区域
            imageBundle?.let {
                ImageHelper.INSTANCE.setViewBackground(context, cardBg, it)
            }
            titleAreaLayout?.stateChange(state, changeType)
            mainInfoAreaLayout?.stateChange(state, changeType)
            functionAreaLayout?.stateChange(state, changeType)
            stateAreaLayout?.stateChange(state, changeType)
            subInfoAreaLayout?.stateChange(state, changeType)
        }
    }

    /**
     * Sets the background and the margins around the head, foot and main areas, then adds a mask
     * if the bundle asks for one.
     */
    override fun fillBackground(bundleData: Bundle?) {
        // A null bundle only hides the background; imageBundle keeps its earlier value and the
        // mask's visibility is left as it was.
        if (bundleData == null) {
            VivoLog.w(TAG, "background data is null")
            cardBg?.visibility = GONE
            return
        }
        imageBundle = bundleData
        cardBg?.visibility = VISIBLE
        // When allWidgetFull is true the margins are 16dp at the sides and 18dp at the top and
        // bottom, otherwise 8dp and 10dp; PropertyHelper.dip2px converts them to pixels.
        val scale = bundleData.getBoolean("lv.service.card.imageData.allWidgetFull")
        val sidePadding: Int
        val topBottomPadding: Int
        if (scale) {
            sidePadding = PropertyHelper.dip2px(context, 16f)
            topBottomPadding = PropertyHelper.dip2px(context, 18f)
        } else {
            sidePadding = PropertyHelper.dip2px(context, 8f)
            topBottomPadding = PropertyHelper.dip2px(context, 10f)
        }
        // The cast throws if headarea, footarea or mainInfoAreaLayout is null or sits in a parent
        // other than a RelativeLayout, so those views must exist in a RelativeLayout.
        var marginParams = headarea?.layoutParams as RelativeLayout.LayoutParams
        // Only the outer edges get the vertical margin: the top of the head area and the bottom of
        // the foot area, while the main area gets side margins only.
        marginParams.setMargins(sidePadding, topBottomPadding, sidePadding, 0)
        marginParams = footarea?.layoutParams as RelativeLayout.LayoutParams
        marginParams.setMargins(sidePadding, 0, sidePadding, topBottomPadding)
        marginParams = mainInfoAreaLayout?.layoutParams as RelativeLayout.LayoutParams
        marginParams.setMargins(sidePadding, 0, sidePadding, 0)
        ImageHelper.INSTANCE.setViewBackground(context, cardBg, bundleData)
        val needMask = bundleData.getBoolean("lv.service.card.imageData.maskLayer")
        if (!needMask) {
            VivoLog.d(TAG, "fillBackground don't need mask")
            cardBgMask?.visibility = GONE
        } else {
            cardBgMask?.visibility = VISIBLE
            // The mask needs the card's measured width and height, which can still be 0 before
            // layout, so it is built in the first global layout pass. The listener removes itself
            // so the mask is made only once.
            viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    cardBgMask?.let {
                        ImageHelper.INSTANCE.createMaskLayer(context, width, height, it)
                    }
                }
            })
        }
    }

    /**
     * The three visibility checks run before the areas are transformed, so each area already has
     * its final size rules; a hidden area is never shown again here.
     */
    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        VivoLog.d(TAG, "${logFlag}transformLayout layoutBundle=$layoutBundle")
        val titleLayout = layoutBundle.getBundle("lv.service.card.layout.titleArea")
        val stateLayout = layoutBundle.getBundle("lv.service.card.layout.stateArea")
        val mainInfoLayout = layoutBundle.getBundle("lv.service.card.layout.infoArea")
        val subInfoLayout = layoutBundle.getBundle("lv.service.card.layout.helpArea")
        val functionLayout = layoutBundle.getBundle("lv.service.card.layout.funcArea")
        // With no state layout the state widget is hidden and the title takes the full width of
        // the head area.
        if (null == stateLayout) {
            VivoLog.i(TAG, "${logFlag}transformLayout stateLayout is null")
            stateAreaLayout?.visibility = GONE
            var layoutParams = titleAreaLayout?.layoutParams
            layoutParams?.width = LayoutParams.MATCH_PARENT
        } else {
            // Removes any state widget from an earlier call before inflating a new one, so
            // repeated calls do not stack widgets in the head area.
            stateAreaLayout?.let { headarea?.removeView(it) }
            stateAreaLayout = LayoutInflater.from(context)
                .inflate(R.layout.lv_service_card_statewidget, null) as StateWidget
            stateAreaLayout?.setFlag(logFlag + "4*2stateArea_")
            // The new widget is 14dp tall and pinned right and vertically centred; when the title
            // exists, it is also placed right of it with a 20dp gap.
            val layoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, PropertyHelper.dip2px(context, 14f))
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            if (null != titleAreaLayout) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, titleAreaLayout!!.id)
                layoutParams.leftMargin = PropertyHelper.dip2px(context, 20f)
            }
            stateAreaLayout?.layoutParams = layoutParams
            headarea?.addView(stateAreaLayout)
        }
        // Neither function nor sub info: both are hidden and the main info area fills the height.
        if (null == functionLayout && null == subInfoLayout) {
            VivoLog.i(TAG, "${logFlag}transformLayout functionLayout and subInfoLayout is null")
            functionAreaLayout?.visibility = GONE
            subInfoAreaLayout?.visibility = GONE
            var layoutParams = mainInfoAreaLayout?.layoutParams
            layoutParams?.height = LayoutParams.MATCH_PARENT
        }
        // Sub info without function: the function area is hidden and sub info takes the full
        // width.
        if (null == functionLayout && null != subInfoLayout) {
            VivoLog.i(TAG, "${logFlag}transformLayout functionLayout is null")
            functionAreaLayout?.visibility = GONE
            var layoutParams = subInfoAreaLayout?.layoutParams
            layoutParams?.width = LayoutParams.MATCH_PARENT
        }
        // Function without sub info: only the sub info area is hidden; when both bundles are
        // present nothing is hidden.
        if (null == subInfoLayout && null != functionLayout) {
            VivoLog.i(TAG, "${logFlag}transformLayout subInfoLayout is null")
            subInfoAreaLayout?.visibility = GONE
        }
        // Each area gets its own layout bundle and this template as the parent.
        if (titleAreaLayout != null && titleLayout != null) {
            titleAreaLayout?.transformLayout(titleLayout, this)
        } else {
            VivoLog.e(TAG, "${logFlag}transformLayout titleAreaLayout is null")
        }
        // The state widget is transformed only when a state layout was given, which is also the
        // only case where the widget was just created above.
        if (stateAreaLayout != null && stateLayout != null) {
            stateAreaLayout?.transformLayout(stateLayout, this)
        } else {
            VivoLog.i(TAG, "${logFlag}transformLayout stateAreaLayout is null")
        }
        if (mainInfoAreaLayout != null && mainInfoLayout != null) {
            mainInfoAreaLayout?.transformLayout(mainInfoLayout, this)
        } else {
            VivoLog.e(TAG, "${logFlag}transformLayout mainInfoAreaLayout is null")
        }
        if (subInfoAreaLayout != null && subInfoLayout != null) {
            subInfoAreaLayout?.transformLayout(subInfoLayout, this)
        } else {
            VivoLog.i(TAG, "${logFlag}transformLayout subInfoAreaLayout is null")
        }
        if (functionAreaLayout != null && functionLayout != null) {
            functionAreaLayout?.transformLayout(functionLayout, this)
        } else {
            VivoLog.i(TAG, "${logFlag}transformLayout functionAreaLayout is null")
        }
    }

    /**
     * Fixed type value for this template, the same value given to the function area.
     */
    override fun getTemplateType(): Int {
        return 1
    }

    /**
     * Only the main info area receives the protocol version.
     */
    override fun setProtVersion(protVersion: Int) {
        mainInfoAreaLayout?.setProtVersion(protVersion)
    }

    /**
     * Each existing area gets the prefix plus its own suffix; the state widget gets its suffix
     * later, when transformLayout creates it.
     */
    override fun setFlag(flag: String) {
        logFlag = flag
        titleAreaLayout?.setFlag(flag + "4*2titleArea_")
        mainInfoAreaLayout?.setFlag(flag + "4*2mainArea_")
        subInfoAreaLayout?.setFlag(flag + "4*2subArea_")
        functionAreaLayout?.setFlag(flag + "4*2funcArea_")
    }
}
