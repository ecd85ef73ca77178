// Stand-in for Google Places' Places: the entry to the place-prediction API.
package com.google.android.gms.location.places;

public final class Places {
    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }
}
