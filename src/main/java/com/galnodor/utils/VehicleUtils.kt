package com.galnodor.utils

import android.content.Context
import categories.BicycleCategory
import categories.CarCategory
import categories.FallbackIcon
import categories.MotorcycleCategory
import com.galnodor.models.VehicleType
import com.galnodor.models.vehicle.VehicleMapper

object VehicleUtils {
    /** The category of the vehicle kind named (car when none). */
    fun getVehicleComplement(context: Context, vehicleConfig: String?): FallbackIcon =
        when (VehicleMapper.typeFromName(vehicleConfig)) {
            VehicleType.Motorcycle -> MotorcycleCategory(context)
            VehicleType.Bicycle -> BicycleCategory(context)
            else -> CarCategory(context)
        }
}
