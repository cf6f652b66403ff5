package com.lanmetra.thechurchapp.handlers.app

import android.app.Activity

import com.lanmetra.thechurchapp.MainActivity

/**
 * An action on the app itself, named by [command].
 */
class AppHandler {

    var command: String? = null

    /** Carries out the command in [activity]; tells whether it could. */
    fun navigate(activity: Activity?): Boolean = when (command) {
        "reloadActiveScreenWithInitialContent" -> {
            val handler = (activity as? MainActivity)?.tabController?.getSelectedTab()?.navigationHandler
            handler?.showInitialContent()
            handler != null
        }
        else -> false
    }
}
