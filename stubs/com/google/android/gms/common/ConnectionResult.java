// Stand-in for Google Play services' ConnectionResult: why a GoogleApiClient failed to connect.
// The stand-in's client always connects, so nothing makes one; the project only names the type.
package com.google.android.gms.common;

public class ConnectionResult {
}
