// Stand-in for play-services-maps UiSettings: the map's control switches.
package com.google.android.gms.maps;

/**
 * Unlike the map library's UiSettings, this stub has no gesture switches, such as those for
 * scroll, zoom, tilt or rotate gestures.
 */
public final class UiSettings {
    private boolean zoomControls = true, myLocationButton = true, compass = true;
    private boolean indoorLevelPicker = true, mapToolbar = true;

    public boolean isZoomControlsEnabled() { return zoomControls; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
    public boolean isCompassEnabled() { return compass; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public boolean isIndoorLevelPickerEnabled() { return indoorLevelPicker; }
    public void setIndoorLevelPickerEnabled(boolean enabled) { indoorLevelPicker = enabled; }
    public boolean isMapToolbarEnabled() { return mapToolbar; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
}
