/*
 * Applies the JSON property lists of a dynamic card to its Android views. applyDataToDynamicCard
 * handles the dataProtocol entries, and the two refresh methods handle state changes. All of them
 * find each target view by the view id the resolver stored and end in applyProperties.
 * applyProperties settles the night and colour-mode variants, passes each property to
 * applyProperty, and then reassigns the layout params so the parent lays the view out again. Night
 * mode is read from the shared StateChangedObserver, and colour mode also needs the caller's
 * enableColorChange flag. Layout properties edit the params in place, so each view must already
 * sit in its parent.
 */
package com.vivo.card.engine.sdk.dynamiccard.data

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.vivo.card.engine.core.StateChangedObserver
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.image.ImageLoadHelper
import com.vivo.card.engine.sdk.dynamiccard.resolver.DynamicCardResolver
import com.vivo.card.engine.sdk.dynamiccard.resolver.ViewProperty
import com.vivo.card.engine.sdk.dynamiccard.resolver.ViewProperty.NAME
import com.vivo.card.engine.sdk.dynamiccard.widget.OSCustomBottomButton
import com.vivo.card.engine.sdk.dynamiccard.widget.RoundedDrawable
import org.json.JSONArray
import org.json.JSONObject

/**
 * Applies view properties to the views of a dynamic card: those of the layout protocol when the
 * card is built or its display state changes, and those of the dataProtocol entries
 * (`{"id": "<json id>", "<property>": value, ...}`) on top.
 *
 * Paired properties are picked by state: TEXTCOLORNIGHT, BACKGROUNDNIGHT, SRCNIGHT and
 * BACKGROUNDFILLNIGHTCOLOR in night mode, BACKGROUNDMIN and SRCMIN in colour mode.
 */
object DynamicCardDataHelper {
    /**
     * Log tag for the warnings and failures logged below; a failing property is logged here and
     * skipped, not thrown.
     */
    private const val TAG = "DynamicCardService.DataHelper"

    /** Properties that depend on night or colour mode; a refresh applies only these. */
    private val STATE_PROPERTIES = setOf(
        NAME.TEXTCOLOR, NAME.TEXTCOLORNIGHT, NAME.BACKGROUND, NAME.BACKGROUNDNIGHT, NAME.BACKGROUNDMIN,
        NAME.SRC, NAME.SRCNIGHT, NAME.SRCMIN, NAME.BACKGROUNDFILLCOLOR, NAME.BACKGROUNDFILLNIGHTCOLOR,
        NAME.CORNERRADIUS
    )

    /**
     * Each entry is matched through idMapping by its "id", so it can only target views that were
     * given a JSON id in the layout. Night and colour state are read once for the whole pass.
     * Colour mode is checked with enableColorChange passed as true, so only the observer decides
     * it here.
     */
    @JvmStatic
    fun applyDataToDynamicCard(jsonObject: JSONObject, cardView: ViewGroup, idMapping: HashMap<String, Int>) {
        // With no dataProtocol array the card keeps the values from its layout.
        val dataArray: JSONArray = jsonObject.optJSONArray("dataProtocol") ?: return
        val night = isNightMode()
        val colorMode = isColorMode(true)
        for (i in 0 until dataArray.length()) {
            val entry = dataArray.optJSONObject(i) ?: continue
            // Entries without an id, or with an id the layout never declared, are skipped without
            // a log.
            val viewId = idMapping[entry.optString("id")] ?: continue
            val view = cardView.findViewById<View>(viewId) ?: continue
            // toProperties drops only the "id" key, so every other key becomes a property; unknown
            // names are filtered out later in applyProperties.
            applyProperties(view, toProperties(entry), idMapping, night, colorMode)
        }
    }

    /**
     * Used on a night-mode change. Colour mode honours the card's enableColorChange flag, so a
     * card that opted out never gets the Min variants. Only the kept layout properties are
     * reapplied, not the values that came from dataProtocol.
     */
    @JvmStatic
    fun refreshPropertyForNightMode(
        cardView: ViewGroup, idMapping: HashMap<String, Int>?,
        viewProperties: HashMap<Int, List<ViewProperty>>?, enableColorChange: Boolean
    ) {
        refresh(cardView, idMapping, viewProperties, isNightMode(), isColorMode(enableColorChange))
    }

