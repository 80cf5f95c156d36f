package com.vivo.card.engine.sdk.dynamiccard.bean

import org.json.JSONObject

/**
 * One entry of a card's clickProtocol: the JSON [id] of the clicked view and its jump,
 * `jumpType` "deeplink" (url, packageName), "skill" (cmdJson) or "action" (url as "pkg|action").
 */
class ActionInfo(json: JSONObject) {
    enum class TYPE { DEEPLINK, SKILL, ACTION }

    val id: String? = json.optString("id").ifEmpty { null }
    val jumpType: TYPE? = when (json.optString("jumpType").lowercase()) {
        "deeplink" -> TYPE.DEEPLINK
        "skill" -> TYPE.SKILL
        "action" -> TYPE.ACTION
        else -> null
    }
    val url: String? = json.optString("url").ifEmpty { null }
    val packagename: String? = json.optString("packageName").ifEmpty { null }
    val cmdJson: String? = json.optString("cmdJson").ifEmpty { null }
}
