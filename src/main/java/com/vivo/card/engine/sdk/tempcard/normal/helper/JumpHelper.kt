/*
 * Turns card click data held in a Bundle into one of three launches and then reports the click to
 * the card's host. handleJump reads an integer type and routes it: 1 runs a skill command on an IO
 * coroutine, 2 starts an activity from a deeplink URI, and 3 sends a stored PendingIntent.
 * callbackJump then climbs the view tree to the enclosing BaseTemplate and passes the card id,
 * click data and jump result to the ICardCallback tagged there. Skill jumps depend on the shared
 * mSkillClient, so initSkill must run first.
 */
package com.vivo.card.engine.sdk.tempcard.normal.helper

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.vivo.card.engine.core.ICardCallback
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.dynamiccard.action.SkillJumpCallback
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import skill.SkillCallback
import skill.SkillClient
import skill.SkillStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import skill.SkillRequest

/**
 * @Description: 技能pkg，接操作以及跳转操作
 */

object JumpHelper {

    /**
     * Stays null until initSkill succeeds, and stays null if SkillClient.create throws.
     */
    internal var mSkillClient: SkillClient? = null
    const val TAG = "SkillHelper"

    /**
     * 执行skill跳转
     */
    fun jumpWithSkill(bundle: Bundle, callback: SkillJumpCallback) {
        val skillParams: String? = bundle.getString("lv.service.card.clickData.skill.params")
        if (skillParams != null) {
            openWithSkill(skillParams, callback)
        } else {
            VivoLog.e(TAG, "jump fail because missing core params")
        }
    }

    /**
     * Returns at once. The click is reported only from onCompleted, so no report is sent if the
     * client is missing or execute throws.
     */
    private fun openWithSkill(cmdParams: String, callback: SkillJumpCallback) {
        if (mSkillClient == null) {
            VivoLog.e(TAG, "should not use it before init")
            return
        }
        // An empty Bundle is passed as the parcel data for every skill execution.
        val parcelData = Bundle()
        // run the skill asynchronously in a coroutine
        CoroutineScope(Dispatchers.IO).launch {
            VivoLog.d("jdoe", "start execute skill: $cmdParams")
            try {
                val result = mSkillClient?.execute(cmdParams, parcelData, object : SkillCallback() {
                    override fun onCompleted(task: SkillRequest?, dstData: Bundle?) {
                        VivoLog.i("jdoe", "skill execute onCompleted: $dstData")
                        callback.onJumpComplete(dstData)
                    }

                    // Status updates are ignored, and only completion is forwarded to the
                    // callback.
                    override fun onStatusUpdate(task: SkillRequest?, code: SkillStatus, dstData: Bundle?) {

                    }
                })
                VivoLog.d(TAG, "open skill result: ${result.toString()}")
            } catch (e: Exception) {
                VivoLog.e(TAG, "open with skill fail", e)
            }
        }
    }

    /**
     * 执行pending跳转
     */
    fun jumpWithPendingIntent(bundle: Bundle, context: Context) {
        // This only catches a bundle with no keys. A missing PendingIntent key is caught by the
        // null check below.
        if (bundle.isEmpty) {
            VivoLog.e(TAG, "jumpWithPendingIntent bundle is null,return")
            return
        }
        val pendingIntent: PendingIntent? =
            bundle.getParcelable<PendingIntent>("lv.service.card.clickData.pendingIntent.intent")
        if (pendingIntent == null) {
            VivoLog.e(TAG, "jumpWithPendingIntent pendingIntent is null,return")
            return
        }
        try {
            pendingIntent.send()
        } catch (e: Throwable) {
            VivoLog.e(TAG, "jumpWithPendingIntent send fail: " + e.message)
        }
    }

