/*
 * Holds the current tab list for a ViewPager2 page adapter, tracks the selected tab, and gives
 * each page the fragment of its tab's navigation handler. setTabs is the entry point for new data:
 * it swaps the lists, lets subclasses react through onTabsChanged, picks a selectable index,
 * reconciles handlers between the old and new lists, refreshes the pager and selects the tab.
 * Selecting deactivates the old tab and activates the new one, skipping tabs that navigate out of
 * the app. At most five pages are shown.
 */
package com.lanmetra.thechurchapp

import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.lanmetra.thechurchapp.handlers.common.HandlerFragment
import com.lanmetra.thechurchapp.handlers.common.TabItem

abstract class TabFragmentAdapter : FragmentStateAdapter {

    private var tabs: List<TabItem>? = null
    private var previousTabs: List<TabItem>? = null
    private val reusedFlags = ArrayList<Boolean>() // Cleared and refilled on each setTabs() call
    /**
     * -1 until a tab is selected; getSelectedTab treats a negative value as no selection.
     */
    private var selectedIndex: Int = -1
    private var dataChanging: Boolean = false

    constructor(activity: FragmentActivity) : super(activity)

    constructor(fragment: Fragment) : super(fragment)

    /**
     * Destroys the navigation handlers of the current and previous tabs and drops both lists.
     */
    open fun releaseTabs() {
        val destroyList: (List<TabItem>?) -> Unit = { list ->
            if (list != null) {
                for (tab in list) {
                    tab.navigationHandler?.destroy()
                }
            }
        }
        destroyList(tabs)
        destroyList(previousTabs)
        // Afterwards getTabs returns null and getItemCount returns 0.
        tabs = null
        previousTabs = null
    }

    /**
     * Example: with 3 tabs, index 7 becomes 2. If tab 2 navigates out of the app and tab 0 does
     * not, the result is 0. With no tabs, a negative index becomes 0.
     */
    private fun clampIndex(index: Int): Int {
        val size = tabs?.size ?: return index.coerceAtLeast(0)
        return TabRules.findSelectableIndex(index, size) { i ->
            navigatesOutOfApp(i)
        }
    }

    private fun deactivateTab(index: Int) {
        // Out-of-app tabs get no handler fragment from getFragment, so there is nothing to tell.
        if (TabRules.isTabOutOfApp(tabs, index)) return
        (getFragment(index) as? HandlerFragment)?.onTabActive(false)
    }

    fun getSelectedTab(): TabItem? {
        if (selectedIndex < 0) return null
        return tabs?.get(selectedIndex)
    }

    fun getSelectedIndex(): Int = selectedIndex

    /**
     * Returns null when there are no tabs, the position has no handler, or the handler navigates
     * out of the app; otherwise returns the handler's fragment.
     */
    fun getFragment(position: Int, forceRefresh: Boolean? = false): Fragment? {
        val tabs = this.tabs ?: return null
        Log.d("FragmentTabAdapter", "getFragment($position)")

        val handler = tabs.getOrNull(position)?.navigationHandler

        // A forced refresh resets the handler first, so createFragment() builds each page from a fresh
        // fragment.
        if (forceRefresh == true && handler != null) {
            handler.resetFragment()
        }

        return when (TabRules.fragmentKindOf(handler)) {
            TabRules.FragmentKind.PLACEHOLDER -> null
            TabRules.FragmentKind.HANDLER_FRAGMENT -> handler?.fragment
        }
    }

    fun getTabs(): List<TabItem>? = tabs

    /**
     * Runs after both lists are set and fills reusedFlags with one entry per position present in
     * both. Example: old handlers A, B and new A, C. Position 0 reuses A (true) and position 1
     * gets false. If B holds a fragment, the old tab gets a copy of B and B is destroyed.
     */
    private fun reconcileHandlers() {
        val current = tabs
        val previous = previousTabs
        reusedFlags.clear()

        // Step 1: index-based handler reuse
        if (previous != null && current != null) {
            val bound = minOf(previous.size, current.size)
            for (i in 0 until bound) {
                val previousTab = previous[i]
                val newTab = current[i]
                val previousHandler = previousTab.navigationHandler
                val newHandler = newTab.navigationHandler

                // The new tab takes the old instance, keeping the fragment it already holds.
                if (previousHandler != null && previousHandler == newHandler) {
                    newTab.navigationHandler = previousHandler
                    reusedFlags.add(true)
                } else {
                    reusedFlags.add(false)
                }
            }
        }

        // Step 2: old tabs whose handler was not reused and already holds a fragment get a copy of it
        if (previous != null) {
            for (i in previous.indices.reversed()) {
                val tab = previous[i]
                val handler = tab.navigationHandler
                if (handler != null && handler.fragment != null && i < reusedFlags.size && !reusedFlags[i]) {
                    tab.navigationHandler = handler.copy()
                    handler.destroy()
                }
            }
        }
    }

    fun setTabs(tabs: List<TabItem>?, index: Int) {
        // The adapter keeps its own copies, so later changes to the caller's list do not reach it.
        this.previousTabs = this.tabs?.toList()
        this.tabs = tabs?.toList()
        // Runs before selection so a subclass can prepare for the new tabs, as the bottom bar does
        // with its menu, before activateTab is called.
        onTabsChanged()
        val clampedIndex = clampIndex(index)
        dataChanging = true
        reconcileHandlers()
        this.notifyDataSetChanged()
        dataChanging = false
        // setSelectedTab, not selectTab, so the previously selected index is not deactivated
        // against the new list.
        setSelectedTab(clampedIndex)
        // Reused handlers sit in both lists, so keeping the old list would make releaseTabs()
        // destroy them twice. The old tabs' other handlers are destroyed before the list is dropped.
        previousTabs?.forEachIndexed { i, tab ->
            if (reusedFlags.getOrNull(i) != true) tab.navigationHandler?.destroy()
        }
        previousTabs = null
    }

    open fun onTabsChanged() {}

    fun navigatesOutOfApp(index: Int): Boolean = TabRules.isTabOutOfApp(tabs, index)

    /**
     * Does nothing without tabs, for a negative index, or for an out-of-app tab. Otherwise the
     * handler loads its data before its fragment is told it is active.
     */
    open fun activateTab(index: Int) {
        if (tabs == null || index < 0) return
        if (TabRules.isTabOutOfApp(tabs, index)) return
        val tab = if (tabs!!.size > index) tabs!![index] else null
        tab?.navigationHandler?.loadData()
        (getFragment(index) as? HandlerFragment)?.onTabActive(true)
    }

    fun selectTab(index: Int) {
        // Reselecting the current index skips deactivation and activates that tab again.
        if (selectedIndex >= 0 && selectedIndex != index) {
            deactivateTab(selectedIndex)
        }
        setSelectedTab(index)
    }

    private fun setSelectedTab(index: Int) {
        if (tabs == null) return
        selectedIndex = index
        activateTab(index)
    }

    /**
     * Capped at five pages, the same limit the bottom menu code keeps.
     */
    override fun getItemCount(): Int = minOf(tabs?.size ?: 0, 5)

    override fun createFragment(position: Int): Fragment {
        // createFragment() must return a fragment, so missing or out-of-app tabs show ErrorFragment.
        return getFragment(position, true) ?: ErrorFragment()
    }
}
