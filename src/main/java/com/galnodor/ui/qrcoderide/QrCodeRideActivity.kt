/*
 * Encodes the signed-in passenger's object id as a 512-pixel QR code, shows it, then checks every
 * three seconds for the passenger's newest started ride that has a driver. When one appears, it
 * stores the ride id and confirmation code in the session, opens the ride-in-progress screen and
 * finishes. Without a signed-in user the screen closes at once.
 */
package com.galnodor.ui.qrcoderide

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.core.AppCore
import com.galnodor.data.ParseKeys
import com.galnodor.models.Ride
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.galnodor.utils.showToolbarScreen
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The offline ride: a QR code of the passenger for the driver to read. The ride the driver then
 * starts for the passenger opens as the ride in progress.
 */
class QrCodeRideActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val passenger = AppCore.currentUser() ?: return finish()
        val size = 512
        val matrix = QRCodeWriter().encode(passenger.objectId, BarcodeFormat.QR_CODE, size, size)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        // The bit matrix is copied pixel by pixel, set bits black and the rest white; RGB_565 is
        // enough because only these two colours appear.
        for (x in 0 until size) for (y in 0 until size) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        showToolbarScreen(R.string.qr_code_ride_title, ImageView(this).apply { setImageBitmap(bitmap) })
        lifecycleScope.launch {
            // The loop stops once the activity is finishing, and lifecycleScope cancels it at the
            // delay when the activity is destroyed.
            while (!isFinishing) {
                delay(3000)
                val ride = runCatching {
                    withContext(Dispatchers.IO) {
                        // Matches rides whose cliente is the passenger, whose taxista is set and
                        // whose status is the started status, newest first; first throws when
                        // nothing matches, so runCatching turns an empty result into another wait.
                        ParseQuery.getQuery(Ride::class.java).whereEqualTo("cliente", passenger).whereExists("taxista")
                            .whereEqualTo("status", ParseObject.createWithoutData(ParseKeys.STATUS_CLASS, ParseKeys.STATUS_STARTED))
                            .orderByDescending("createdAt").first
                    }
                }.getOrNull() ?: continue
                (application as MobAppsApplication).sessionManager.setRideTaken(ride.objectId, ride.getOtherInfos().optString("confirmationCode"))
                startActivity(TrafficCorrida.createIntent(this@QrCodeRideActivity))
                // finish returns Unit, so this closes the screen and leaves the coroutine in one
                // step, and no further check runs.
                return@launch finish()
            }
        }
    }
}