    /**
     * 执行deeplink跳转(对外接口)
     */
    fun jumpWithDeeplink(bundle: Bundle, context: Context) {
        val deeplinkUrl = bundle.getString("lv.service.card.clickData.deeplink.url")
        val deeplinkPkgName = bundle.getString("lv.service.card.clickData.deeplink.pkgName")
        // getBoolean returns false for a missing key, so a bundle without newTask gives
        // newTask=false, not the true default of DeeplinkDataBean.
        val isNewTask = bundle.getBoolean("lv.service.card.clickData.deeplink.newTask")
        val isClearTask = bundle.getBoolean("lv.service.card.clickData.deeplink.clearTask")
        if (deeplinkUrl != null) {
            openWithDeeplink(
                DeeplinkDataBean(
                    deeplinkUrl, deeplinkPkgName, isNewTask, isClearTask
                ), context
            )
        } else {
            VivoLog.e(TAG, "jump fail with deeplink because missing url")
        }
    }

    /**
     * 处理跳转点击（对外接口
     */
    fun handleJump(context: Context, clickData: Bundle, view: View) {
        // A missing type key reads as 0, which falls through to the error branch.
        val type = clickData.getInt("lv.service.card.clickData.type")
        when (type) {
            1 -> {
                jumpWithSkill(clickData, object : SkillJumpCallback {
                    override fun onJumpComplete(result: Bundle?) {
                        callbackJump(view, clickData, result)
                    }
                })
            }

            2 -> {
                jumpWithDeeplink(clickData, context)
                // The report is sent right after the launch attempt with an empty jumpInfo,
                // whether or not the launch succeeded.
                callbackJump(view, clickData, Bundle())
            }

            3 -> {
                jumpWithPendingIntent(clickData, context)
                callbackJump(view, clickData, Bundle())
            }

            else -> {
                VivoLog.e(TAG, "handleJump error, jumpType is $type")
            }
        }
    }

    /**
     * 回调点击上报(格式使用bundle)
     */
    internal fun callbackJump(view: View, clickData: Bundle?, jumpInfo: Bundle?) {
        val root: View = findRootTemplateLayout(view)
        val cardId = root.getTag(R.id.card_id)
        val callbackObj = root.getTag(R.id.card_callback)
        // If either tag is missing or has the wrong type, the click is not reported.
        if (cardId is String && callbackObj is ICardCallback) {
            val extra = Bundle()
            extra.putString("cardId", cardId)
            extra.putBundle("clickData", clickData)
            extra.putBundle("jumpInfo", jumpInfo)
            callbackObj.onCardCommandExtra(1001, extra)
        }
    }

    private fun findRootTemplateLayout(view: View): View {
        var root = view
        // The view must sit inside a BaseTemplate. Otherwise the walk reaches a parent that is not
        // a View or is null, and the cast throws.
        while (root !is BaseTemplate) {
            root = root.parent as View
        }
        return root
    }

    //跳转处理
    private fun openWithDeeplink(bean: DeeplinkDataBean, context: Context) {
        VivoLog.d(TAG, "open with deeplink, url: ${bean.deeplinkUrl}")
        try {
            // With both component and selector cleared below, the activity is resolved from the
            // rest of the parsed intent, limited to pkgName when one is given.
            val intent = Intent.parseUri(bean.deeplinkUrl, 0)
            intent.component = null
            intent.selector = null
            if (bean.pkgName != null) {
                intent.setPackage(bean.pkgName)
            }
            if (bean.newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Android applies FLAG_ACTIVITY_CLEAR_TASK only together with FLAG_ACTIVITY_NEW_TASK,
            // so clearTask with newTask=false has no effect.
            if (bean.clearTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            // Errors from startActivity, such as no matching activity, are caught and logged
            // below.
            context.startActivity(intent)
        } catch (e: Exception) {
            VivoLog.e(TAG, "open with deeplink fail", e)
        }
    }

    /**
     * 技能pkg初始化
     */
    fun initSkill(context: Context) {
        try {
            // Any Throwable is caught here, leaving mSkillClient null so later skill jumps are
            // skipped.
            mSkillClient = SkillClient.create(context)
        } catch (e: Throwable) {
            VivoLog.e(TAG, "initSkill error: " + e.message)
        }
    }
}
