/*
 * Helpers for a Google Map that animate markers, draw routes, measure distances and pick driver
 * icons. drawCurvedRoute samples 1200 points on a circle through both endpoints, draws them as a
 * static gray line, and passes them to drawAnimatedRoute. drawAnimatedRoute draws a colored copy
 * on top and starts an endlessly repeating animator that trims the copy from its start. On each
 * repeat, RouteAnimationListener puts the full route back. The caller gets the animator back and
 * must cancel it, because nothing here ever stops it.
 */
package com.galnodor.utils

import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.Log
import android.util.Property
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.models.vehicle.VehicleMapper
import com.galnodor.models.RideService.VehicleType
import com.galnodor.ui.main.MainPresenter
import com.parse.ParseGeoPoint
import java.util.Random
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.sign

object MapRouteHelper {
    interface LatLngEvaluator {
        fun interpolate(fraction: Float, startValue: LatLng?, endValue: LatLng?): LatLng

        class LatLngInterpolator : LatLngEvaluator {
            override fun interpolate(
                fraction: Float,
                startValue: LatLng?,
                endValue: LatLng?
            ): LatLng {
                // If either end is missing, the result is (0, 0) rather than an exception.
                if (startValue == null || endValue == null) {
                    return LatLng(0.0, 0.0)
                }
                var longitude =
                    endValue.longitude - startValue.longitude // Find the difference in longitude.

                // If the difference in longitude is more than a half turn of the globe, modify endValue
                // longitude appropriately to make the travel the shorter distance around the globe.
                if (abs(longitude) > 180) {
                    // Example: start longitude 170 and end -170 give a difference of -340, which
                    // becomes +20. At fraction 0.5 the longitude is 180, so the path crosses the
                    // antimeridian instead of sweeping 340 degrees west.
                    longitude -= sign(longitude) * 360;
                }
                // Latitude is interpolated linearly with no wrapping, since it cannot pass a pole
                // the way longitude passes the antimeridian.
                val latitude = startValue.latitude + (endValue.latitude - startValue.latitude) * fraction
                longitude = startValue.longitude + longitude * fraction

                return LatLng(latitude, longitude);
            }
        }
    }

    /**
     * Animate marker changing position
     * @param marker to be animated
     * @param finalPosition to move
     * @param duration if the duration is 0, the movement will be instantaneous. The duration cannot be negative
     */
    fun animateMarker(
        marker: Marker,
        finalPosition: LatLng,
        duration: Long = 3000L
    ) {
        val latLngInterpolator = LatLngEvaluator.LatLngInterpolator()
        val typeEvaluator = TypeEvaluator<LatLng> { fraction, startValue, endValue ->
            latLngInterpolator.interpolate(fraction, startValue, endValue)
        }
        // The property is resolved by name, so the animator reads and writes the marker through
        // its getPosition and setPosition methods on every frame.
        val property: Property<Marker, LatLng> =
            Property.of(
                Marker::class.java,
                LatLng::class.java,
                "position"
            )
        // With only an end value given, ObjectAnimator takes the start value from the property
        // getter, so the move begins at the marker's current position.
        val animator =
            ObjectAnimator.ofObject(
                marker,
                property,
                typeEvaluator,
                finalPosition
            )
        // A duration of 0 jumps straight to the end value, and ValueAnimator throws
        // IllegalArgumentException for a negative one.
        animator.duration = duration
        animator.start()
    }

    /* Number of intermediate points along the route polyline */
    private val intermediatePoints = 1200

