/*
 * Checks two page views under Robolectric. A PassThroughFrameLayout must hand a touch to its child
 * while reporting it unhandled as long as pass-through is on, and its static setter must reach
 * only the newest layout. PageViewHolder must wrap a FrameLayout that fills its parent and saves
 * no view state.
 */
package com.lanmetra.thechurchapp

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.drasazo.PageViewHolder

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PageViewsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun passThroughFrameLayoutPassesTouchesOnWhileEnabled() {
        val layout = PassThroughFrameLayout(context)
        var touches = 0
        val child = View(context)
        child.setOnTouchListener { _, _ -> touches++; true }
        layout.addView(child)
        layout.layout(0, 0, 100, 100)
        // Both views need bounds so that the touch at (10, 10) lands on the child.
        child.layout(0, 0, 100, 100)
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0)

        // With pass-through on, the child still counts the touch, but the layout returns false.
        assertFalse(layout.dispatchTouchEvent(down))
        assertEquals(1, touches)
        layout.passThroughEnabled = false
        // With pass-through off, the layout reports the same touch as handled.
        assertTrue(layout.dispatchTouchEvent(down))

        val newest = PassThroughFrameLayout(context)
        layout.passThroughEnabled = true
        // The static setter changes only the most recently created layout, not the older one.
        PassThroughFrameLayout.setActivePassThroughEnabled(false)
        assertFalse(newest.passThroughEnabled)
        assertTrue(layout.passThroughEnabled)
    }

    @Test
    fun pageHolderIsAFrameLayoutFillingItsParent() {
        val holder = PageViewHolder.create(FrameLayout(context))
        val page = holder.getContainer()
        assertSame(holder.itemView, page)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.layoutParams.width)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.layoutParams.height)
        assertFalse(page.isSaveEnabled)
    }
}
