package com.galnodor.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.databinding.BindingAdapter
import kotlin.jvm.JvmStatic

object BrowserLinkBindings {

    /**
     * Set the onClick method to open the given URL in the browser
     * @param v The view to set the onClick listener
     * @param url The url to open
     */
    @BindingAdapter("onClickOpenBrowser")
    @JvmStatic
    fun bindOnClickOpenBrowser(v: View, url: String) {
        v.setOnClickListener { view -> openUrlOnClick(v, url, view) }
    }

    private fun openUrlOnClick(v: View, url: String, view: View) {
        // Clicks do nothing unless the view's context is an Activity.
        if (v.context is Activity) {
            val viewContext: Context = v.context
            viewContext.runWithContext { context -> startBrowserIntent(url, context) }
        }
    }

    private fun startBrowserIntent(url: String, context: Context) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }
        // Uri.parse does not validate the URL, and startActivity throws ActivityNotFoundException
        // when no app handles it.
        context.startActivity(intent)
    }
}
