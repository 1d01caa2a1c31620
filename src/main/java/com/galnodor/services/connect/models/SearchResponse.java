package com.galnodor.services.connect.models;

import annotations.Nullable2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a place-search reply. Any key missing from the JSON leaves its field null, and a
 * Gson instance that excludes fields without Expose still reads and writes these.
 */
public final class SearchResponse {

    @Expose
    @SerializedName(value = "items")
    @Nullable2
    private List<Place> items;

    /**
     * Null when the reply has no "items" key; an empty JSON array gives an empty list instead.
     */
    @Nullable2
    public final List<Place> getItems() {
        return this.items;
    }

    public final void setItems(@Nullable2 List<Place> list) {
        this.items = list;
    }

    public static final class PlaceAddress {

        @Expose
        @SerializedName(value = "label")
        @Nullable2
        private String label;

        @Nullable2
        public final String getLabel() {
            return this.label;
        }

        public final void setLabel(@Nullable2 String label) {
            this.label = label;
        }
    }

    /**
     * Coordinates are boxed Double, so a missing lat or lng stays null rather than reading as 0.0.
     */
    public static final class GeoPosition {

        @Expose
        @SerializedName(value = "lat")
        @Nullable2
        private Double lat;

        @Expose
        @SerializedName(value = "lng")
        @Nullable2
        private Double lng;

        @Nullable2
        public final Double getLat() {
            return this.lat;
        }

        @Nullable2
        public final Double getLng() {
            return this.lng;
        }

        public final void setLat(@Nullable2 Double lat) {
            this.lat = lat;
        }

        public final void setLng(@Nullable2 Double lng) {
            this.lng = lng;
        }
    }

    /**
     * Every field here may be null, so callers must check address, position and its coordinates
     * separately before use.
     */
    public static final class Place {

        @Expose
        @SerializedName(value = "address")
        @Nullable2
        private PlaceAddress address;

        @Expose
        @SerializedName(value = "href")
        @Nullable2
        private String href;

        @Expose
        @SerializedName(value = "position")
        @Nullable2
        private GeoPosition position;

        @Expose
        @SerializedName(value = "title")
        @Nullable2
        private String title;

        @Nullable2
        public final PlaceAddress getAddress() {
            return this.address;
        }

        @Nullable2
        public final String getHref() {
            return this.href;
        }

        @Nullable2
        public final GeoPosition getPosition() {
            return this.position;
        }

        @Nullable2
        public final String getTitle() {
            return this.title;
        }

        public final void setAddress(@Nullable2 PlaceAddress placeAddress) {
            this.address = placeAddress;
        }

        public final void setHref(@Nullable2 String href) {
            this.href = href;
        }

        public final void setPosition(@Nullable2 GeoPosition geoPosition) {
            this.position = geoPosition;
        }

        public final void setTitle(@Nullable2 String title) {
            this.title = title;
        }
    }
}