    /**
     * Same pass as the night refresh, but colour mode is checked as if enableColorChange were
     * true.
     */
    @JvmStatic
    fun refreshPropertyForColorMode(
        cardView: ViewGroup, idMapping: HashMap<String, Int>?,
        viewProperties: HashMap<Int, List<ViewProperty>>?
    ) {
        refresh(cardView, idMapping, viewProperties, isNightMode(), isColorMode(true))
    }

    /**
     * Shared by both refreshes: it walks the properties the resolver kept per view id.
     */
    private fun refresh(
        cardView: ViewGroup, idMapping: HashMap<String, Int>?,
        viewProperties: HashMap<Int, List<ViewProperty>>?, night: Boolean, colorMode: Boolean
    ) {
        // A null map, for example from a card that never resolved, makes the refresh do nothing.
        viewProperties ?: return
        for ((viewId, props) in viewProperties) {
            val view = cardView.findViewById<View>(viewId) ?: continue
            // Only STATE_PROPERTIES pass, so sizes, margins and rules are not applied twice. For
            // example, a view with textColor, textColorNight and layout_width gets just the two
            // colour properties, and pick then reduces them to a single textColor. A null
            // idMapping becomes an empty map, which these properties never consult.
            applyProperties(view, props.filter { it.name in STATE_PROPERTIES }, idMapping ?: HashMap(), night, colorMode)
        }
    }

    /**
     * Read at call time from the shared observer, not cached.
     */
    fun isNightMode(): Boolean = StateChangedObserver.getInstance().isNightMode

    /**
     * The flag is tested first, so with enableColorChange false the observer is not asked at all.
     */
    fun isColorMode(enableColorChange: Boolean): Boolean =
        enableColorChange && StateChangedObserver.getInstance().checkColorMode()

