package com.galnodor.models

/** A passenger's saved payment card; number is the masked number shown to the user. */
data class Card(val id: String, val brand: String, val number: String)
