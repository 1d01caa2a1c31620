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
     * Runs on every repeat of the animator; cancel() or end() stop it.
     */
    override fun onAnimationRepeat(animation: Animator) {
        // Reset the full route for the next round
        polyline.points = listOf<LatLng>()
        polyline.points = points
    }
}
