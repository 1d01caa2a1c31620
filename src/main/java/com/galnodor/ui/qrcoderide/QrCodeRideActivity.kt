package com.galnodor.ui.qrcoderide

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.galnodor.R
import com.galnodor.core.AppCore
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.galnodor.utils.showToolbarScreen

/** The offline ride: a QR code of the passenger for the driver to read. */
class QrCodeRideActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val passengerId = AppCore.currentUser()?.objectId ?: return finish()
        val size = 512
        val matrix = QRCodeWriter().encode(passengerId, BarcodeFormat.QR_CODE, size, size)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        for (x in 0 until size) for (y in 0 until size) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        showToolbarScreen(R.string.qr_code_ride_title, ImageView(this).apply { setImageBitmap(bitmap) })
    }
}
