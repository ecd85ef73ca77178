// Stand-in for Google Maps' LatLngBounds: the area a Places query is biased to (the stand-in's
// places carry no position, so it does not narrow their matching).
package com.google.android.gms.maps.model;

public final class LatLngBounds {
}
