/*
 * Builds a dynamic card's view tree from its layoutProtocol JSON and reports the outcome to a
 * CardResolveListener. resolve clears the card, then build walks the nodes depth first. For each
 * node it creates the view, gives it a generated id and wrap-content params that match its parent,
 * and records the JSON id and the raw properties. The properties are applied through
 * DynamicCardDataHelper only after the whole tree exists. The single instance also holds the
 * contexts and image loader set by init, which DynamicCardDataHelper reads when resolving images.
 */
package com.vivo.card.engine.sdk.dynamiccard.resolver

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.data.DynamicCardDataHelper
import com.vivo.card.engine.sdk.dynamiccard.image.IOnlineImageLoader
import com.vivo.card.engine.sdk.dynamiccard.utils.DynamicCardResolveThread
import com.vivo.card.engine.sdk.dynamiccard.widget.DynamicCard
import com.vivo.card.engine.sdk.dynamiccard.widget.OSCustomBottomButton
import com.vivo.card.engine.sdk.dynamiccard.widget.RatioImageView
import org.json.JSONObject

/**
 * Turns a card's layoutProtocol into views inside a [DynamicCard]. A node is
 * `{"type": "LinearLayout|RelativeLayout|FrameLayout|TextView|ImageView|RatioImageView|Button",
 * "id": "<json id>", "<property>": value ..., "children": [nodes]}`, the property names being those
 * of [ViewProperty.NAME]. Failures: [ERROR_VIEW_TYPE] for an unknown type, [ERROR_LAYOUT] for a
 * malformed tree.
 */
class DynamicCardResolver private constructor() {
    /** The host context, which the card's jumps start from. */
    var context: Context? = null
        private set

    /** The context whose resources local images are looked up in. */
    var originContext: Context? = null
        private set

    var imageLoader: IOnlineImageLoader? = null
        private set

    /**
     * Until this runs, originContext and imageLoader are null: drawables then come from each
     * view's context, and online images are only logged.
     */
    fun init(context: Context, originContext: Context, loader: IOnlineImageLoader) {
        this.context = context
        this.originContext = originContext
        this.imageLoader = loader
    }

    fun createDynamicCard(
        json: JSONObject, card: DynamicCard, listener: CardResolveListener, enableColorChange: Boolean
    ) {
        // Runs on the caller's thread. Only ResolveException is caught, so any other exception
        // reaches the caller.
        val result = try {
            resolve(json, card, enableColorChange)
        } catch (e: ResolveException) {
            VivoLog.e(TAG, "resolve card fail: ${e.message}")
            listener.onFail(e.code, e.message)
            return
        }
        listener.onSuccess(result)
    }

    /** Builds the views on the resolve thread and reports to [listener] on the UI thread. */
    fun createDynamicCardAsync(
        json: JSONObject, card: DynamicCard, listener: CardResolveListener, enableColorChange: Boolean
    ) {
        val ui = DynamicCardResolveThread.getUIhandler()
        // a card that is already on screen may only have its views changed on the UI thread
        val task = Runnable {
            try {
                val result = resolve(json, card, enableColorChange)
                // Listener calls always run on the main looper, whichever thread built the views.
                ui.post { listener.onSuccess(result) }
            } catch (e: ResolveException) {
                VivoLog.e(TAG, "resolve card fail: ${e.message}")
                ui.post { listener.onFail(e.code, e.message) }
            }
        }
        if (card.isAttachedToWindow) ui.post(task) else DynamicCardResolveThread.getWorkHandler().post(task)
    }

