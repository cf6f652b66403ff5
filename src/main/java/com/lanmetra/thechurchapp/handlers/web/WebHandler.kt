/*
 * Turns a "web" handler definition into either an in-app WebFragment page or a link that opens
 * outside the app. Settings are read once from the JSON. An external handler makes no page, so
 * loadData and showInitialContent do nothing for it, and only an external handler can navigate.
 */
package com.lanmetra.thechurchapp.handlers.web

import android.app.Activity
import android.content.Intent
import android.net.Uri

import org.json.JSONObject

import com.lanmetra.thechurchapp.dataObjects.Constants
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler

/**
 * A "web" tab: a web page in the app, or, with "external", a link that opens outside it.
 */
class WebHandler(definition: JSONObject) : NavigationHandler(definition) {

    private val url: String = definition.optString("url")
    private val external: Boolean = definition.optBoolean("external")
    /**
     * A missing url gives an empty string and a missing external flag gives false. The title is
     * shown unless showTitle is false.
     */
    private val showTitle: Boolean = definition.optBoolean("showTitle", true)

    override fun createFragment(): HandlerFragment? =
        if (external) null else WebFragment.newInstance(url)

    override fun loadData() {
        (fragment as? WebFragment)?.load(again = false)
    }

    override fun showInitialContent() {
        (fragment as? WebFragment)?.load(again = true)
    }

    override fun navigatesOutOfApp(): Boolean = external

    override fun navigate(activity: Activity): Boolean {
        // A url of only spaces is blank, so this returns false and navigateOrShowError shows its
        // toast instead.
        if (!external || url.isBlank()) return false
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        return true
    }

    override fun supportsActionItem(id: Int): Boolean =
        id == Constants.ACTIONBAR_TITLE_ID && showTitle

    /**
     * The copy reuses the same definition, so it equals this handler but holds no page.
     */
    override fun copy(): NavigationHandler = WebHandler(definition)
}
