package com.galnodor.models

/** A two-line list row, such as a recent place on the home screen: its name over its address. */
data class DetailItem(
    val title: String,
    val subtitle: String,
    val latitude: Double? = null,
    val longitude: Double? = null
)
