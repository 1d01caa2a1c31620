// Stand-in for play-services-maps Marker: a marker kept in its GoogleMap's list until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final String id;
    private final List<Marker> owner;
    private LatLng position;
    private float rotation;
    public final BitmapDescriptor icon;
    public final String title;
    public final String snippet;
    public final boolean flat;
    public final boolean draggable;
    public float anchorU, anchorV;
    private boolean infoWindowShown;

    /** Adds itself to the map's marker list. */
    public Marker(String id, MarkerOptions options, List<Marker> owner) {
        this.id = id;
        this.owner = owner;
        position = options.position;
        rotation = options.rotation;
        icon = options.icon;
        title = options.title;
        snippet = options.snippet;
        flat = options.flat;
        draggable = options.draggable;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        owner.add(this);
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    /**
     * This only sets a flag: nothing is drawn and other markers keep theirs, whereas
     * play-services-maps shows one info window at a time.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        owner.remove(this);
    }
}
