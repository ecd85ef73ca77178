// Stand-in for Google Places' GeoDataApi: Google's place server is replaced by the places that a
// caller registers with addPlace(placeId, primaryText, secondaryText) (clearPlaces() forgets
// them). getAutocompletePredictions predicts, in the order they were added, the places whose
// full text "primary, secondary" holds every word of the query (case-insensitive; words are split
// at anything but letters and digits; a query without words predicts nothing). A client that is
// not connected gets a failed status and no predictions.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GeoDataApi {
    /** Status code of a query through a client that is not connected. */
    public static final int API_NOT_CONNECTED = 17;
    private final List<String[]> places = new ArrayList<>();

    GeoDataApi() {
    }

    public synchronized void addPlace(String placeId, String primaryText, String secondaryText) {
        places.add(new String[]{placeId, primaryText, secondaryText});
    }

    public synchronized void clearPlaces() {
        places.clear();
    }

    public synchronized PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
        if (!client.isConnected()) {
            return new PendingResult<>(new AutocompletePredictionBuffer(
                    new Status(API_NOT_CONNECTED, "GoogleApiClient is not connected"), new ArrayList<>()));
        }
        List<String> words = new ArrayList<>();
        for (String word : query.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (String[] place : places) {
            String fullText = (place[1] + ", " + place[2]).toLowerCase(Locale.ROOT);
            boolean matches = !words.isEmpty();
            for (String word : words) {
                matches &= fullText.contains(word);
            }
            if (matches) {
                predictions.add(new AutocompletePrediction(place[0], place[1], place[2], words));
            }
        }
        return new PendingResult<>(new AutocompletePredictionBuffer(new Status(0, null), predictions));
    }
}
