/*
 * Wraps a full-size FrameLayout as a RecyclerView page holder; create() is the only way to build
 * one, and getContainer() returns that same layout.
 */
package com.drasazo

import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

class PageViewHolder private constructor(layout: FrameLayout) : RecyclerView.ViewHolder(layout) {

  fun getContainer(): FrameLayout = itemView as FrameLayout

  companion object {

    /** Creates a new holder wrapping a fresh [FrameLayout]. */
    fun create(parent: ViewGroup): PageViewHolder {
      val frameLayout = FrameLayout(parent.context)
      frameLayout.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
      )
      // State saving is turned off, so the container is left out when its view hierarchy saves
      // instance state.
      frameLayout.isSaveEnabled = false
      return PageViewHolder(frameLayout)
    }
  }
}
