/*
 * Drives MainActivity under Robolectric with the shipped config. Each test starts from a fully
 * set-up activity and idles the main looper so that posted work settles before it asserts. Later
 * steps swap the tabs through setTabs to check selection, page loading, pausing and resuming of
 * web views, out-of-app links, icons, handler reuse and the error page.
 */
package com.lanmetra.thechurchapp

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.viewpager2.widget.ViewPager2

import com.lanmetra.thechurchapp.handlers.web.WebFragment
import com.lanmetra.util.ApplicationInstance

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    /**
     * These are getters, not fields, so each use reads the activity's controller as it is at that
     * moment.
     */
    private val tabs get() = activity.tabController
    private val nav get() = tabs.getBottomNavigationView()!!
    private val actionBar get() = activity.supportActionBar!!

    @Before
    fun start() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        idle()
    }

    @After
    fun stop() {
        // A test that already destroyed the activity must not be driven through the lifecycle a
        // second time.
        if (!activity.isDestroyed) controller.pause().stop().destroy()
    }

    /**
     * Runs every task queued on the main looper, so posted UI work has finished before the next
     * assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun tap(index: Int) {
        // Menu item ids equal tab indexes, as the start test's selected id of 0 shows, so setting
        // the id acts as a tap on that tab.
        nav.selectedItemId = index
        idle()
    }

    /**
     * Looks up a page fragment by the tag "f" followed by its index.
     */
    private fun page(index: Int) = activity.supportFragmentManager.findFragmentByTag("f$index")

    /**
     * Robolectric's shadow of the page's WebView records the last loaded URL and any pause or
     * resume calls.
     */
    private fun web(index: Int) = shadowOf(page(index)!!.requireView() as WebView)

    private fun titleShown() = actionBar.displayOptions and ActionBar.DISPLAY_SHOW_TITLE != 0

    /**
     * Wraps the array in a config object, so these tabs are parsed just like the shipped ones;
     * index is the tab asked to be selected.
     */
    private fun setTabs(tabsJson: String, index: Int = 0) {
        tabs.setTabs(ApplicationInstance(JSONObject("{\"tabs\": $tabsJson}")).tabs, index)
        idle()
    }

    /**
     * When extra is given, it is placed before "handler" and must end with a comma.
     */
    private fun webTab(name: String, url: String, extra: String = "") =
        """{"name": "$name", $extra "handler": {"type": "web", "url": "$url"}}"""

    @Test
    fun startShowsTheShippedTabsAndTheFirstPage() {
        val titles = (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() }
        // These titles come from the shipped config.json asset.
        assertEquals(listOf("Home", "Sermons", "Events", "Give"), titles)
        assertEquals(0, nav.selectedItemId)
        assertEquals("https://www.example.com/", web(0).lastLoadedUrl)
        assertEquals("Home", actionBar.title)
        assertTrue(titleShown())
    }

    @Test
    fun tappingAnInAppTabShowsItsPage() {
        tap(1)
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        assertEquals("Sermons", actionBar.title)
        // Leaving tab 0 pauses its WebView, while the newly selected page loads its own url and
        // stays running.
        assertTrue(web(0).wasOnPauseCalled())
        assertEquals("https://www.example.com/sermons", web(1).lastLoadedUrl)
        assertFalse(web(1).wasOnPauseCalled())

        tap(2)
        assertFalse(titleShown())
        assertTrue(web(1).wasOnPauseCalled())

        tap(1)
        // Returning to tab 1 resumes its WebView.
        assertTrue(web(1).wasOnResumeCalled())
        assertEquals("Sermons", actionBar.title)
    }

    @Test
    fun tappingTheSelectedTabReloadsItsOwnUrl() {
        (page(0)!!.requireView() as WebView).loadUrl("https://www.example.com/moved")
        tap(0)
        assertEquals("https://www.example.com/", web(0).lastLoadedUrl)
    }

    @Test
    fun tappingAnOutOfAppTabOpensItsLink() {
        // In the shipped config, tab 3 opens its link outside the app.
        tap(3)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.example.com/give", intent.dataString)
        // The bottom bar and the controller both stay on tab 0, because the out-of-app tab is
        // never selected.
        assertEquals(0, nav.selectedItemId)
        assertEquals(0, tabs.getSelectedIndex())

        // This url is a single space, which is blank, so navigate returns false, no activity
        // starts and the error toast shows instead.
        setTabs("[${webTab("Home", "https://a.example/")}, " +
            """{"name": "Away", "handler": {"type": "web", "url": " ", "external": true}}]""")
        tap(1)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(activity.getString(R.string.error_content_is_unavailable),
            ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tabIconsComeFromTheBundleOrTheBestFittingImage() {
        // A real bundled PNG gives the remote image something to decode, while missing.png points
        // at a file that does not exist.
        val icon = File("src/main/res/drawable/icon_tabbar_home.png").absoluteFile
        val missing = File(icon.parentFile, "missing.png")
        // Tab A names the bundled icon_tabbar_events, tab B names no such drawable and falls back
        // to icon_tabbar_blank, and tab C's icon must come from one of its images.
        setTabs("[${webTab("A", "https://a.example/", "\"icon\": \"events\",")}, " +
            "${webTab("B", "https://b.example/", "\"icon\": \"unknown\",")}, " +
            webTab("C", "https://c.example/", """"icon": "events", "images": [
                {"url": "file://$missing", "width": 500, "height": 500},
                {"url": "file://$icon", "width": 48, "height": 48},
                {"url": "file://$missing", "width": 10, "height": 10}],""") + "]")
        // createdFromResId is the drawable resource that an icon was made from.
        fun resId(index: Int) = shadowOf(nav.menu.getItem(index).icon).createdFromResId
        assertEquals(R.drawable.icon_tabbar_events, resId(0))
        assertEquals(R.drawable.icon_tabbar_blank, resId(1))

        // Glide decodes on its own threads; -1 marks a drawable that no resource made.
        repeat(100) {
            // Polls up to 100 times, 20 ms apart (about two seconds in all), until tab C's icon
            // has been replaced by a decoded image.
            if (resId(2) != -1) {
                Thread.sleep(20)
                idle()
            }
        }
        assertEquals(-1, resId(2))
    }

    @Test
    fun replacingTheTabsKeepsEqualHandlersAndSkipsOutOfAppTabs() {
        // This is the handler of the running first page, which already has its fragment.
        val running = tabs.getTabs()!![0].navigationHandler!!
        assertNotNull(running.fragment)
        tap(1)
        val replaced = tabs.getTabs()!![1].navigationHandler!!
        assertNotNull(replaced.fragment)
        // The new first tab's handler definition matches the old first tab's, and the requested
        // index 1 is an external tab.
        setTabs("[" + webTab("Again", "https://www.example.com/") + """, {"name": "Away",
            "handler": {"type": "web", "url": "https://x.example/", "external": true}}]""", 1)
        // The equal handler is kept rather than copied, and because index 1 is out of app, the
        // selection falls back to 0.
        assertSame(running, tabs.getTabs()!![0].navigationHandler)
        assertEquals(0, tabs.getSelectedIndex())
        // The old second tab's handler had no equal in the new list and has lost its page.
        assertNull(replaced.fragment)

        // Destroying the activity calls releaseTabs, after which even the kept handler holds no
        // page.
        controller.pause().stop().destroy()
        assertNull(running.fragment)
    }

    @Test
    fun aTabWithoutHandlerShowsTheErrorPageAndFiveTabsAtMost() {
        // Six tabs: T0, one with no handler, one of an unknown type, then T3 to T5.
        setTabs("[${webTab("T0", "https://t0.example/")}, {\"name\": \"None\"}, " +
            """{"name": "Odd", "handler": {"type": "odd"}}, """ +
            (3..5).joinToString { webTab("T$it", "https://t$it.example/") } + "]")
        // Only the first five tabs reach both the menu and the pager, so T5 is dropped.
        assertEquals(5, nav.menu.size())
        assertEquals(5, tabs.itemCount)
        tap(1)
        // A tab with no handler shows ErrorFragment's text view.
        val error = page(1)!!.requireView() as TextView
        assertEquals(activity.getString(R.string.error_content_is_unavailable), error.text)
        tap(2)
        // An unknown type also gets the error page, because fromJson returns null for it.
        assertTrue(page(2) is ErrorFragment)
        tap(4)
        assertTrue(page(4) is WebFragment)
    }
}
