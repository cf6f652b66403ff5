/*
 * Checks the pure rules in TabRules: finding a selectable index, resolving a menu tap, spotting
 * out-of-app tabs, choosing between selecting a tab and launching its handler, and picking a
 * fragment kind and a handler. The tab list is parsed from JSON with one in-app tab, one
 * out-of-app tab and one tab without a handler.
 */
package com.lanmetra.thechurchapp

import com.lanmetra.thechurchapp.TabRules.FragmentKind
import com.lanmetra.thechurchapp.TabRules.MenuSelectionResult
import com.lanmetra.thechurchapp.TabRules.TabSelectionMode
import com.lanmetra.util.ApplicationInstance

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TabRulesTest {

    // In-app, out-of-app, no handler.
    private val tabs = ApplicationInstance(JSONObject("""{"tabs": [
        {"name": "In", "handler": {"type": "web", "url": "https://in.example/"}},
        {"name": "Out", "handler": {"type": "web", "url": "https://out.example/", "external": true}},
        {"name": "None"}]}""")).tabs

    @Test
    fun findSelectableIndexClampsAndSkipsOutOfAppTabs() {
        val outOfApp = setOf(2, 3)
        // Four tabs, of which indexes 2 and 3 are out of app.
        val find = { index: Int -> TabRules.findSelectableIndex(index, 4) { it in outOfApp } }
        assertEquals(1, find(1))
        // An index outside 0 to 3, or one on an out-of-app tab such as 2, falls back to 0.
        assertEquals(0, find(-5))
        assertEquals(0, find(9))
        assertEquals(0, find(2))
        // When every tab is out of app, 9 is clamped to the last index, 3.
        assertEquals(3, TabRules.findSelectableIndex(9, 4) { true })
        // With zero tabs, -1 becomes 0 but 7 stays 7.
        assertEquals(0, TabRules.findSelectableIndex(-1, 0) { true })
        assertEquals(7, TabRules.findSelectableIndex(7, 0) { true })
    }

    @Test
    fun resolveMenuSelectionKeepsItsOrder() {
        // The first flag wins over the second, and the indexes matter only when both flags are
        // false: equal indexes reload, different ones change the tab.
        assertEquals(MenuSelectionResult.ALREADY_SELECTED, TabRules.resolveMenuSelection(true, true, 1, 1))
        assertEquals(MenuSelectionResult.LAUNCH_HANDLER, TabRules.resolveMenuSelection(false, true, 1, 1))
        assertEquals(MenuSelectionResult.RELOAD_CURRENT_TAB, TabRules.resolveMenuSelection(false, false, 1, 1))
        assertEquals(MenuSelectionResult.CHANGE_TAB, TabRules.resolveMenuSelection(false, false, 2, 1))
    }

    @Test
    fun isTabOutOfAppOnlyForAnOutOfAppHandlerInRange() {
        assertFalse(TabRules.isTabOutOfApp(tabs, 0))
        assertTrue(TabRules.isTabOutOfApp(tabs, 1))
        // A tab with no handler, an index past the end, and a null list all count as in-app.
        assertFalse(TabRules.isTabOutOfApp(tabs, 2))
        assertFalse(TabRules.isTabOutOfApp(tabs, 3))
        assertFalse(TabRules.isTabOutOfApp(null, 0))
    }

    @Test
    fun resolveSelectionLaunchesNegativeAndOutOfAppIndexes() {
        // A negative index launches the handler whatever the flag says.
        assertEquals(TabSelectionMode.LAUNCH_HANDLER, TabRules.resolveSelection(-1, false))
        assertEquals(TabSelectionMode.LAUNCH_HANDLER, TabRules.resolveSelection(1, true))
        assertEquals(TabSelectionMode.SELECT_TAB, TabRules.resolveSelection(0, false))
    }

    @Test
    fun fragmentKindAndHandlerChoice() {
        val inApp = tabs[0].navigationHandler
        val outOfApp = tabs[1].navigationHandler
        assertEquals(FragmentKind.HANDLER_FRAGMENT, TabRules.fragmentKindOf(inApp))
        // An out-of-app handler and a missing handler both get a placeholder page.
        assertEquals(FragmentKind.PLACEHOLDER, TabRules.fragmentKindOf(outOfApp))
        assertEquals(FragmentKind.PLACEHOLDER, TabRules.fragmentKindOf(null))
        // The first handler is preferred, and the second is used only when the first is null.
        assertSame(inApp, TabRules.pickHandler(inApp, outOfApp))
        assertSame(outOfApp, TabRules.pickHandler(null, outOfApp))
    }
}
