/*
 * Derives short per-signature codes for the running package and resolves the app's display label.
 * The appSignatures getter asks getSigningCertificates for the package's certificates, joins each
 * one with the package name, and hands the string to computeAppHash, which digests and truncates
 * it. Signatures whose digest fails are dropped. Nothing is cached, so each read of the property
 * queries the package manager again.
 */
package com.galnodor.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Base64
import android.util.Log
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class AppSignatureHelper(context: Context) : ContextWrapper(context) {

    /**
     * Get all the app signatures for the current package
     */
    val appSignatures: ArrayList<String>
        get() {
            val appCodes = ArrayList<String>()
            try {
                val packageName = packageName
                val signatures = getSigningCertificates(packageName, applicationContext)

                for (signature in signatures) {
                    // The package name and the certificate's character form are joined by one
                    // space, and any change to this format changes every code produced.
                    val hash = "$packageName ${signature.toCharsString()}"
                    computeAppHash(hash)?.let { appCodes.add(it) }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e(TAG, "Unable to find package to obtain hash.", e)
            }

            return appCodes
        }

    private fun getSigningCertificates(packageName: String, context: Context): List<Signature> {
        return try {
            // From Android P on, a package with several signers yields its current APK signers.
            // Otherwise the certificate history is used, which can hold more than one certificate
            // and so give more than one code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val packageInfo =
                    context.packageManager.getPackageInfoCompat(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                val signingInfo = packageInfo.signingInfo!!
                if (signingInfo.hasMultipleSigners()) {
                    signingInfo.apkContentsSigners.toList()
                } else {
                    signingInfo.signingCertificateHistory.toList()
                }
            } else {
                context.packageManager.getPackageInfoCompat(packageName, PackageManager.GET_SIGNATURES).signatures!!.toList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure ends here, including a missing package or null signing data, so callers
            // get an empty list instead of an exception.
            emptyList<Signature>()
        }
    }

    private fun computeAppHash(hash: String): String? {
        var result: String? = null

        try {
            val algorithm = MessageDigest.getInstance(HASH_ALGORITHM)
            val messageDigest = algorithm.digest(hash.toByteArray())

            // Nine bytes are 72 bits, which Base64 encodes as exactly twelve characters with no
            // padding, and the substring then keeps the first eleven.
            val hashSignature = messageDigest.copyOfRange(0, HASH_PREFIX_BYTES)
            // run base-64
            val base64 = Base64.encodeToString(hashSignature, Base64.NO_PADDING or Base64.NO_WRAP)

            result = base64.substring(0, HASH_PREFIX_LENGTH)
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, "hash:NoSuchAlgorithm", e)
        }

        return result
    }

    companion object {
        const val TAG = "AppSignatureHelper"

        private const val HASH_PREFIX_LENGTH = 11
        private const val HASH_PREFIX_BYTES = 9
        private const val HASH_ALGORITHM = "SHA-256"

        fun getAppName(context: Context): String {
            val applicationInfo = context.applicationInfo
            // Resolve the app's user-visible label
            return if (applicationInfo.labelRes == 0)
                applicationInfo.nonLocalizedLabel.toString()
            else
                context.getString(applicationInfo.labelRes)
        }
    }
}
