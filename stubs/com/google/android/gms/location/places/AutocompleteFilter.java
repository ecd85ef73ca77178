// Stand-in for Google Places' AutocompleteFilter: restricts the kinds of place predicted; the
// stand-in's places have no kind, so it narrows nothing.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
}
