/*
 * Gson data model for a search reply: a top-level items list of places, each place holding an
 * address label, an href, a latitude/longitude position and a title. Every field carries @Expose
 * and @SerializedName, so a Gson instance set to honor @Expose reads and writes these exact JSON
 * keys. Any key absent from the JSON leaves its field null, which is why every getter is @Nullable
 * and callers must check before use. The setters let a reply be built or changed in code as well
 * as parsed.
 */
package com.galnodor.services.connect.models;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class SearchResponse {

    /**
     * Maps the JSON array under "items"; it is null when the key is missing, which is not the same
     * as an empty list.
     */
    @Expose
    @SerializedName(value = "items")
    @Nullable
    private List<Place> items;

    @Nullable
    public final List<Place> getItems() {
        return this.items;
    }

    public final void setItems(@Nullable List<Place> list) {
        this.items = list;
    }

    public static final class PlaceAddress {

        @Expose
        @SerializedName(value = "label")
        @Nullable
        private String label;

        @Nullable
        public final String getLabel() {
            return this.label;
        }

        public final void setLabel(@Nullable String label) {
            this.label = label;
        }
    }

    public static final class GeoPosition {

        /**
         * Boxed Double rather than double, so a missing "lat" (or "lng" below) stays null instead
         * of defaulting to 0.0, which would read as a real coordinate.
         */
        @Expose
        @SerializedName(value = "lat")
        @Nullable
        private Double lat;

        @Expose
        @SerializedName(value = "lng")
        @Nullable
        private Double lng;

        @Nullable
        public final Double getLat() {
            return this.lat;
        }

        @Nullable
        public final Double getLng() {
            return this.lng;
        }

        public final void setLat(@Nullable Double lat) {
            this.lat = lat;
        }

        public final void setLng(@Nullable Double lng) {
            this.lng = lng;
        }
    }

    /**
     * One search hit; address and position are nested objects, and each is null when its JSON key
     * is absent.
     */
    public static final class Place {

        @Expose
        @SerializedName(value = "address")
        @Nullable
        private PlaceAddress address;

        @Expose
        @SerializedName(value = "href")
        @Nullable
        private String href;

        @Expose
        @SerializedName(value = "position")
        @Nullable
        private GeoPosition position;

        @Expose
        @SerializedName(value = "title")
        @Nullable
        private String title;

        @Nullable
        public final PlaceAddress getAddress() {
            return this.address;
        }

        @Nullable
        public final String getHref() {
            return this.href;
        }

        @Nullable
        public final GeoPosition getPosition() {
            return this.position;
        }

        @Nullable
        public final String getTitle() {
            return this.title;
        }

        public final void setAddress(@Nullable PlaceAddress placeAddress) {
            this.address = placeAddress;
        }

        public final void setHref(@Nullable String href) {
            this.href = href;
        }

        public final void setPosition(@Nullable GeoPosition geoPosition) {
            this.position = geoPosition;
        }

        public final void setTitle(@Nullable String title) {
            this.title = title;
        }
    }
}
