package com.galnodor.models

import com.parse.ParseClassName
import com.parse.ParseObject
import java.util.Date

/** A promotion or coupon offered to passengers (class Promocao). */
@ParseClassName("Promocao")
class Promotion : ParseObject() {
    fun title(): String? = getString("titulo")

    fun validUntil(): Date? = getDate("validade")

    val description: String?
        get() = getString("descricao")

    /** A promotion with a discount (amount or percent) is a coupon. */
    val hasCoupon: Boolean
        get() = amount != null || percent != null

    val amount: Number?
        get() = getNumber("valor")

    val percent: Number?
        get() = getNumber("porcentagem")

    val isGlobal: Boolean
        get() = getBoolean("global")
}
