/*
 * Hosts the app-suggestion widget inside a launcher or another host, and routes host callbacks,
 * remote responses and style changes to the item views and to process-wide managers. Each
 * constructor runs setup, which creates the main-thread handler and the wallpaper callback, then
 * init, which fills the shared context holders, the shared WidgetControlManager and the unlock
 * flag. onFinishInflate then finds the children and clips the view to a rounded outline. In
 * launcher scenes, attach and detach call onWidgetAdd and onWidgetRemove; other scenes get these
 * calls through host states 91 and 92. onWidgetAdd puts this view into shared listener sets, and
 * the first widget starts the badge bridge; onWidgetRemove takes it out again, and removing the
 * last widget tears the bridge down. Responses go through onResponse into parseResponse, which
 * either hands items to the ItemViewContainer or shows the exception view and marks the widget as
 * unused.
 */
package com.vivo.appsuggestion.component.widget.view

import anim.LongClickAnimLogic
import common.AppContextHolder as ContextUtils
import app.badge.UiStyleChangeTask as ManagerTask
import app.badge.UiStyleManager
import lifecycle.CombWidgetListener
import app.suggestion.widget.AuthTipsManager as AuthManager
import app.suggestion.widget.BlurManager
import app.suggestion.widget.DismissClickListener as CancelClickListener
import app.suggestion.widget.ReduceClickListener as IgnoreAppClickListener
import app.suggestion.widget.ShortcutLogic
import app.suggestion.widget.WidgetControlManager
import util.AppLabelUtils
import common.AppLog
import util.DeviceCheck
import util.NightModeUtils as Utils
import helper.BlurTypeHelper
import app.vibrancy.RoundRectOutlineProvider as RoundOutlineProvider
import helper.WidgetLifeCycleHelper
import prefs.PreferenceUtils as SpUtils
import android.appwidget.AppWidgetHostView
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.os.UserManager
import android.provider.Settings
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RemoteViews
import androidx.constraintlayout.widget.ConstraintLayout
import com.bbk.widget.common.IVivoWidgetBase
import com.torviria.widget.dialog.VDialog
import com.torviria.widget.dialog.VigourDialogBuilder
import com.vivo.appsuggestion.R
import com.vivo.appsuggestion.common.GsonTool
import com.vivo.appsuggestion.common.thread.ThreadImpl
import com.vivo.appsuggestion.component.apprecommend.bean.ResponseDataV5
import com.vivo.appsuggestion.component.apprecommend.manager.AppBadgeHelper
import com.vivo.appsuggestion.component.remote.RemoteProxyManager as RemoteResponseManager
import com.vivo.appsuggestion.component.remote.ResponseDTO
import com.vivo.appsuggestion.component.remote.ResponseListener
import com.vivo.appsuggestion.component.uimanager.impl.CombWdManager
import com.vivo.appsuggestion.component.widget.data.MethodRequestData
import com.vivo.appsuggestion.component.widget.utils.SuggestionWidgetUtils
import com.vivo.framework.themeicon.ThemeIconManager
import org.json.JSONObject

/**
 * The annotation lets RemoteViews inflate this view in a host process. A single instance takes
 * host widget callbacks, UI style events, comb-widget lifecycle calls and remote responses, so
 * most of its state is shared with singletons rather than kept locally.
 */
