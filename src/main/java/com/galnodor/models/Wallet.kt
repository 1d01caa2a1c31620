/*
 * Parse-backed wallet row with typed accessors for balance, debit and credit arrays, and owner
 * fields. It also has a lookup that fetches the first wallet for an owner id.
 */
package com.galnodor.models

import com.parse.ParseClassName
import com.parse.ParseObject
import com.parse.ParseQuery
import org.json.JSONArray

@ParseClassName("Wallet")
class Wallet : ParseObject() {
    /**
     * Builds a fresh query, so the receiver's own data is not used. By default only balance is
     * fetched, and a null or empty keys list fetches every field. When nothing matches,
     * query.first throws; that exception is caught and null is returned.
     */
    fun findByOwnerId(ownerId: String, keys: ArrayList<String>? = arrayListOf("balance")): Wallet? {
        try {
            val query = ParseQuery.getQuery(Wallet::class.java)
            if (null != keys && keys.size > 0) {
                query.selectKeys(keys)
            }
            query.whereEqualTo("ownerId", ownerId)
            return query.first
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    val balance: Double
        get() = if(this.has("balance")) this.getDouble("balance") else 0.00

    var debits: JSONArray?
        get() = getJSONArray("debits")
        set(value) {
            // Null is ignored, so these setters cannot clear a field.
            if (null != value) {
                put("debits", value)
            }
        }

    var credits: JSONArray?
        get() = getJSONArray("credits")
        set(value) {
            if (null != value) {
                put("credits", value)
            }
        }

    var ownerId: String?
        get() = getString("ownerId")
        set(value) {
            if (null != value) {
                put("ownerId", value)
            }
        }

    var ownerClass: String?
        get() = getString("ownerClass")
        set(value) {
            if (null != value) {
                put("ownerClass", value)
            }
        }
}
