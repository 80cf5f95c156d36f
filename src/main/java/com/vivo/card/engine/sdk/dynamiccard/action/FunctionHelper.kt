/*
 * Walks the card's layoutProtocol tree depth-first from its root. For each node with a non-empty
 * function, it resolves the view through idMapping and findViewById and parses the call. It then
 * runs the first public method whose name, argument count and converted arguments fit. Every
 * failure is logged and skipped, so one bad node does not stop the walk.
 */
package com.vivo.card.engine.sdk.dynamiccard.action

import android.view.View
import android.view.ViewGroup
import com.vivo.card.engine.core.Util.VivoLog
import org.json.JSONObject

/**
 * Invokes the `function` property of the layout nodes that have an id: `"function":
 * "setAlpha(0.5)"` calls the view's public method of that name and arity, each argument read as
 * the parameter's type (int, long, float, boolean, String or CharSequence).
 */
object FunctionHelper {
    private const val TAG = "DynamicCardService.FunctionHelper"
    /**
     * The parentheses are optional, so "requestLayout" is a call with no arguments. The greedy
     * group 2 takes everything between the outer parentheses.
     */
    private val CALL = Regex("""^\s*([A-Za-z_][A-Za-z0-9_]*)\s*(?:\((.*)\))?\s*$""")

    @JvmStatic
    fun applyFunctionInvoke(jsonObject: JSONObject, cardView: ViewGroup, idMapping: HashMap<String, Int>) {
        jsonObject.optJSONObject("layoutProtocol")?.let { invokeAll(it, cardView, idMapping) }
    }

    private fun invokeAll(node: JSONObject, cardView: ViewGroup, idMapping: HashMap<String, Int>) {
        val function = node.optString("function")
        if (function.isNotEmpty()) {
            // An id missing from idMapping, or one with no view in the card, gives null.
            val view = idMapping[node.optString("id")]?.let { cardView.findViewById<View>(it) }
            if (view == null) {
                VivoLog.e(TAG, "function $function needs a node id")
            } else {
                invoke(view, function)
            }
        }
        val children = node.optJSONArray("children") ?: return
        for (i in 0 until children.length()) {
            children.optJSONObject(i)?.let { invokeAll(it, cardView, idMapping) }
        }
    }

    private fun invoke(view: View, function: String) {
        val match = CALL.matchEntire(function)
        if (match == null) {
            VivoLog.e(TAG, "invalid function: $function")
            return
        }
        val name = match.groupValues[1]
        // Splitting on commas means no argument can contain a comma. "setPadding(1, 2, 3, 4)"
        // gives four arguments, and "()" gives none.
        val args = match.groupValues[2].split(",").map { it.trim() }.filter { it.isNotEmpty() }
        // The order of getMethods is unspecified, so among overloads that fit, whichever comes
        // first is invoked.
        for (method in view.javaClass.methods) {
            if (method.name != name || method.parameterTypes.size != args.size) continue
            val values = try {
                method.parameterTypes.mapIndexed { i, t -> convert(args[i], t) }
            } catch (e: IllegalArgumentException) {
                continue
            }
            try {
                // After an invocation, whether it succeeds or throws, no other overload is tried.
                method.invoke(view, *values.toTypedArray())
            } catch (e: Exception) {
                VivoLog.e(TAG, "invoke $function fail", e)
            }
            return
        }
        VivoLog.e(TAG, "no method for function $function on ${view.javaClass.simpleName}")
    }

    /**
     * The result is never null, because any failed parse or unsupported type throws and invoke
     * then moves on. Booleans accept only "true" or "false". Quotes are stripped only when present
     * at both ends.
     */
    private fun convert(arg: String, type: Class<*>): Any = when (type) {
        Int::class.javaPrimitiveType, Int::class.javaObjectType -> arg.toIntOrNull()
        Long::class.javaPrimitiveType, Long::class.javaObjectType -> arg.toLongOrNull()
        Float::class.javaPrimitiveType, Float::class.javaObjectType -> arg.toFloatOrNull()
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> arg.toBooleanStrictOrNull()
        String::class.java, CharSequence::class.java -> arg.removeSurrounding("\"")
        else -> null
    } ?: throw IllegalArgumentException("$arg is no ${type.simpleName}")
}
