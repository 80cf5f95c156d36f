/*
 * Shows one recommended app icon with an optional message-count badge and handles what a tap on it
 * does. setData stores the ShowItemInfo, loads the icon and refreshes the badge; the touch
 * listener records the icon's screen rectangle and the raw touch point before the click listener
 * reads them. A click first starts an opening animation for the current host mode, then opens the
 * app by deep link, by business launch or by SchemeJumper, and finally sends "onclick" and
 * "clickForAie" requests to CombWdManagerImpl. Items with business info also post a click report
 * and a jump-result report on the IO thread. After layout the item and icon are rescaled from the
 * parent's smaller side.
 */
package com.vivo.appsuggestion.component.widget.view

import common.AppContextHolder
import debug.DebugLog
import common.AppLog
import core.UserIdHelper
import app.icons.IconUtils
import app.icons.SchemeJumper
import app.suggestion.widget.BlurManager

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.UserHandle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceControl
import android.view.View
import android.view.ViewStub
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView

import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityViewCommand

import com.vivo.appsuggestion.R
import com.vivo.appsuggestion.common.GsonTool
import com.vivo.appsuggestion.common.thread.ThreadImpl
import com.vivo.appsuggestion.component.apprecommend.bean.AppBizInfo
import com.vivo.appsuggestion.component.apprecommend.bean.AppBridgeInfo
import com.vivo.appsuggestion.component.apprecommend.bean.ItemInfoV5
import com.vivo.appsuggestion.component.apprecommend.bean.ShowItemInfo
import com.vivo.appsuggestion.component.apprecommend.view.BaseItemView
import com.vivo.appsuggestion.component.uimanager.impl.CombWdManagerImpl
import com.vivo.appsuggestion.component.widget.data.ApkInfo
import com.vivo.appsuggestion.component.widget.data.AppItemInfo
import com.vivo.appsuggestion.component.widget.data.BussinessRequestData
import com.vivo.appsuggestion.component.widget.data.MethodRequestData
import com.vivo.appsuggestion.component.widget.data.TrackRequestData
import com.vivo.appsuggestion.component.widget.data.ViewClickBean
import com.vivo.appsuggestion.component.widget.utils.SuggestionWidgetUtils

import java.io.ByteArrayOutputStream
import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

/**
 * item展示图标以及未读消息
 */
