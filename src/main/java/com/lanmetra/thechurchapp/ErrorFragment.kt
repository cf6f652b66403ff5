/*
 * Shows a centred message saying the content is unavailable, using a text view built in code
 * rather than inflated from a layout.
 */
package com.lanmetra.thechurchapp

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

/**
 * The page of a tab that has no usable handler.
 */
class ErrorFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            // Its only content is this string resource; the fragment keeps no state and reads no
            // arguments.
            setText(R.string.error_content_is_unavailable)
        }
}