@RemoteViews.RemoteView
class AppSuggestionRootView : FrameLayout, IVivoWidgetBase, UiStyleManager.UiStyleListener,
    CombWidgetListener, ResponseListener {

    /**
     * True from a visible event until the next invisible event. onWidgetVisible checks it so that
     * lifecycle 3 fires only on a change from hidden to shown, and onIconColorChange clears it to
     * force one more.
     */
    private var hasResume = false
    /**
     * Set when menu id "6" arrives in state 700. It is read and cleared in state 61, where it
     * decides whether the confirm dialog is shown.
     */
    var isClickReduceApp = false
    /**
     * Set in state 60 only when the shortcut logic holds an item, and cleared in state 61. While
     * it is true, onWidgetVisible and onWidgetInVisible return before notifying the lifecycle.
     */
    var isPopoverShow = false
    /**
     * Read once in init. For launcher scenes, false stops onWidgetStateChange at its start and
     * cuts onWidgetAdd short before the response, shortcut and wallpaper registrations.
     */
    var isUserUnlocked = false
    /**
     * Holds the application context. The raw constructor context is kept separately as
     * ContextUtils.apkContext.
     */
    private lateinit var mContext: Context
    private var mAuthTipsView: AuthTipsView? = null
    private var mIvWidgetBg: ImageView? = null
    private var mWorkSpace: ItemViewContainer? = null
    /**
     * Comes from the host's launcher type. isLauncherWidgetType(sceneType) decides whether
     * attach/detach or host states 91/92 drive add and remove.
     */
    private var sceneType = 0
    /**
     * Stays null until onWidgetAdd looks it up by widget id. It is passed to every background
     * update, to the 760 animations and to putAppWidgetHostView in updateWidgetId.
     */
    private var appWidgetHostView: AppWidgetHostView? = null
    /**
     * Points at the single WidgetControlManager created in init, which every instance shares.
     */
    var widgetControlManager: WidgetControlManager? = null
    /**
     * Used to tell instances apart in logs. UiStyleManager.observedKeys is keyed by hashCode() as
     * well.
     */
    private val hashCode = hashCode()
    private val defaultWidgetHight = ContextUtils.dpToPx(144f)
    /**
     * Stays -1 until updateWidgetId runs, and onAttachedToWindow skips onLifeCycleCreate while it
     * is -1. Its string form is the key into the CombWdManagerImpl maps, into unusedList and into
     * widgetViews.
     */
    private var mCurrentWidgetId = -1
    /**
     * Created in setup before anything can post to it. It carries the delayed MSG_LONG_CLICK and
     * MSG_WIDGET_LONG_PRESS messages on the main looper.
     */
    lateinit var mMainHandler: Handler
    /**
     * Created in onWidgetAdd only for unlocked users. The view-reset paths in the handler and in
     * state 61 run only when it is non-null.
     */
    private var mLongClickAnimLogic: LongClickAnimLogic? = null
    /**
     * Created once in onWidgetAdd for unlocked users. It holds the long-pressed itemInfo and the
     * confirm dialog that states 60, 61 and 700 read.
     */
    private var mShortcutLogic: ShortcutLogic? = null
    /**
     * Holds the last JSON built by getWidgetDeepShortcutsData. It is null when no shortcut logic
     * exists, and the method then returns an empty string.
     */
    private var mShortcut: JSONObject? = null
    /**
     * One callback object per view, so the same instance can be added to and later removed from
     * BlurManager.listeners.
     */
    private lateinit var wallpaperChangeListener: BlurManager.BlurCallback

    /**
     * Must run before any host command, because onCommandToWidgetExtra and onWidgetStateChange
     * post to and cancel messages on mMainHandler. Every constructor calls it ahead of init.
     */
    private fun setup() {
        mMainHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_LONG_CLICK -> {
                        // Fires 500 ms after command 2000. When the widget shows at least
                        // DEFAULT_ITEM_NUM beans and long-click logic exists, the current
                        // ItemViewContainer is reset.
                        val iCurrentView = mWorkSpace!!.getCurrentView()
                        val itemInfoLsit = CombWdManager.getInstance().getCurrentBeans(mCurrentWidgetId)
                        if (itemInfoLsit != null && itemInfoLsit.size >= DEFAULT_ITEM_NUM) {
                            if (iCurrentView != null && mLongClickAnimLogic != null && iCurrentView is ItemViewContainer) {
                                iCurrentView.resetViewFun()
                            }
                        }
                        // Position -1 matches none of the card cases in
                        // getWidgetDeepShortcutsData, so a later shortcut request builds the
                        // widget-level entry.
                        LongClickPosition.getInstance().longClickPosition = -1
                    }
                    // Fires 1500 ms after command 2001 unless the layout listener has already
                    // cancelled it. It compares the saved widget rect with the location
                    // UiStyleManager reports and forwards the new one only when
                    // isWidgetLocationUpdate says they differ.
                    MSG_WIDGET_LONG_PRESS -> {
                        try {
                            val matrix = SuggestionWidgetUtils.getWidgetRect(mCurrentWidgetId)
                            val matrix2 = UiStyleManager.queryWidgetLocation(mCurrentWidgetId)
                            if (SuggestionWidgetUtils.isWidgetLocationUpdate(matrix, matrix2)) {
                                UiStyleManager.onWidgetLocationChange(mCurrentWidgetId, matrix2)
                            }
                        } catch (e: Exception) {
                            AppLog.warn(TAG, e.message)
                        }
                    }
                }
            }
        }
        // On a wallpaper change the background is re-posted with the current blur view. On a
        // configuration change, resetAnim re-sends any pending origin animation.
        wallpaperChangeListener = object : BlurManager.BlurCallback {
            override fun onWallpaperChanged() {
                widgetControlManager?.postWidgetBackgroundUpdate(
                    getBlurView(),
                    sceneType, appWidgetHostView
                )
            }

            override fun onConfigurationChanged() {
                resetAnim()
            }
        }
    }

    /**
     * Normally returns the background ImageView as the blur target. With root blur, the ImageView
     * is made transparent and the root view itself is returned, so the blur covers the whole
     * widget and is not drawn twice.
     */
    private fun getBlurView(): View? {
        var view: View? = mIvWidgetBg
        if (DeviceCheck.useRootBlur()) {
            mIvWidgetBg?.setBackgroundColor(Color.TRANSPARENT)
            view = this
        }
        return view
    }

    /**
     * Both context holders are filled before the shared manager and UserManager are created,
     * because the UserManager is taken from ContextUtils.apkContext just below.
     */
    private fun init(c: Context) {
        val context = c.applicationContext
        mContext = context
        sceneType = SuggestionWidgetUtils.getLauncherType(context)

        // log tag prefix depends on the host package
        val currentPackageName = context.packageName
        if (TextUtils.equals("com.vivo.hiboard", currentPackageName)) {
            AppLog.tagPrefix = "APPSC-hiboard-"
        } else if (TextUtils.equals("com.bbk.launcher2", currentPackageName)) {
            AppLog.tagPrefix = "APPSC-launcher2-"
        }

        AppLog.debug("ContextUtils", "setContext $context")
        ContextUtils.appContext = context
        AppLog.debug("ContextUtils", "setApkContext $c")
        ContextUtils.apkContext = c
        // The double null check under the class lock keeps a single WidgetControlManager even when
        // two widget views are built at the same time.
        if (WidgetControlManager.instance == null) {
            synchronized(WidgetControlManager::class.java) {
                if (WidgetControlManager.instance == null) {
                    WidgetControlManager.instance = WidgetControlManager()
                }
            }
        }
        widgetControlManager = WidgetControlManager.instance
        // The UserManager is cached in SuggestionWidgetUtils, so only the first view fetches it
        // from the system.
        var userManager = SuggestionWidgetUtils.userManager
        if (userManager == null) {
            userManager = ContextUtils.apkContext.getSystemService(UserManager::class.java)
            SuggestionWidgetUtils.userManager = userManager
        }
        // A missing UserManager counts as locked.
        isUserUnlocked = userManager != null && userManager.isUserUnlocked
        AppLog.debug(
            TAG,
            "init end, sceneType:$sceneType,isUserUnlocked:$isUserUnlocked,hashCode:$hashCode"
        )
    }

    /**
     * Runs from onFinishInflate, usually before updateWidgetId, so the children may first receive
     * -1; updateWidgetId pushes the real id to them later.
     */
    private fun initViews() {
        mIvWidgetBg = findViewById(R.id.iv_widget_bg)
        mWorkSpace = findViewById(R.id.work_space)
        mAuthTipsView = findViewById(R.id.view_error)
        mAuthTipsView?.setCurrentWidgetId(mCurrentWidgetId)
        mWorkSpace?.setCurrentWidgetId(mCurrentWidgetId)
        // The inner radius is the host corner radius minus the side margin, so the clip lines up
        // with the outer corner. For example, a radius of 60 px with a leftMargin of 12 gives 48;
        // a leftMargin of 0 falls back to the rightMargin.
        var innerRadius = UiStyleManager.getCornerRadius()
        val mlp = layoutParams
        var margin = 0
        if (mlp is MarginLayoutParams) {
            margin = mlp.leftMargin
            if (margin == 0) {
                margin = mlp.rightMargin
            }
        }
        AppLog.debug("radiusUtils", "margin:$margin")
        innerRadius -= margin
        AppLog.debug("radiusutils", "innerRadius: $innerRadius")

        // clipToOutline together with the round provider clips every child to the rounded
        // rectangle. A failure here only loses the rounding.
        try {
            val browserOutlineProvider = RoundOutlineProvider(innerRadius)
            clipToOutline = true
            outlineProvider = browserOutlineProvider
        } catch (ignored: Exception) {
            AppLog.exception("cornerUtilsKt", "error is ", ignored)
        }
        AppLog.debug(TAG, "initViews end! hashCode:$hashCode")
    }

    /**
     * Content is restored only after auth has been checked and granted. Current beans with at
     * least DEFAULT_ITEM_NUM items win; otherwise the per-widget cache entry is used; if that
     * entry is too short and the widget is in unusedList, the exception view is shown.
     */
    private fun loadCache() {
        // Called before the static authChecked flag and isAuthorized are read.
        AuthManager.getInstance(mContext)
        if (AuthManager.authChecked && AuthManager.isAuthorized()) {
            if (CombWdManager.getInstance().getCurrentBeans(mCurrentWidgetId) != null
                && CombWdManager.getInstance().getCurrentBeans(mCurrentWidgetId).size >= DEFAULT_ITEM_NUM
            ) {
                AppLog.debug(TAG, "use current cache")
                mWorkSpace?.setData(CombWdManager.getInstance().getCurrentBeans(mCurrentWidgetId))
                return
            }
            val cachedBeans = CombWdManager.getInstance().impl.cacheAppMap
            val list = cachedBeans[mCurrentWidgetId.toString()]
            try {
                // The cache entry is removed before its size is checked, so each entry is used at
                // most once, and a short list is dropped as well.
                cachedBeans.remove(mCurrentWidgetId.toString())
            } catch (e: Exception) {
                AppLog.exception("CombWdManagerImpl", "error is ", e)
            }
            if (list != null && list.size >= DEFAULT_ITEM_NUM) {
                AppLog.debug(TAG, "use cache")
                mWorkSpace?.setData(list)
            } else {
                if (CombWdManager.getInstance().impl.unusedList.contains(mCurrentWidgetId.toString())) {
                    mWorkSpace?.showExceptionView()
                }
            }
            return
        }
        AppLog.debug(TAG, "no auth")
    }

    /**
     * Runs from attach (launcher scene with a known id), from updateWidgetId (launcher scene while
     * attached) and from host state 91. It sends lifecycle 1, refreshes badges and then restores
     * cached items.
     */
    private fun onLifeCycleCreate() {
        CombWdManager.getInstance()?.notifyLifeCycle(1, mCurrentWidgetId)
        AppBadgeHelper.badgeFetcher.refresh()
        loadCache()
    }

    /**
     * The order matters. The first-widget check comes before this view joins the list, and the
     * style, response and wallpaper registrations here are undone one by one in onWidgetRemove.
     */
    private fun onWidgetAdd() {
        AppLog.debug(TAG, "onWidgetAdd hashCode:$hashCode")
        val widgetList = WidgetLifeCycleHelper.widgets
        // onCombWidgetCreate runs only when the shared list is empty, which means once per group
        // of live widgets.
        if (widgetList.isEmpty()) {
            AppLog.debug("WidgetLifeCycleHelper", "on first widget add")
            onCombWidgetCreate(mCurrentWidgetId)
        }
        widgetList.add(this)
        appWidgetHostView = SuggestionWidgetUtils.getAppWidgetHostView(mCurrentWidgetId, this)
        widgetControlManager?.postWidgetBackgroundUpdate(getBlurView(), sceneType, appWidgetHostView)

        val manager = UiStyleManager
        // This view registers in UiStyleManager only once and adds its hashCode string as an
        // observed key.
        manager.prepare()
        if (!manager.listeners.contains(this)) {
            AppLog.debug("UiStyleManager", "register listener:$this")
            manager.listeners.add(this)
            manager.observedKeys.add(hashCode().toString())
        }
        // The IO task with code 2 is posted only when the manager is not yet listening and at
        // least one key is observed. onWidgetRemove posts code 1 when the last key goes away.
        if (!manager.listening && manager.observedKeys.isNotEmpty()) {
            ThreadImpl.getInstance().postIoTask(ManagerTask(2))
        }

        mAuthTipsView?.registerAuthStatusListener()
        // isUserUnlocked is read once in init. A locked view stops here, with no response
        // listener, shortcut logic, refresh or wallpaper listener. onDetachedFromWindow still runs
        // onWidgetRemove, which releases what was registered above.
        if (!isUserUnlocked) {
            return
        }
        // The shared response manager is created on first use. After the add below, onResponse
        // receives every response.
        if (RemoteResponseManager.instance == null) {
            RemoteResponseManager.instance = RemoteResponseManager()
        }
        RemoteResponseManager.instance!!.responseListeners.add(this)

        // Built once per view with the application context and no dialog. State 61 later stores
        // the confirm dialog here.
        if (mShortcutLogic == null) {
            val shortcutLogic = ShortcutLogic()
            shortcutLogic.dialog = null
            shortcutLogic.context = mContext
            mShortcutLogic = shortcutLogic
        }

        if (mLongClickAnimLogic == null) {
            mLongClickAnimLogic = LongClickAnimLogic()
        }

        // Asks CombWdManager to refresh. The result arrives asynchronously through onResponse.
        CombWdManager.getInstance().refresh()

        //初始化壁纸变化监听池
        if (SuggestionWidgetUtils.isLauncherWidgetType(sceneType)) {
            val blurManager = BlurManager.getInstance(mContext)
            val wallpaperChangeListener = wallpaperChangeListener
            val wallpaperChangeListenerSet = blurManager.listeners
            // The receiver for wallpaper and configuration broadcasts is registered only while the
            // shared set is empty, meaning by the first launcher view. onWidgetRemove unregisters
            // it when the set empties again. A failed registration is logged and the callback is
            // still added.
            if (wallpaperChangeListenerSet.isEmpty()) {
                try {
                    AppLog.debug("BlurManager", "registerWallpaperChanged")
                    val iFilter = IntentFilter().apply {
                        addAction(Intent.ACTION_WALLPAPER_CHANGED)
                        addAction(Intent.ACTION_CONFIGURATION_CHANGED)
                    }
                    blurManager.appContext.registerReceiver(
                        blurManager.wallpaperReceiver,
                        iFilter,
                        Context.RECEIVER_EXPORTED
                    )
                } catch (e: Exception) {
                    AppLog.exception(
                        "BlurManager",
                        "registerWallpaperChanged error:",
                        e
                    )
                }
            }
            // The contains check keeps at most one entry for this view's callback.
            if (!wallpaperChangeListenerSet.contains(wallpaperChangeListener)) {
                wallpaperChangeListenerSet.add(wallpaperChangeListener)
            }
        }
    }

    /**
     * hasResume is cleared even during a popover, so the next visible event after the popover
     * closes sends lifecycle 3 again. Only the lifecycle 4 notice is skipped.
     */
    private fun onWidgetInVisible() {
        hasResume = false
        AppLog.debug(TAG, "onWidgetInVisible hashCode:$hashCode,isPopoverShow:$isPopoverShow")
        if (isPopoverShow) {
            return
        }
        CombWdManager.getInstance()?.notifyLifeCycle(4, mCurrentWidgetId)
    }

    /**
     * Visible, visible, invisible, visible sends lifecycle 3 twice: the second event finds
     * hasResume already true. During a popover the method returns before touching hasResume.
     */
    private fun onWidgetVisible() {
        AppLog.debug(TAG, "onWidgetVisible hashCode:$hashCode,isPopoverShow:$isPopoverShow")
        if (isPopoverShow) {
            return
        }
        mWorkSpace?.resume()

        //如果是从非可见到可见时才执行回调方法
        if (!hasResume) {
            CombWdManager.getInstance().notifyLifeCycle(3, mCurrentWidgetId)
        }
        hasResume = true
    }

    /**
     * Every registered view receives every response. This method drops other actions, handles the
     * missing-data cases, and then keeps only the widget entries whose id matches
     * mCurrentWidgetId.
     */
    private fun parseResponse(responseDTO: ResponseDTO<*, *>?) {
        if (RemoteResponseManager.instance == null) {
            RemoteResponseManager.instance = RemoteResponseManager()
        }
        // Responses to other actions return without showing the exception view and without
        // touching the shown items.
        if (!RemoteResponseManager.isSuggestAction(responseDTO?.action)) {
            AppLog.debug(TAG, "not request response " + responseDTO?.action)
            return
        }
        // Empty responses end in showExceptionView except in two -1001 cases: the one-time default
        // data shown shortly after setup, and a widget that already has items.
        if (responseDTO == null || responseDTO.data == null) {
            AppLog.debug(TAG, "response is null")
            val manager = CombWdManager.getInstance()
            val cacheList = manager?.getCurrentBeans(mCurrentWidgetId)
            // Default data is considered only for a -1001 response while this widget has no
            // current beans.
            if (responseDTO != null && responseDTO.code == -1001 && (cacheList == null || cacheList.isEmpty())) {
                val boardCastTime = Settings.Global.getLong(
                    ContextUtils.appContext.contentResolver,
                    "vivo_aie_setup_wizard_completed_time", -1
                )
                // The Global setting is treated as a millisecond timestamp. If it is 1,200,000 ms
                // (20 minutes) old, 1,200,000 < 3,600,000 and the branch is taken. A missing
                // setting reads -1, so the difference is about the current epoch time and the
                // check fails.
                if (System.currentTimeMillis() - boardCastTime < 3600000L) {
                    // The preference flag limits the default list to the first qualifying
                    // response. It is written right after setDefaultData.
                    if (!(SpUtils.get(
                            ContextUtils.appContext,
                            "has_set_default_data",
                            false
                        ) as Boolean)
                    ) {
                        mWorkSpace?.setDefaultData()
                        SpUtils.put(
                            ContextUtils.appContext,
                            "has_set_default_data",
                            true
                        )
                        // The default apps are shown instead of the exception view.
                        return
                    }
                }
            } else if (responseDTO != null && responseDTO.code == -1001 && cacheList != null && !cacheList.isEmpty()) {
                // A -1001 with a non-empty current list keeps the items shown. Besides the
                // one-time default data above, this is the only null-data case that skips
                // showExceptionView.
                AppLog.debug(TAG, "list is not null,no need response timeout")
                return
            }
            showExceptionView()
            return
        }

        //每次响应时记录一下请求ID
        LongClickPosition.getInstance().requestId = responseDTO.responseId
        // Only String payloads are parsed, as ResponseDataV5 JSON. A parse failure, an empty
        // appInfoList or a non-String payload ends in the exception view.
        if (responseDTO.data is String) {
            val json = responseDTO.data as String
            val responseData = GsonTool.fromJsonClass(json, ResponseDataV5::class.java)
            if (responseData == null) {
                AppLog.debug(TAG, "can not transform")
                showExceptionView()
                return
            }
            val appInfoList = responseData.appInfoList
            if (appInfoList == null || appInfoList.isEmpty()) {
                AppLog.debug(TAG, "app info list is empty")
                showExceptionView()
                return
            }
            // Every screen and every widget entry is visited, and only entries whose widgetId
            // equals this view's id are used. An entry with a null item list is skipped before
            // both setData and the status-12 dispatch.
            for (screenInfoV5 in responseData.appInfoList) {
                val widgetInfoList = screenInfoV5.widgetInfoList
                if (widgetInfoList == null || widgetInfoList.isEmpty()) {
                    continue
                }
                for (widgetInfoV5 in widgetInfoList) {
                    if (widgetInfoV5.widgetId != mCurrentWidgetId) {
                        continue
                    }
                    AppLog.debug(TAG, "set data " + widgetInfoV5.itemInfoList)
                    if (widgetInfoV5.itemInfoList == null) {
                        continue
                    }
                    // At least DEFAULT_ITEM_NUM items are required. For example, 3 items show the
                    // exception view, while 4 or more are stamped and shown.
                    if (widgetInfoV5.itemInfoList.size >= DEFAULT_ITEM_NUM) {
                        for (itemInfoV5 in widgetInfoV5.itemInfoList) {
                            // Each item is stamped with the response id, this widget's id and its
                            // screen id before being displayed.
                            itemInfoV5.requestId = responseDTO.responseId
                            itemInfoV5.widgetId = mCurrentWidgetId
                            itemInfoV5.screenId = screenInfoV5.screenId
                        }
                        mWorkSpace?.setData(widgetInfoV5.itemInfoList)
                    } else {
                        showExceptionView()
                    }
                    // The onDataRefresh status 12 is sent for every matching entry, whether it was
                    // shown or turned into the exception view.
                    val data = MethodRequestData()
                    data.requestId = responseDTO.responseId
                    data.method = "onDataRefresh"
                    data.widgetId = mCurrentWidgetId
                    CombWdManager.getInstance().impl.dispatchStatus(12, data)
                }
            }

            //兜底显示，避免意外
            val showList = CombWdManager.getInstance().getCurrentBeans(mCurrentWidgetId)
            // When no entry matched this widget, or the matches left nothing shown, the current
            // beans are still empty and the exception view is shown.
            if (showList == null || showList.isEmpty()) {
                AppLog.debug(TAG, "list is still empty $mCurrentWidgetId")
                showExceptionView()
            }
        } else {
            showExceptionView()
        }
    }

    /**
     * Does nothing unless an animation origin view is stored. It targets the work space when it is
     * visible and the auth tips view otherwise, and packs the widget rect, the target's surface
     * control, the "clossapp" flag and the package name into the bundle.
     */
    private fun resetAnim() {
        if (SuggestionWidgetUtils.animOriginView == null) {
            return
        }
        val view = if (mWorkSpace != null && mWorkSpace!!.visibility == View.VISIBLE) {
            mWorkSpace
        } else {
            mAuthTipsView
        }
        try {
            val bundle = Bundle()
            bundle.putParcelable(
                "viewLocation",
                SuggestionWidgetUtils.getWidgetRect(mCurrentWidgetId)
            )
            // The surface control is added only when a target view exists. Any exception,
            // including a missing view root, is logged and the animation is skipped.
            if (view != null) {
                bundle.putParcelable("window_surface_control", view.viewRootImpl.surfaceControl)
            }
            bundle.putBoolean("clossapp", true)
            bundle.putString("pkgName", "com.vivo.appsuggestion")
            SuggestionWidgetUtils.triggerOriginTransformAnim(
                SuggestionWidgetUtils.getWidgetHostView(
                    mCurrentWidgetId
                ), view, bundle
            )
        } catch (ignore: Exception) {
            AppLog.warn(TAG, "reset view anim fail")
        }
    }

    /**
     * Shows the exception view, removes this widget's beans from widgetItemMap, schedules a write
     * of the remaining map and adds the widget to unusedList. loadCache later reads unusedList to
     * show the exception view again.
     */
    private fun showExceptionView() {
        mWorkSpace?.showExceptionView()
        val manager = CombWdManager.getInstance()
        if (manager != null) {
            val impl = manager.impl
            try {
                impl.widgetItemMap.remove(mCurrentWidgetId.toString())
            } catch (e: Exception) {
                AppLog.exception("CombWdManagerImpl", "error is ", e)
            }
            // persist the remaining beans after a short delay
            val handler = impl.handler
            // Removing any pending message 5 first means a burst of failures within one second
            // results in a single write. The map is copied when the message is built, so later
            // changes do not alter that write.
            handler.removeMessages(5)
            val message = handler.obtainMessage(5)
            message.what = 5
            message.obj = HashMap(impl.widgetItemMap)
            handler.sendMessageDelayed(message, 1000L)
        }
        val exceptionManager = CombWdManager.getInstance()
        if (exceptionManager != null) {
            val impl = exceptionManager.impl
            // The contains check keeps the id in unusedList at most once.
            if (!impl.unusedList.contains(mCurrentWidgetId.toString())) {
                impl.unusedList.add(mCurrentWidgetId.toString())
            }
        }
    }

    /**
     * On each ACTION_DOWN, blur type 1 refreshes the cached widget bitmap for the current
     * location, while any other type drops the cached bitmap. The event then dispatches as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (BlurTypeHelper.blurType == 1) {
                AppLog.debug(TAG, "dispatchTouchEvent updateWidgetBitmap")
                val rect = UiStyleManager.queryWidgetLocation(mCurrentWidgetId)
                BlurManager.getInstance(mContext).updateWidgetBitmap(rect)
            } else {
                val blurManager = BlurManager.getInstance(mContext)
                AppLog.debug("BlurManager", "clearBlurBitmap " + blurManager.widgetBitmap)
                if (blurManager.widgetBitmap != null) {
                    blurManager.widgetBitmap = null
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Pushes the new id to both children. For a launcher view that is already attached, this
     * reruns onLifeCycleCreate, which attach skipped while the id was -1. The host view is then
     * stored under the new id, and it can still be null if onWidgetAdd has not run.
     */
    override fun updateWidgetId(widgetId: Int) {
        AppLog.debug(TAG, "updateWidgetId widgetId:$widgetId,hashCode:$hashCode")
        mCurrentWidgetId = widgetId
        mAuthTipsView?.setCurrentWidgetId(mCurrentWidgetId)
        mWorkSpace?.setCurrentWidgetId(mCurrentWidgetId)
        if (SuggestionWidgetUtils.isLauncherWidgetType(sceneType) && isAttachedToWindow) {
            onLifeCycleCreate()
        }
        SuggestionWidgetUtils.putAppWidgetHostView(
            mCurrentWidgetId,
            appWidgetHostView
        )
    }


    /**
     * The stored long-click position selects a card: 0 maps to card1 up to 3 for card4, so
     * position 2 builds from card3. Any other value, including -1 after a reset, builds the
     * widget-level shortcut. Without shortcut logic, as for a locked user, the result is an empty
     * string.
     */
    @Throws(RemoteException::class)
    override fun getWidgetDeepShortcutsData(): String {
        val position = LongClickPosition.getInstance().longClickPosition
        AppLog.debug(TAG, "position 888  $position")
        when (position) {
            0 -> {
                mShortcut = mShortcutLogic?.buildShortcut(mWorkSpace!!.card1)
            }

            1 -> {
                mShortcut = mShortcutLogic?.buildShortcut(mWorkSpace!!.card2)
            }

            2 -> {
                mShortcut = mShortcutLogic?.buildShortcut(mWorkSpace!!.card3)
            }

            3 -> {
                mShortcut = mShortcutLogic?.buildShortcut(mWorkSpace!!.card4)
            }

            else -> {
                var obj: JSONObject? = null
                val shortcutLogic = mShortcutLogic
                if (shortcutLogic != null) {
                    obj = JSONObject()
                    shortcutLogic.appendWidgetShortcut(obj)
                }
                mShortcut = obj
            }
        }
        val str = mShortcut?.toString() ?: ""
        AppLog.debug(TAG, "getWidgetDeepShortcutsData:$str")
        return str
    }

    /**
     * The widget bitmap is refreshed for the current location first, so the bundle gets an
     * up-to-date bitmap; the bitmap can be null. The caller's own bundle is filled and returned.
     */
    override fun getWidgetExtraData(i: Int, bundle: Bundle): Bundle {
        AppLog.debug(TAG, "getWidgetExtraData i $i bundle $bundle")
        val matrix = UiStyleManager.queryWidgetLocation(mCurrentWidgetId)
        BlurManager.getInstance(ContextUtils.appContext).updateWidgetBitmap(matrix)
        val blurManager = BlurManager.getInstance(mContext)
        AppLog.debug("BlurManager", "getBlurBitmap " + blurManager.widgetBitmap)
        val bitmap = blurManager.widgetBitmap
        bundle.putParcelable("widgetBitmap", bitmap)
        return bundle
    }

    fun hasResume(): Boolean = hasResume

    /**
     * Only launcher scenes run add on attach. onLifeCycleCreate also needs a real widget id, and
     * otherwise waits for updateWidgetId.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppLog.debug(
            TAG,
            "onAttachedToWindow sceneType:$sceneType,"
                    + "isUserUnlocked:$isUserUnlocked,hashCode:$hashCode"
        )
        if (SuggestionWidgetUtils.isLauncherWidgetType(sceneType)) {
            onWidgetAdd()
            if (mCurrentWidgetId != -1) {
                onLifeCycleCreate()
            }
        }
    }

    override fun onBlurStyleChange() {
        AppLog.debug(TAG, "onBlurStyleChange")
        widgetControlManager?.postWidgetBackgroundUpdate(getBlurView(), sceneType, appWidgetHostView)
    }

    override fun onBlurSwitchChange(z: Boolean) {
        AppLog.debug(TAG, "onBlurSwitchChange $z")
        widgetControlManager?.postWidgetBackgroundUpdate(getBlurView(), sceneType, appWidgetHostView)
    }

    /**
     * applyBlurSwitch is static and takes the current night mode and icon color mode. It runs only
     * once the shared manager exists.
     */
    override fun onBlurTypeChange(i: Int) {
        AppLog.debug(TAG, "onBlurTypeChange $i")
        widgetControlManager?.let {
            WidgetControlManager.applyBlurSwitch(
                this,
                Utils.isNightMode(mContext),
                ThemeIconManager.getInstance().iconColorMode
            )
        }
    }

    /**
     * Badge bridge start-up is guarded by the lock on AppBadgeHelper.INSTANCE and by the enabled
     * flag, so repeated calls do nothing. enabled is set last, after the fetcher init, the switch
     * listener, the receiver and the task with code 0.
     */
    override fun onCombWidgetCreate(i: Int) {
        synchronized(AppBadgeHelper.INSTANCE) {
            if (AppBadgeHelper.enabled) {
                AppLog.info(
                    "AppBadgeHelper",
                    "appbridge is already init"
                )
                return
            }
            val bridgeClient = AppBadgeHelper.badgeFetcher
            bridgeClient.init()
            bridgeClient.switchStateListeners.add(AppBadgeHelper.switchListener)
            // From API 34 on, a context-registered receiver for non-system broadcasts must declare
            // RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED. Older releases use the two-argument
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                AppBadgeHelper.context.registerReceiver(
                    AppBadgeHelper.mgsNumUpdateReceiver,
                    IntentFilter("abe.action.CHANGE_APPLICATION_NOTIFICATION_NUM"),
                    Context.RECEIVER_EXPORTED
                )
            } else {
                AppBadgeHelper.context.registerReceiver(
                    AppBadgeHelper.mgsNumUpdateReceiver,
                    IntentFilter("abe.action.CHANGE_APPLICATION_NOTIFICATION_NUM")
                )
            }
            AppBadgeHelper.workHandler.post(ManagerTask(0))
            AppBadgeHelper.enabled = true
        }
    }

    fun onCombWidgetHide(i: Int) {}

    /**
     * Reverses onCombWidgetCreate under the same lock when the bridge is enabled. The fetcher
     * reset after the block runs in both cases.
     */
    override fun onCombWidgetDestroy(i: Int) {
        synchronized(AppBadgeHelper.INSTANCE) {
            if (!AppBadgeHelper.enabled) {
                AppLog.info(
                    "AppBadgeHelper",
                    "appbridge has not init, cannot release"
                )
            } else {
                val bridgeClient = AppBadgeHelper.badgeFetcher
                bridgeClient.switchStateListeners.remove(AppBadgeHelper.switchListener)
                bridgeClient.release()
                AppBadgeHelper.context.unregisterReceiver(AppBadgeHelper.mgsNumUpdateReceiver)
                // The per-app switch caches are dropped by the fetcher's release() above.
                AppBadgeHelper.msgNumMap.clear()
                AppBadgeHelper.enabled = false
            }
        }
        AppBadgeHelper.badgeFetcher.reset()
    }

    fun onCombWidgetResume(str: String, i: Int) {}

    /**
     * Command 2000 cancels the pending location check. While the launcher menu is not open, it
     * fades the pressed item and schedules the reset 500 ms later. Command 2001 waits for the next
     * layout to recheck the location, with a 1500 ms fallback.
     */
    override fun onCommandToWidgetExtra(command: Int, bundle: Bundle) {
        AppLog.debug(TAG, "onCommandToWidgetExtra command $command bundle $bundle")
        when (command) {
            2000 -> {
                mMainHandler.removeMessages(MSG_WIDGET_LONG_PRESS)
                val iCurrentView = mWorkSpace?.getCurrentView()!!
                val itemInfoList = CombWdManager.getInstance().getCurrentBeans(mCurrentWidgetId)
                // A missing "launcher_menu_state" key counts as menu closed.
                val isMenu =
                    bundle.containsKey("launcher_menu_state") && bundle.getBoolean("launcher_menu_state")
                if (!isMenu) {
                    if (itemInfoList != null && itemInfoList.size >= DEFAULT_ITEM_NUM) {
                        if (mLongClickAnimLogic != null && iCurrentView is ItemViewContainer) {
                            val itemViewContainer = iCurrentView as ItemViewContainer?
                            if (itemViewContainer!!.getChildAt(0) != null && itemViewContainer.getChildAt(
                                    0
                                ) is ConstraintLayout
                            ) {
                                val container = itemViewContainer.getChildAt(0) as ConstraintLayout?
                                for (i in 0 until container!!.childCount) {
                                    val child = container.getChildAt(i)
                                    if (child is AppItemView) {
                                        val clickView = child.getClickView()
                                        if (clickView.tag != null && clickView.tag as Boolean) {
                                            itemViewContainer.itemIconAlphaAnim(i)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Replacing the earlier message restarts the 500 ms delay, so quick repeated
                    // long presses lead to a single reset.
                    mMainHandler.removeMessages(MSG_LONG_CLICK)
                    mMainHandler.sendEmptyMessageDelayed(MSG_LONG_CLICK, 500)
                }
            }
            2001 -> {
                mMainHandler.removeMessages(MSG_WIDGET_LONG_PRESS)
                // The listener removes itself on its first call, so it runs once. It also cancels
                // the fallback message, so the location check runs once per 2001.
                this@AppSuggestionRootView.viewTreeObserver.addOnGlobalLayoutListener(object :
                    OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        this@AppSuggestionRootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        mMainHandler.removeMessages(MSG_WIDGET_LONG_PRESS)
                        try {
                            val matrix = SuggestionWidgetUtils.getWidgetRect(mCurrentWidgetId)
                            val matrix2 = UiStyleManager.queryWidgetLocation(mCurrentWidgetId)
                            if (SuggestionWidgetUtils.isWidgetLocationUpdate(matrix, matrix2)) {
                                UiStyleManager.onWidgetLocationChange(mCurrentWidgetId, matrix2)
                            }
                        } catch (e: Exception) {
                            AppLog.warn(TAG, e.message)
                        }
                    }
                })
                mMainHandler.sendEmptyMessageDelayed(MSG_WIDGET_LONG_PRESS, 1500)
                AppLog.debug(
                    TAG,
                    "onCommandToWidgetExtra isLauncher "
                            + SuggestionWidgetUtils.isLauncherWidgetType(sceneType)
                )
            }

            else -> {}
        }
    }

    override fun onCornerChange(f: Float) {
        AppLog.debug(TAG, "onCornerChange $f")
        // the outline follows the new radius, less the same margin as in initViews
        val mlp = layoutParams as? MarginLayoutParams
        // With a radius f of 60, a leftMargin of 0 and a rightMargin of 8, the outline radius is
        // 52. Without MarginLayoutParams the margin is 0.
        val margin = if (mlp == null) 0 else if (mlp.leftMargin != 0) mlp.leftMargin else mlp.rightMargin
        outlineProvider = RoundOutlineProvider(f - margin)
        widgetControlManager?.postWidgetBackgroundUpdate(getBlurView(), sceneType, appWidgetHostView)
    }

    /**
     * Only launcher scenes remove on detach. Other scenes wait for host state 92.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppLog.debug(
            TAG,
            "onDetachedFromWindow sceneType:$sceneType,isUserUnlocked:$isUserUnlocked,hashCode:$hashCode"
        )
        if (SuggestionWidgetUtils.isLauncherWidgetType(sceneType)) {
            onWidgetRemove()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    /**
     * Clearing hasResume before onWidgetVisible forces lifecycle 3 even if the widget is already
     * visible, unless a popover is open. The background, the frame icon colors and the current
     * container are then updated.
     */
    override fun onIconColorChange() {
        //iconColor发生变化，界面可见，触发刷新回调
        hasResume = false
        onWidgetVisible()
        widgetControlManager?.postWidgetBackgroundUpdate(getBlurView(), sceneType, appWidgetHostView)
        widgetControlManager?.let {
            WidgetControlManager.applyIconColorChange(
                this,
                Utils.isNightMode(mContext),
                ThemeIconManager.getInstance().iconColorMode
            )
        }
        (mWorkSpace!!.getCurrentView() as ItemViewContainer).onIconColorChange()
    }

    /**
     * Icon style changes reuse the container's theme handler.
     */
    override fun onIconStyleChange() {
        AppLog.debug(TAG, "onIconStyleChange")
        (mWorkSpace!!.getCurrentView() as ItemViewContainer).onThemeChange()
    }

    /**
     * A location change re-posts the background, because the blur depends on where the widget
     * sits, and clears the work space's touch flag.
     */
    override fun onLocationChange(rect: Rect?) {
        AppLog.debug(TAG, "onLocationChange $rect")
        widgetControlManager?.postWidgetBackgroundUpdate(getBlurView(), sceneType, appWidgetHostView)
        mWorkSpace?.resetTouchFlag()
    }

    /**
     * A navigation bar change re-sends any pending origin animation and clears the touch flag.
     */
    override fun onNavigationBarChange() {
        this.resetAnim()
        mWorkSpace?.resetTouchFlag()
    }

    /**
     * Updates the background, the frame icon colors and the current container with the new night
     * flag, in that order.
     */
    override fun onNightModeChange(isNight: Boolean, isDark: Boolean) {
        AppLog.debug(
            TAG,
            "onNightModeChange isNight:$isNight,isDark:$isDark"
        )
        widgetControlManager?.postWidgetBackgroundUpdate(getBlurView(), sceneType, appWidgetHostView)
        widgetControlManager?.let {
            WidgetControlManager.applyIconColorChangeToFrames(this, isNight, ThemeIconManager.getInstance().iconColorMode)
        }
        (mWorkSpace!!.getCurrentView() as ItemViewContainer).onNightModeChange(isNight)
    }

    /**
     * Logs the payload and passes it on unchanged. All filtering happens in parseResponse.
     */
    override fun onResponse(responseDTO: ResponseDTO<*, *>?) {
        AppLog.debug(TAG, "on response " + responseDTO?.data.toString())
        parseResponse(responseDTO)
    }

    fun onThemeChange() {
        AppLog.debug(TAG, "onThemeChange")
        (mWorkSpace!!.getCurrentView() as ItemViewContainer).onThemeChange()
    }

    override fun onWidgetColorChange(str: String, bundle: Bundle) {}

    /**
     * The order follows onWidgetAdd in reverse: lifecycle 2, the response listener, the auth
     * listener, the wallpaper callback, the style listener, then the saved rect and view entries,
     * and this view's place in the widget list last. Removing only what is present lets a locked
     * view, which registered less, run the same path.
     */
    fun onWidgetRemove() {
        AppLog.debug(TAG, "onWidgetRemove hashCode:$hashCode")

        //widget被删除通知小部件被删除
        CombWdManager.getInstance()?.notifyLifeCycle(2, mCurrentWidgetId)
        // The manager may not exist yet for a locked view, so it is created here before the
        // removal.
        if (RemoteResponseManager.instance == null) {
            RemoteResponseManager.instance = RemoteResponseManager()
        }
        RemoteResponseManager.instance!!.responseListeners.remove(this)
        mAuthTipsView?.unRegisterServiceShowListener()
        if (SuggestionWidgetUtils.isLauncherWidgetType(sceneType)) {
            val blurManager = BlurManager.getInstance(mContext)
            val wallpaperChangeListener = wallpaperChangeListener
            val wallpaperChangeListenerSet = blurManager.listeners
            try {
                wallpaperChangeListenerSet.remove(wallpaperChangeListener)
            } catch (e: Exception) {
                AppLog.error(
                    "BlurManager",
                    "error is",
                    e
                )
            }
            // The receiver is unregistered once the last callback is gone. If it was never
            // registered, the exception that unregisterReceiver throws is caught and logged.
            if (wallpaperChangeListenerSet.isEmpty()) {
                try {
                    AppLog.debug("BlurManager", "unregisterWallpaperChanged")
                    blurManager.appContext.unregisterReceiver(blurManager.wallpaperReceiver)
                } catch (e: Exception) {
                    AppLog.exception(
                        "BlurManager",
                        "unregisterWallpaperChanged error:",
                        e
                    )
                }
            }
        }

        val manager = UiStyleManager
        if (manager.listeners.contains(this)) {
            AppLog.debug("UiStyleManager", "unregister listener:$this")
            manager.listeners.remove(this)
            manager.observedKeys.remove(hashCode().toString())
            // The IO task with code 1 is posted only when the manager is listening and this
            // removal emptied the observed keys.
            if (manager.listening && manager.observedKeys.isEmpty()) {
                ThreadImpl.getInstance().postIoTask(ManagerTask(1))
            }
        }
        //widget删除时将保存过的UI信息删除
        SuggestionWidgetUtils.saveWidgetRect(mCurrentWidgetId, null)
        SuggestionWidgetUtils.widgetViews.remove(mCurrentWidgetId.toString())

        //最后一个widget被删除了，执行onCombWidgetDestroy
        val removedWidgetId = mCurrentWidgetId
        val widgetList = WidgetLifeCycleHelper.widgets
        widgetList.remove(this)
        if (widgetList.isEmpty()) {
            AppLog.debug(
                "WidgetLifeCycleHelper",
                "on all widgetRemove"
            )
            onCombWidgetDestroy(removedWidgetId)
        }
    }

    /**
     * Launcher views that were locked at init ignore every state. Non-launcher views handle states
     * even when locked.
     */
    override fun onWidgetStateChange(status: Int, bundle: Bundle?) {
        if (SuggestionWidgetUtils.isLauncherWidgetType(sceneType) && !isUserUnlocked) {
            AppLog.notice(
                TAG,
                "no need response, isUserUnlocked is false!"
            )
            return
        }
        AppLog.debug(
            TAG,
            "onWidgetStateChange status:$status,hashCode:$hashCode"
        )
        if (bundle == null) {
            AppLog.debug(TAG, "onWidgetStateChange bundle is null")
        }
        when (status) {
            10 -> {
                onWidgetVisible()
            }

            11 -> {
                onWidgetInVisible()
            }

            // State 40 pauses CombWdManager. State 41 calls refresh and does not call
            // setPaused(false).
            40 -> {
                CombWdManager.getInstance().setPaused(true)
            }

            41 -> {
                CombWdManager.getInstance().refresh()
            }

            // State 60 always dispatches popExpand with status 13 and cancels the pending
            // long-click reset. It marks the popover open and pauses updates only when the
            // shortcut logic holds an item.
            60 -> {
                val data = MethodRequestData()
                data.method = "popExpand"
                data.isCom = "2"
                data.widgetId = mCurrentWidgetId
                CombWdManager.getInstance().impl.dispatchStatus(13, data)

                mMainHandler.removeMessages(MSG_LONG_CLICK)

                if (mShortcutLogic == null || mShortcutLogic!!.itemInfo == null) {
                    return
                }
                isPopoverShow = true
                CombWdManager.getInstance().setPaused(true)
            }

            // State 61 closes the popover. It unpauses, resets the container and the long-click
            // position, then shows the confirm dialog if a reduce click was recorded, and finally
            // clears itemInfo so the next long press starts empty.
            61 -> {
                isPopoverShow = false
                mMainHandler.removeMessages(MSG_LONG_CLICK)

                CombWdManager.getInstance().setPaused(false)
                val iCurrentView = mWorkSpace!!.getCurrentView()
                CombWdManager.getInstance().getCurrentBeans(mCurrentWidgetId)
                if (iCurrentView != null && mLongClickAnimLogic != null && iCurrentView is ItemViewContainer) {
                    iCurrentView.resetViewFun()
                }
                LongClickPosition.getInstance().longClickPosition = -1
                if (mShortcutLogic == null || mShortcutLogic!!.itemInfo == null) {
                    return
                }
                if (isClickReduceApp) {
                    val context = mWorkSpace?.context
                    try {
                        val currentApp = mShortcutLogic!!.itemInfo!!.originBean
                        // If a confirm dialog is already showing, it is dismissed and no new one
                        // is built.
                        if (mShortcutLogic!!.dialog != null && mShortcutLogic!!.dialog!!.isShowing) {
                            AppLog.debug(
                                "ItemHelper",
                                "confirm dialog is already showing, dismiss and return"
                            )
                            mShortcutLogic!!.dialog?.dismiss()
                        } else {
                            AppLog.debug("ShortcutLogic", "currentBean $currentApp")
                            val args = arrayOf<Any?>(AppLabelUtils.getAppLabel(context, currentApp.packageName))
                            // the title is read from the app's own resources, formatted with the app label
                            var title: String?
                            try {
                                val resourcesForApplication = mShortcutLogic!!.context.packageManager
                                    .getResourcesForApplication("com.vivo.appsuggestion")
                                val identifier = resourcesForApplication.getIdentifier(
                                    "com.vivo.appsuggestion:string/not_recommend_this_app_title",
                                    null, null
                                )
                                // getIdentifier returns 0 for a name it cannot resolve, and the
                                // title is then left null.
                                title = if (identifier != 0) {
                                    resourcesForApplication.getString(identifier, *args)
                                } else {
                                    null
                                }
                            } catch (e: Exception) {
                                AppLog.exception("ShortcutLogic", "getStringResourcesFromApk", e)
                                title = null
                            }
                            // The message, the button texts and the title all come from the
                            // shortcut logic or from the app's resources, with the label as the
                            // single format argument.
                            val message = mShortcutLogic!!.getStringResource("not_recommend_msg_description")
                            val builder = VigourDialogBuilder(context, -3)
                            builder.setTitle(title)
                            builder.setVigourMessageFirst(message)
                            val tags = mShortcutLogic!!.getStringResource("not_recommend_again")
                            builder.setPositiveButton(tags, IgnoreAppClickListener(currentApp))
                            builder.setNegativeButton(mShortcutLogic!!.getStringResource("cancel"), CancelClickListener())
                            val dialog = builder.create() as VDialog
                            // The dialog is stored on the shortcut logic so the next state 61 can
                            // find it still showing and dismiss it.
                            mShortcutLogic!!.dialog = dialog
                            // Slide-down and outside touches do not close the dialog, so only its
                            // two buttons end it.
                            dialog.setCancelOnSlideDown(false)
                            mShortcutLogic!!.dialog!!.window!!.setType(2038)
                            mShortcutLogic!!.dialog!!.setCanceledOnTouchOutside(false)
                            mShortcutLogic!!.dialog!!.show()
                        }
                    } catch (e: Exception) {
                        AppLog.exception(
                            "ShortcutLogic",
                            "show app recommend widget confirm ignore dialog error",
                            e
                        )
                    }
                    // Cleared even when building the dialog threw, so a later state 61 does not
                    // retry.
                    isClickReduceApp = false
                }
                AppLog.debug(TAG, "onWidgetStateChange bean2 " + mShortcutLogic?.itemInfo?.originBean)
                mShortcutLogic?.itemInfo = null
            }

            // States 91 and 92 give non-launcher scenes the add/remove pair that attach and detach
            // give launcher scenes. In 91, onLifeCycleCreate runs whatever the widget id is.
            91 -> {
                if (!SuggestionWidgetUtils.isLauncherWidgetType(sceneType)) {
                    onWidgetAdd()
                    onLifeCycleCreate()
                }
            }

            92 -> {
                if (!SuggestionWidgetUtils.isLauncherWidgetType(sceneType)) {
                    onWidgetRemove()
                }
            }

            // Menu choices need shortcut logic that holds an item and a non-null bundle. The id is
            // read as a string and defaults to "-1".
            700 -> {
                if (mShortcutLogic == null || mShortcutLogic!!.itemInfo == null || bundle == null) {
                    AppLog.notice(TAG, "mShortcutLogic=$mShortcutLogic,bundle=$bundle")
                    return
                }
                val id = bundle.getString("id", "-1")
                AppLog.debug(TAG, "700 $id")
                // Id "6" only records the choice and dispatches popExpandClick with status 10. The
                // confirm dialog appears later, when state 61 sees isClickReduceApp.
                if (TextUtils.equals(id, "6")) {
                    isClickReduceApp = true
                    val currentAppBean = mShortcutLogic!!.itemInfo
                    val data = MethodRequestData()
                    data.method = "popExpandClick"
                    data.btnName = "不建议此应用"
                    data.isCom = "2"
                    data.reducePkg = currentAppBean!!.packageName
                    data.currentWidgetData = ContextUtils.toList(arrayOf(currentAppBean.originBean))
                    data.widgetId = currentAppBean.widgetId
                    CombWdManager.getInstance().impl.dispatchStatus(10, data)
                } else if (TextUtils.equals(id, "8")) {
                    val currentAppBean = mShortcutLogic!!.itemInfo
                    AppLog.debug(
                        TAG,
                        "onWidgetStateChange MENU_ID_OPEN_BADGE " + currentAppBean!!.packageName
                    )
                    AppBadgeHelper.setSwitchState(currentAppBean, true)
                } else if (TextUtils.equals(id, "7")) {
                    if (mShortcutLogic == null || mShortcutLogic!!.itemInfo == null) {
                        return
                    }
                    val currentAppBean = mShortcutLogic!!.itemInfo
                    AppLog.debug(
                        TAG,
                        "onWidgetStateChange MENU_ID_COLSE_BADGE appInfo:$currentAppBean"
                    )
                    AppBadgeHelper.setSwitchState(currentAppBean, false)
                }
            }

            // The two indicator colors are only logged. Bundle.getInt yields 0 for a missing key,
            // and a null bundle yields null values.
            701 -> {
                try {
                    val selectColor = bundle?.getInt("indicatorColorSelected")
                    val unselectColor = bundle?.getInt("indicatorColorUnselected")
                    AppLog.debug(
                        TAG,
                        "onWidgetStateChange 701 selectColor:$selectColor,"
                                + "unSelectColor:$unselectColor,hashCode:$hashCode"
                    )
                } catch (ignore: Exception) {
                    AppLog.debug(TAG, "onWidgetStateChange 701 exception:$ignore")
                }
            }

            750 -> {
                if (bundle == null) {
                    AppLog.notice(TAG, "bundle=$bundle")
                    return
                }
            }

            // Replays the stored animation with "clossapp" set to true. It uses the badge
            // transform when a badge view is stored and the origin transform otherwise, both from
            // this widget's host view.
            760 -> {
                if (SuggestionWidgetUtils.animBundle != null && SuggestionWidgetUtils.animOriginView != null) {
                    SuggestionWidgetUtils.animBundle.putBoolean("clossapp", true)
                    if (SuggestionWidgetUtils.animBadgeView != null) {
                        SuggestionWidgetUtils.triggerBadgeTransformAnim(
                            appWidgetHostView,
                            SuggestionWidgetUtils.animOriginView,
                            SuggestionWidgetUtils.animBadgeView, SuggestionWidgetUtils.animBundle
                        )
                    } else {
                        SuggestionWidgetUtils.triggerOriginTransformAnim(
                            appWidgetHostView,
                            SuggestionWidgetUtils.animOriginView,
                            SuggestionWidgetUtils.animBundle
                        )
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "AppSuggestionRootView"

        /**
         * The minimum number of items a list needs before it is shown. It matches the four cards
         * used in getWidgetDeepShortcutsData; shorter lists lead to the exception view or fall
         * back to the cache.
         */
        private const val DEFAULT_ITEM_NUM = 4

        /**
         * What the main-thread handler does for each code: MSG_LONG_CLICK resets the long-click
         * view and MSG_WIDGET_LONG_PRESS checks the widget location.
         */
        private const val MSG_LONG_CLICK = 1

        private const val MSG_WIDGET_LONG_PRESS = 2
}
    /**
     * All four constructors run setup and then init after the superclass constructor, so the
     * handler and the context holders exist before inflation finishes.
     */
    constructor(context: Context) : super(context) {
        setup()
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setup()
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setup()
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        setup()
        init(context)
    }
}