    /**
     * Draw route in map
     * @param googleMap object
     * @param fullRoutePoints points of the route
     * @param lineColor color of the animated polyline
     * @return animated polyline and its animator
     */
    fun drawAnimatedRoute(
        googleMap: GoogleMap,
        fullRoutePoints: List<LatLng>,
        @ColorInt lineColor: Int
    ): Pair<Polyline, ValueAnimator> {
        // Simplify points if too many using Douglas-Peucker algorithm for better performance
        val smoothRoutePoints = if (fullRoutePoints.size > 1200) {
            // The tolerance is in meters. A route from drawCurvedRoute has exactly 1200 points, so
            // it fails the size check and is never simplified here.
            PolyUtil.simplify(fullRoutePoints, 5.0) // 5.0 is the tolerance parameter
        } else {
            fullRoutePoints
        }

        // Draw the full route as a single polyline with rounded caps
        val polyline = googleMap.addPolyline(
            PolylineOptions()
                .addAll(smoothRoutePoints)
                .width(12f)
                .color(lineColor)
                .zIndex(2f)
                .startCap(RoundCap())
                .endCap(RoundCap())
        )

        // Animate the full route: polyline shrinks from the start
        var lastUpdateTime = 0L
        // At 33 ms between writes, the polyline is updated at most about 30 times a second, and
        // frames that come sooner are dropped.
        val minUpdateIntervalMs = 33L
        var isCameraMoving = false

        // These calls replace any camera listeners already set on this map. While the camera is
        // moving, the update listener skips every frame, so the route is not rewritten during
        // gestures.
        googleMap.setOnCameraMoveStartedListener { isCameraMoving = true }
        googleMap.setOnCameraIdleListener { isCameraMoving = false }

        // The animated value is the index of the first point still shown. Example: with 1200
        // points, a value of 600 leaves points 600 to 1199. At the final value of 1200 the guard
        // skips the update, so the last single point stays until the repeat.
        val routeAnimator = ValueAnimator.ofInt(0, smoothRoutePoints.size)
        routeAnimator.duration = 3000
        routeAnimator.interpolator = AccelerateDecelerateInterpolator()
        routeAnimator.addUpdateListener { animation ->
            if (!isCameraMoving) {
                val currentTime = SystemClock.uptimeMillis()

                if (currentTime - lastUpdateTime >= minUpdateIntervalMs) {
                    lastUpdateTime = currentTime
                    val animatedValue = animation.animatedValue as Int
                    // Hide/shrink the route from the start as the animator progresses
                    if (animatedValue < smoothRoutePoints.size) {
                        val remainingPoints = smoothRoutePoints.subList(animatedValue, smoothRoutePoints.size)
                        polyline.points = remainingPoints
                    }
                }
            }
        }
        // The animation repeats until the animator is cancelled or ended; on each repeat the
        // listener restores the full route.
        routeAnimator.repeatCount = ValueAnimator.INFINITE
        // Without this listener, the polyline would stay trimmed after the first pass and later
        // rounds would trim nothing visible.
        routeAnimator.addListener(RouteAnimationListener(polyline, smoothRoutePoints))
        routeAnimator.start()

        // The caller owns both objects and has to cancel the animator and remove the polyline,
        // since the repeat count is infinite.
        return Pair(polyline, routeAnimator)
    }

    /**
     * The drawable is rendered at its intrinsic size into an ARGB bitmap, and null is returned
     * when the resource cannot be loaded. Bitmap.createBitmap rejects sizes of zero or less, so
     * drawables without an intrinsic size throw here.
     */
    fun bitmapDescriptorFromDrawable(context: Context, @DrawableRes drawableId: Int): BitmapDescriptor? {
        val drawable: Drawable? = ContextCompat.getDrawable(context, drawableId)
        drawable?.let {
            it.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            drawable.draw(canvas)
            return BitmapDescriptorFactory.fromBitmap(bitmap)
        }
        return null
    }

    /**
     * Calculate whole length of route
     * @param polyLine points of the route
     * @return kilometers
     */
    fun polylineLength(polyLine: ArrayList<LatLng>): Double {
        // The result is the sum of the great-circle distances between consecutive points. An empty
        // list or a single point gives 0.0, and three points give two segments.
        var nextLatLng: LatLng?
        var length = 0.0
        for ((currentIndex, currentLatLng) in polyLine.withIndex()) {
            // This stops at the last index, so each point is paired only with its successor.
            if ((currentIndex + 1) > (polyLine.size - 1)) break
            nextLatLng = polyLine[currentIndex + 1]
            length +=  ParseGeoPoint(currentLatLng.latitude,currentLatLng.longitude).distanceInKilometersTo(ParseGeoPoint(nextLatLng?.latitude ?: 0.0,nextLatLng?.longitude ?: 0.0))
        }
        return length
    }

