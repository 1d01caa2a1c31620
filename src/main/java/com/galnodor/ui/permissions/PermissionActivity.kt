/*
 * Explains why the location is needed and, on a button tap, asks for permissions through
 * PermissionHelper. The system's answer arrives in onRequestPermissionsResult, which always closes
 * the screen. The caller gets RESULT_OK with the first granted permission, or the activity's
 * default canceled result when none was granted.
 */
package com.galnodor.ui.permissions

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galnodor.R
import com.galnodor.core.PermissionHelper
import com.galnodor.databinding.PermissionRequestBinding

/** Tells why the location is needed and asks it; answers with the permission granted ("permission"). */
class PermissionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = PermissionRequestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.title.setText(R.string.permission_location_title)
        binding.message.setText(R.string.permission_location_message)
        binding.requestPermissionButton.setOnClickListener { PermissionHelper(this).requestAll() }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Pairs each permission with the result at its index, and a missing result counts as not
        // granted; for example, permissions [A, B] with results [denied, granted] give [B].
        val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
        if (granted.isNotEmpty()) setResult(RESULT_OK, Intent().putExtra("permission", granted.first()))
        finish()
    }
}
