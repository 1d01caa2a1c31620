package com.galnodor.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline

class RouteAnimationListener(
    private val polyline: Polyline,
    private val points: List<LatLng>
) : AnimatorListenerAdapter() {
    /**
     * Runs on every end, so the route keeps restarting until the animator is stopped elsewhere.
     */
    override fun onAnimationEnd(animation: Animator) {
        // Reset the full route and restart so the animation repeats
        polyline.points = listOf<LatLng>()
        polyline.points = points
        animation.start()
    }
}
