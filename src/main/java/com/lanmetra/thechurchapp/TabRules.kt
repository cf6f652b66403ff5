package com.lanmetra.thechurchapp

import android.app.Activity
import android.widget.Toast

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.handlers.common.TabItem

/**
 * Tab-navigation rules: handler launching, out-of-app tab checks,
 * selectable-index search and selection decisions.
 */
object TabRules {

    enum class TabSelectionMode { LAUNCH_HANDLER, SELECT_TAB }

    enum class FragmentKind { HANDLER_FRAGMENT, PLACEHOLDER }

    enum class MenuSelectionResult {
        LAUNCH_HANDLER,
        RELOAD_CURRENT_TAB,
        CHANGE_TAB,
        ALREADY_SELECTED,
    }

    /** Navigates to the handler or shows the error when an activity is available; always returns false. */
    @JvmStatic
    fun launchHandlerOrError(handler: NavigationHandler?, activity: Activity?, errorId: Int): Boolean {
        if (activity != null) {
            NavigationHandler.navigateOrShowError(handler, activity, errorId, Toast.LENGTH_SHORT)
        }
        // Returning false tells the navigation bar not to show the item as selected.
        return false
    }

    /** A tab navigates out of the app if its navigation handler has navigatesOutOfApp() == true. */
    @JvmStatic
    fun isTabOutOfApp(tabs: List<TabItem>?, index: Int): Boolean {
        if (tabs == null) return false
        // An index out of range counts as in-app.
        val handler = if (index in tabs.indices) tabs[index].navigationHandler else null
        return handler?.navigatesOutOfApp() == true
    }

    /**
     * Clamps [index] into range; if that tab navigates out of the app, returns the first
     * tab that does not, if there is one.
     */
    @JvmStatic
    fun findSelectableIndex(index: Int, count: Int, navigatesOutOfApp: (Int) -> Boolean): Int {
        // With no tabs, a negative index becomes 0 and any other index is returned unchanged.
        if (count <= 0) return index.coerceAtLeast(0)
        // With count 3 and index 9, the search starts at 2. If tab 2 is out of app and tab 0 is
        // not, the result is 0.
        val searchStart = index.coerceIn(0, count - 1)
        if (!navigatesOutOfApp(searchStart)) return searchStart
        for (i in 0 until count) {
            if (!navigatesOutOfApp(i)) return i
        }
        // When every tab is out of app, the clamped index is returned anyway.
        return searchStart
    }

    /** Resolves what happens on a tab selection attempt. */
    @JvmStatic
    fun resolveSelection(requestedIndex: Int, navigatesOutOfApp: Boolean): TabSelectionMode =
        when {
            // A negative index is handled as a launch, not a selection.
            requestedIndex < 0 || navigatesOutOfApp -> TabSelectionMode.LAUNCH_HANDLER
            else -> TabSelectionMode.SELECT_TAB
        }

    /** Determines which fragment kind a tab's handler represents. */
    @JvmStatic
    fun fragmentKindOf(handler: NavigationHandler?): FragmentKind =
        if (handler == null || handler.navigatesOutOfApp()) FragmentKind.PLACEHOLDER
        else FragmentKind.HANDLER_FRAGMENT

    /** Resolves a bottom-menu item selection from the listener. */
    @JvmStatic
    fun resolveMenuSelection(
        ignoreSelection: Boolean,
        isOutOfApp: Boolean,
        newIndex: Int,
        selectedIndex: Int,
    ): MenuSelectionResult = when {
        // The order matters. Programmatic changes never launch or reload, and reselecting an
        // out-of-app tab launches it again.
        ignoreSelection -> MenuSelectionResult.ALREADY_SELECTED
        isOutOfApp -> MenuSelectionResult.LAUNCH_HANDLER
        newIndex == selectedIndex -> MenuSelectionResult.RELOAD_CURRENT_TAB
        else -> MenuSelectionResult.CHANGE_TAB
    }

    /** Returns [current] when it is non-null, otherwise [newHandler]. */
    @JvmStatic
    fun pickHandler(current: NavigationHandler?, newHandler: NavigationHandler?): NavigationHandler? =
        current ?: newHandler
}
