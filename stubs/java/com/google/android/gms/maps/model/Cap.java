// Stand-in for play-services-maps Cap: the shape drawn at a polyline end.
package com.google.android.gms.maps.model;

public class Cap {
}
