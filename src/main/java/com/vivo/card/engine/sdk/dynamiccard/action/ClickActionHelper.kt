/*
 * Turns the "clickProtocol" array of a card's JSON into click handlers on the card's views, then
 * dispatches each click by its jump type. applyClickActions parses the entries into ActionInfo
 * objects and maps each id through idMapping to a view. It stores the info as a view tag and
 * installs a listener that reads it back. A click starts a deeplink intent, a package|action
 * intent or a skill run on an IO coroutine. callbackJump then walks up to the enclosing
 * DynamicCard and reports command 1001 to the ICardCallback kept in that card's tag.
 */
package com.vivo.card.engine.sdk.dynamiccard.action

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.vivo.card.engine.core.ICardCallback
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.dynamiccard.bean.ActionInfo
import com.vivo.card.engine.sdk.dynamiccard.resolver.DynamicCardResolver
import com.vivo.card.engine.sdk.dynamiccard.widget.DynamicCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import skill.SkillCallback
import skill.SkillClient
import skill.SkillRequest
import skill.SkillStatus

object ClickActionHelper {
    const val TAG = "DynamicCardService.ClickActionHelper"

    // View tag key under which the ActionInfo of a clickable view is stored
    private val JUMP_ACTION = R.id.jump_action

    /**
     * Created by initSkill on the first SKILL click and reused afterwards; it stays null if
     * creation throws.
     */
    private var mSkillClient: SkillClient? = null

    /**
     * Tag and listener go together: applyClickAction reads the info back under the same key, so a
     * listener without the tag only logs an error.
     */
    private fun applyClickActionImpl(cardId: String, info: ActionInfo, view: View) {
        view.setTag(JUMP_ACTION, info)
        view.setOnClickListener { v -> applyClickAction(v, cardId) }
    }

    /** The click of a view that [applyClickActionImpl] set up. */
    @JvmStatic
    fun applyClickAction(v: View, cardId: String) {
        val tagInfo = v.getTag(JUMP_ACTION) as? ActionInfo

        // Covers both a missing or non-ActionInfo tag, which the safe cast turns into null, and an
        // info that has no jump type.
        if (tagInfo?.jumpType == null) {
            VivoLog.e(TAG, "click with no insert action info")
            return
        }
        when (tagInfo.jumpType) {
            ActionInfo.TYPE.DEEPLINK -> {
                jumpAsDeeplink(tagInfo)
                // The report runs right after the start attempt, even when the start threw,
                // because jumpAsDeeplink catches and logs its own exceptions.
                callbackJump(v, tagInfo, tagInfo.url, cardId, Bundle())
            }

            // Here the report waits for the skill's onCompleted and passes cmdJson as clickData.
            // It is never sent if the skill client cannot be created or execute throws.
            ActionInfo.TYPE.SKILL -> jumpAsSkill(tagInfo, object : SkillJumpCallback {
                override fun onJumpComplete(
                        infoMap: Bundle?
                ) {
                    val clickData = tagInfo.cmdJson
                    callbackJump(v, tagInfo, clickData, cardId, infoMap ?: Bundle())
                }
            })

            ActionInfo.TYPE.ACTION -> {
                jumpAsAction(tagInfo.url ?: "")
                callbackJump(v, tagInfo, tagInfo.url, cardId, Bundle())
            }

            else -> {}
        }
    }

    /**
     * The extra holds cardId, a clickDataBundle with the jumpType string and clickData, and the
     * skill result as jumpInfo. Nothing is sent when the root card has no ICardCallback tag.
     */
    fun callbackJump(
        view: View, info: ActionInfo, clickData: String?, cardId: String, infoMap: Bundle
    ) {
        val rootView = findRootTemplateLayout(view)
        val callback = rootView.getTag(R.id.card_callback)
        if (callback !is ICardCallback) {
            return
        }
        val clickDataBundle = Bundle()
        clickDataBundle.putString("jumpType", info.jumpType.toString())
        clickDataBundle.putString("clickData", clickData)

        val extra = Bundle()
        extra.putString("cardId", cardId)
        extra.putBundle("clickDataBundle", clickDataBundle)
        extra.putBundle("jumpInfo", infoMap)

        callback.onCardCommandExtra(1001, extra)

    }

    /**
     * Precondition: the view must sit inside a DynamicCard. Otherwise the walk reaches a parent
     * that is not a View, and the cast throws.
     */
    private fun findRootTemplateLayout(view: View): View {
        var current: View = view

        while (current !is DynamicCard) {
            current = current.parent as View
        }

        return current
    }

