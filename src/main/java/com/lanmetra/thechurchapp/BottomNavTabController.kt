/*
 * Drives a bottom navigation bar and a ViewPager2 from the tab list held by the inherited adapter.
 * When tabs change, onTabsChanged resizes the menu to the tab count (at most five) and fills each
 * item's title and icon, loading remote icons with Glide. A menu tap goes through TabRules, which
 * picks one of three outcomes: launch an out-of-app handler, reload the current tab, or call
 * selectTab. activateTab moves the pager, then marks the menu item without re-entering the
 * listener, using the shared ignoreSelection flag. Menu item ids double as tab indexes.
 */
package com.lanmetra.thechurchapp

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.view.View

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.MenuItemCompat
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.lanmetra.thechurchapp.dataObjects.Constants
import com.lanmetra.thechurchapp.handlers.app.AppHandler
import com.lanmetra.util.ApplicationInstance

import java.lang.ref.WeakReference

class BottomNavTabController : TabFragmentAdapter, NavigationBarView.OnItemSelectedListener {

    private val bottomNav: BottomNavigationView?
    // Weak reference to the hosting MainActivity.
    private var hostActivityRef: WeakReference<MainActivity>

    private val viewPager: ViewPager2?
    private var ignoreSelection: Boolean = false

    constructor(hostActivity: MainActivity, contentView: View) : super(hostActivity) {
        this.bottomNav = contentView.findViewById<BottomNavigationView>(R.id.bottom_tabbar)
        this.viewPager = contentView.findViewById<ViewPager2>(R.id.viewPager)
        this.hostActivityRef = WeakReference(hostActivity)
        bottomNav?.setOnItemSelectedListener(this)
        // ViewPager2's default limit leaves off-screen pages to RecyclerView's own caching.
        viewPager?.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        viewPager?.adapter = this
        // Users cannot swipe between pages, so page changes come from the bottom bar through
        // activateTab.
        viewPager?.isUserInputEnabled = false
    }

    /**
     * Setting selectedItemId fires onNavigationItemSelected. While ignoreSelection is true, that
     * call resolves to ALREADY_SELECTED instead of selecting the tab again. finally clears the
     * flag even if the setter throws. Nothing happens when the item is already selected or there
     * is no bar.
     */
    private fun setSelectedItemIdSilently(itemId: Int) {
        val nav = bottomNav ?: return
        if (nav.selectedItemId == itemId) return
        ignoreSelection = true
        try { nav.selectedItemId = itemId } finally { ignoreSelection = false }
    }

    /**
     * Makes the menu item count match the tab count. Example: a menu of 5 items and 3 tabs gives
     * diff 2, so the items with ids 4 and 3 are removed. A menu of 2 items and 4 tabs adds items
     * with id and order 2 and 3, a blank title and the blank icon. No item is added at index 5 or
     * above.
     */
    private fun syncMenuSize() {
        val nav = bottomNav
        if (viewPager == null || nav == null || getTabs() == null) return

        val menuSize = nav.menu.size()
        val desired = getTabs()?.size ?: menuSize
        val diff = menuSize - desired

        if (diff > 0) {
            // Surplus items — remove from end
            for (i in (menuSize - 1) downTo (menuSize - diff)) {
                nav.menu.removeItem(i)
            }
        } else if (diff < 0) {
            // Deficit — add items with blank icons
            for (i in nav.menu.size() until (nav.menu.size() + (-diff))) {
                if (i >= 5) break
                nav.menu.add(0, i, i, "").setIcon(R.drawable.icon_tabbar_blank)
            }
        }
    }

