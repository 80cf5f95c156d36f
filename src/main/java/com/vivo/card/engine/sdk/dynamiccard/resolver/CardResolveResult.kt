package com.vivo.card.engine.sdk.dynamiccard.resolver

import android.view.View
import org.json.JSONObject

/**
 * A resolved card: [idMapping] maps the ids of the JSON protocols to view ids, and
 * [viewProperties] keeps the layout properties of each view (by view id) for night-mode and
 * colour-mode refreshes.
 */
class CardResolveResult(
    val cardId: String?,
    val idMapping: HashMap<String, Int>?,
    val resultCard: View?,
    val viewProperties: HashMap<Int, List<ViewProperty>>?
) {
    var enableColorChange: Boolean = true
    var cardData: JSONObject? = null
}