    private fun initSkill() {
        try {
            mSkillClient = SkillClient.create(DynamicCardResolver.getInstance().context)
        } catch (e: Throwable) {
            VivoLog.e("SkillHelper", "initSkill error: " + e.message)
        }
    }


    /**
     * The text must be exactly "pkg|action". For example, "com.example.app|com.example.OPEN" gives
     * two parts, while "a|b|c" or text without a bar is logged and dropped. The intent carries
     * only package and action; NEW_TASK lets it start from a context that is not an Activity.
     */
    private fun jumpAsAction(clickData: String) {
        val splits = clickData.split("\\|".toRegex()).toTypedArray()

        if (splits.size != 2) {
            VivoLog.e(TAG, "invalid action info: $clickData")
            return
        }
        val pkg = splits[0]
        val action = splits[1]
        try {
            val intent = Intent()
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setPackage(pkg)
            intent.setAction(action)
            DynamicCardResolver.getInstance().context?.startActivity(intent)
        } catch (e: Exception) {
            VivoLog.e(TAG, "jump as action fail", e)
        }
    }

    private fun jumpAsDeeplink(info: ActionInfo) {
        val url = info.url
        val packagename = info.packagename
        try {
            // Clearing component and selector and adding BROWSABLE limits the parsed URI to
            // activities that accept browsable links. A non-empty packagename narrows it to that
            // package. setFlags replaces any flags parsed from the URI.
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.setComponent(null)
            intent.setSelector(null)
            if (!TextUtils.isEmpty(packagename)) {
                intent.setPackage(packagename)
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            DynamicCardResolver.getInstance().context?.startActivity(intent)
        } catch (e: Exception) {
            VivoLog.e(TAG, "jump deeplink fail", e)
        }
    }


    private fun jumpAsSkill(info: ActionInfo, callback: SkillJumpCallback) {
        // The second null check catches a failed initSkill.
        if (mSkillClient == null) {
            initSkill();
        }
        if (mSkillClient == null) {
            VivoLog.e(TAG, "should not use it before init")
            return;
        }
        val cmd = info.cmdJson
        val bundle = Bundle()
        // Each click launches a new coroutine that no scope owns. A failing execute is only
        // logged.
        CoroutineScope(Dispatchers.IO).launch {
            VivoLog.d(TAG, "start execute skill: $cmd")
            try {
                mSkillClient?.execute(
                    cmd,
                    bundle,
                    object : SkillCallback() {
                        override fun onStatusUpdate(
                            request: SkillRequest?, code: SkillStatus, result: android.os.Bundle?
                        ) {
                            // 当前回调不用关心
                        }

                        override fun onCompleted(
                            request: SkillRequest?, result: android.os.Bundle?
                        ) {
                            VivoLog.i("jdoe", "skill invoke onCompleted, info: $result")
                            callback.onJumpComplete(result)

                        }
                    }
                )
            } catch (e: Exception) {
                VivoLog.e(TAG, "open with skill fail", e)
            }
        }
    }


    /**
     * A missing or empty array adds nothing. A bad entry stops parsing, but the entries already
     * added stay in out.
     */
    private fun parseClickInfos(jsonObject: JSONObject, out: ArrayList<ActionInfo>) {
        try {
            val protocolArray = jsonObject.optJSONArray("clickProtocol")
            if (protocolArray != null && protocolArray.length() > 0) {
                val size = protocolArray.length()
                for (i in 0 until size) {
                    val info = protocolArray.getJSONObject(i)
                    out.add(ActionInfo(info))
                }
            }
        } catch (e: Exception) {
            VivoLog.e(TAG, "parse click info fail", e)
        }
    }

    /**
     * Entries are skipped when they have no id, their id is absent from idMapping, or the view is
     * not found. cardId is an empty string when absent, as optString returns that by default. If
     * two entries reach the same view, the later one replaces the tag.
     */
    fun applyClickActions(
        jsonObject: JSONObject, cardView: ViewGroup, idMapping: HashMap<String, Int>
    ) {
        val protocols = ArrayList<ActionInfo>()
        parseClickInfos(jsonObject, protocols)
        val cardId = jsonObject.optString("cardId")
        for (protocol in protocols) {
            val id = protocol.id
            if (id != null && idMapping[id] != null) {
                val viewId = idMapping[id]!!
                val view = cardView.findViewById<View>(viewId)
                if (view != null) {
                    applyClickActionImpl(cardId, protocol, view)
                }
            }
        }
    }
}
