package app.badge

import common.AppContextHolder
import common.AppLog
import util.DeviceCheck
import debug.DebugLog
import app.icons.IconMaskManager
import app.vibrancy.BitmapCache
import app.vibrancy.BlurSettings

import android.annotation.SuppressLint
import android.content.Context
import android.database.ContentObserver
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils

import com.vivo.appsuggestion.component.widget.utils.SuggestionWidgetUtils
import com.vivo.framework.themeicon.ThemeIconManager

import java.util.concurrent.CopyOnWriteArrayList

import vivo.app.themeicon.IconColorListener

/**
 * This process-wide singleton turns system setting changes into UiStyleListener callbacks, and
 * every observer dispatches on the main looper.
 */
@SuppressLint("StaticFieldLeak")
object UiStyleManager {

    var context: Context? = AppContextHolder.appContext

    @Volatile
    var listening = false

    /**
     * This is a plain list iterated on the main thread by every observer, so listeners must not
     * add or remove themselves from inside a callback.
     */
    val listeners = ArrayList<UiStyleListener>()
    var blurTypeListenerRegistered = false

    var blurStyleRegistered = false
    var blurSwitchRegistered = false
    var nightModeRegistered = false

    private var cornerRadius = 0f
    val observedKeys = CopyOnWriteArrayList<String>()
    val mainHandler = Handler(Looper.getMainLooper())
    val iconColorListener = IconColorListener { _, _, _, _, _, _ ->
        AppLog.debug("UiStyleManager", "system icon color change")
        mainHandler.postDelayed(UiStyleChangeTask(4), 160)
    }