    private fun resolve(json: JSONObject, card: DynamicCard, enableColorChange: Boolean): CardResolveResult {
        // A missing layoutProtocol fails before the card is cleared, so the old views stay.
        val layout = json.optJSONObject("layoutProtocol") ?: throw ResolveException(ERROR_LAYOUT, "no layout protocol")
        val idMapping = HashMap<String, Int>()
        val properties = LinkedHashMap<Int, List<ViewProperty>>()
        // Clearing the card first makes a second resolve replace its content. The card acts as a
        // vertical LinearLayout root, so the top node gets LinearLayout params.
        card.removeAllViews()
        card.orientation = LinearLayout.VERTICAL
        build(card.context, layout, card, idMapping, properties)
        // properties go on once the whole tree stands, so that RelativeLayout rules find their anchors
        val night = DynamicCardDataHelper.isNightMode()
        val colorMode = DynamicCardDataHelper.isColorMode(enableColorChange)
        for ((viewId, props) in properties) {
            val view = card.findViewById<View>(viewId) ?: continue
            DynamicCardDataHelper.applyProperties(view, props, idMapping, night, colorMode)
        }
        // cardId is null when it is absent or empty. The kept properties are the raw layout ones,
        // which the refreshes filter down to the state-dependent properties.
        return CardResolveResult(json.optString("cardId").ifEmpty { null }, idMapping, card, HashMap(properties))
    }

    private fun build(
        context: Context, node: JSONObject, parent: ViewGroup,
        idMapping: HashMap<String, Int>, properties: HashMap<Int, List<ViewProperty>>
    ) {
        val type = node.optString("type")
        val view = createView(context, type) ?: throw ResolveException(ERROR_VIEW_TYPE, "unknown view type: $type")
        // Generated ids are unique within the process and key both idMapping and the properties
        // map.
        view.id = View.generateViewId()
        val jsonId = node.optString("id")
        if (jsonId.isNotEmpty()) {
            // A JSON id used twice fails the whole resolve. Nodes without an id are still built,
            // but dataProtocol and anchor rules cannot target them.
            if (idMapping.put(jsonId, view.id) != null) {
                throw ResolveException(ERROR_LAYOUT, "duplicate id: $jsonId")
            }
        }
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
        // The params class follows the parent, so weight, gravity and rules find the params they
        // expect; a child of a RelativeLayout, for example, gets RelativeLayout.LayoutParams.
        val lp = when (parent) {
            is LinearLayout -> LinearLayout.LayoutParams(wrap, wrap)
            is RelativeLayout -> RelativeLayout.LayoutParams(wrap, wrap)
            else -> FrameLayout.LayoutParams(wrap, wrap)
        }
        parent.addView(view, lp)
        // "type" and "children" describe the tree, not the view, so they are kept out of its
        // properties.
        properties[view.id] = DynamicCardDataHelper.toProperties(node, "type", "children")
        val children = node.optJSONArray("children") ?: return
        // Even an empty children array on a view that is not a ViewGroup fails, because the check
        // runs before the loop.
        if (view !is ViewGroup) {
            throw ResolveException(ERROR_LAYOUT, "$type can not hold children")
        }
        for (i in 0 until children.length()) {
            // A child that is not a JSON object fails the resolve instead of being skipped.
            val child = children.optJSONObject(i) ?: throw ResolveException(ERROR_LAYOUT, "child $i of $type is no object")
            build(context, child, view, idMapping, properties)
        }
    }

    /**
     * Type names match in any case; "Button" gives the custom bottom button.
     */
    private fun createView(context: Context, type: String): View? = when (type.lowercase()) {
        "linearlayout" -> LinearLayout(context)
        "relativelayout" -> RelativeLayout(context)
        "framelayout" -> FrameLayout(context)
        "textview" -> TextView(context)
        "imageview" -> ImageView(context)
        "ratioimageview" -> RatioImageView(context)
        "button" -> OSCustomBottomButton(context)
        else -> null
    }

    private class ResolveException(val code: Int, message: String) : Exception(message)

    companion object {
        private const val TAG = "DynamicCardService.Resolver"
        const val ERROR_VIEW_TYPE = 13
        const val ERROR_LAYOUT = 14

        private val INSTANCE = DynamicCardResolver()

        @JvmStatic
        fun getInstance(): DynamicCardResolver = INSTANCE
    }
}
