/*
 * Looks up payment methods stored in the Parse class named by COLLECTION_NAME and decides which
 * method id a ride should use. The two fetch functions run blocking queries on the IO dispatcher
 * and keep their results in companion-object fields, so every caller in the process shares one
 * cache of active methods and one cache of methods by id. isPaymentMethodAvailable and
 * findAvailablePaymentMethodId check a chosen id against such a list. When the id is rejected,
 * they hand off to pickFallbackMethodId, which applies the same in-app and card-at-driver rules to
 * the default. getMethodNameResId maps an id to its display label.
 */
package com.galnodor.models

import android.util.Log
import androidx.annotation.StringRes
import com.galnodor.R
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
        const val PIX_METHOD_ID = "f42a780b3c"
        const val FALLBACK_METHOD_ID = "KKmNHsKvow"
        const val DEBIT_METHOD_ID = "QPwr0Un2Qr"
        const val CREDIT_METHOD_ID = "Au76Z7CsIT"
        const val CARD_AT_DRIVER_METHOD_ID = "VD5cfPDBvE"
        const val IN_APP_METHOD_ID = "qJ6dyVVMcC"

        /**
         * Once a non-empty list is cached, later calls return it without a query, and nothing in
         * this class clears that cache.
         */
        suspend fun fetchActivePayments(): List<ParseObject> {
            return withContext(Dispatchers.IO) {
                Log.d(PAYMENT_TAG, "getAllActivePayments:")
                if (paymentMethods == null || paymentMethods!!.isEmpty()) {
                    Log.d(PAYMENT_TAG, "[getAllActivePayments] Request in progress")
                    val query = ParseQuery.getQuery<ParseObject>(COLLECTION_NAME)
                    query.whereEqualTo("status", true)
                    paymentMethods = query.find()

                    // Fallback: Ensure the in-app option
                    if (paymentMethods!!.none { it.objectId == IN_APP_METHOD_ID }) {
                        // The added entry is a pointer built from the id alone, so only its
                        // objectId is set and its other fields are not loaded. It keeps the in-app
                        // option listed even when the query finds it inactive or finds nothing.
                        paymentMethods!!.add(ParseObject.createWithoutData(COLLECTION_NAME, IN_APP_METHOD_ID))
                    }
                }
                return@withContext paymentMethods!!
            }
        }

        suspend fun fetchPaymentMethodsByIds(methodsAvailable: List<String>?): List<ParseObject> {
            return withContext(Dispatchers.IO) {
                Log.d(PAYMENT_TAG, "getPaymentMethodsByIds:")
                // toMutableList copies, so the caller's list is not changed. A null input stays
                // null and gets no in-app id. For example ["A"] becomes ["A", IN_APP_METHOD_ID].
                val ids = methodsAvailable?.toMutableList().apply {
                    if (this != null && !this.contains(IN_APP_METHOD_ID)) {
                        add(IN_APP_METHOD_ID)
                    }
                }

                // The cached list is returned only for the same ids.
                if (paymentMethodsByIds == null || paymentMethodsByIds!!.isEmpty() || cachedIds != ids) {
                    Log.d(PAYMENT_TAG, "[getPaymentMethodsByIds] Request in progress")
                    val query = ParseQuery.getQuery<ParseObject>(COLLECTION_NAME)
                    query.whereContainedIn("objectId", ids)
                    paymentMethodsByIds = query.find()
                    // Storing ids after the query pairs the cache with the list it answers. List
                    // equality compares elements in order, so ["B", "A"] after ["A", "B"] counts
                    // as other ids and queries again.
                    cachedIds = ids
                }
                return@withContext paymentMethodsByIds!!
            }
        }

        /**
         * Returns an id rather than a Boolean: methodActive when it passes the rules and appears
         * in payments, otherwise the fallback. For example CARD_AT_DRIVER_METHOD_ID with
         * compraInTaxi false goes straight to pickFallbackMethodId even if payments lists it.
         */
        fun isPaymentMethodAvailable(methodActive: String,
                                     defaultConfig: String,
                                     payments: List<ParseObject>,
                                     gateway: String? = null,
                                     compraInTaxi: Boolean): String {
            Log.d(PAYMENT_TAG, "checkPaymentIsAvailable:")

            // The in-app method is accepted only with a gateway, and the card at the driver only when
            // compraInTaxi is true. Otherwise a replacement is chosen.
            val isPaymentInApp = methodActive == IN_APP_METHOD_ID && gateway == null
            val isPaymentAtDriver = methodActive == CARD_AT_DRIVER_METHOD_ID && !compraInTaxi

            if (isPaymentInApp || isPaymentAtDriver) {
                return pickFallbackMethodId(defaultConfig, compraInTaxi, gateway, payments)
            }

            val availableMethodId = payments.firstOrNull { it.objectId == methodActive }

            return if (availableMethodId != null) {
                methodActive
            } else {
                pickFallbackMethodId(defaultConfig, compraInTaxi, gateway, payments)
            }
        }

        /**
         * Unlike isPaymentMethodAvailable, methodActive is returned whenever it is among the
         * active methods, without the gateway or compraInTaxi checks; only the default passes
         * through those checks.
         */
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
            // Uses the first listed method that is neither in-app nor the card at the driver, or
            // FALLBACK_METHOD_ID when none exists.
            val defaultMethod = arrayMethods.firstOrNull { it.objectId != IN_APP_METHOD_ID && it.objectId != CARD_AT_DRIVER_METHOD_ID }?.objectId ?: FALLBACK_METHOD_ID

            val isPaymentInApp = methodDefault == IN_APP_METHOD_ID && gateway == null
            val isPaymentAtDriver = methodDefault == CARD_AT_DRIVER_METHOD_ID && !compraInTaxi
            // The default is replaced when it breaks the same rules used for methodActive or is
            // empty, and unlike methodActive it is not checked against arrayMethods. For example
            // methodDefault IN_APP_METHOD_ID with gateway null and arrayMethods [in-app, PIX]
            // returns PIX_METHOD_ID.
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
                return (paymentsAvailable.size == 1 && paymentsAvailable.any { it.objectId == IN_APP_METHOD_ID })
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }

        // Returns a string resource id
        @StringRes
        fun getMethodNameResId(id: String): Int {
            Log.d(PAYMENT_TAG, "getNameMethod:")
            // Any id not listed below maps to payment_method_other.
            return when (id) {
                PIX_METHOD_ID -> R.string.payment_method_pix
                CREDIT_METHOD_ID -> R.string.payment_method_credit
                DEBIT_METHOD_ID -> R.string.payment_method_debit
                FALLBACK_METHOD_ID -> R.string.payment_method_cash
                CARD_AT_DRIVER_METHOD_ID -> R.string.payment_method_card_at_driver
                IN_APP_METHOD_ID -> R.string.payment_method_in_app
                else -> R.string.payment_method_other
            }
        }
    }
}
