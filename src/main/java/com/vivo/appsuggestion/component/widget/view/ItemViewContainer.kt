/*
 * Drives a four-card suggestion widget view. setData compares incoming ItemInfoV5 beans with the
 * items stored for mCurrentWidgetId and lays them out on a two-row grid. A worker thread then
 * builds the icons and posts view updates and animations back to the main thread. A change at
 * exactly one position animates only that card; a wider change refreshes every card together.
 * Badge counts arrive through the AppBadgeHelper registration made while attached. resume reports
 * exposure of visible cards or of the exception view. Most methods act on the ConstraintLayout at
 * child 0 and do nothing when it is missing.
 */
package com.vivo.appsuggestion.component.widget.view

import common.AppContextHolder
import app.vibrancy.BitmapCache
import app.icons.IconUtils
import app.icons.ThemeIconColors
import common.AppLog as LogUtils
import util.AppLabelUtils
import util.NightModeUtils
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.PathInterpolator
import android.widget.RemoteViews
import androidx.constraintlayout.widget.ConstraintLayout
import com.vivo.appsuggestion.R
import com.vivo.appsuggestion.common.GsonTool
import com.vivo.appsuggestion.common.thread.HandlerThreadImpl
import com.vivo.appsuggestion.component.apprecommend.bean.AppBadgeInfo
import com.vivo.appsuggestion.component.apprecommend.bean.AppBridgeInfo
import com.vivo.appsuggestion.component.apprecommend.bean.ItemInfo
import com.vivo.appsuggestion.component.apprecommend.bean.ItemInfoV5
import com.vivo.appsuggestion.component.apprecommend.bean.ShowItemInfo
import com.vivo.appsuggestion.component.apprecommend.manager.AppBadgeHelper
import com.vivo.appsuggestion.component.apprecommend.view.BaseItemView
import com.vivo.appsuggestion.component.uimanager.impl.CombWdManagerImpl
import com.vivo.appsuggestion.component.widget.data.ApkInfo
import com.vivo.appsuggestion.component.widget.data.BussinessRequestData
import com.vivo.appsuggestion.component.widget.data.MethodRequestData
import com.vivo.appsuggestion.component.widget.data.TrackRequestData
import com.vivo.framework.themeicon.ThemeIconManager
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap

