// Stand-in for play-services-maps CameraUpdateFactory: camera moves on a Web Mercator map whose
// world is 256 * 2^zoom pixels wide.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(c -> new CameraPosition(latLng, zoom, c.tilt, c.bearing));
    }

    /** Centers the bounds at the greatest zoom (up to 21) that fits them in the given size less padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double x = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double y = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
        double scale = Math.min((width - 2 * padding) / (256 * x), (height - 2 * padding) / (256 * y));
        float zoom = (float) Math.min(21, Math.log(scale) / Math.log(2));
        return new CameraUpdate(c -> new CameraPosition(bounds.getCenter(), zoom, 0, 0));
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