    /**
     * No repeat mode or listener is set here, so the caller has to add both before starting the
     * animator. The values run linearly from 0 to 100.
     */
    fun createLoopAnimator(duration: Long = 4000): ValueAnimator {
        val animator = ValueAnimator.ofInt(0, 100)
        animator.interpolator = LinearInterpolator() // Linear for smooth, continuous motion
        animator.duration = duration
        return animator
    }

    /**
     * This is declared inside the object, so callers need MapRouteHelper in scope (an import or
     * with) to use it.
     */
    fun LatLng.distanceKm(location: LatLng): Double {
        return ParseGeoPoint(latitude,longitude).distanceInKilometersTo(ParseGeoPoint(location.latitude,location.longitude))
    }

    fun drawCurvedRoute(
        context: Context,
        googleMap: GoogleMap,
        origin: LatLng,
        destination: LatLng
    ): Triple<Polyline, Polyline, ValueAnimator> {

        // Build an arc: shift the midpoint sideways and sample points on a circle around it
        var bearing = SphericalUtil.computeHeading(origin, destination)
        var distance: Double
        var center: LatLng
        // When the first result is negative, origin and destination are swapped for the bearing,
        // distance and center.
        if (bearing < 0) {
            // Swapping keeps the bearing between 0 and 180, so the sideways shift at bearing + 90
            // bends the curve to the same side whichever endpoint lies further east.
            distance = SphericalUtil.computeDistanceBetween(destination, origin)
            bearing = SphericalUtil.computeHeading(destination, origin)
            center = SphericalUtil.computeOffset(destination, distance * 0.5, bearing)
        } else {
            distance = SphericalUtil.computeDistanceBetween(origin, destination)
            center = SphericalUtil.computeOffset(origin, distance * 0.5, bearing)
        }
        val r = distance * 0.5
        val p = 0.25
        // The divisor is 1, so with p = 0.25 the radius is 1.25 * r and the offset 0.75 * r.
        // Example: distance 10 gives r 5, radius 6.25, offset 3.75.
        val radius = r * (1 + p) / (2 * 0.5)
        // Shifting the midpoint by 0.75 r makes the distance to each endpoint sqrt(r² + (0.75 r)²)
        // = 1.25 r, which equals the radius, so the circle passes through both points. With r = 5
        // this is sqrt(25 + 14.0625) = 6.25.
        val demiDistance = r * (1 - p) / (2 * 0.5)
        val heading = bearing + 90
        center = SphericalUtil.computeOffset(center, demiDistance, heading)
        val fromHeading = SphericalUtil.computeHeading(center, origin)
        val toHeading = SphericalUtil.computeHeading(center, destination)
        // The step is a linear split of the heading difference. computeHeading returns values from
        // -180 to 180, and no wrap correction is applied.
        val step = (toHeading - fromHeading) / intermediatePoints
        val latLngList = arrayListOf<LatLng>()
        // This samples 1200 points, and the last one sits at fromHeading + 1199 steps, one step
        // short of the destination heading.
        for (i in 0 until intermediatePoints) {
            latLngList.add(SphericalUtil.computeOffset(center, radius, fromHeading + i * step))
        }

        // The static line sits at zIndex 1, under the animated copy at zIndex 2, so it shows
        // wherever the copy has been trimmed away.
        val originalPolyline = googleMap.addPolyline(
            PolylineOptions().addAll(latLngList)
                .width(10f)
                .color(ContextCompat.getColor(context, R.color.black_gray))
                .zIndex(1f))

        val (animatedPolyline, animator) = drawAnimatedRoute(googleMap, latLngList, ContextCompat.getColor(context, R.color.map_route))
        return Triple(originalPolyline, animatedPolyline, animator)

    }

