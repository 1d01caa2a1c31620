package com.galnodor.models

import androidx.annotation.StringRes
import com.galnodor.R

/** The help center's questions about a ride; each opens its help page. */
enum class Question(@StringRes val titleRes: Int, private val page: String) {
    REVIEW_MY_CANCELLATION_FEE(R.string.question_cancellation_fee, "taxa-de-cancelamento"),
    REVISION_OF_VALUES_OR_RATES(R.string.question_values_or_rates, "revisao-de-valores"),
    I_GOT_INVOLVED_IN_AN_ACCIDENT(R.string.question_accident, "acidente"),
    LOST_ITEMS(R.string.question_lost_items, "objetos-perdidos"),
    SOMETHING_DIFFERENT_HAPPENED(R.string.question_something_different, "outro-problema"),
    DRIVER_CONDUCT(R.string.question_driver_conduct, "conduta-do-motorista"),
    ROUTE_PROBLEM(R.string.question_route, "trajeto");

    fun title() = titleRes

    /** The help page's path on the app's server. */
    fun url() = "ajuda/$page"
}
