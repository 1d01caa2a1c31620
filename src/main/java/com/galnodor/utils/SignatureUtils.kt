package com.galnodor.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Base64
import com.galnodor.models.PriceConfig
import com.galnodor.models.RideService
import com.parse.ParseObject
import java.security.MessageDigest

object SignatureUtils {

    /** The app's key hash: Base64 of the SHA-1 of its first signing certificate ("" without one). */
    fun getSHA(context: Context): String {
        val signatures = context.packageManager
            .getPackageInfoCompat(context.packageName, PackageManager.GET_SIGNATURES).signatures
        val signature = signatures?.firstOrNull() ?: return ""
        val digest = MessageDigest.getInstance("SHA").digest(signature.toByteArray())
        return Base64.encodeToString(digest, Base64.NO_WRAP)
    }

    /** Opens the e-mail app with a message to the given address. */
    fun sendEmail(activity: Activity, email: String) {
        activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))
    }

    /** Reads a stored service (class Servico) into the app's model; inDrive holds its in-drive (proposals) config. */
    fun toService(service: ParseObject) = RideService(
        id = service.objectId,
        name = service.getString("nome") ?: "",
        vehicleType = service.getString("vehicleType") ?: "",
        serviceType = service.getString("serviceType") ?: "",
        status = service.getBoolean("ativo"),
        isInDrive = service.has("inDrive"),
        inDrive = service.getJSONObject("inDrive")?.let { PriceConfig(it) }
    )
}
