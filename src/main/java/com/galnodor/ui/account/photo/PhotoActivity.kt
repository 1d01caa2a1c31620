/*
 * Returns a photo to its caller as JPEG bytes. The capture button draws the viewFinder view into a
 * bitmap, and the gallery button picks an image whose decoded bitmap takes the same path. Both end
 * in returnPhoto, which sets RESULT_OK and finishes.
 */
package com.galnodor.ui.account.photo

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galnodor.databinding.CameraCaptureBinding
import java.io.ByteArrayOutputStream

/**
 * Takes the profile photo: the picture of the preview frame (the camera feeding it is the
 * device's part) or an image from the gallery, returned as JPEG bytes in extra "result".
 */
class PhotoActivity : AppCompatActivity() {

    private lateinit var binding: CameraCaptureBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CameraCaptureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.cameraCaptureBtn.setOnClickListener {
            val preview = binding.viewFinder
            // maxOf keeps each side at least 1 pixel, since createBitmap rejects a zero size, as
            // before the preview is laid out.
            val bitmap = Bitmap.createBitmap(maxOf(preview.width, 1), maxOf(preview.height, 1), Bitmap.Config.ARGB_8888)
            preview.draw(Canvas(bitmap))
            returnPhoto(bitmap)
        }
        binding.galleryButton.setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked. A pick that returns no URI, or an image that cannot be
        // decoded, leaves the activity open with no result set.
        val uri = data?.data ?: return
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }?.let { returnPhoto(it) }
    }

    private fun returnPhoto(bitmap: Bitmap) {
        val bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        setResult(RESULT_OK, Intent().putExtra("result", bytes))
        finish()
    }

    companion object {
        private const val REQUEST_GALLERY = 1
    }
}
