/*
 * Picks the ride category object for a vehicle kind name, passing the context to its constructor.
 */
package com.galnodor.utils

import android.content.Context
import categories.BicycleCategory
import categories.CarCategory
import categories.RideCategory
import categories.MotorcycleCategory
import com.galnodor.models.RideService.VehicleType
import com.galnodor.models.vehicle.VehicleMapper

object VehicleUtils {
    /** The category of the vehicle kind named (car when none). */
    fun getVehicleComplement(context: Context, vehicleConfig: String?): RideCategory =
        when (VehicleMapper.typeFromName(vehicleConfig)) {
            // Only motorcycle and bicycle have their own categories; every other type
            // VehicleMapper returns uses the car category.
            VehicleType.Motorcycle -> MotorcycleCategory(context)
            VehicleType.Bicycle -> BicycleCategory(context)
            else -> CarCategory(context)
        }
}
