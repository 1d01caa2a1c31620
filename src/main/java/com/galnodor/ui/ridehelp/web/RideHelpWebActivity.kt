/*
 * Shows one help page in a web view. The intent carries a page path, a title string resource and a
 * ride id. onCreate puts that path onto the server URL from resources, adds the ride id as a query
 * parameter and loads the result. The back button and the title bar come from the layout.
 */
package com.galnodor.ui.ridehelp.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.annotation.StringRes
import com.galnodor.R
import com.galnodor.ui.base.BaseMvpActivity
import com.galnodor.ui.ridehelp.web.model.RideInfo

/** A help page about one ride (Question.url(), a path on the app's server) in a web view. */
class RideHelpWebActivity : BaseMvpActivity() {

    companion object {
        private const val EXTRA_RIDE_ID = "rideId"
        private const val EXTRA_RIDE_INFO = "rideInfo"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_URL = "url"

        /**
         * The title is a string resource id, and url is a path rather than a full address. rideId
         * and rideInfo may be null.
         */
        fun newIntent(context: Context, rideId: String?, rideInfo: RideInfo?, @StringRes title: Int, url: String): Intent =
            Intent(context, RideHelpWebActivity::class.java)
                .putExtra(EXTRA_RIDE_ID, rideId)
                .putExtra(EXTRA_RIDE_INFO, rideInfo)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ride_help_web)
        setupEdgeToEdge(findViewById(R.id.help_web_root))
        // Back goes through the dispatcher, so any registered back callbacks run before the
        // activity closes.
        findViewById<View>(R.id.back_button).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // Without a title extra, the app name is shown.
        findViewById<TextView>(R.id.title_text).setText(intent.getIntExtra(EXTRA_TITLE, R.string.app_name))

        // The page's path is resolved against the server the app's backend runs on.
        val url = Uri.parse(getString(R.string.parse_server_url)).buildUpon()
            .path(intent.getStringExtra(EXTRA_URL))
            .appendQueryParameter(EXTRA_RIDE_ID, intent.getStringExtra(EXTRA_RIDE_ID))
            .build()
        // The URL built above keeps the server's scheme and host, but path() replaces the server
        // URL's own path with the page path. The ride id is appended under the key "rideId". A
        // plain WebViewClient keeps link navigation inside this web view.
        findViewById<WebView>(R.id.web_view).apply {
            webViewClient = WebViewClient()
            loadUrl(url.toString())
        }
    }
}