    val cornerObserver = object :
        ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri) {
            AppLog.debug("UiStyleManager", "widget corner callback!")
            // The radius is refreshed before notifying so that getCornerRadius below returns the
            // new value instead of the cached one.
            updateCorner()
            for (listener in listeners) {
                try {
                    listener.onCornerChange(getCornerRadius())
                    // The bitmap cache is cleared only after a listener handles the change without
                    // throwing, so with no listeners it is not cleared at all.
                    BitmapCache.cache.clear()
                } catch (e: Exception) {
                    DebugLog.logException(
                        "onCornerChange error: ",
                        e,
                        "UiStyleManager"
                    )
                }
            }
        }

    }

    val navigationBarObserver = object : ContentObserver(mainHandler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            AppLog.debug("UiStyleManager", "on navigation bar change")
            // Unlike the icon and night-mode tasks, this one is posted with no delay.
            mainHandler.post(UiStyleChangeTask(6))
        }
    }

    val systemIconObserver = object : ContentObserver(mainHandler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            AppLog.debug("UiStyleManager", "system icon change")
            mainHandler.postDelayed(UiStyleChangeTask(3), 160)
        }
    }

    val nightModeObserver = object : ContentObserver(
        Handler(Looper.getMainLooper())
    ) {
        override fun onChange(selfChange: Boolean, uri: Uri) {
            AppLog.debug("UiStyleManager", "widget nightMode callback!${this}")
            mainHandler.postDelayed(UiStyleChangeTask(5), 160)
        }
    }

    val blurTypeListener: BlurSettings.BlurTypeChangeListener =
        object : BlurSettings.BlurTypeChangeListener {
            override fun onBlurTypeChange(type: Int) {
                AppLog.debug("UiStyleManager", "widget blur type callback!")
                for (listener in listeners) {
                    try {
                        listener.onBlurTypeChange(type)
                    } catch (e: Exception) {
                        DebugLog.logException(
                            "onBlurTypeChange error: ",
                            e,
                            "UiStyleManager"
                        )
                    }
                }
            }
        }

    val blurSwitchObserver = object :
        ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri) {
            AppLog.debug("UiStyleManager", "widget blur switch callback!")
            // The style observer is attached or detached before listeners are told, so it is only
            // live while blur is enabled.
            if (BlurSettings.isBlurEnabled()) {
                registerBlurStyle()
            } else {
                unregisterBlurStyle()
            }
            for (listener in listeners) {
                try {
                    listener.onBlurSwitchChange(BlurSettings.isBlurEnabled())
                } catch (e: Exception) {
                    DebugLog.logException(
                        "onBlurSwitchChange error: ",
                        e,
                        "UiStyleManager"
                    )
                }
            }
        }
    }
    val blurStyleObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri) {
            AppLog.debug("UiStyleManager", "blur style change callback")
            for (listener in listeners) {
                try {
                    listener.onBlurStyleChange()
                } catch (e: Exception) {
                    DebugLog.logException(
                        "mBlurStyleListener error: ",
                        e,
                        "UiStyleManager"
                    )
                }
            }
        }
    }

    fun stopListen() {
        // This mirrors startListen, so a stop without a matching start does nothing.
        synchronized(this) {
            if (listening) {
                listening = false
                AppLog.debug(
                    "UiStyleManager",
                    "UiStyleManager stopListen:" + this
                )
                context!!.contentResolver.unregisterContentObserver(systemIconObserver)
                context!!.contentResolver.unregisterContentObserver(navigationBarObserver)
                ThemeIconManager.getInstance().unregisterIconColorChangeListener(iconColorListener)
                AppLog.debug("UiStyleManager", "unregisterCornerChangedListener")
                context!!.contentResolver.unregisterContentObserver(cornerObserver)
                unregisterNightModeObserver()
                unregisterBlurSwitchObserver()
                unregisterBlurStyle()
                IconMaskManager.clearMaskCache()
            }
        }
    }

    fun startListen() {
        // Holding the lock and flipping listening first makes repeated starts a no-op, so each
        // observer is registered once per start.
        synchronized(this) {
            if (!listening) {
                listening = true

                AppLog.debug(
                    "UiStyleManager",
                    "UiStyleManager startListen:" + this
                )
                // The same observer watches three icon settings with descendants included, so a
                // change to any of them posts one icon task.
                context!!.contentResolver.registerContentObserver(
                    Settings.System.getUriFor("theme_icons_style_explore"), true, systemIconObserver
                )
                context!!.contentResolver.registerContentObserver(
                    Settings.System.getUriFor("explore_theme_icons_radius_style"), true,
                    systemIconObserver
                )
                context!!.contentResolver.registerContentObserver(
                    Settings.System.getUriFor("deform_icons_size_explore"), true, systemIconObserver
                )
                context!!.contentResolver.registerContentObserver(
                    Settings.Secure.getUriFor("navigation_gesture_on"), true, navigationBarObserver
                )
                ThemeIconManager.getInstance().registerIconColorChangeListener(iconColorListener)
                // The corner observer has no flag of its own, so only the listening guard prevents
                // double registration.
                registerCornerChangedListener()
                registerNightModeObserver()
                registerBlurSwitchObserver()
                // The blur type listener is never cleared in stopListen, so this flag keeps it
                // from being set again on every start.
                if (!blurTypeListenerRegistered) {
                    try {
                        BlurSettings.blurTypeChangeListener = blurTypeListener
                        blurTypeListenerRegistered = true
                    } catch (e: Exception) {
                        AppLog.debug(
                            "UiStyleManager",
                            "registerBlurTypeChangedListener error " + e.message
                        )
                    }
                }
                registerBlurStyle()
                IconMaskManager.loadMaskFile()
            }
        }
    }

    interface UiStyleListener {
        fun onLocationChange(rect: Rect?)
        fun onCornerChange(cornerRadius: Float)
        fun onBlurTypeChange(type: Int)
        fun onBlurSwitchChange(flag: Boolean)
        fun onBlurStyleChange()
        fun onNightModeChange(fixedNightMode : Boolean, isNightMode: Boolean)
        fun onIconStyleChange()

        fun onIconColorChange()

        fun onNavigationBarChange()

    }

    /**
     * The package name selects which Secure key holds the widget corner radius.
     */
    fun getCornerRadiusKey(): String {
        if (TextUtils.equals(AppContextHolder.appContext.packageName, "com.bbk.launcher2")) {
            AppLog.debug("UiStyleManager", "return launcher radius")
            return "com.vivo.appsuggestion.component.AppSuggestionCompWidget.widget.radius"
        }
        AppLog.debug("UiStyleManager", "return hiboard radius")
        return "hiboard_com.vivo.appsuggestion.component.AppSuggestionCompWidget.widget.radius"
    }

    fun onWidgetLocationChange(widgetId: Int, rect: Rect?) {
        // A null rect is ignored, and the rect is saved before listeners are told so that they can
        // read it back.
        if (rect != null) {
            AppLog.debug("UiStyleManager", "onWidgetLocationChange rect:" + rect)
            SuggestionWidgetUtils.saveWidgetRect(widgetId, rect)
            for (listener in listeners) {
                try {
                    listener.onLocationChange(rect)
                } catch (e: Exception) {
                    DebugLog.logException("onLocationChange error: ", e, "UiStyleManager")
                }
            }
        }
    }

    fun getCornerRadius(): Float {
        // Zero marks "not loaded yet", so a stored radius of exactly 0 is read from settings again
        // on every call.
        if (cornerRadius == 0f) {
            updateCorner()
        }
        AppLog.debug("UiStyleManager", "queryCorner radius=$cornerRadius")
        return cornerRadius
    }

    /**
     * The result is null when no host view exists for the id.
     */
    fun queryWidgetLocation(widgetId: Int): Rect? {
        var rect: Rect? = null
        val widgetHostView = SuggestionWidgetUtils.getWidgetHostView(widgetId)
        if (widgetHostView != null) {
            rect = Rect(
                widgetHostView.left,
                widgetHostView.top,
                widgetHostView.right,
                widgetHostView.bottom
            )
            // Width and height must be taken from the layout bounds before left and top are
            // replaced with screen coordinates, or the size would mix the two coordinate spaces.
            val width = rect.right - rect.left
            val height = rect.bottom - rect.top
            val location = IntArray(2)
            widgetHostView.getLocationOnScreen(location)
            rect.left = location[0]
            rect.top = location[1]
            // the on-screen size is the view size scaled by the host's "xScale" attribute
            val viewAttribute = AppLog.invokeMethod(
                SuggestionWidgetUtils.getWidgetHostView(widgetId),
                "getViewAttribute"
            )
            val xScale = (viewAttribute as Bundle).get("xScale") as Float
            // For example, a 300x200 view at screen (100, 400) with xScale 0.5 gives the rect
            // (100, 400, 250, 500).
            rect.right = (width * xScale + rect.left).toInt()
            rect.bottom = (height * xScale + rect.top).toInt()
            AppLog.debug("UiStyleManager", "queryWidgetLocation2 widgetRect=$rect")
        }
        return rect
    }

    fun registerBlurStyle() {
        if (!DeviceCheck.isBlurSupported()) {
            return
        }
        if (!BlurSettings.isBlurEnabled()) {
            AppLog.debug("UiStyleManager", "real time blur not open")
            return
        }
        AppLog.debug("UiStyleManager", "registerBlurStyle")
        // The flag is set only after a successful registration, so a failed attempt is tried again
        // on the next call.
        if (!blurStyleRegistered) {
            try {
                // The watched key depends on which package hosts this code.
                context!!.contentResolver.registerContentObserver(
                    Settings.Secure.getUriFor(
                        if (TextUtils.equals(
                                AppContextHolder.appContext.packageName,
                                "com.vivo.hiboard"
                            )
                        ) {
                            "hiboard_card_blur_style"
                        } else {
                            "launcher_folder_blur_style"
                        }
                    ),
                    false, blurStyleObserver
                )
                blurStyleRegistered = true
            } catch (e: Exception) {
                AppLog.error("UiStyleManager", "registerBlurStyle error ", e)
            }
        }
    }

    fun registerBlurSwitchObserver() {
        AppLog.debug("UiStyleManager", "registerBlurSwitchObserver")
        if (!blurSwitchRegistered) {
            try {
                context!!.contentResolver.registerContentObserver(
                    Settings.Secure.getUriFor("launcher_widget_support_blur"),
                    false, blurSwitchObserver
                )
                blurSwitchRegistered = true
            } catch (e: Exception) {
                AppLog.debug(
                    "UiStyleManager",
                    "registerBlurSwitchObserver error " + e.message
                )
            }
        }
    }


    fun registerCornerChangedListener() {
        AppLog.debug("UiStyleManager", "registerCornerChangedListener")
        if (!SuggestionWidgetUtils.isLauncherWidgetType(
                SuggestionWidgetUtils.getLauncherType(
                    AppContextHolder.appContext
                )
            ) && !DeviceCheck.isLegacyDevice()
        ) {
            context!!.contentResolver.registerContentObserver(
                Settings.System.getUriFor("launcher_widget_radius"), false, cornerObserver
            )
        } else {
            context!!.contentResolver.registerContentObserver(
                Settings.Secure.getUriFor(
                    getCornerRadiusKey()
                ), false, cornerObserver
            )
        }
    }

    fun registerNightModeObserver() {
        DebugLog.logFlag(
            "registerNightModeObserver ",
            nightModeRegistered,
            "UiStyleManager"
        )
        if (!nightModeRegistered) {
            try {
                // If context is null, the fallback context is used instead.
                if (context == null) {
                    context = AppContextHolder.appContext
                }
                val contentResolver = context!!.contentResolver
                val nightModeUri = Settings.System.getUriFor("vivo_nightmode_used")
                contentResolver.registerContentObserver(
                    nightModeUri,
                    false,
                    nightModeObserver
                )
                AppLog.debug("UiStyleManager", "registerNightModeObserver success")
                nightModeRegistered = true
            } catch (e: Exception) {
                AppLog.warn(
                    "UiStyleManager",
                    "registerNightModeObserver error " + e.message
                )
            }
        }
    }

    fun unregisterBlurStyle() {
        // This returns early on the same condition as registerBlurStyle, so the flag can never be
        // true here on a device without blur support.
        if (!DeviceCheck.isBlurSupported()) {
            return
        }
        AppLog.debug("UiStyleManager", "unRegisterBlurStyle")
        if (blurStyleRegistered) {
            try {
                context!!.contentResolver.unregisterContentObserver(blurStyleObserver)
                blurStyleRegistered = false
            } catch (e: Exception) {
                AppLog.error("UiStyleManager", "unRegisterBlurStyle error ", e)
            }
        }
    }

    fun unregisterBlurSwitchObserver() {
        AppLog.debug("UiStyleManager", "unRegisterBlurSwitchObserver")
        if (blurSwitchRegistered) {
            try {
                context!!.contentResolver.unregisterContentObserver(blurSwitchObserver)
                blurSwitchRegistered = false
            } catch (e: Exception) {
                AppLog.debug(
                    "UiStyleManager",
                    "unRegisterBlurSwitchObserver error " + e.message
                )
            }
        }
    }

    fun unregisterNightModeObserver() {
        DebugLog.logFlag("unregisterNightModeObserver ", nightModeRegistered, "UiStyleManager")
        if (nightModeRegistered) {
            try {
                // The observer stays registered while any listener remains, and the flag stays
                // true, so a later startListen does not register it a second time.
                if (listeners.isEmpty()) {
                    if (context == null) {
                        context = AppContextHolder.appContext
                    }
                    context!!.contentResolver.unregisterContentObserver(nightModeObserver)
                    AppLog.debug("UiStyleManager", "unregisterNightModeObserver success")
                    nightModeRegistered = false
                }
            } catch (e: Exception) {
                AppLog.debug(
                    "UiStyleManager",
                    "unregisterNightModeObserver error " + e.message
                )
            }
        }
    }

    fun updateCorner() {
        // This condition is the negation of the one in registerCornerChangedListener, so the value
        // read here comes from the same key the corner observer watches.
        if (SuggestionWidgetUtils.isLauncherWidgetType(
                SuggestionWidgetUtils.getLauncherType(
                    AppContextHolder.appContext
                )
            ) || DeviceCheck.isLegacyDevice()
        ) {
            // If the key is absent, 39 is used.
            cornerRadius = Settings.Secure.getFloat(
                context!!.contentResolver,
                getCornerRadiusKey(), 39f
            )
        } else {
            cornerRadius = Settings.System.getFloat(
                context!!.contentResolver,
                "launcher_widget_radius",
                39f
            )
        }

        AppLog.debug("UiStyleManager", "updateCorner radius=$cornerRadius")
    }


}