@RemoteViews.RemoteView
class ItemViewContainer @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(ctx, attrs, defStyle, defStyleRes),
    AppBadgeHelper.AppBadgeChangeListener {
    /**
     * Both mainHandler and mUiHandler post to the main looper. View changes made from the worker
     * thread go through them.
     */
    private var mainHandler: Handler? = Handler(Looper.getMainLooper())
    lateinit var card1: AppItemView
    lateinit var card2: AppItemView
    lateinit var card3: AppItemView
    lateinit var card4: AppItemView
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL reaches this container. It is public
     * so that other classes can read the press state.
     */
    @JvmField
    var isDown = false
    private var exceptionStub: ViewStub? = null
    private var exceptionView: ExceptionView? = null
    private lateinit var loadingView: LoadingView
    /** 分页中的全卡片页面 */
    private var isAllCardPage = false
    private var isCard = true
    /**
     * 记录当前的刷新是单刷
     */
    @Volatile
    private var isSingRefresh = false
    /**
     * setData sets this to true when the new beans match the stored ones. The worker thread reads
     * it later and passes it to each card as isPositionNotChange.
     */
    @Volatile
    private var isSame = false
    /**
     * 单刷的index
     */
    private var singRefreshIndex = 0

    @Volatile
    private var hasData = false

    @Volatile
    private var isReset = false //长按后给item恢复alpha状态的标识

    /**
     * 标记当前是否满足曝光返回
     */
    var hasTouch = false

    /**
     * 是否是2x4的group
     */
    private var is2x4ContainerGroup = false
    private var mUiHandler: Handler = Handler(Looper.getMainLooper())
    private val logTag = "ItemViewContainer"
    /**
     * Holds the item views of the latest full refresh and is replaced as a whole under its own
     * lock. getChildrenOldList hands out this live list, not a copy.
     */
    private val childrenOldList: MutableList<View?> = Collections.synchronizedList(
        ArrayList()
    )
    /**
     * Columns per grid row. setData sets 4 for exactly eight beans and 2 for any other count, and
     * createShowItemInfoList reads it for the layout pass.
     */
    var COLUMN_SPAN_SIZE = 4
    /**
     * Stays -1 until setCurrentWidgetId is called. It keys the stored widget items and is copied
     * into the export request.
     */
    private var mCurrentWidgetId = -1
    /**
     * resume posts to this; see init for what it refers to.
     */
    private var carContainer: ItemViewContainer? = null
    private val careItemInfoList: MutableList<ItemInfo> = ArrayList()
    /**
     * Stays null when the business thread cannot be created. In that case refreshAllWithCreateView
     * posts nothing and no data reaches the cards.
     */
    private var mWorkHandler: Handler? = null
    private var mWorkThread: HandlerThread? = null
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        LogUtils.d(logTag, "dispatchTouchEvent " + ev.action + " this " +this)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                isDown = true
                // Only the first press after resetTouchFlag queries each card's icon rect.
                // hasTouch then blocks later presses until the flag is cleared.
                if (!hasTouch && childCount > 0) {
                    hasTouch = true
                    val child: View = getChildAt(0)
                    if (child is ConstraintLayout) {
                        val magicalContainer: ViewGroup? = child
                        var i = 0
                        val size = magicalContainer?.childCount ?: 0
                        while (i < size) {
                            val childAt = magicalContainer?.getChildAt(i)
                            if (childAt is AppItemView) {
                                (childAt as BaseItemView).getIconRect()
                            }
                            i++
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                isDown = false
            }
            MotionEvent.ACTION_CANCEL -> {
                isDown = false
            }
        }
        // The container never consumes the event itself; it only observes the event before normal
        // dispatch.
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LogUtils.d(logTag, "AppSuggestion View onAttachedToWindow " + this.hashCode())
        // Registration holds the AppBadgeHelper.INSTANCE lock, the same lock onDetachedFromWindow
        // uses to remove this listener.
        synchronized(AppBadgeHelper.INSTANCE) {
            AppBadgeHelper.listeners.add(this)
            // While badges are not enabled, the listener is also queued in pendingListeners.
            // Otherwise its badges are refreshed at once.
            if (!AppBadgeHelper.enabled) {
                AppBadgeHelper.pendingListeners.add(this)
            } else {
                AppBadgeHelper.refreshListenerBadges(this)
            }
        }
        refreshBg()
        // Pushes the current badge counts to the cards built from careItemInfoList.
        updateAppBridgeInfo()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtils.d(logTag, "AppSuggestion View onDetachedFromWindow " + this.hashCode())
        synchronized(AppBadgeHelper.INSTANCE) {
            AppBadgeHelper.listeners.remove(this)
        }
    }

    private fun updateAppBridgeInfo() {
        LogUtils.d(logTag, "update App bridge info")
        // Runs on the helper's worker thread, so onAppBadgeChange is called from that thread
        // rather than the main one.
        AppBadgeHelper.workHandler.post {
            // Copying msgNumMap first gives the whole loop a single snapshot of counts.
            val badgeCountMap = LinkedHashMap<String, Int>()
            badgeCountMap.putAll(AppBadgeHelper.msgNumMap)
            val badgeInfoList = ArrayList<AppBadgeInfo>()
            // careItemInfoList is copied under this container's lock, because
            // createShowItemInfoList may rebuild it at the same time.
            for (itemInfo in synchronized(this@ItemViewContainer) { ArrayList(careItemInfoList) }) {
                // Counts are keyed as packageName|userId; for example, package pkg with user 0
                // looks up "pkg|0". A missing key counts as 0.
                val msgNum = badgeCountMap[itemInfo.packageName + "|" + itemInfo.userId] ?: 0
                // A badge is open only when all badges are enabled globally and shouldShowBadge
                // accepts this item.
                val isOpen = AppBadgeHelper.badgeFetcher.isAllBadgeEnabled() && AppBadgeHelper.shouldShowBadge(itemInfo)
                badgeInfoList.add(AppBadgeInfo(itemInfo, isOpen, msgNum = msgNum))
            }
            onAppBadgeChange(badgeInfoList)
        }
    }

    fun resume() {
        // Nothing is reported before the first data arrives. doDataBack and showExceptionView set
        // hasData.
        if (!hasData) {
           LogUtils.d(LogUtils.tagPrefix + "APPSC-", "has no data")
            return
        }
        // The report is posted to this container, so it runs later on the main thread instead of
        // inside the caller.
        carContainer?.post {
            LogUtils.d(logTag, "itemViewContainer resume!")
            var callResume = "1"
            // callResume becomes -1 when the running app is one fixed host package and stays 1
            // otherwise. It travels in the export request.
            if (TextUtils.equals(AppContextHolder.getAppContext().packageName, "com.vivo.hiboard")) {
                callResume = "-1"
            }
            val requestId = LongClickPosition.getInstance().requestId
            var isFind = false
            val array = ArrayList<ApkInfo>()
            val viewGroup = getChildAt(0)
            if (viewGroup is ConstraintLayout) {
                val magicalContainer = viewGroup
                for (i in 0 until magicalContainer.childCount) {
                    val childAt = magicalContainer.getChildAt(i)
                    if (childAt != null) {
                        if (childAt is AppItemView) {
                            if (childAt.visibility == View.VISIBLE) {
                                // Each visible card clears its rect flag before its rect is
                                // measured again for this report.
                                childAt.resetAppRectFlag()
                                val showItemInfo = childAt.getData()
                                val info = showItemInfo?.itemInfo
                                val appInfoV5 = info?.originBean

                                if (info != null) {
                                    val titleType =
                                        if (appInfoV5?.appBizInfo != null) mContext.getString(R.string.recommend_type_biz_thumbnail) else mContext.getString(
                                            R.string.recommend_type_app_type
                                        )
                                    val title = info.title
                                    val packageName = info.packageName
                                    // Every visible card with item info enters the export list
                                    // with its 1-based child position; for example, child 0 is
                                    // sent as "1". Its type label depends on whether appBizInfo is
                                    // present.
                                    array.add(
                                        ApkInfo(
                                            title,
                                            packageName,
                                            (i + 1).toString(),
                                            titleType
                                        )
                                    )
                                }

                                // begin 报联合曝光,服务端需要什么报什么，为空不给上报
                                val str =
                                    if (appInfoV5?.appBizInfo != null) GsonTool.toJson(appInfoV5.appBizInfo) else null

                                val reportData = appInfoV5
                                // Cards without serialisable appBizInfo are left out of the
                                // business exposure but stay in the export list added above.
                                if (TextUtils.isEmpty(str)) {
                                    continue
                                }

                                // iconLX to iconRY are read only after getIconRect(true) runs. If
                                // all four are 0, the card is skipped.
                                childAt.getIconRect(true)
                                LogUtils.d(
                                    logTag,
                                    "reportExport rect:" + childAt.iconLX + "-" + childAt.iconLY + "-" + childAt.iconRX + "-" + childAt.iconRY
                                )
                                if (childAt.iconLX == 0 && childAt.iconLY == 0 && childAt.iconRX == 0 && childAt.iconRY == 0) {
                                    // 未曝光到，不上报
                                    continue
                                }

                                LogUtils.d(
                                    logTag,
                                    "reportExport packageName is" + childAt.showItemInfo?.itemInfo?.packageName
                                )
                                // The builder carries the report time and the icon corners as
                                // strings. The real and click coordinates stay blank in an
                                // exposure report.
                                val bussinessRequestData = BussinessRequestData.newBuilder()
                                bussinessRequestData.setReportTime(System.currentTimeMillis().toString())
                                bussinessRequestData.setAdLeftTopX(childAt.iconLX.toString())
                                bussinessRequestData.setAdLeftTopY(childAt.iconLY.toString())
                                bussinessRequestData.setAdRightBottomX(childAt.iconRX.toString())
                                bussinessRequestData.setAdRightBottomY(childAt.iconRY.toString())
                                bussinessRequestData.setRealX("")
                                bussinessRequestData.setRealY("")
                                bussinessRequestData.setClickX("")
                                bussinessRequestData.setClickY("")
                                // A null posid is sent as the text "null".
                                bussinessRequestData.setPosid(info?.posid.toString())
                                bussinessRequestData.setAppBizString(str ?: "")
                                val bussinessRequestData1 = bussinessRequestData.build()
                                val message = MethodRequestData()
                                message.method = "bussinessExport"
                                if (reportData != null) {
                                    message.currentWidgetData = listOf(reportData)
                                }
                                message.setBussinessRequestData(bussinessRequestData1)
                                // The widget id comes from the item's own bean, falling back to
                                // -1, rather than from mCurrentWidgetId.
                                message.widgetId = reportData?.getWidgetId() ?: -1
                                // Each exposed card sends its own request, ahead of the single
                                // export request at the end.
                                CombWdManagerImpl.getInstance()
                                    .sendRequest(8, message)
                                // end 报联合曝光
                            }
                        }
                        // A visible ExceptionView re-reports its current status, and the export
                        // below is skipped for this resume.
                        if (childAt is ExceptionView) { //如果有异常view，上报异常
                            if (childAt.visibility == View.VISIBLE) {
                                (childAt).changeStatus((childAt).status, true)
                                isFind = true
                            }
                        }
                    }
                }
                if (isFind) {
                    return@post
                }
            }
            // Sent once per resume with every collected card, even when none were collected.
            val exportRequestData = TrackRequestData(
                "",
                "",
                "",
                mContext.getString(R.string.recommend_type_app_type),
                callResume,
                requestId,
                "2.0.5.0",
                array
            )
            val methodRequestData = MethodRequestData()
            methodRequestData.method = "export"
            methodRequestData.isCom = "1"
            methodRequestData.setTrackRequestData(exportRequestData)
            // Unlike the business exposure, the export uses mCurrentWidgetId.
            methodRequestData.widgetId = mCurrentWidgetId
            CombWdManagerImpl.getInstance().sendRequest(6, methodRequestData)
        }
    }

    fun resetViewFun() {
        LogUtils.d(logTag, "reset view alpha from drag")
        // isReset is set before the animations start. Each child's alpha then returns to 1 from
        // whatever itemIconAlphaAnim left, for example from 0.5 to 1 over 100 ms.
        isReset = true
        val viewGroup = getChildAt(0)
        if (viewGroup is ConstraintLayout) {
            val magicalContainer = viewGroup
            for (i in 0 until magicalContainer.childCount) {
                val view = magicalContainer.getChildAt(i)
                val animator = ObjectAnimator.ofFloat(
                    view, "alpha", view.alpha, 1f
                )
                animator.duration = 100
                animator.interpolator = longClickAnimInterpolator
                animator.start()
            }
        }
    }

    fun isAllCardPage(): Boolean {
        return isAllCardPage
    }

    fun setAllCardPage(allCardPage: Boolean) {
        isAllCardPage = allCardPage
    }

    fun isCard(): Boolean {
        return isCard
    }

    fun setCard(card: Boolean) {
        isCard = card
    }

    /**
     * Replace and full-refresh animations last 240 ms. Each PathInterpolator is a cubic Bezier
     * curve given by its two control points.
     */
    private val REPLACE_ANIM_DURATION = 240L
    private val replaceAnimInterpolator: PathInterpolator =
        PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
    private val longClickAnimInterpolator: PathInterpolator =
        PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f)
    private val loadingAnimInterpolator: PathInterpolator =
        PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
    private fun refreshAllWithCreateView(newShowItemInfoList: List<ShowItemInfo?>) {
        // Icon lookup and creation run on the worker thread, and createItemView posts the view
        // changes back to the main thread.
        mWorkHandler?.post {
            LogUtils.d(
                logTag,
                "refresh all views, newShowItemInfoList size = " + newShowItemInfoList.size
            )
            val childList: MutableList<View?> = ArrayList()
            run {
                var i = 0
                val size = newShowItemInfoList.size
                while (i < size) {
                    // Only indices 0 to 3 map to cards. With eight beans, the last four give null
                    // and are dropped here.
                    val childAt = createItemView(newShowItemInfoList[i], i, isSame)
                    if (childAt != null) {
                        childList.add(childAt)
                    }
                    i++
                }
            }
            //数据位置有变化时走动画刷新流程
            if (!isSame) {
                refershAin(childList, newShowItemInfoList)
            } else {
                // isSame is read when this block runs, so a setData call that found no change in
                // the meantime sends this refresh down the plain showIcon path.
                showAllItem(childList)
            }
            // childrenOldList is replaced under its own lock, only after the per-card work has
            // been posted.
            synchronized(childrenOldList) {
                childrenOldList.clear()
                childrenOldList.addAll(childList)
            }
        }
    }

    /**
     * Full refresh: each item's badge view (child 1) is hidden, and its icon (child 0) fades and
     * scales from 0 to 1. Badges with a count are shown again when the set ends. Every entry comes from
     * createItemView, so the AppItemView cast holds.
     */
    private fun refershAin(childList: List<View?>, newShowItemInfoList: List<ShowItemInfo?>?) {
        // The set's duration and interpolator apply to every child animator added below.
        val set = AnimatorSet()
        set.duration = REPLACE_ANIM_DURATION
        if (isSingRefresh) {
            set.interpolator = loadingAnimInterpolator
        } else {
            set.interpolator = replaceAnimInterpolator
        }
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                mUiHandler.post {
                    // 动画结束后重新显示角标view: only where the badge is open and has a count
                    for (childAt in childList) {
                        if (childAt is AppItemView) {
                            val bridgeView = childAt.getChildAt(1)
                            val bridgeInfo = childAt.getData()?.appBridgeInfo
                            if (bridgeView is MessageBridgeView && bridgeInfo != null && bridgeInfo.isOpen && bridgeInfo.msgNum > 0) {
                                bridgeView.visibility = VISIBLE
                            }
                        }
                    }
                }
            }
        })
        // A single refresh stops here without starting the set; createItemView animates that one
        // card instead.
        if (isSingRefresh) {
            return
        }
        mUiHandler.post {
            for (childAt in childList) {
                val appItemView = childAt as AppItemView
                val childAt1 = appItemView.getChildAt(1)
                if (childAt1 is MessageBridgeView) {
                    childAt1.visibility = INVISIBLE
                }
                val animatorScaleX =
                    ObjectAnimator.ofFloat(appItemView.getChildAt(0), "scaleX", 0f, 1f)
                val animatorScaleY =
                    ObjectAnimator.ofFloat(appItemView.getChildAt(0), "scaleY", 0f, 1f)
                // playTogether is called once per card, so the icons of all cards share one set
                // and start together.
                set.playTogether(
                    ObjectAnimator.ofFloat(appItemView.getChildAt(0), "alpha", 0f, 1f),
                    animatorScaleX,
                    animatorScaleY
                )
            }
            set.start()
            // The loading view is hidden in the same main-thread step that starts the animation.
            loadingView.visibility = GONE
        }
    }

    fun resetTouchFlag() {
        // Clearing hasTouch lets the next ACTION_DOWN measure the icon rects again, and each
        // card's rect flag is reset as well.
        hasTouch = false
        val viewGroup = getChildAt(0)
        if (viewGroup is ConstraintLayout) {
            val magicalContainer = viewGroup
            for (i in 0 until magicalContainer.childCount) {
                val childAt = magicalContainer.getChildAt(i)
                if (childAt is AppItemView) {
                    childAt.resetAppRectFlag()
                }
            }
        }
    }

    @JvmName("getTAG")
    public fun getTAG(): String {
        return logTag
    }

    private fun doDataBack() {
        // The first data to arrive always triggers a full exposure report through resume.
        if (!hasData) {
            //第一次数据返回，需要走一次全数据曝光
            hasData = true
            resume()
        } else {
            // Later data is reported only when the parent AppSuggestionRootView says it has been
            // resumed. Any other parent gets no report.
            val viewGroup = parent
            if (viewGroup is AppSuggestionRootView) {
                if ((viewGroup as AppSuggestionRootView).hasResume()) {
                    resume()
                }
            }
        }
    }

    /**
     * 直接刷新所有icon，不做iconFlag的判断也不添加动画
     */
    private fun showAllItem(childList: MutableList<View?>) {
        for (childAt in childList) {
            if (childAt is AppItemView) {
                childAt.showIcon()
            }
        }
    }

    /**
     * create item icon view
     */
    private fun createItemView(
        showItemInfo: ShowItemInfo?,
        index: Int,
        isPositionNotChange: Boolean
    ): View? {
        // A type 1 item without a uniqueId gets the flattened launcher component of its package.
        // If the lookup throws or finds no launch intent, uniqueId is set to null. A null
        // showItemInfo or itemInfo throws here.
        if (showItemInfo!!.itemInfo!!.type == 1 && TextUtils.isEmpty(showItemInfo.itemInfo!!.uniqueId)) {
            val componentName: ComponentName? = try {
                context.packageManager.getLaunchIntentForPackage(showItemInfo.itemInfo!!.packageName)?.component
            } catch (e: Exception) {
                null
            }
            showItemInfo.itemInfo!!.setUniqueId(componentName?.flattenToString())
        }
        var itemView: AppItemView? = null
        // Only type 1 items get a card. Other types are logged and return null.
        if (showItemInfo.itemInfo!!.type == 1) {
            itemView = when (index) {
                0 -> {
                    card1
                }
                1 -> {
                    card2
                }
                2 -> {
                    card3
                }
                3 -> {
                    card4
                }
                else -> {
                    LogUtils.w(logTag,"invalid index")
                    null
                }
            }
        } else {
            LogUtils.w(logTag, "invalid type " + showItemInfo.itemInfo!!.getType())
        }

        val finalItemView: AppItemView
        if (itemView != null) {
            finalItemView = itemView
        } else {
            return null
        }
        // In a single refresh, only the card at singRefreshIndex is updated; with index 2, for
        // example, cards 0, 1 and 3 keep their current data. A full refresh updates every card.
        if (!isSingRefresh || isSingRefresh && singRefreshIndex == index) {
            var icon: Bitmap? = null
            // The cache key joins the package name and userId; for example, package pkg with user
            // 10 gives "pkg10".
            var key: String? = showItemInfo.itemInfo!!.packageName + showItemInfo.itemInfo!!.userId
            if (!TextUtils.isEmpty(key)) {
                icon = BitmapCache.cache.get(key!!)
            }
            if (icon != null) {
                LogUtils.d(logTag, "get icon bitmap cache")
            } else {
                LogUtils.d(logTag, "get icon bitmap")
                val isXSpace = showItemInfo.itemInfo!!.userId == 999
                icon = IconUtils.createIcon(finalItemView.context, showItemInfo.itemInfo!!.packageName, isXSpace, false, showItemInfo.itemInfo!!.userId)
                // kept until a style change clears the cache
                if (icon != null && !TextUtils.isEmpty(key)) {
                    BitmapCache.cache[key!!] = icon
                }
            }

            //单刷时走替换动画
            if (isSingRefresh) {
                // The old icon fades and shrinks to 0. ReplaceAnimListener then binds the new data
                // and plays isAdd to grow the icon back.
                val finalItemView2 = finalItemView
                val finalIndex = index
                val finalIcon = icon
                mUiHandler.post {
                    val isAdd = AnimatorSet()
                    isAdd.interpolator = replaceAnimInterpolator
                    isAdd.duration = REPLACE_ANIM_DURATION

                    val set = AnimatorSet()
                    set.interpolator = replaceAnimInterpolator
                    set.duration = REPLACE_ANIM_DURATION
                    set.addListener(ReplaceAnimListener(finalItemView2, finalIndex, isPositionNotChange, showItemInfo, finalIcon, finalItemView2, isAdd))
                    val animator = ObjectAnimator.ofFloat(finalItemView2.getChildAt(0), "alpha", 1f, 0f)
                    val iconScaleX = ObjectAnimator.ofFloat(finalItemView2.getChildAt(0), "scaleX", 1f, 0f)
                    val iconScaleY = ObjectAnimator.ofFloat(finalItemView2.getChildAt(0), "scaleY", 1f, 0f)
                    set.playTogether(animator, iconScaleX, iconScaleY)
                    set.start()
                    loadingView.visibility = GONE
                }
            } else {
                val finalItemView3 = finalItemView
                val finalIcon1 = icon
                val finalIndex1 = index
                mUiHandler.post {
                    // A full refresh binds position and data directly. The icon reveal is left to
                    // refershAin or showAllItem.
                    finalItemView3.setLongClickPosition(finalIndex1, isPositionNotChange)
                    finalItemView3.setData(showItemInfo, finalIcon1)
                    loadingView.visibility = GONE
                }
            }
            LogUtils.d(logTag, "createItemView success! $itemView")
            return finalItemView

        }
        // Reached only in a single refresh, for an index other than singRefreshIndex.
        return finalItemView
    }

    @Synchronized
    private fun createShowItemInfoList(`object`: List<*>?): List<ShowItemInfo?> {
        val newShowItemInfoList: MutableList<ShowItemInfo?> = ArrayList()
        var rowNum = 0 //起始行
        // columnNum[r] counts the columns already used in row r. rowNum is the row being filled
        // and never passes ROW_SPAN_SIZE - 1.
        val columnNum = IntArray(ROW_SPAN_SIZE) //每行当前列数

        for (i in columnNum.indices) {
            columnNum[i] = 0
        }
        // careItemInfoList is rebuilt from scratch while @Synchronized holds this container's
        // monitor.
        careItemInfoList.clear()
        // The list is cast unchecked, and a null entry throws on v5!!.
        for ((index, obj) in (`object` as (List<ItemInfoV5?>)).withIndex()) {
            val v5 = obj as ItemInfoV5?
            val itemInfo = ItemInfo(v5!!, index + 1)
            careItemInfoList.add(itemInfo)
            LogUtils.d(logTag, "itemInfo is$itemInfo")
            val showItemInfo = ShowItemInfo(itemInfo, COLUMN_SPAN_SIZE)
            if (itemInfo.type == 1) {
                showItemInfo.rowSpan = 1
                showItemInfo.columnSpan = 1
                if (TextUtils.isEmpty(itemInfo.title)) {
                    //当app卡片原本没有title时，尝试去拿app名字
                    itemInfo.setTitle(AppLabelUtils.getAppLabel(context, itemInfo.packageName))
                }
            }
            // Example with COLUMN_SPAN_SIZE 4 and eight 1x1 items: items 0 to 3 fill row 0 at
            // columns 0 to 3. columnNum[0] reaches 4, so rowNum moves to 1. Items 4 to 7 then fill
            // row 1 at columns 0 to 3.
            showItemInfo.rowPos = rowNum
            showItemInfo.columnPos = columnNum[rowNum]
            LogUtils.d(
                logTag,
                "rowPos is:" + showItemInfo.rowPos + ",columnPos is" + showItemInfo.columnPos
            )
            if (showItemInfo.rowPos + showItemInfo.rowSpan > ROW_SPAN_SIZE) {
                //放不下向第一行放，按照目前最多2行的设计，只可能在rowPos==1时才需要Adjust
                showItemInfo.rowPos = 0
            }
            // A column that would overflow the row wraps to column 0, while the count in columnNum
            // still grows.
            if (showItemInfo.columnPos + showItemInfo.columnSpan > COLUMN_SPAN_SIZE) {
                showItemInfo.columnPos = 0
            }
            columnNum[rowNum] += showItemInfo.columnSpan
            // An item that spans two rows also uses up columns in the row below.
            if (showItemInfo.rowSpan > 1 && rowNum < ROW_SPAN_SIZE - 1) {
                columnNum[rowNum + 1] += showItemInfo.columnSpan
            }
            // rowNum advances only when the row is full and another row exists. On the last row it
            // stays, so further items get overflowing columns that the check above wraps to 0.
            if (columnNum[rowNum] >= COLUMN_SPAN_SIZE && rowNum < ROW_SPAN_SIZE - 1) {
                rowNum++
            }
            newShowItemInfoList.add(showItemInfo)
        }
        // Bridge info for the new list is requested before the list is returned. The cast to
        // ArrayList holds because the list was created as one.
        AppBadgeHelper.queryAppBridgeInfo(newShowItemInfoList as ArrayList<ShowItemInfo>)
        return newShowItemInfoList
    }

    /**
     * 红点信息变化时，更新各个item的角标信息
     */
    override fun onAppBadgeChange(appsBadgeInfo: List<AppBadgeInfo>) {
        val viewGroup = getChildAt(0)
        if (viewGroup is ConstraintLayout) {
            val magicalContainer = viewGroup
            for (i in 0 until magicalContainer.childCount) {
                val childAt = magicalContainer.getChildAt(i)
                if (childAt is AppItemView) {
                    val appItemView = childAt
                    val showItemInfo = appItemView.getData()
                    if (showItemInfo != null) {
                        val itemInfo = showItemInfo.itemInfo
                        if (itemInfo != null) {
                            var bridgeInfo = showItemInfo.appBridgeInfo
                            // A card without bridge info gets a closed, zero-count one. It is
                            // attached to the card's ShowItemInfo, so later updates change that
                            // same object.
                            if (bridgeInfo == null) {
                                bridgeInfo = AppBridgeInfo(false, 0, 0)
                            }
                            showItemInfo.appBridgeInfo = bridgeInfo
                            for (badgeInfo in appsBadgeInfo) {
                                if (AppContextHolder.isSameItem(itemInfo, badgeInfo.itemInfo)) {
                                    // An unchanged entry ends the scan for this card. A changed
                                    // entry is written into bridgeInfo in place and the scan
                                    // continues, so a later entry for the same item is compared
                                    // with the new values.
                                    if (bridgeInfo.isOpen == badgeInfo.isOpen && bridgeInfo.msgNum == badgeInfo.msgNum) {
                                        // 信息没有变化，不要重复更新
                                        break
                                    }
                                    bridgeInfo.isOpen = badgeInfo.isOpen
                                    bridgeInfo.msgNum = badgeInfo.msgNum
                                    appItemView.updateAppBridgeInfo(bridgeInfo)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun setData(beans: List<ItemInfoV5>) {
        // Visibility changes go to the main thread, while the data work below runs on the calling
        // thread.
        mainHandler?.post {
            if (exceptionView != null) {
                exceptionView!!.visibility = GONE
            }
            card1.visibility = VISIBLE
            card2.visibility = VISIBLE
            card3.visibility = VISIBLE
            card4.visibility = VISIBLE
        }
        // For example, eight beans give 4 columns and a 2x4 group, and four beans give 2 columns.
        COLUMN_SPAN_SIZE = if (beans.size == 8) { 4 } else { 2 }
        LogUtils.d(logTag, "COLUMN_SPAN_SIZE is:" + COLUMN_SPAN_SIZE)
        is2x4ContainerGroup = COLUMN_SPAN_SIZE == 4
        val copyNewWidgetItems: MutableList<ItemInfoV5?> = ArrayList(beans)
        // isDataDifferent also sets isSingRefresh and singRefreshIndex, which createItemView and
        // refershAin read later.
        val dataIsChange: Boolean = isDataDifferent(beans)
        if (dataIsChange) {
            LogUtils.d(logTag, "data is change")
            val manager = CombWdManagerImpl.getInstance()
            // 记录当前widget的数据，延时发送更新消息
            if (beans.isEmpty()) {
                LogUtils.d("CombWdManager", "currentBean is null or empty")
            } else {
                val dataStore = manager.dataManager
                // A copy of beans is stored under the widget id as a string key, and any cached
                // app entry for that id is dropped.
                dataStore.widgetItemMap.put(mCurrentWidgetId.toString(), ArrayList(beans))
                try {
                    dataStore.cacheAppMap.remove(mCurrentWidgetId.toString())
                } catch (e: Exception) {
                    LogUtils.e("CombWdManagerImpl", "error is ", e)
                }
                val handler = dataStore.handler
                // Removing pending message 5 before sending a new one merges rapid updates: only
                // the last snapshot is delivered, 1000 ms after the last call.
                handler.removeMessages(5)
                val message = handler.obtainMessage(5)
                message.what = 5
                // The map is copied, so later edits to widgetItemMap leave the message payload
                // unchanged.
                message.obj = HashMap(dataStore.widgetItemMap)
                handler.sendMessageDelayed(message, 1000L)
            }
            isSame = false
            //接口数据有变（或者有重布），直接走create流程
            val newShowItemInfoList = createShowItemInfoList(copyNewWidgetItems)
            // An empty list skips the refresh, but doDataBack still runs.
            if (!newShowItemInfoList.isEmpty()) {
                refreshAllWithCreateView(newShowItemInfoList)
            } else {
                LogUtils.w(logTag, "createShowItemInfoList is null")
            }
            doDataBack()
        } else {
            // Unchanged data is not redrawn, and no exposure is reported.
            isSame = true
            LogUtils.d(logTag, "data is same")
        }
    }

    private fun isDataDifferent(newWidgetItems: List<ItemInfoV5?>?): Boolean {
        var isDifferent = false
        // isSingRefresh is cleared on every check, so it is true only when this call finds exactly
        // one changed position.
        isSingRefresh = false
        // Any card without data forces a full refresh, as on first display.
        if (card1.showItemInfo == null || card2.showItemInfo == null || card3.showItemInfo == null || card4.showItemInfo == null) {
            isDifferent = true
            LogUtils.d(logTag, "show item is null")
        } else {
            val oldWidgetItems = CombWdManagerImpl.getInstance().getItems(mCurrentWidgetId)
            //老数据没有，可能之前没有返回过（切换的时候），此刻是第一次直接刷新一圈
            if (oldWidgetItems == null) {
                isDifferent = true
            } else if (newWidgetItems!!.size != oldWidgetItems.size) {
                isDifferent = true
            } else {
                // Each position is compared on priority, userId, package name and appBizInfo
                // string. For example, if positions 1 and 3 differ the result is a full refresh;
                // if only position 2 differs, it is a single refresh at index 2.
                val singRefreshList: MutableList<Int?> = ArrayList()
                for (i in 0 until newWidgetItems.size) {
                    //存在不同的item，不是简单的isDifferent，只能逐个对比，防止只刷新了一个的问题
                    if (newWidgetItems[i]!!.getPriority() != oldWidgetItems[i]!!.getPriority()
                        || newWidgetItems[i]!!.getUserId() != oldWidgetItems[i]!!
                            .getUserId()
                        || !TextUtils.equals(
                            newWidgetItems[i]!!.getPackageName(),
                            oldWidgetItems[i]!!.getPackageName()
                        )
                        || (!TextUtils.equals(
                            newWidgetItems[i]!!.getAppBizInfoString(),
                            oldWidgetItems[i]!!.getAppBizInfoString()
                        ))
                    ) {
                        singRefreshList.add(i)
                    }
                }
                //全都没变
                if (singRefreshList.size < 1) {
                    isDifferent = false
                } else {
                    //记录刷新的item位置信息
                    if (singRefreshList.size == 1) {
                        isSingRefresh = true
                        singRefreshIndex = singRefreshList[0]!!
                    }
                    isDifferent = true
                }
            }
        }
        return isDifferent
    }

    fun setDefaultData() {
        val list: MutableList<ItemInfoV5> = ArrayList()
        // Four built-in packages are sent as type 1 items through the normal setData path. Four
        // beans give 2 columns.
        list.add(createItem("com.vivo.easyshare"))
        list.add(createItem("com.vivo.weather"))
        list.add(createItem("com.vivo.Tips"))
        list.add(createItem("com.iqoo.secure"))
        setData(list)
    }

    fun createItem(appPackageName: String): ItemInfoV5 {
        val item = ItemInfoV5()
        item.packageName = appPackageName
        item.type = 1
        return item
    }

    fun getCurrentView(): View {
        return this
    }

    fun itemIconAlphaAnim(index: Int) {
        val viewGroup = getChildAt(0)
        if (viewGroup is ConstraintLayout) {
            val magicalContainer = viewGroup
            for (i in 0 until magicalContainer.childCount) {
                val childAt = magicalContainer.getChildAt(i)
                LogUtils.d(logTag, "itemIconAlphaAnim index:$i")
                // Every child other than index is dimmed to 0.5 alpha, and resetViewFun animates
                // them back to 1.
                if (index != i) {
                    childAt.alpha = 0.5f
                } else {
                    childAt.alpha = 1.0f
                }
            }
        }
    }

    @JvmName("getChildrenOldList")
    public fun getChildrenOldList(): List<View?> {
        return childrenOldList
    }

    @Synchronized
    override fun getCareInfo(): List<ItemInfo> {
        // Returns a copy taken under the monitor, so callers can iterate it while careItemInfoList
        // is rebuilt.
        val result: MutableList<ItemInfo> = ArrayList()
        result.addAll(careItemInfoList)
        return result
    }

    @JvmName("is2x4ContainerGroup")
    public fun is2x4ContainerGroup(): Boolean {
        return is2x4ContainerGroup
    }

    @JvmName("set2x4ContainerGroup")
    public fun set2x4ContainerGroup(`is`: Boolean) {
        is2x4ContainerGroup = `is`
    }

    fun setCurrentWidgetId(currentWidgetId: Int) {
        mCurrentWidgetId = currentWidgetId
        // The exception view exists only after the first showExceptionView call; until then it
        // receives the id when it is inflated.
        if (exceptionView != null) {
            exceptionView!!.setCurrentWidgetId(mCurrentWidgetId)
        }
        card1.setWidgetId(mCurrentWidgetId)
        card2.setWidgetId(mCurrentWidgetId)
        card3.setWidgetId(mCurrentWidgetId)
        card4.setWidgetId(mCurrentWidgetId)
    }

    fun showExceptionView() {
        mainHandler?.post {
            card1.visibility = GONE
            card2.visibility = GONE
            card3.visibility = GONE
            card4.visibility = GONE
            // The stub inflates on the first call only. Later calls re-show the view and re-apply
            // its current status with false, where resume passes true.
            if (exceptionView == null) {
                exceptionView = exceptionStub?.inflate() as ExceptionView?
                exceptionView?.setCurrentWidgetId(mCurrentWidgetId)
            } else {
                exceptionView!!.visibility = VISIBLE
                exceptionView?.let { it.changeStatus(it.getStatus(), false) }
            }
            loadingView.visibility = GONE
            // Setting hasData lets resume run and re-report the exception view.
            hasData = true
        }
    }

    fun onBlurSwitch(isonBlur: Boolean, level: Int) {
        val viewGroup = getChildAt(0)
        if (viewGroup is ConstraintLayout) {
            val magicalContainer = viewGroup
            for (i in 0 until magicalContainer.childCount) {
                val childAt = magicalContainer.getChildAt(i)
                // Exception views take night mode from NightModeUtils and the color mode from
                // ThemeIconManager.
                if (childAt is ExceptionView) {
                    childAt.onBlurSwitch(
                        NightModeUtils.isNightMode(mContext),
                        ThemeIconManager.getInstance().iconColorMode
                    )
                }
            }
        }
        refreshBg()
    }

    fun onIconColorChange() {
        LogUtils.d(logTag, "onIconColorChange")
        val viewGroup = getChildAt(0)
        if (viewGroup is ConstraintLayout) {
            val magicalContainer = viewGroup
            for (i in 0 until magicalContainer.childCount) {
                val childAt = magicalContainer.getChildAt(i)
                // Item views update themselves. Exception views receive the current night mode and
                // icon color mode.
                if (childAt is BaseItemView) {
                    childAt.onIconColorChange()
                }else if (childAt is ExceptionView) {
                    childAt.onIconColorChange(
                        NightModeUtils.isNightMode(mContext),
                        ThemeIconManager.getInstance().iconColorMode
                    )
                }
            }
        }
        refreshBg()
    }

    fun onNightModeChange(isNight: Boolean) {
        val viewGroup = getChildAt(0)
        if (viewGroup is ConstraintLayout) {
            val magicalContainer = viewGroup
            for (i in 0 until magicalContainer.childCount) {
                val childAt = magicalContainer.getChildAt(i)
                // Unlike onIconColorChange, this passes the caller's night flag on to exception
                // views.
                if (childAt is BaseItemView) {
                    childAt.onNightModeChange(isNight)
                }else if (childAt is ExceptionView) {
                    childAt.onIconColorChange(
                        isNight,
                        ThemeIconManager.getInstance().iconColorMode
                    )
                }
            }
        }
        refreshBg()
    }

    fun onThemeChange() {
        val viewGroup = getChildAt(0)
        if (viewGroup is ConstraintLayout) {
            val magicalContainer = viewGroup
            for (i in 0 until magicalContainer.childCount) {
                val childAt = magicalContainer.getChildAt(i)
                // Only item views react to a theme change. Exception views are left unchanged.
                if (childAt is BaseItemView) {
                    childAt.onThemeChange()
                }
            }
        }
        refreshBg()
    }

    /**
     * 图标颜色模式开启时设置背景色，否则透明
     */
    private fun refreshBg() {
        // Runs on construction, on attach, and after every theme, color, night or blur change.
        if (ThemeIconManager.getInstance().getIconColorMode() > 0) {
            setBackgroundColor(ThemeIconColors.getBlendedIconColor());
        } else {
            setBackgroundColor(0);
        }
    }

    companion object {
        private const val TAG = "ItemViewContainer"
        /**
         * The grid has two rows, and createShowItemInfoList sizes columnNum by this value.
         */
        const val ROW_SPAN_SIZE: Int = 2
    }

    init {
        // Inflating with this as root attaches the layout and returns this container, so
        // carContainer is the same view.
        carContainer = LayoutInflater.from(mContext).inflate(R.layout.item_container, this) as ItemViewContainer
        card1 = findViewById(R.id.item_1)
        card2 = findViewById(R.id.item_2)
        card3 = findViewById(R.id.item_3)
        card4 = findViewById(R.id.item_4)
        exceptionStub = findViewById(R.id.exception_stub)
        loadingView = findViewById(R.id.loading_view)


        // The worker looper backs mWorkHandler, which refreshAllWithCreateView posts to.
        mWorkThread = HandlerThreadImpl.getInstance().generateBusinessHandlerThread(
            "com.vivo.appsuggestion.component",
            "appSuggestion"
        )
        if (mWorkThread != null) {
            mWorkHandler = Handler(mWorkThread!!.looper)
        }
        // The loading view stays visible until the first card update posted by createItemView or
        // refershAin hides it.
        loadingView.visibility = VISIBLE
        // 触摸时重置长按位置
        carContainer!!.setOnTouchListener { _, _ ->
            LongClickPosition.getInstance().longClickPosition = -1
            // Returning false leaves the event unconsumed.
            false
        }
        refreshBg()
    }
}