    /** All keys of [json] but [skip] as properties, in their JSON order. */
    fun toProperties(json: JSONObject, vararg skip: String): List<ViewProperty> {
        // Keeps the JSON key order, which applyProperties keeps in turn, so later keys win where
        // two properties set the same thing.
        val out = ArrayList<ViewProperty>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // The "id" key only names the view and is always dropped; the resolver also passes
            // "type" and "children" in skip.
            if (key == "id" || key in skip) continue
            // Every value is kept as its string form, and ViewProperty parses it later as a
            // dimension, colour, number or boolean, depending on the property.
            out.add(ViewProperty(key, json.opt(key)?.toString()))
        }
        return out
    }

    /**
     * Applies [props] to [view]. Layout properties go to the view's layout params, which must be
     * set already; [idMapping] resolves the JSON ids of RelativeLayout rules.
     */
    fun applyProperties(
        view: View, props: List<ViewProperty>, idMapping: HashMap<String, Int>, night: Boolean, colorMode: Boolean
    ) {
        // Insertion order decides the order in which properties are applied.
        val byName = LinkedHashMap<NAME, ViewProperty>()
        // Invalid and unknown properties are dropped. For a name that appears twice, the later
        // value wins but keeps the first one's place in the order.
        props.filter { it.isValid && it.name != NAME.NO_VALID }.forEach { byName[it.name] = it }
        // the state variant in force replaces its plain property
        fun pick(plain: NAME, nightName: NAME?, minName: NAME?) {
            // Colour mode is tested before night, so in night plus colour mode a view with both
            // srcMin and srcNight shows srcMin. With night true, colorMode false, and src and
            // srcNight present, the variant is srcNight.
            val variant = when {
                colorMode && minName != null && byName.containsKey(minName) -> minName
                night && nightName != null && byName.containsKey(nightName) -> nightName
                else -> null
            }
            // The variant's own ViewProperty goes under the plain name, so applyProperty treats it
            // as the plain one while p.name still shows it was a Min variant, which
            // tintForColorMode relies on. A variant without its plain property is added at the end
            // of the order.
            if (variant != null) byName[plain] = byName.getValue(variant)
            // The variant keys are removed whether or not they were picked, so no night or Min
            // property reaches applyProperty on its own.
            nightName?.let { byName.remove(it) }
            minName?.let { byName.remove(it) }
        }
        // textColor and the fill colour have only night variants; background and src have both.
        pick(NAME.TEXTCOLOR, NAME.TEXTCOLORNIGHT, null)
        pick(NAME.BACKGROUND, NAME.BACKGROUNDNIGHT, NAME.BACKGROUNDMIN)
        pick(NAME.SRC, NAME.SRCNIGHT, NAME.SRCMIN)
        pick(NAME.BACKGROUNDFILLCOLOR, NAME.BACKGROUNDFILLNIGHTCOLOR, null)
        val context = view.context
        // Each property goes to applyProperty in the map's order. The result of overlapping
        // properties such as padding and paddingLeft depends on that order.
        for ((name, p) in byName) {
            // Each property runs in its own try, so one bad value, such as an unknown scaleType or
            // an uninstalled app icon package, is logged and the remaining properties still apply.
            try {
                applyProperty(context, view, name, p, byName, idMapping)
            } catch (e: Exception) {
                VivoLog.e(TAG, "apply property $name fail, value: ${p.valueString}", e)
            }
        }
        // Setting the same params object again makes the view request a new layout. Editing width,
        // margins, weight, gravity or rules in place would not do that.
        view.layoutParams?.let { view.layoutParams = it }
    }

    private fun applyProperty(
        context: Context, view: View, name: NAME, p: ViewProperty,
        all: Map<NAME, ViewProperty>, idMapping: HashMap<String, Int>
    ) {
        // lp is null for a view with no parent, and then every layout property below is skipped
        // through the safe calls. The resolver's params all extend MarginLayoutParams, so margins
        // apply to every view it builds.
        val lp = view.layoutParams
        val mlp = lp as? ViewGroup.MarginLayoutParams
        // Any name not handled in this when goes to applyRule, which handles RelativeLayout rules
        // and logs the rest.
        when (name) {
            // Dimensions are converted to pixels by ViewProperty with the view's context.
            NAME.LAYOUT_WIDTH -> lp?.width = p.getValueDimen(context)
            NAME.LAYOUT_HEIGHT -> lp?.height = p.getValueDimen(context)
            // Sets all four sides; combined with a side-specific padding, whichever comes later in
            // the JSON wins for that side.
            NAME.PADDING -> p.getValueDimen(context).let { view.setPadding(it, it, it, it) }
            // The side forms keep the view's current padding on the other three sides.
            NAME.PADDINGLEFT -> view.setPadding(p.getValueDimen(context), view.paddingTop, view.paddingRight, view.paddingBottom)
            NAME.PADDINGTOP -> view.setPadding(view.paddingLeft, p.getValueDimen(context), view.paddingRight, view.paddingBottom)
            NAME.PADDINGRIGHT -> view.setPadding(view.paddingLeft, view.paddingTop, p.getValueDimen(context), view.paddingBottom)
            NAME.PADDINGBOTTOM -> view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, p.getValueDimen(context))
            NAME.LAYOUT_MARGIN -> p.getValueDimen(context).let { mlp?.setMargins(it, it, it, it) }
            NAME.LAYOUT_MARGINLEFT -> mlp?.leftMargin = p.getValueDimen(context)
            NAME.LAYOUT_MARGINRIGHT -> mlp?.rightMargin = p.getValueDimen(context)
            NAME.LAYOUT_MARGINTOP -> mlp?.topMargin = p.getValueDimen(context)
            NAME.LAYOUT_MARGINBOTTOM -> mlp?.bottomMargin = p.getValueDimen(context)
            NAME.LAYOUT_MARGINSTART -> mlp?.marginStart = p.getValueDimen(context)
            NAME.LAYOUT_MARGINEND -> mlp?.marginEnd = p.getValueDimen(context)
            // Weight works only under a LinearLayout parent, and layout_gravity only under a
            // LinearLayout or FrameLayout parent; under other parents they are ignored without a
            // log.
            NAME.LAYOUT_WEIGHT -> (lp as? LinearLayout.LayoutParams)?.weight = p.valueFloat
            NAME.LAYOUT_GRAVITY -> when (lp) {
                is LinearLayout.LayoutParams -> lp.gravity = gravity(p.valueString)
                is FrameLayout.LayoutParams -> lp.gravity = gravity(p.valueString)
            }
            // weightSum and orientation apply to the view itself, and only when it is a
            // LinearLayout.
            NAME.SUM_WEIGHT -> (view as? LinearLayout)?.weightSum = p.valueFloat
            // Any value other than "vertical", in any case, gives horizontal.
            NAME.ORIENTATION -> (view as? LinearLayout)?.orientation =
                if (p.valueString.equals("vertical", true)) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
            NAME.GRAVITY -> when (view) {
                is TextView -> view.gravity = gravity(p.valueString)
                is LinearLayout -> view.gravity = gravity(p.valueString)
                is RelativeLayout -> view.gravity = gravity(p.valueString)
            }
            // A colour or drawable name sets the background. An online URL or a missing drawable
            // resolves to null, which clears the background.
            NAME.BACKGROUND -> view.background = tintForColorMode(p, resolveDrawable(context, p.valueString))
            // Both names draw the same fill from all, so with both present it is drawn twice with
            // the same values. Without a fill colour, applyFill returns early, so a cornerRadius
            // on its own changes nothing.
            NAME.BACKGROUNDFILLCOLOR, NAME.CORNERRADIUS -> applyFill(context, view, all)
            NAME.ENABLED -> view.isEnabled = p.valueBoolean
            NAME.SELECTED -> view.isSelected = p.valueBoolean
            NAME.CLICKABLE -> view.isClickable = p.valueBoolean
            NAME.SCALEX -> view.scaleX = p.valueFloat
            NAME.SCALEY -> view.scaleY = p.valueFloat
            NAME.MINWIDTH -> view.minimumWidth = p.getValueDimen(context)
            NAME.MINHEIGHT -> view.minimumHeight = p.getValueDimen(context)
            // Anything other than gone or invisible, including a misspelling, makes the view
            // visible.
            NAME.VISIBILITY -> view.visibility = when (p.valueString.lowercase()) {
                "gone" -> View.GONE
                "invisible" -> View.INVISIBLE
                else -> View.VISIBLE
            }
            NAME.CONTENTDESCRIPTION -> view.contentDescription = p.valueString
            NAME.TAG -> view.tag = p.valueString
            NAME.TEXT -> (view as? TextView)?.text = p.valueString
            NAME.TEXTCOLOR -> (view as? TextView)?.setTextColor(p.valueColor)
            // The size is converted to pixels first and then set in pixel units, so it is not
            // scaled a second time.
            NAME.TEXTSIZE -> (view as? TextView)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, p.getValueDimen(context).toFloat())
            NAME.TEXTSTYLE -> (view as? TextView)?.let {
                // Matched case-insensitively; an unknown style counts as normal.
                val style = when (p.valueString.lowercase()) {
                    "bold" -> Typeface.BOLD
                    "italic" -> Typeface.ITALIC
                    "bold|italic" -> Typeface.BOLD_ITALIC
                    else -> Typeface.NORMAL
                }
                it.setTypeface(if (style == Typeface.NORMAL) Typeface.create(it.typeface, style) else it.typeface, style)
            }
            NAME.FONTFAMILY -> (view as? TextView)?.typeface = Typeface.create(p.valueString, Typeface.NORMAL)
            NAME.MAXLINES -> (view as? TextView)?.maxLines = p.valueInt
            // An unknown value means END; only "none" turns ellipsizing off.
            NAME.ELLIPSIZE -> (view as? TextView)?.ellipsize = when (p.valueString.lowercase()) {
                "start" -> TextUtils.TruncateAt.START
                "middle" -> TextUtils.TruncateAt.MIDDLE
                "marquee" -> TextUtils.TruncateAt.MARQUEE
                "none" -> null
                else -> TextUtils.TruncateAt.END
            }
            NAME.INCLUDEFONTPADDING -> (view as? TextView)?.includeFontPadding = p.valueBoolean
            // Keeps the current extra spacing and changes only the multiplier.
            NAME.LINESPACINGMULTIPLIER -> (view as? TextView)?.let { it.setLineSpacing(it.lineSpacingExtra, p.valueFloat) }
            // src accepts a colour, a drawable name or an online URL; see loadImage.
            NAME.SRC -> (view as? ImageView)?.let { loadImage(context, it, p) }
            // The value is a package name; the package manager throws for one that is not
            // installed, and applyProperties logs that.
            NAME.APPICON -> (view as? ImageView)?.setImageDrawable(
                context.packageManager.getApplicationIcon(p.valueString)
            )
            // The value is the enum name in any case, so "center_crop" becomes CENTER_CROP; an
            // unknown name throws and is logged by the caller.
            NAME.SCALETYPE -> (view as? ImageView)?.scaleType = ImageView.ScaleType.valueOf(p.valueString.uppercase())
            NAME.ADJUSTVIEWBOUNDS -> (view as? ImageView)?.adjustViewBounds = p.valueBoolean
            NAME.FUNCTION -> {} // invoked by FunctionHelper once data and clicks are set
            else -> applyRule(view, name, p, idMapping)
        }
    }

    /** RelativeLayout rules: the anchor ones take a JSON id, the parent ones "true"/"false". */
    private fun applyRule(view: View, name: NAME, p: ViewProperty, idMapping: HashMap<String, Int>) {
        // Rules exist only on RelativeLayout params, so under other parents this is null and each
        // rule only logs a warning.
        val lp = view.layoutParams as? RelativeLayout.LayoutParams
        val anchors = mapOf(
            NAME.LAYOUT_ABOVE to RelativeLayout.ABOVE, NAME.LAYOUT_BELOW to RelativeLayout.BELOW,
            NAME.LAYOUT_ALIGNBASELINE to RelativeLayout.ALIGN_BASELINE, NAME.LAYOUT_ALIGNBOTTOM to RelativeLayout.ALIGN_BOTTOM,
            NAME.LAYOUT_ALIGNEND to RelativeLayout.ALIGN_END, NAME.LAYOUT_ALIGNLEFT to RelativeLayout.ALIGN_LEFT,
            NAME.LAYOUT_ALIGNRIGHT to RelativeLayout.ALIGN_RIGHT, NAME.LAYOUT_ALIGNSTART to RelativeLayout.ALIGN_START,
            NAME.LAYOUT_ALIGNTOP to RelativeLayout.ALIGN_TOP, NAME.LAYOUT_TOENDOF to RelativeLayout.END_OF,
            NAME.LAYOUT_TOLEFTOF to RelativeLayout.LEFT_OF, NAME.LAYOUT_TORIGHTOF to RelativeLayout.RIGHT_OF,
            NAME.LAYOUT_TOSTARTOF to RelativeLayout.START_OF
        )
        val parentRules = mapOf(
            NAME.LAYOUT_ALIGNPARENTBOTTOM to RelativeLayout.ALIGN_PARENT_BOTTOM,
            NAME.LAYOUT_ALIGNPARENTEND to RelativeLayout.ALIGN_PARENT_END,
            NAME.LAYOUT_ALIGNPARENTLEFT to RelativeLayout.ALIGN_PARENT_LEFT,
            NAME.LAYOUT_ALIGNPARENTRIGHT to RelativeLayout.ALIGN_PARENT_RIGHT,
            NAME.LAYOUT_ALIGNPARENTSTART to RelativeLayout.ALIGN_PARENT_START,
            NAME.LAYOUT_ALIGNPARENTTOP to RelativeLayout.ALIGN_PARENT_TOP,
            NAME.LAYOUT_CENTERHORIZONTAL to RelativeLayout.CENTER_HORIZONTAL,
            NAME.LAYOUT_CENTERINPARENT to RelativeLayout.CENTER_IN_PARENT,
            NAME.LAYOUT_CENTERVERTICAL to RelativeLayout.CENTER_VERTICAL
        )
        when {
            lp == null -> VivoLog.w(TAG, "property $name needs a RelativeLayout parent")
            // The value is a JSON id looked up in idMapping; an unknown id adds no rule and logs
            // nothing. The resolver applies properties only after the whole tree is built, so an
            // anchor that appears later in the JSON is already mapped.
            anchors.containsKey(name) -> idMapping[p.valueString]?.let { lp.addRule(anchors.getValue(name), it) }
            // A false value removes the rule, so a dataProtocol entry can undo a rule set by the
            // layout.
            parentRules.containsKey(name) ->
                if (p.valueBoolean) lp.addRule(parentRules.getValue(name)) else lp.removeRule(parentRules.getValue(name))
            name == NAME.LAYOUT_ALIGNWITHPARENTIFMISSING -> lp.alignWithParent = p.valueBoolean
            else -> VivoLog.w(TAG, "property $name is not supported")
        }
    }

    /** A rounded colour fill; [all] holds the fill colour (the picked variant) and radius. */
    private fun applyFill(context: Context, view: View, all: Map<NAME, ViewProperty>) {
        // The colour here is already the picked night variant, because pick stored it under
        // BACKGROUNDFILLCOLOR.
        val color = all[NAME.BACKGROUNDFILLCOLOR]?.valueColor ?: return
        // Without a radius the fill has square corners.
        val radius = all[NAME.CORNERRADIUS]?.getValueDimen(context) ?: 0
        // The custom button gets the radius and colour through its own setters; every other view
        // gets its background replaced by a RoundedDrawable.
        if (view is OSCustomBottomButton) {
            view.setCornerRadius(radius.toFloat())
            view.setColorBG(color)
        } else {
            view.background = RoundedDrawable(radius, color)
        }
    }

    /**
     * Parts split on "|" are ORed, so "center_vertical|end" gives CENTER_VERTICAL or END. Unknown
     * parts add 0, so a value made only of unknown parts gives no gravity.
     */
    private fun gravity(value: String): Int = value.split("|").fold(0) { acc, part ->
        acc or when (part.trim().lowercase()) {
            "center" -> Gravity.CENTER
            "center_vertical" -> Gravity.CENTER_VERTICAL
            "center_horizontal" -> Gravity.CENTER_HORIZONTAL
            "left" -> Gravity.LEFT
            "right" -> Gravity.RIGHT
            "start" -> Gravity.START
            "end" -> Gravity.END
            "top" -> Gravity.TOP
            "bottom" -> Gravity.BOTTOM
            else -> 0
        }
    }

    /**
     * Only a "#" or "0x" prefix marks a colour; anything else counts as a drawable name or a URL.
     */
    private fun isColorValue(value: String) = value.startsWith("#") || value.startsWith("0x")

    /**
     * Any value with a scheme separator counts as online, whatever the scheme.
     */
    private fun isOnline(value: String) = value.contains("://")

    /** A colour ("#..." or "0x..."), or a drawable name of the card's resources. */
    private fun resolveDrawable(context: Context, value: String): Drawable? {
        if (isColorValue(value)) {
            // A temporary property reuses ViewProperty's colour parsing for the value.
            return ColorDrawable(ViewProperty("", value).valueColor)
        }
        if (isOnline(value)) {
            VivoLog.w(TAG, "online images are loaded into image views only: $value")
            return null
        }
        // Drawables are looked up in originContext's package once init has set it, and in the
        // view's own context before that.
        val resContext = DynamicCardResolver.getInstance().originContext ?: context
        // "@drawable/ic_star" and "ic_star" both look up the drawable named ic_star.
        val name = value.removePrefix("@drawable/")
        val resId = resContext.resources.getIdentifier(name, "drawable", resContext.packageName)
        // getIdentifier returns 0 when no drawable of that name exists.
        if (resId == 0) {
            VivoLog.e(TAG, "drawable not found: $value")
            return null
        }
        return resContext.getDrawable(resId)
    }

    /**
     * Online values go to the host's loader and are never tinted. Local drawables and colours are
     * set at once and tinted when the value came from srcMin.
     */
    private fun loadImage(context: Context, view: ImageView, p: ViewProperty) {
        val value = p.valueString
        if (isOnline(value)) {
            val loader = DynamicCardResolver.getInstance().imageLoader
            if (loader == null) {
                VivoLog.e(TAG, "no online image loader for $value")
            } else {
                loader.loadImage(value, view)
            }
        } else {
            view.setImageDrawable(tintForColorMode(p, resolveDrawable(context, value)))
        }
    }

    /** The colour-mode variants (SRCMIN, BACKGROUNDMIN) take the theme's icon colour. */
    private fun tintForColorMode(p: ViewProperty, drawable: Drawable?): Drawable? =
        if (drawable != null && (p.name == NAME.SRCMIN || p.name == NAME.BACKGROUNDMIN)) {
            // p.name is still the variant's name after pick, which is how a Min value is told
            // apart from a plain src or background.
            ImageLoadHelper.getColorDrawable(drawable)
        } else {
            drawable
        }
}