    /**
     * Sets title, content description and icon for up to five tabs, matched to menu items by
     * position. It expects syncMenuSize to have run first, so each index has a menu item. The
     * return at index 5 leaves the whole method, not only the lambda. A tab with an image URL for
     * the icon size is loaded by Glide into its item, with the blank icon as placeholder and after
     * clearing. Otherwise the icon comes from a named drawable.
     */
    private fun bindMenuItems() {
        val nav = bottomNav
        if (viewPager == null || nav == null) return
        val tabs = getTabs() ?: return

        tabs.forEachIndexed { index, tab ->
            if (index >= 5) return
            val item = nav.menu.getItem(index)

            MenuItemCompat.setContentDescription(item, tab.name)

            item.title = tab.name

            val iconUrl = tab.images?.getOptimalUrlString(iconSize, iconSize, null)

            val activity = hostActivityRef.get()
            if (iconUrl != null && activity != null) {
                Glide.with(activity).load(iconUrl)
                    .placeholder(R.drawable.icon_tabbar_blank)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            item.setIcon(resource)
                        }

                        override fun onLoadCleared(drawable: Drawable?) {
                            item.setIcon(R.drawable.icon_tabbar_blank)
                        }
                    })
            } else {
                item.setIcon(loadIconDrawable(tab.icon))
            }
        }
    }

    /**
     * Looks up a drawable named icon_tabbar_ plus the icon name; for example, "home" gives
     * icon_tabbar_home. A null name or unknown resource gives the blank icon, and a released
     * activity gives null.
     */
    private fun loadIconDrawable(iconName: String?): Drawable? {
        val activity = hostActivityRef.get() ?: return null
        val resId = if (iconName != null) {
            val identifier = activity.resources.getIdentifier(
                "icon_tabbar_$iconName", "drawable", activity.packageName
            )
            // getIdentifier returns ID_NULL for an unknown name, which falls back to the blank icon.
            if (identifier != Resources.ID_NULL) identifier else R.drawable.icon_tabbar_blank
        } else {
            R.drawable.icon_tabbar_blank
        }
        return AppCompatResources.getDrawable(activity, resId)
    }

    /**
     * Moves the pager without animation, then marks the menu item silently. The action bar title
     * is set from the tab name only when the bottom bar is shown. Title visibility follows whether
     * the tab's handler supports the title action item. The base method then loads the tab's data.
     */
    override fun activateTab(index: Int) {
        viewPager?.setCurrentItem(index, false)
        setSelectedItemIdSilently(index)

        if (ApplicationInstance.getCurrentInstance().displayOptions.showBottomBar) {
            hostActivityRef.get()?.setActionBarTitle(getTabs()?.get(index)?.name ?: "")
        }
        val handler = getTabs()?.get(index)?.navigationHandler
        if (handler != null) {
            hostActivityRef.get()?.setActionBarTitleEnabled(
                handler.supportsActionItem(Constants.ACTIONBAR_TITLE_ID))
        }
        super.activateTab(index)
    }

    /**
     * The menu is rebuilt only when there are tabs and the bottom bar is shown. setTabs calls this
     * before it selects the new index, so the item to mark already exists.
     */
    override fun onTabsChanged() {
        super.onTabsChanged()
        if (getTabs() != null && ApplicationInstance.getCurrentInstance().displayOptions.showBottomBar) {
            syncMenuSize()
            bindMenuItems()
        }
    }

    fun getBottomNavigationView(): BottomNavigationView? = bottomNav

    // NavigationBarView.OnItemSelectedListener
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        // Returning false means the bar does not show the tapped item as selected.
        val tabs = getTabs() ?: return false
        val newIndex = menuItem.itemId
        val isOutOfApp = navigatesOutOfApp(newIndex)

        // Example: with tab 1 selected, tapping item 1 reloads the active screen and tapping item
        // 2 changes tab. Tapping an out-of-app tab launches its handler and returns false, so the
        // bar keeps its current item.
        when (TabRules.resolveMenuSelection(ignoreSelection, isOutOfApp,
                newIndex, getSelectedIndex())) {
            TabRules.MenuSelectionResult.ALREADY_SELECTED -> return true
            TabRules.MenuSelectionResult.LAUNCH_HANDLER -> {
                val handler = tabs.getOrNull(newIndex)?.navigationHandler
                return TabRules.launchHandlerOrError(
                    handler, hostActivityRef.get(), R.string.error_content_is_unavailable)
            }
            TabRules.MenuSelectionResult.RELOAD_CURRENT_TAB -> {
                val appHandler = AppHandler()
                appHandler.command = "reloadActiveScreenWithInitialContent"
                appHandler.navigate(hostActivityRef.get())
                return true
            }
            TabRules.MenuSelectionResult.CHANGE_TAB -> {}
        }
        selectTab(newIndex)
        return true
    }

    companion object {
        /**
         * Read once when the class is first used and truncated to whole pixels; used as both width
         * and height when asking a tab for its icon URL.
         */
        private val iconSize: Int = TheChurchApp.getInstance()
            .resources.getDimension(R.dimen.bottom_tab_icon_size).toInt()
    }
}
