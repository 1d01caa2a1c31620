package com.galnodor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.galnodor.models.RideService
import com.galnodor.models.RideService.VehicleType
import kotlin.math.roundToInt

object MapImageUtils {

    /** A Base64 image (e.g. a service's map icon); null when there is none. */
    fun decodeBitmap(base64: String?): Bitmap? = base64?.let {
        val bytes = Base64.decode(it, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    fun dpToPx(context: Context, dp: Int) = (dp * context.resources.displayMetrics.density).roundToInt()

    /** One decimal place: 2.46 gives 2.5. */
    fun roundDistance(kilometers: Double) = (kilometers * 10).roundToInt() / 10.0

    /** The icon type of the service's vehicle: 1 bicycle, 7 motorcycle, 4 car. */
    fun getIconType(service: RideService) = when (RideService.fromKind(service.vehicleType)) {
        VehicleType.Bicycle -> 1
        VehicleType.Motorcycle -> 7
        else -> 4
    }
}
