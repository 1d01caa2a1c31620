/*
 * Builds an invite from the app name, the signed-in user's object id and a store link made from
 * the package name. It shows the invite as text and offers a button that sends the same text
 * through the system share chooser.
 */
package com.galnodor.ui.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.galnodor.R
import com.galnodor.core.AppCore
import com.galnodor.utils.AppSignatureHelper
import com.galnodor.utils.screenText
import com.galnodor.utils.showToolbarScreen

/** Invites friends: the invite (the passenger's code and the store link) through the share sheet. */
class ShareActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no signed-in user the code slot gets an empty string, so the invite still builds.
        val invite = getString(R.string.share_invite_message, AppSignatureHelper.getAppName(this),
            AppCore.currentUser()?.objectId ?: "", "https://play.google.com/store/apps/details?id=$packageName")
        val content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        content.addView(screenText(invite))
        content.addView(AppCompatButton(this).apply {
            setText(R.string.share_title)
            setOnClickListener {
                // A null chooser title leaves the system's default, and the text sent is exactly
                // the one displayed above.
                startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, invite), null))
            }
        })
        showToolbarScreen(R.string.share_title, content)
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, ShareActivity::class.java)
    }
}
