package com.lanmetra.thechurchapp.handlers.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lanmetra.thechurchapp.handlers.common.HandlerFragment

/**
 * A web page in a tab, loading its URL (the "url" argument) when it is first shown.
 */
class WebFragment : HandlerFragment() {

    private var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View =
        WebView(inflater.context).also {
            // Links open in the tab.
            it.webViewClient = WebViewClient()
            webView = it
            load(again = false)
        }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    /** Loads the URL while the page shows nothing, or [again] over whatever it shows. */
    fun load(again: Boolean) {
        val view = webView ?: return
        if (again || view.url == null) view.loadUrl(requireArguments().getString(ARG_URL)!!)
    }

    override fun onTabActive(active: Boolean) {
        if (active) webView?.onResume() else webView?.onPause()
    }

    companion object {
        private const val ARG_URL = "url"

        fun newInstance(url: String): WebFragment =
            WebFragment().apply { arguments = Bundle().apply { putString(ARG_URL, url) } }
    }
}
