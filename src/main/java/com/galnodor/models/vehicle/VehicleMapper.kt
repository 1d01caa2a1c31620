package com.galnodor.models.vehicle

import android.content.Context
import com.galnodor.models.RideService

object VehicleMapper {
    /** A colour code ("#1E88E5") as the drawables name colours ("1e88e5"). */
    fun colorName(context: Context, colorCode: String): String? = colorCode.removePrefix("#").lowercase()

    fun typeFromName(name: String?) = RideService.fromKind(name)
}
