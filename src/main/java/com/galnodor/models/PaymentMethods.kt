package com.galnodor.models

import android.util.Log
import androidx.annotation.StringRes
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("MemberVisibilityCanBePrivate", "unused")
class PaymentMethods {
    companion object {
        /**
         * The active methods, and apart from them the methods of the last ids asked for. A null or
         * empty cache (or other ids) triggers a new query on the next call.
         */
        private var paymentMethods: MutableList<ParseObject>? = null
        private var paymentMethodsByIds: MutableList<ParseObject>? = null
        private var cachedIds: List<String>? = null
        private const val COLLECTION_NAME = "MetodosPagamento"
        const val PAYMENT_TAG = "PaymentMethod"

        // Method IDs
        const val METHOD_ID_F42A = "f42a780b3c"
        const val FALLBACK_METHOD_ID = "KKmNHsKvow"
        const val METHOD_ID_QPWR = "QPwr0Un2Qr"
        const val METHOD_ID_AU76 = "Au76Z7CsIT"
        const val METHOD_ID_VD5C = "VD5cfPDBvE"
        const val METHOD_ID_QJ6D = "qJ6dyVVMcC" // in-app

        suspend fun fetchActivePayments(): List<ParseObject> {
            return withContext(Dispatchers.IO) {
                Log.d(PAYMENT_TAG, "getAllActivePayments:")
                if (paymentMethods == null || paymentMethods!!.isEmpty()) {
                    Log.d(PAYMENT_TAG, "[getAllActivePayments] Request in progress")
                    val query = ParseQuery.getQuery<ParseObject>(COLLECTION_NAME)
                    query.whereEqualTo("status", true)
                    paymentMethods = query.find()

                    // Fallback: Ensure the in-app option
                    if (paymentMethods!!.none { it.objectId == METHOD_ID_QJ6D }) {
                        paymentMethods!!.add(ParseObject.createWithoutData(COLLECTION_NAME, METHOD_ID_QJ6D))
                    }
                }
                return@withContext paymentMethods!!
            }
        }

        suspend fun fetchPaymentMethodsByIds(methodsAvailable: List<String>?): List<ParseObject> {
            return withContext(Dispatchers.IO) {
                Log.d(PAYMENT_TAG, "getPaymentMethodsByIds:")
                // With a null list, ids stay null and the in-app ID is not added.
                val ids = methodsAvailable?.toMutableList().apply {
                    if (this != null && !this.contains(METHOD_ID_QJ6D)) {
                        add(METHOD_ID_QJ6D)
                    }
                }

                // The cached list is returned only for the same ids.
                if (paymentMethodsByIds == null || paymentMethodsByIds!!.isEmpty() || cachedIds != ids) {
                    Log.d(PAYMENT_TAG, "[getPaymentMethodsByIds] Request in progress")
                    val query = ParseQuery.getQuery<ParseObject>(COLLECTION_NAME)
                    query.whereContainedIn("objectId", ids)
                    paymentMethodsByIds = query.find()
                    cachedIds = ids
                }
                return@withContext paymentMethodsByIds!!
            }
        }

        fun isPaymentMethodAvailable(methodActive: String,
                                     defaultConfig: String,
                                     payments: List<ParseObject>,
                                     gateway: String? = null,
                                     compraInTaxi: Boolean): String {
            Log.d(PAYMENT_TAG, "checkPaymentIsAvailable:")

            // The in-app method is accepted only with a gateway, and METHOD_ID_VD5C only when
            // compraInTaxi is true. Otherwise a replacement is chosen.
            val isPaymentInApp = methodActive == METHOD_ID_QJ6D && gateway == null
            val isPaymentAtDriver = methodActive == METHOD_ID_VD5C && !compraInTaxi

            if (isPaymentInApp || isPaymentAtDriver) {
                return pickFallbackMethodId(defaultConfig, compraInTaxi, gateway, payments)
            }

            // Any other method is kept only if it appears in payments.
            val availableMethodId = payments.firstOrNull { it.objectId == methodActive }

            return if (availableMethodId != null) {
                methodActive
            } else {
                pickFallbackMethodId(defaultConfig, compraInTaxi, gateway, payments)
            }
        }

        suspend fun findAvailablePaymentMethodId(
                methodActive: String, methodDefault: String, compraInTaxi: Boolean, gateway: String? = null): String {
            val paymentsAvailable = fetchActivePayments()

            paymentsAvailable.forEach {
                if (methodActive == it.objectId) {
                    return methodActive
                }
            }

            return pickFallbackMethodId(methodDefault, compraInTaxi, gateway, paymentsAvailable)
        }

        private fun pickFallbackMethodId(methodDefault: String, compraInTaxi: Boolean, gateway: String? = null, arrayMethods: List<ParseObject>): String {
            // Uses the first listed method that is neither in-app nor METHOD_ID_VD5C, or
            // FALLBACK_METHOD_ID when none exists.
            val defaultMethod = arrayMethods.firstOrNull { it.objectId != METHOD_ID_QJ6D && it.objectId != METHOD_ID_VD5C }?.objectId ?: FALLBACK_METHOD_ID

            val isPaymentInApp = methodDefault == METHOD_ID_QJ6D && gateway == null
            val isPaymentAtDriver = methodDefault == METHOD_ID_VD5C && !compraInTaxi
            // methodDefault is returned without checking it against arrayMethods. It is replaced
            // only when it fails the same rules as above or is empty.
            return if (isPaymentInApp || isPaymentAtDriver || methodDefault.isEmpty()) {
                defaultMethod
            } else {
                methodDefault
            }
        }

        suspend fun isOnlyPaymentInAppAvailable(): Boolean {
            Log.d(PAYMENT_TAG, "isOnlyPaymentInAppAvailable:")
            try {
                val paymentsAvailable = fetchActivePayments()
                if (paymentsAvailable.isEmpty()) {
                    return false
                }
                // True only when exactly one method is listed and it is the in-app one. A failed
                // fetch gives false.
                return (paymentsAvailable.size == 1 && paymentsAvailable.any { it.objectId == METHOD_ID_QJ6D })
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }

        // Returns a string resource id
        @StringRes
        fun getMethodNameResId(id: String): Int {
            Log.d(PAYMENT_TAG, "getNameMethod:")
            return when (id) {
                METHOD_ID_F42A -> 2132083755
                METHOD_ID_AU76 -> 2132083751
                METHOD_ID_QPWR -> 2132083752
                FALLBACK_METHOD_ID -> 2132083753
                METHOD_ID_VD5C -> 2132083754
                METHOD_ID_QJ6D -> 2132083757
                else -> 2132083756
            }
        }
    }
}
