/*
 * Shows one push notification entry on its own screen: title, message, optional link and coupon
 * buttons, an optional image and an elapsed-time label. onCreate and onNewIntent both hand their
 * intent to handleIntent, which binds the parcelled notification and stores the onBack flag. The
 * back callback registered in onCreate reads that flag when back is pressed, to decide whether to
 * just finish or to open MainActivity first.
 */
package com.galnodor.ui.notification

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galnodor.R
import com.galnodor.databinding.NotificationBinding
import com.galnodor.models.PushNotificationLog
import com.galnodor.ui.base.BaseMvpActivity
import com.galnodor.ui.coupons.CouponsActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.utils.show

class NotificationActivity : BaseMvpActivity() {
    private lateinit var binding: NotificationBinding

    /**
     * Set from the intent in handleIntent; the notifications list passes true, so back simply
     * returns there instead of launching MainActivity.
     */
    private var onBackExtra = false

    companion object {
        const val TAG = "NotificationActivity"

        const val EXTRA_NOTIFICATION = "notification"
        const val EXTRA_ON_BACK = "onBack"

        // Crear el Intent con parámetros necesarios
        fun createIntent(context: Context, notification: PushNotificationLog, onBack: Boolean = false): Intent {
            val intent = Intent(context, NotificationActivity::class.java)
            intent.putExtra(EXTRA_NOTIFICATION, notification)
            intent.putExtra(EXTRA_ON_BACK, onBack)
            // NEW_TASK allows starting from a non-activity context; CLEAR_TOP removes activities
            // above an existing instance in the task instead of stacking another copy.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }

    private fun handleIntent(intent: Intent) {
        // Obtener parámetros desde el intent
        val notification = intent.getParcelableExtra<PushNotificationLog>(EXTRA_NOTIFICATION)
        if (notification != null) {
            bindNotification(notification)
        }

        onBackExtra = intent.getBooleanExtra(EXTRA_ON_BACK, false)
    }

    // Configurar botón de retroceso
    private fun setupBackButton() {
        binding.btBack.setOnClickListener {
            // Routes the on-screen button through the dispatcher so it runs the same callback as
            // the system back gesture.
            onBackPressedDispatcher.onBackPressed()
        }
    }

    // Abrir cupón desde notificación
    private fun openCoupon(coupon: String) {
        if (coupon.isNotEmpty()) {
            startActivity(CouponsActivity.createIntent(this, coupon = coupon))
        }
    }

    // Abrir enlace desde notificación
    private fun openLink(link: String) {
        if (link.isNotEmpty()) {
            // Implicit ACTION_VIEW with the BROWSABLE category; if no app can handle the URI,
            // startActivity throws and the catch shows a toast instead of crashing.
            try {
                val intentBrowser = Intent()
                intentBrowser.action = Intent.ACTION_VIEW
                intentBrowser.addCategory(Intent.CATEGORY_BROWSABLE)
                intentBrowser.data = Uri.parse(link)
                startActivity(intentBrowser)
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this, R.string.text_anunciante_sin_enlace,
                    Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Vincular datos de la notificación a la vista
    private fun bindNotification(notification: PushNotificationLog) {
        // Configurar título y mensaje
        binding.tvTitle.text = notification.title
        binding.tvMessage.text = notification.message

        // Buttons are only ever made visible here, so each stays in the layout's default state
        // when its field is null or empty.
        if (!notification.link.isNullOrEmpty()) {
            binding.btLink.show()

            binding.btLink.setOnClickListener {
                openLink(notification.link.toString())
            }
        }

        if (!notification.coupon.isNullOrEmpty()) {
            binding.btCoupon.setOnClickListener {
                openCoupon(notification.coupon.toString())
            }
            binding.btCoupon.show()
        }

        // Configurar imagen
        if (!notification.image.isNullOrEmpty()) {
            binding.imageCard.show()
            // Disk caching is off, so the image is fetched again on each visit; the placeholder
            // spinner is started so it animates until loading ends.
            Glide.with(this)
                .load(notification.image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(CircularProgressDrawable(binding.root.context).apply {
                    setColorSchemeColors(
                        ContextCompat.getColor(
                            binding.root.context,
                            R.color.colorPrimary
                        )
                    )
                    strokeWidth = 2f
                    centerRadius = 80f
                    start()
                })
                .into(binding.image)

            // Configurar acción al hacer clic en la imagen
            binding.image.setOnClickListener {
                // Tapping the image opens the image URL itself through the same browser path as
                // the link button.
                openLink(notification.image!!)
            }
        }

        // Both values must be positive; e.g. an elapsedTime of 5 fills the resource's format
        // argument, while 0 in either keeps the layout's text.
        if (notification.elapsedTime > 0 && notification.timeAgoResId > 0) {
            binding.tvTimeAgo.text = getString(notification.timeAgoResId, notification.elapsedTime)
        }

        // Lets a message longer than the view scroll inside the TextView.
        binding.tvMessage.movementMethod = ScrollingMovementMethod()

        setupBackButton()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NotificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge(binding.root)

        // Configurar manejo del botón de retroceso
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Log.d("NotificationActivity", "handleOnBackPressed: onBack:$onBackExtra ")
                // True means the caller was the list, so finishing returns to it; otherwise
                // MainActivity is opened before this screen finishes.
                if (onBackExtra) {
                    finish()
                    return
                }

                startActivity(MainActivity.createIntent(this@NotificationActivity))
                finish()
            }
        })

        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }
}
