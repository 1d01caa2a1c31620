package categories

import android.content.Context
import androidx.annotation.ArrayRes
import androidx.annotation.DrawableRes
import com.galnodor.R

/**
 * A vehicle category. Each one reads its own entry of the category arrays (index 0 car,
 * 1 motorcycle, 2 bicycle, 5 truck, 6 van, 7 bike; 3 and 4 are the generic texts the callers use
 * when no category is known) and names its map marker.
 */
sealed class RideCategory(private val context: Context, private val index: Int, @DrawableRes private val marker: Int) {

    fun text(@ArrayRes arrayRes: Int): String = context.resources.getStringArray(arrayRes)[index]

    fun textFor(@ArrayRes arrayRes: Int): String = text(arrayRes)

    @DrawableRes
    fun markerIcon(): Int = marker
}

class CarCategory(context: Context) : RideCategory(context, 0, R.drawable.mockup_car_000000)

class MotorcycleCategory(context: Context) : RideCategory(context, 1, R.drawable.mockup_bike_000000)

class BicycleCategory(context: Context) : RideCategory(context, 2, R.drawable.mockup_bike_000000)

class TruckCategory(context: Context) : RideCategory(context, 5, R.drawable.mockup_truck)

class VanCategory(context: Context) : RideCategory(context, 6, R.drawable.mockup_van)

class BikeCategory(context: Context) : RideCategory(context, 7, R.drawable.mockup_bike_000000)
