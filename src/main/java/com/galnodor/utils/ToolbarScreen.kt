package com.galnodor.utils

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.galnodor.databinding.ToolbarConfigBinding
import com.galnodor.utils.ViewUtils.dp

/** A screen of a title, a back button and the content given. */
fun Activity.showToolbarScreen(@StringRes title: Int, content: View) = ToolbarConfigBinding.inflate(layoutInflater).also {
    setContentView(it.root)
    it.title.setText(title)
    it.backPress.setOnClickListener { finish() }
    it.configFrame.addView(content)
}

/** A padded text for a toolbar screen. */
fun Activity.screenText(text: CharSequence) = TextView(this).apply {
    setPadding(dp(24), dp(24), dp(24), dp(24))
    this.text = text
}
