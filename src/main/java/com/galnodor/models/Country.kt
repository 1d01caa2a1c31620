package com.galnodor.models

/** An entry of the country picker: its flag emoji, name and dial code (no "+"), and its config. */
data class Country(
    val flag: String,
    val name: String,
    val dialCode: String,
    val countryConfig: CountryConfig
)