class AppItemView @JvmOverloads constructor(
        ctx: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : BaseItemView(ctx, attrs, defStyleAttr, defStyleRes) {
    /**
     * A ViewStub can be inflated only once, so inflateMessageBridge checks this flag first and
     * sets it only after msgBridge has been assigned; msgBridge must not be read while this is
     * false.
     */
    private var isMsgBridgeInflate = false
    private lateinit var appIcon: ImageView
    private lateinit var msgBridgeStub: ViewStub
    private lateinit var msgBridge: MessageBridgeView
    /**
     * Set by setData; while it is null the click listener does nothing.
     */
    var showItemInfo: ShowItemInfo? = null
    /**
     * Filled by getIconRect with the icon's global visible rectangle and passed to the opening
     * animation as "viewLocation".
     */
    var appRect = Rect()
    /**
     * Latch for getIconRect: once set by a non-temporary call, later calls keep the stored
     * rectangle until resetAppRectFlag clears it on attach or configuration change.
     */
    var getAppRectFlag = false

    /** 图标位置 */
    var iconLX: Int = 0
    var iconLY: Int = 0
    var iconRX: Int = 0
    var iconRY: Int = 0
    /** 点击位置 */
    var clickX: Int = 0
    /**
     * Raw screen coordinates of the last ACTION_DOWN; reportClick subtracts iconLX/iconLY from
     * them to get the point relative to the icon.
     */
    var clickY: Int = 0

    /**
     * Pixel values of 144, 63 and 56 dp, assigned in initView; resetItemSize scales the item and
     * icon sizes by the parent's smaller side divided by defaultWidgetSize.
     */
    var defaultWidgetSize = 0F
    var defaultItemSize = 0F
    var defaultIconSize = 0F

    /**
     * 是否时all card widget
     */
    var isAllCardPage = false

    /**
     * 长按位置
     */
    var longClickPosition = 0

    /**
     * 是否为相同组合，相同时图标保持可见
     */
    private var isSame = false

    /**
     * initView assigns the lateinit views and default sizes; resetItemSize only posts work, so its
     * sizing runs after the first layout pass.
     */
    init {
        initView()
        resetItemSize()
    }

    /**
     * The position is zero-based and is reported as position + 1; isSame decides in setData
     * whether the icon starts opaque.
     */
    fun setLongClickPosition(longClickPosition: Int, isSame:Boolean) {
        AppLog.debug(TAG, "position  $longClickPosition isSame:$isSame")
        this.longClickPosition = longClickPosition
        this.isSame = isSame
    }

    /**
     * On failure the error is logged and the flag stays false, so the next call tries to inflate
     * again.
     */
    private fun inflateMessageBridge() {
        if (!isMsgBridgeInflate) {
            try {
                msgBridgeStub.inflate()
                msgBridge = requireViewById<MessageBridgeView>(R.id.app_recommend_msg_bridge)
                isMsgBridgeInflate = true
            } catch (e: Exception) {
                DebugLog.logError("inflate message bridge error: ", e, TAG)
            }
        }
    }

    private fun initView() {
        AppLog.debug(TAG, "initView $this")
        LayoutInflater.from(context).inflate(R.layout.app_recommend_app_item_layout, this)
        appIcon = requireViewById(R.id.app_recommend_item_icon)
        msgBridgeStub = requireViewById<View>(R.id.app_recommend_msg_bridge_stub) as ViewStub
        inflateMessageBridge()
        // The badge starts hidden; updateAppBridgeInfo shows it only when the bridge info is open
        // and has a nonzero count.
        msgBridge.visibility = View.INVISIBLE

        defaultWidgetSize = AppContextHolder.dpToPx(144F)
        defaultItemSize = AppContextHolder.dpToPx(63F)
        defaultIconSize = AppContextHolder.dpToPx(56F)

        // Returns false so the touch still reaches the click listener. The view tag is true
        // between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, and every event copies this item's
        // position into the LongClickPosition singleton.
        appIcon.setOnTouchListener(OnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                // Measured on ACTION_DOWN so appRect and the icon corner fields are current when
                // the click handler builds its bundle and report.
                getIconRect()
                view.tag = true

                clickX = motionEvent.rawX.toInt()
                clickY = motionEvent.rawY.toInt()
            } else if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                view.tag = false
            }
            LongClickPosition.getInstance().longClickPosition = longClickPosition
            return@OnTouchListener false
        })

        appIcon.setOnClickListener {
            AppLog.debug(TAG, "click app item: $showItemInfo $this")
            showItemInfo?.let {
                // Any nonzero user id counts as a dual app: userId 999 gives true, 0 gives false.
                val isDualApp = it.itemInfo.userId != 0
                val showType: Int = SuggestionWidgetUtils.getLauncherType(AppContextHolder.getAppContext())
                var originBean: ItemInfoV5? = it.itemInfo?.originBean

                // Launcher mode builds an animation bundle; the other mode hands the icon and
                // badge views to the host view instead.
                if (SuggestionWidgetUtils.isLauncherWidgetType(showType)) {
                    // 桌面模式
                    var widgetId = mCurrentWidgetId
                    // -1 means setWidgetId was never called, so the widget id of the origin bean
                    // is used, or -1 when there is no bean.
                    if (widgetId == -1) {
                        widgetId = originBean?.widgetId ?:-1
                    }
                    val widgetHostView = SuggestionWidgetUtils.getWidgetHostView(widgetId)
                    val viewRootImpl = appIcon.viewRootImpl
                    val surfaceControl: SurfaceControl? = viewRootImpl?.surfaceControl

                    val bundle = Bundle()
                    val appItemInfo = AppItemInfo(it.itemInfo)
                    val itemInfo = GsonTool.toJson(appItemInfo)
                    AppLog.debug(TAG, "appRect=$appRect")
                    bundle.putParcelable("viewLocation", appRect)
                    bundle.putString("pkgName", it.itemInfo.packageName)
                    bundle.putString("itemInfo", itemInfo)
                    bundle.putBoolean("clossapp", false)
                    // The surface control is null when the icon has no view root, and it is stored
                    // as null in that case.
                    bundle.putParcelable("window_surface_control", surfaceControl)

                    // badge将view转化成bitmap，并放置给图标
                    AppLog.debug(
                            TAG,
                            "click app item itemInfo $itemInfo,appRect:$appRect,surfaceControl:$surfaceControl"
                    )
                    var bitmap: Bitmap? = null
                    // A badge image is only captured when the badge is showing, so the badge
                    // animation runs only for items with visible unread counts.
                    if (msgBridge.visibility == VISIBLE) {
                        try {
                            //获取消息红点的图像
                            BlurManager.getInstance(mContext)
                            bitmap = BlurManager.captureView(msgBridge)
                        } catch (t: Throwable) {
                            AppLog.info(TAG, "error is ", t)
                        }
                        // The scale comes from the "xScale" entry of the bundle that the host
                        // view's getViewAttribute getter returns.
                        if (bitmap != null) {
                            // 获取缩放比例
                            val viewAttribute: Any? = AppLog.invokeGetter(
                                    widgetHostView,
                                    "getViewAttribute")
                            val xScale: Float = (viewAttribute as Bundle).get("xScale") as Float
                            BlurManager.getInstance(mContext)

                            val scaledBitmap = BlurManager.scaleBitmap(bitmap, xScale)
                            val byteArrayOutputStream = ByteArrayOutputStream()
                            if (scaledBitmap != null) {
                                scaledBitmap.compress(
                                        Bitmap.CompressFormat.PNG,
                                        100,
                                        byteArrayOutputStream
                                )
                                // Negative half of the gap between item width and icon width,
                                // scaled to the host: item 63 px, icon 56 px and xScale 2 give -(7
                                // / 2) * 2 = -7.0, used for both right and top margins.
                                var defaultBadgeMargin = -((this@AppItemView.width.toFloat() - this@AppItemView.appIcon.width.toFloat()) / 2)
                                defaultBadgeMargin *= xScale
                                bundle.putByteArray(
                                        "notificationBadge",
                                        byteArrayOutputStream.toByteArray()
                                )
                                bundle.putFloat("badgeRightMarginItemIconRight", defaultBadgeMargin)
                                bundle.putFloat("badgeTopMarginItemIconTop", defaultBadgeMargin)
                                AppLog.debug(
                                        TAG,
                                        "click app item,margin: $defaultBadgeMargin,scale:$xScale,width:${bitmap.width},height:${bitmap.height}"
                                )
                            }
                            // When scaling returns null the bitmap becomes null, so the plain
                            // opening animation runs instead of the badge one.
                            bitmap = scaledBitmap
                        }
                    }
                    if (bitmap != null) {
                        SuggestionWidgetUtils.triggerBadgeTransformAnim(
                                widgetHostView,
                                appIcon,
                                msgBridge,
                                bundle
                        )
                    } else {
                        //没有bitmap直接打开动画
                        SuggestionWidgetUtils.triggerOriginTransformAnim(
                                widgetHostView,
                                appIcon,
                                bundle
                        )
                    }

                } else if (!SuggestionWidgetUtils.isLauncherWidgetType(showType)) {
                    // 智慧屏模式
                    val widgetHostView = SuggestionWidgetUtils.getWidgetHostView(mCurrentWidgetId)
                    // The map carries the icon view, the badge view and a click flag, and is
                    // passed to the host view's onCommandToHiboard with command 0 through
                    // reflection.
                    val hashMap = hashMapOf<String, Any>()
                    hashMap["appIcon"] = appIcon
                    hashMap["badge"] = msgBridge
                    hashMap["isAppIconClick"] = true
                    AppLog.invokeMethod(
                            widgetHostView,
                            "onCommandToHiboard",
                            arrayOf<Class<*>>(
                                    Int::class.java, MutableMap::class.java
                            ),
                            0, hashMap
                    )

                } else {
                    // 其他兜底
                    SuggestionWidgetUtils.clearAnimViews()
                }
                // The opening animation has already started; without an origin bean no launch,
                // report or request follows.
                if (originBean == null) {
                    AppLog.debug(TAG, "can not get origin bean return")
                    return@setOnClickListener
                }
                var appInfo = originBean.appInfo
                // -1 when this process runs under that fixed package name, otherwise 1; it is sent
                // as a string in the track data.
                var userSpaceId = if (TextUtils.equals(AppContextHolder.getAppContext().packageName, "com.vivo.hiboard")) -1 else 1
                // TrackRequestData
                val requestId = LongClickPosition.getInstance().requestId
                var cpdpsItemWidgetTrackInfo = ArrayList<ApkInfo>()
                // Track data holds the title, the one-based position, the package, a position
                // label chosen by whether business info exists, the user space, the request id
                // from LongClickPosition, a fixed version string and an empty list.
                var trackRequestData =
                        TrackRequestData(
                                it.itemInfo.title, (this@AppItemView.longClickPosition + 1).toString(),
                                it.itemInfo.packageName,
                                if (originBean.appBizInfo != null) mContext.getString(
                                        R.string.app_recommend_position_business
                                ) else mContext.getString(
                                        R.string.app_recommend_position_url
                                ), userSpaceId.toString(), requestId, "2.0.5.0", cpdpsItemWidgetTrackInfo
                        )
                AppLog.debug(TAG, "onLvServiceClick appInfo $appInfo")
                // Business icons report the click before launching, then try the deep link and
                // fall back to jumpToBussinessApp; normal icons go straight to SchemeJumper.
                if (it.itemInfo?.originBean?.appBizInfo != null) {
                    AppLog.debug("BusinessLog", "click current icon is business icon")
                    val appBizBean = it.itemInfo?.originBean?.appBizInfo
                    //获取appBizInfo字符串
                    val appBizString = GsonTool.toJson(appBizBean)

                    reportClick(it, trackRequestData)
                    //dpUrl有效则跳转到dpUrl，否则直接跳转应用
                    try {
                        AppLog.debug(TAG, "appBizBean appBizString:$appBizString")
                        //parse String to appBizInfo
                        var appBizBean = GsonTool.fromJsonClass(appBizString, AppBizInfo::class.java)
                        if (appBizBean.dpUrl != null) {
                            // A success result is reported after the deep-link jump returns; if the
                            // jump throws, the fallback below reports the result instead.
                            if (isDpValid(appBizBean.dpUrl, context)) {
                                jumpToAppByDp(appBizBean.dpUrl, it.itemInfo.packageName)
                                reportClickResult(it, true, "", trackRequestData)
                            } else {
                                // The reason string tells the result report why the deep link was
                                // skipped: "dpUrl illegal" when no activity resolves it, "dpUrl
                                // null" when it is absent.
                                jumpToBussinessApp(context, it.itemInfo.packageName, isDualApp, appInfo, "dpUrl illegal",trackRequestData)
                            }
                        } else {
                            jumpToBussinessApp(context, it.itemInfo.packageName, isDualApp, appInfo, "dpUrl null", trackRequestData)
                        }
                    } catch (e: Exception) {
                        AppLog.warn(TAG, "appBizBean parse error:$e")
                        jumpToBussinessApp(context, it.itemInfo.packageName, isDualApp, appInfo, "Exception error",trackRequestData)
                    }
                } else {
                    AppLog.debug(TAG, "current icon is normal icon")
                    // Normal icons send no click or result report; only the requests below are
                    // sent for them.
                    SchemeJumper.openApp(context, it.itemInfo.packageName, appInfo, isDualApp)
                }
                //埋点上报
                val jsonObject = JSONObject()
                var bizExtraJsonStr: String? = null
                try {
                    jsonObject.put("subClickType", 0)
                    jsonObject.put("subData", "")
                    if (it.itemInfo?.originBean?.appBizInfo != null) {
                        val appBizInfo = it.itemInfo?.originBean?.appBizInfo
                        val jsonBizObject = JSONObject()
                        jsonBizObject.put("adId", appBizInfo!!.adId)
                        jsonBizObject.put("adSource", appBizInfo.adSource)
                        jsonBizObject.put("clickPostion", (longClickPosition + 1).toString())
                        try {
                            jsonObject.put("bizInfo", jsonBizObject.toString())
                        } catch (e: java.lang.Exception) {
                            AppLog.info(TAG, "parse biz info err", e)
                        }
                    }
                    bizExtraJsonStr = jsonObject.toString()
                } catch (e: JSONException) {
                    AppLog.logException(TAG, "parse bizExtraJson error:", e)
                }
                //获取clickBean
                val buildClick = ViewClickBean.Builder().apply {
                    setHostPackage(
                        AppContextHolder.hostPackageOf(
                                SuggestionWidgetUtils.getLauncherType(
                                        AppContextHolder.getAppContext()
                                )
                        )
                    )
                    setRequestId(originBean.requestId); setScreenId(originBean.screenId)
                    setWidgetId(originBean.widgetId); setPriority(originBean.priority)
                    setWidgetType(); setWidgetSize()
                    setPackageName(originBean.packageName); setType(originBean.type)
                    setUniqueId(originBean.uniqueId)
                    setTitle(originBean.title); setCardSize(originBean.cardSize)
                    setBizExtra(bizExtraJsonStr)
                }.build()
                //onclick
                run {
                    // Both requests carry the same data and request code 5, differing only in
                    // method name; widgetId is -1 when the origin bean has none.
                    val req = MethodRequestData()
                    req.method = "onclick"
                    req.currentWidgetData = mutableListOf(it.itemInfo.originBean)
                    req.trackRequestData = trackRequestData
                    req.widgetId =
                            if (it.itemInfo?.originBean?.widgetId != null) it.itemInfo?.originBean?.widgetId!! else -1
                    req.clickBean = buildClick
                    CombWdManagerImpl.getInstance().sendRequest(
                            5,
                            req
                    )
                }
                //clickForAie
                run {
                    val req = MethodRequestData()
                    req.method = "clickForAie"
                    req.currentWidgetData = mutableListOf(it.itemInfo.originBean)
                    req.trackRequestData = trackRequestData
                    req.widgetId =
                            if (it.itemInfo?.originBean?.widgetId != null) it.itemInfo?.originBean?.widgetId!! else -1
                    req.clickBean = buildClick
                    CombWdManagerImpl.getInstance().sendRequest(
                            5,
                            req
                    )
                }
            }
        }
        //替换点击的无障碍动作描述，执行时触发点击
        val actionForLongClickItem =
                AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, "")

        // The accessibility click action is relabelled with the long-click feedback string;
        // performing it calls performClick, so it runs the same click listener as a tap.
        ViewCompat.replaceAccessibilityAction(
            appIcon,
            actionForLongClickItem,
            resources.getString(R.string.app_recommend_long_click_feedback),
            AccessibilityViewCommand { replaceView, _ ->
                replaceView.performClick()
                true
            }
        )
    }

    /**
     * Fallback launch for business icons; each path reports a result. One fixed package is opened
     * through a fixed URI and reported as a success; a package with no launch intent reports a
     * failure with the given reason and stops.
     */
    private fun jumpToBussinessApp(context: Context, packageName: String, isDualApp: Boolean, appInfo: String?, reason: String, trackRequestData: TrackRequestData) {
        //高德地图通过scheme拉起
        if (TextUtils.equals(packageName, "com.autonavi.minimap")) {
            SchemeJumper.openUri(context, packageName, "amapuri://amap?clearStack=0&keepStack=1&sourceApplication=SOURCE_APPLICATION_PLACEHOLDER", isDualApp)
            reportClickResult(showItemInfo!!, true, "dp error",trackRequestData)
            return
        }
        val launchIntentForPackage =
            context.packageManager.getLaunchIntentForPackage(packageName) ?: run {
                AppLog.debug(TAG, "empty intent")
                showItemInfo?.let { reportClickResult(it, false, reason, trackRequestData) }
                return
            }

        // Assignment replaces any flags the launch intent had; NEW_TASK is needed because the
        // context here need not be an Activity.
        launchIntentForPackage.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK
        var bundle = Bundle()
        bundle.putString("launchOwner", "vivo")
        bundle.putString("launchPkg", "com.vivo.suggestion")
        bundle.putString("launchContainer", "AIAdviserKit")
        // The given appInfo is passed when non-empty; only when it is empty does the fixed package
        // below get a fixed value instead.
        if (!TextUtils.isEmpty(appInfo)) {
            bundle.putString("appInfo", appInfo)
        }
        if (TextUtils.isEmpty(appInfo)) {
            if (TextUtils.equals(packageName, "com.sankuai.meituan")) {
                //美团使用固定的appInfo
                bundle.putString("appInfo", "MEITUAN_APP_INFO_PLACEHOLDER")
            }
        }
        AppLog.debug(TAG, "launchSource bundle $bundle")
        launchIntentForPackage.putExtra("launchSource", bundle)
        // Dual apps get the startDoubleApp extra and are started under another user; the result is
        // reported by reflectStartDualActivity.
        if (isDualApp) {
            launchIntentForPackage.putExtra("startDoubleApp", true)
            reflectStartDualActivity(launchIntentForPackage, context, trackRequestData)
        } else {
            try {
                context.startActivity(
                    launchIntentForPackage
                )
                reportClickResult(showItemInfo!!, true, reason,trackRequestData)
            } catch (e: Exception) {
                AppLog.debug(
                    TAG, "jump to $packageName error: $e"
                )
                reportClickResult(showItemInfo!!, false, reason,trackRequestData)
            }
        }
    }

    /**
     * Builds a UserHandle from UserIdHelper.getUserId through its int constructor and calls
     * Context.startActivityAsUser by reflection; success is reported with reason "dp error", any
     * exception with "startDoubleApp error".
     */
    private fun reflectStartDualActivity(startIntent: Intent, context: Context, trackRequestData: TrackRequestData) {
        try {
            val userHandleClass = Class.forName("android.os.UserHandle")
            //获取其构造函数
            val con = userHandleClass.getConstructor(Int::class.javaPrimitiveType)
            //构造出UserHandle的对象
            val userHandle = con.newInstance(UserIdHelper.getUserId(context))
            //获取Context.startActivityAsUser()方法的Method对象
            val clazz = Class.forName("android.content.Context")
            val method = clazz.getMethod("startActivityAsUser", Intent::class.java, UserHandle::class.java)
            //调用该方法
            method.invoke(context, startIntent, userHandle as UserHandle)
            reportClickResult(showItemInfo!!, true, "dp error", trackRequestData)
        } catch (e: Exception) {
            AppLog.info(TAG, "reflectStartDualActivity error ", e)
            reportClickResult(showItemInfo!!, false, "startDoubleApp error", trackRequestData)
        }
    }

    /**
     * Sends the icon corners, raw touch point and icon-relative point with status 7 and method
     * "bussinessOnClick". Example: touch at (300, 500) with icon left-top (270, 460) gives clickX
     * 30 and clickY 40.
     */
    private fun reportClick(showItemInfo: ShowItemInfo, trackRequestData: TrackRequestData) {
        AppLog.debug(TAG, "reportClick")
        // The icon and click fields are copied when the click is handled, and the report is built
        // on the IO thread. Items without business info report nothing.
        val reportLX = iconLX
        val reportLY = iconLY
        val reportRX = iconRX
        val reportRY = iconRY
        val reportClickX = clickX
        val reportClickY = clickY
        ThreadImpl.getInstance().postIoTask {
            showItemInfo.itemInfo?.originBean?.appBizInfo?.let {
                //首先判断是否是业务消息的图标
                val appBizString = GsonTool.toJson(it)
                val b = BussinessRequestData.Builder().apply {
                    setReportTime(System.currentTimeMillis().toString())
                    setAdLeftTopX(reportLX.toString()); setAdLeftTopY(reportLY.toString())
                    setAdRightBottomX(reportRX.toString()); setAdRightBottomY(reportRY.toString())
                    setRealX(reportClickX.toString()); setRealY(reportClickY.toString())
                    setClickX((reportClickX - reportLX).toString())
                    setClickY((reportClickY - reportLY).toString())
                    setPosid(showItemInfo.itemInfo.posid.toString())
                    setAppBizString(appBizString)
                }.build()
                AppLog.debug(
                        TAG,
                        "reportClick rect:$reportLX-$reportLY-$reportRX-$reportRY    adLeftTopX$reportLX"
                )

                val d = MethodRequestData()
                d.method = "bussinessOnClick"
                d.trackRequestData = trackRequestData
                d.currentWidgetData = mutableListOf(showItemInfo.itemInfo.originBean)
                d.bussinessRequestData = b
                d.widgetId = showItemInfo.itemInfo.widgetId
                val manager = CombWdManagerImpl.getInstance()
                manager.dataManager.dispatchStatus(
                    7,
                    d
                )
            }
        }
    }

    /**
     * 业务消息的图标点击,跳转到应用之后上报埋点
     */
    private fun reportClickResult(itemInfo: ShowItemInfo, isOpenSucc: Boolean, reason: String, trackRequestData: TrackRequestData) {
        // Reports whether the launch succeeded: coordinates are left empty, result is "1" or "0"
        // with the reason, and it is dispatched with status 9 and method "businessJump"; items
        // without business info report nothing.
        ThreadImpl.getInstance().postIoTask {
            itemInfo.itemInfo?.originBean?.appBizInfo?.let {
                //首先判断是否是业务消息的图标
                val appBizString = GsonTool.toJson(it)
                val b = BussinessRequestData.Builder().apply {
                    setReportTime(System.currentTimeMillis().toString())
                    setAdLeftTopX("")
                    setAdLeftTopY("")
                    setAdRightBottomX("")
                    setAdRightBottomY("")
                    setRealX("")
                    setRealY("")
                    setClickX("")
                    setClickY("")
                    setPosid(itemInfo.itemInfo.posid.toString())
                    setAppBizString(appBizString)
                    result = if (isOpenSucc) "1" else "0"
                    this.reason = reason
                }.build()

                //数据上报
                var d = MethodRequestData()
                d.method = "businessJump"
                d.trackRequestData = trackRequestData
                d.currentWidgetData = mutableListOf(itemInfo.itemInfo.originBean)
                d.bussinessRequestData = b
                d.widgetId =itemInfo.itemInfo.widgetId
                CombWdManagerImpl.getInstance().dataManager.dispatchStatus(
                        9, d
                )
            }
        }
    }

    /**
     * Posted so parent and own sizes exist; it does nothing if either is zero. With density 2 the
     * defaults are 288, 126 and 112 px; a 432 x 500 parent gives scale 1.5, item 189 px and icon
     * 168 px, truncated by toInt.
     */
    private fun resetItemSize() {
        post {
            val parent = this.parent as? View
            if (parent != null && parent.width > 0 && parent.height > 0) {
                if (width <= 0 || height <= 0) {
                    AppLog.debug(TAG,"invalid app item view size")
                    return@post
                }

                try {
                    val scale =
                            Math.min(parent.width, parent.height) / defaultWidgetSize
                    val itemSize = defaultItemSize * scale

                    var layoutParams = this.layoutParams
                    layoutParams.width = itemSize.toInt()
                    layoutParams.height = itemSize.toInt()
                    this.layoutParams = layoutParams

                    layoutParams = appIcon.layoutParams
                    val iconSize = defaultIconSize * scale
                    layoutParams.width = iconSize.toInt()
                    layoutParams.height = iconSize.toInt()
                    appIcon.layoutParams = layoutParams
                    val parentHeight = parent.height
                    AppLog.debug(
                            TAG,
                            "parent width is ${parent.width}, parent height is $parentHeight, scale is $scale, itemSize is $itemSize, iconSize is $iconSize"
                    )
                } catch (t: Throwable) {
                    AppLog.error(TAG, "error is:", t)
                }
            } else {
                AppLog.debug(TAG,"invalid parent view")
            }
        }
    }

    override fun getClickView(): View {
        return appIcon
    }

    override fun getData(): ShowItemInfo? {
        return showItemInfo
    }

    /**
     * True only when the string parses as an intent URI and at least one activity resolves it; an
     * empty or null string or a parse exception gives false.
     */
    fun isDpValid(dpParams: String?, context: Context): Boolean {
        var isValidDeeplink = false
        if (TextUtils.isEmpty(dpParams)) {
            AppLog.debug(TAG, "isDpValid params is empty")
            return isValidDeeplink
        }
        try {
            val intent = Intent.parseUri(dpParams, 0)
            val resolves = context.packageManager.queryIntentActivities(intent, 0 )
            if (resolves.size > 0) {
                isValidDeeplink = true
            }
        } catch (e: Exception) {
            DebugLog.logError("parse uri error:", e, TAG)
        }
        DebugLog.logFlag("isValidDeeplink is", isValidDeeplink, TAG)
        return isValidDeeplink
    }

    /**
     * Parse and start exceptions are not caught here and go to the caller.
     */
    fun jumpToAppByDp(dpUrl: String, pkgName:String?) {
        // 按与isDpValid相同的方式解析dpUrl构造Intent
        AppLog.debug("BusinessLog", "jumpToAppByDp dp is:$dpUrl")
        val intent = Intent.parseUri(dpUrl, 0)
        //包名非空时限定跳转的应用
        if (pkgName != null ){
            // An empty package name is turned into null so it does not restrict the intent.
            var pkgNameTmp = pkgName
            if (TextUtils.isEmpty(pkgNameTmp)) {
                pkgNameTmp = null
            }
            pkgNameTmp?.let {
                intent.setPackage(pkgNameTmp)
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(intent)
    }

    /**
     * A temporary call measures without setting the latch; a non-temporary call sets it, so later
     * calls keep the first rectangle until resetAppRectFlag.
     */
    override fun getIconRect(isTemporary: Boolean) {
        if (!getAppRectFlag) {
            if (!isTemporary) {
                getAppRectFlag = true
            }
            appIcon.getGlobalVisibleRect(appRect)
            iconLX = appRect.left
            iconLY = appRect.top
            iconRX = appRect.right
            iconRY = appRect.bottom
        }
        AppLog.debug(TAG, "getIconRect getAppRectFlag: $getAppRectFlag ,appRect: $appRect")
    }

    fun resetAppRectFlag() {
        getAppRectFlag = false
    }

    /**
     * 更新appItem对应的图标和标题
     */
    override fun setData(info: ShowItemInfo?, drawableInfo: Bitmap?) {
        // A null info is stored and the method returns, leaving the current icon unchanged.
        this.showItemInfo = info
        val itemInfo = info ?: return
        //相同组合时，保持显示
        if (isSame) {
            appIcon.alpha = 1f
        } else {
            appIcon.alpha = 0f
        }

        // An empty package shows the default icon and skips the content description and badge
        // update.
        if (TextUtils.isEmpty(itemInfo.itemInfo.packageName)) {
            appIcon.setImageDrawable(
                context.resources.getDrawable(
                    R.drawable.app_recommend_default_icon,
                    null
                )
            )
        } else {
            // Without a supplied bitmap the icon loads asynchronously for the item's user id, with
            // userId 999 passed as a flag.
            if (drawableInfo == null) {
                IconUtils.loadIconAsync(
                        itemInfo.itemInfo.userId,
                        context, appIcon, itemInfo.itemInfo.packageName,
                        itemInfo.itemInfo.userId == 999
                )
            } else {
                AppLog.debug(TAG, "update iconInfo")
                appIcon.setImageBitmap(drawableInfo)
            }
            appIcon.contentDescription = itemInfo.itemInfo.title
            updateAppBridgeInfo(itemInfo.appBridgeInfo)
        }
    }

    /**
     * AppBridge更新消息数量
     */
    fun updateAppBridgeInfo(appsBridgeInfo: AppBridgeInfo?) {
        // A null bridge info leaves the badge as it is; otherwise inflation is retried and the
        // badge shows only when open with a nonzero count.
        AppLog.debug(TAG, "updateAppBridgeInfo appsBridgeInfo:$appsBridgeInfo")
        if (appsBridgeInfo != null) {
            val isOpen = appsBridgeInfo!!.isOpen
            val style = appsBridgeInfo!!.style
            val msgNum = appsBridgeInfo!!.msgNum
            inflateMessageBridge()
            if (isOpen && msgNum != 0) {
                msgBridge.visibility = VISIBLE
                msgBridge.refreshMsg(style, msgNum)
            } else {
                msgBridge.visibility = INVISIBLE
            }
        }
    }

    /**
     * 图标颜色变更后，重新加载图标
     */
    override fun onIconColorChange(
    ) {
        // Colour, style and theme changes all reload the icon the same way from the stored item;
        // nothing happens before setData.
        if (showItemInfo != null) {
            val showItemInfo = showItemInfo!!
            IconUtils.loadIconAsync(
                    showItemInfo!!.itemInfo.userId,
                    context, appIcon, showItemInfo!!.itemInfo.packageName,
                    showItemInfo!!.itemInfo.userId == 999
            )
        }
    }

    /**
     * 图标风格变更后，重新加载图标
     */
    override fun onIconStyleChange(
    ) {
        if (showItemInfo != null) {
            val showItemInfo = showItemInfo!!
            IconUtils.loadIconAsync(
                    showItemInfo!!.itemInfo.userId,
                    context, appIcon, showItemInfo!!.itemInfo.packageName,
                    showItemInfo!!.itemInfo.userId == 999
            )
        }
    }

    /**
     * 主题切换后，重新加载图标
     */
    override fun onThemeChange(
    ) {
        if (showItemInfo != null) {
            val showItemInfo = showItemInfo!!
            IconUtils.loadIconAsync(
                    showItemInfo!!.itemInfo.userId,
                    context, appIcon, showItemInfo!!.itemInfo.packageName,
                    showItemInfo!!.itemInfo.userId == 999
            )
        }
    }

    /**
     * Re-posts the size calculation for the new parent size and clears the rect latch so the next
     * touch measures again.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        AppLog.debug(TAG, "on configuration change ")
        resetItemSize()
        resetAppRectFlag()
    }

    /**
     * Clears the latch so a reattached item measures its new position on the next touch.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        resetAppRectFlag()
        AppLog.debug(TAG, "AppItemView onAttachedToWindow")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppLog.debug(TAG, "AppItemView onDetachedFromWindow")
    }

    /**
     * Posted on the icon; it makes the icon visible and opaque and restores the badge only if it
     * is already inflated and its count is above zero; errors are logged.
     */
    fun showIcon() {
        appIcon.post {
            appIcon.visibility = VISIBLE
            appIcon.alpha = 1f
            try {
                val data = getData()
                val appBridgeInfo = data?.appBridgeInfo
                if (isMsgBridgeInflate && appBridgeInfo != null && appBridgeInfo.isOpen && appBridgeInfo.msgNum > 0) {
                    msgBridge.visibility = VISIBLE
                    msgBridge.alpha = 1f
                }
            } catch (t: Throwable) {
                AppLog.info(TAG, "error is ", t)
            }
        }
    }

    /**
     * 设置组件id
     */
    private var mCurrentWidgetId = -1

    /**
     * While this stays -1, the launcher-mode click falls back to the origin bean's widget id; the
     * other mode uses the value as set.
     */
    fun setWidgetId(widgetId: Int) {
        mCurrentWidgetId = widgetId
    }

    companion object {
        private const val TAG = "AppItemView"

        private const val APP_BIZ_KEY = "appBizInfo"
    }

}