    /**
     * The result is a clockwise-from-north angle in degrees, taken from the quadrant and from flat
     * latitude and longitude deltas rather than a spherical formula. Examples: from (0,0) to (1,1)
     * gives 45, and to (-1,1) gives 135. Due north, from (0,0) to (1,0), falls into the last
     * branch and gives 360, not 0. Identical points give NaN, because atan(0/0) is NaN.
     */
    fun bearingBetween(begin: LatLng, end: LatLng): Float {
        val lat = abs(begin.latitude - end.latitude)
        val lng = abs(begin.longitude - end.longitude)
        return if (begin.latitude < end.latitude && begin.longitude < end.longitude) Math.toDegrees(
            atan(lng / lat)
        ).toFloat() else if (begin.latitude >= end.latitude && begin.longitude < end.longitude) ((90 - Math.toDegrees(
            atan(lng / lat)
        )) + 90).toFloat() else if (begin.latitude >= end.latitude && begin.longitude >= end.longitude) (Math.toDegrees(
            atan(
                lng / lat
            )
        ) + 180).toFloat() else if (begin.latitude < end.latitude && begin.longitude >= end.longitude) (90 - Math.toDegrees(
            atan(lng / lat)
        ) + 270).toFloat() else -1f
    }

    /**
     * The search is linear over all points. A null or empty list gives 0, and when points repeat,
     * indexOf returns the first match.
     */
    fun nearestPointIndex(
        array: ArrayList<LatLng>?,
        currentPosition: LatLng,
    ): Int = array?.minByOrNull { location ->
        ParseGeoPoint(location.latitude, location.longitude).distanceInKilometersTo(ParseGeoPoint(currentPosition.latitude, currentPosition.longitude))
    }?.let {
        array.indexOf(it)
    } ?: 0


    /**
     * The icon is tried in this order: the decoded iconName bitmap, the colored drawable for
     * colorCode, the vehicle type icon, and finally the configured marker icon. A null from
     * bitmapDescriptorFromDrawable moves on to the next option. Any exception, including the one
     * from !! on an unknown color, falls back to the configured icon. nextFloat lies in [0, 1), so
     * the random rotation is less than one degree.
     */
    fun createDriverMarker(context: Context, driver: MainPresenter.DriverMarker, application: MobAppsApplication): MarkerOptions {
        val random = Random()
        val vehicleComplement = VehicleUtils.getVehicleComplement(application,
            application.getAppConfig().getVehicleConfig()
        )

        val icon = try {
            driver.iconName?.let {
                BitmapDescriptorFactory.fromBitmap(MapImageUtils.decodeBitmap(it))
            }
                ?: driver.colorCode?.let {
                    MapRouteHelper.bitmapDescriptorFromDrawable(
                        context,
                        getCarDrawableRes(
                            context,
                            color = VehicleMapper.colorName(context, it)!!,
                            vehicleType = driver.vehicleKind
                        )
                    )
                }
                ?: driver.vehicleKind?.let { BitmapDescriptorFactory.fromResource(it.iconRes()) } ?:
                BitmapDescriptorFactory.fromResource(vehicleComplement.markerIcon())
        } catch (e: Exception) {
            e.printStackTrace()
            /* Fallback icon in case any error  */
            BitmapDescriptorFactory.fromResource(vehicleComplement.markerIcon())
        }

        return MarkerOptions().icon(icon)
            .draggable(false)
            .rotation(random.nextFloat())
            .position(driver.position)
            .title(application.getString(R.string.general_name))

    }

    /**
     * Bicycle and TukTuk skip the color lookup. For every other kind, including null, a name like
     * ic_map_car_red (kind Car, color "Red") or ic_map_motorcycle_red is looked up. getIdentifier
     * returns 0 for a missing name, which falls back to the type icon and then to ic_circle.
     */
    @DrawableRes
    fun getCarDrawableRes(context: Context, color: String, vehicleName: String? = "", vehicleType :  VehicleType? = null):Int{
        Log.d("RideInProgressActivity", "getResourceCarByColor: color:$color")
        val vehicleKind = vehicleType ?: VehicleMapper.typeFromName(vehicleName)
        if (vehicleKind == VehicleType.Bicycle || vehicleKind == VehicleType.TukTuk) {
            return vehicleKind.iconRes()
        } else {
            return context.resources.getIdentifier(
                "ic_map_${if(vehicleKind ==  VehicleType.Car) "car_" else "motorcycle_"}${color.lowercase()}",
                "drawable",
                context.packageName
            ).takeIf { it != 0} ?: vehicleKind?.iconRes() ?: R.drawable.ic_circle
        }
    }
}
