/*
 * Shows the terms page by loading an HTML file bundled in the app's assets into the layout's
 * WebView.
 */
package com.android.loginlibrary

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView

class TermActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_term)

        val webView=findViewById<WebView>(R.id.webView)
        webView.loadUrl("file:///android_asset/www/android_terms.html")
    }
}
