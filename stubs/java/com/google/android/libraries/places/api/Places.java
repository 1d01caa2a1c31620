// Stand-in for the Google Places SDK entry point (places Places): its clients search the local
// HERE-style endpoints of the stubs' Node backend. The base URL is the "places.url" system
// property, by default http://127.0.0.1:1337.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private Places() {}

    public static PlacesClient createClient(Context context) {
        return new PlacesClient(System.getProperty("places.url", "http://127.0.0.1:1337"));
    }
}
