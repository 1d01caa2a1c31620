package com.galnodor.utils

import android.content.Context
import androidx.annotation.DrawableRes
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

/** A map marker: position, kind, title, snippet and icon (a drawable). */
class MarkerOptionsBuilder(private val context: Context) {
    private val options = MarkerOptions()

    fun position(latLng: LatLng) = apply { options.position(latLng) }

    /** Both kinds of origin are pins standing on their point. */
    fun type(type: Int) = apply { if (type == TYPE_ORIGIN || type == TYPE_MANUAL_ORIGIN) options.anchor(0.5f, 1f) }

    fun title(title: String) = apply { options.title(title) }

    fun snippet(snippet: String) = apply { options.snippet(snippet) }

    fun icon(@DrawableRes icon: Int) = apply { options.icon(MapRouteHelper.bitmapDescriptorFromDrawable(context, icon)) }

    fun build() = options

    companion object {
        const val TYPE_ORIGIN = 1
        const val TYPE_MANUAL_ORIGIN = 2
    }
}
