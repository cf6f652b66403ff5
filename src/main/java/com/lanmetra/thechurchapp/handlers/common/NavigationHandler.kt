package com.lanmetra.thechurchapp.handlers.common

import android.app.Activity
import android.widget.Toast

import org.json.JSONObject

import com.lanmetra.thechurchapp.handlers.web.WebHandler

/**
 * What a tab does: shows a page in the app, or acts when it is tapped. Handlers of one kind and
 * one definition (the tab's "handler" object) are equal.
 */
abstract class NavigationHandler(protected val definition: JSONObject) {

    /** The page; null until [resetFragment] makes one. */
    var fragment: HandlerFragment? = null
        private set

    fun resetFragment() {
        fragment = createFragment()
    }

    protected abstract fun createFragment(): HandlerFragment?

    /** Loads the handler's content into its page. */
    abstract fun loadData()

    /** Makes the page show its initial content again. */
    abstract fun showInitialContent()

    abstract fun navigatesOutOfApp(): Boolean

    /** The handler's action; tells whether it could act. */
    abstract fun navigate(activity: Activity): Boolean

    abstract fun supportsActionItem(id: Int): Boolean

    /** A new handler of the same kind and definition, holding no page. */
    abstract fun copy(): NavigationHandler

    open fun destroy() {
        fragment = null
    }

    override fun equals(other: Any?): Boolean = other is NavigationHandler &&
        other.javaClass == javaClass && other.definition.toString() == definition.toString()

    override fun hashCode(): Int = definition.toString().hashCode()

    companion object {
        /** Null for a missing or unknown "type". */
        @JvmStatic
        fun fromJson(definition: JSONObject?): NavigationHandler? =
            if (definition != null && definition.optString("type") == "web") WebHandler(definition)
            else null

        /** Lets [handler] navigate; when there is none or it can't, a toast shows [errorId]. */
        @JvmStatic
        fun navigateOrShowError(handler: NavigationHandler?, activity: Activity, errorId: Int,
                                duration: Int) {
            if (handler?.navigate(activity) != true) {
                Toast.makeText(activity, errorId, duration).show()
            }
        }
    }
}
