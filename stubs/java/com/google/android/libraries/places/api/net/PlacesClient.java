// Stand-in for Places SDK PlacesClient: autocomplete and place details answered by the HERE-style
// search of the stubs' Node backend (GET /here/v1/autosuggest?q=&at=lat,lng and
// /here/v1/lookup?id=). Requests run off the main thread; the Tasks fail with the IOException or
// JSONException met.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class PlacesClient {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private final String baseUrl;

    public PlacesClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        LatLng origin = request.getOrigin();
        String url = baseUrl + "/here/v1/autosuggest?q=" + URLEncoder.encode(request.getQuery(), UTF_8)
                + (origin == null ? "" : "&at=" + origin.latitude + "," + origin.longitude);
        return get(url, json -> {
            JSONArray items = json.getJSONArray("items");
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                predictions.add(new AutocompletePrediction(item.getString("id"), item.getString("title"),
                        item.getJSONObject("address").getString("label")));
            }
            return new FindAutocompletePredictionsResponse(predictions);
        });
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        return get(baseUrl + "/here/v1/lookup?id=" + URLEncoder.encode(request.getPlaceId(), UTF_8), item -> {
            JSONObject position = item.getJSONObject("position");
            return new FetchPlaceResponse(new Place(new LatLng(position.getDouble("lat"), position.getDouble("lng"))));
        });
    }

    private interface Reader<T> {
        T read(JSONObject json) throws JSONException;
    }

    private static <T> Task<T> get(String url, Reader<T> reader) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                // Any status but 200 fails the Task with IOException, where the Places SDK fails
                // it with an ApiException.
                if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code + " for " + url);
                try (InputStream in = connection.getInputStream()) {
                    source.setResult(reader.read(new JSONObject(new String(in.readAllBytes(), UTF_8))));
                }
            } catch (IOException | JSONException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
