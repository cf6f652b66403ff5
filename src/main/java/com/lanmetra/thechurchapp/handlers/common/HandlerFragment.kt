package com.lanmetra.thechurchapp.handlers.common

import androidx.fragment.app.Fragment

/**
 * The base of the pages that handlers show in tabs.
 */
abstract class HandlerFragment : Fragment() {

    /** Told when the page's tab becomes the selected one, and when it stops being it. */
    open fun onTabActive(active: Boolean) {}
}
