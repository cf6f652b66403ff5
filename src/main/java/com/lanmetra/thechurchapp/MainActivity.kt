/*
 * Builds the main screen from the activity_main layout and hands it to a BottomNavTabController.
 * The controller gets the cached config's tabs, with the first one selected, and releases them
 * when the activity is destroyed. Other code can set or hide the action bar title through this
 * class.
 */
package com.lanmetra.thechurchapp

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.lanmetra.util.ApplicationInstance

/**
 * The main screen: a page per tab, switched by the bottom navigation bar.
 */
class MainActivity : AppCompatActivity() {

    lateinit var tabController: BottomNavTabController
        /**
         * AppHandler and the tests read the controller from here to reach the selected tab, but
         * only onCreate assigns it.
         */
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = layoutInflater.inflate(R.layout.activity_main, null)
        setContentView(contentView)
        // The controller must exist before setTabs is called, and onDestroy expects onCreate to
        // have set it.
        tabController = BottomNavTabController(this, contentView)
        tabController.setTabs(ApplicationInstance.getCurrentInstance().tabs, 0)
    }

    override fun onDestroy() {
        tabController.releaseTabs()
        super.onDestroy()
    }

    fun setActionBarTitle(title: String) {
        // When the theme gives no action bar, the safe call makes this do nothing.
        supportActionBar?.title = title
    }

    fun setActionBarTitleEnabled(enabled: Boolean) {
        supportActionBar?.setDisplayShowTitleEnabled(enabled)
    }
}
