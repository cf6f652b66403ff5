package com.lanmetra.thechurchapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper

import androidx.appcompat.app.ActionBar

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

import java.io.File

/**
 * Starts the app with Robolectric as its Android host (`mvn -q test -Dtest=AppStart`), prints
 * what the screen shows and saves a screenshot to target/screenshot.png. Not a test: it asserts
 * nothing, and the test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val nav = activity.tabController.getBottomNavigationView()!!
        val titles = (0 until nav.menu.size()).map { nav.menu.getItem(it).title }
        println("Bottom bar: " + titles.joinToString(" | "))
        println("Selected: " + nav.menu.findItem(nav.selectedItemId).title)
        val actionBar = activity.supportActionBar!!
        val shown = actionBar.displayOptions and ActionBar.DISPLAY_SHOW_TITLE != 0
        println("Action bar title: " + actionBar.title + if (shown) "" else " (hidden)")

        val window = activity.window.decorView
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        val file = File("target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.path)
    }
}
