package com.galnodor.models

/** Where a ride's origin or destination came from. */
enum class RideSource { GPS, FAVORITES, MANUAL, SAVED_PLACE }
