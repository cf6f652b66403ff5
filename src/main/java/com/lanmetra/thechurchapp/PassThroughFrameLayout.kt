package com.lanmetra.thechurchapp

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

import java.lang.ref.WeakReference

/**
 * A FrameLayout that, while [passThroughEnabled] is true, dispatches touch events to its
 * children but reports them as unhandled, so they pass through to the views below.
 *
 * The most recently created instance is held weakly so [setActivePassThroughEnabled]
 * can toggle it.
 */
class PassThroughFrameLayout(context: Context) : FrameLayout(context) {

    /**
     * Volatile, so a change made on any thread is seen by the UI thread's dispatch.
     */
    @Volatile
    var passThroughEnabled: Boolean = true

    /**
     * Each new instance replaces the last as the target. Earlier instances can no longer be
     * toggled.
     */
    init { activeInstance = WeakReference(this) }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!passThroughEnabled) return super.dispatchTouchEvent(ev)
        // Dispatch to the children but report the event as unhandled.
        super.dispatchTouchEvent(ev)
        // A false result for ACTION_DOWN makes the parent route the rest of the gesture elsewhere.
        return false
    }

    companion object {
        private var activeInstance: WeakReference<PassThroughFrameLayout>? = null

        /** Sets passThroughEnabled on the most recently created instance, if it is still alive. */
        @JvmStatic
        fun setActivePassThroughEnabled(enabled: Boolean) {
            // Does nothing when no instance exists or it has been collected.
            activeInstance?.get()?.passThroughEnabled = enabled
        }
    }
}
