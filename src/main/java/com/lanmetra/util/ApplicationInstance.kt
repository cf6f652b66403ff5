/*
 * Parses the config JSON into display options and a list of TabItems, and caches one instance read
 * from the config.json asset. Missing fields fall back to defaults: showBottomBar to true, the
 * tabs array to no tabs, an empty or missing icon to null, image sizes to 0, and an unknown or
 * missing handler to null. A tab without a name, an image without a url, or an entry that is not
 * an object throws JSONException.
 */
package com.lanmetra.util

import org.json.JSONObject

import com.lanmetra.thechurchapp.TheChurchApp
import com.lanmetra.thechurchapp.dataObjects.ImageSet
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.handlers.common.TabItem

/**
 * The app's display options and tabs, as its config gives them.
 */
class ApplicationInstance(config: JSONObject) {

    class DisplayOptions(val showBottomBar: Boolean)

    val displayOptions = DisplayOptions(
        config.optJSONObject("displayOptions")?.optBoolean("showBottomBar", true) ?: true)

    /** In the config's order. */
    val tabs: List<TabItem> = config.optJSONArray("tabs").let { array ->
        (0 until (array?.length() ?: 0)).map { i ->
            val tab = array!!.getJSONObject(i)
            // A tab with no images array gets a null ImageSet rather than an empty one.
            val images = tab.optJSONArray("images")?.let { list ->
                ImageSet((0 until list.length()).map { j ->
                    val image = list.getJSONObject(j)
                    ImageSet.Image(image.getString("url"), image.optInt("width"), image.optInt("height"))
                })
            }
            TabItem(tab.getString("name"), tab.optString("icon").ifEmpty { null }, images,
                NavigationHandler.fromJson(tab.optJSONObject("handler")))
        }
    }

    companion object {
        private const val CONFIG_FILE = "config.json"
        /**
         * Only getCurrentInstance sets this field; the tests build their own instances from JSON
         * and bypass the cache.
         */
        private var current: ApplicationInstance? = null

        /** Reads the config from the app's assets on the first call. */
        @JvmStatic
        fun getCurrentInstance(): ApplicationInstance = current ?: ApplicationInstance(JSONObject(
            TheChurchApp.getInstance().assets.open(CONFIG_FILE).bufferedReader().use { it.readText() }
        )).also { current = it }
    }
}
