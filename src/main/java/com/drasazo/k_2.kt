package com.drasazo

import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

/**
 * Holds one pager page inside a plain container that the page content is added to.
 */
class k_2 private constructor(layout: FrameLayout) : RecyclerView.ViewHolder(layout) {

  fun O(): FrameLayout = itemView as FrameLayout

  companion object a_2 {

    /** Creates a new holder wrapping a fresh [FrameLayout]. */
    fun a(parent: ViewGroup): k_2 {
      val frameLayout = FrameLayout(parent.context)
      // Each page fills the pager in both directions.
      frameLayout.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
      )
      frameLayout.isSaveEnabled = false
      return k_2(frameLayout)
    }
  }
}
