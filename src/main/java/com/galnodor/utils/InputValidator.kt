package com.galnodor.utils

import android.content.Context
import android.util.Patterns
import android.widget.EditText
import com.galnodor.models.CountryConfig

/** Checks of the sign-in, sign-up and password forms. */
object InputValidator {
    fun isValidEmail(email: String) = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    fun isValidPassword(password: String) = password.length >= 6

    fun passwordsMatch(password1: String, password2: String) = password1.isNotBlank() && password1 == password2

    fun isValidPhone(phone: String, pattern: String) = Regex(pattern).matches(phone)

    /** A CPF (masked or not) with its two check digits right. */
    fun isValidCpf(cpf: String): Boolean {
        val d = PhoneUtils.unmask(cpf).map { it - '0' }
        if (d.size != 11 || d.distinct().size == 1) return false
        fun check(n: Int) = (d.take(n).mapIndexed { i, x -> x * (n + 1 - i) }.sum() * 10 % 11) % 10
        return check(9) == d[9] && check(10) == d[10]
    }
}

/** A number as typed with its country: the prefix, a space, then the shape of the phone mask. */
val CountryConfig.pattern: String
    get() = Regex.escape("$prefix ") + phoneMask.map { if (it == '#') "\\d" else Regex.escape("$it") }.joinToString("")

/** A form field that must not be left blank. */
class FieldValidator(context: Context?) {
    fun validate(field: EditText) = !field.text.isNullOrBlank()
}
