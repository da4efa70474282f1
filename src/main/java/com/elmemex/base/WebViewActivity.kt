package com.elmemex.base

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView

/** Shows the local page of the extra "type_key"; 0 is the member service agreement. */
class WebViewActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val page = pages[intent.getIntExtra("type_key", 0)]
        setContentView(WebView(this).apply { loadUrl("file:///android_asset/$page") })
    }

    companion object {
        private val pages = arrayOf("vip_agreement.html")
    }
}
