/*
 * Wraps one GoogleApiClient for a screen. The owner calls onStart to connect and onStop to stop
 * updates and disconnect, and it can read the last location while connected. Once connected,
 * onConnected asks for fused location updates with this object as their listener, so each update
 * returns through onLocationChanged and passes on to the listener set with
 * setLocationReceivedLister. With no listener set, every callback does nothing. A listener set
 * after the client has connected misses that onConnected call.
 */
package com.jalnoria.eber.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Holds the screen's GoogleApiClient (location and Google sign-in APIs). While the client is
 * connected it asks for location updates; the client's connection callbacks and the updates go on
 * to the OnLocationReceived listener.
 */
public class LocationHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private static final String TAG = "LocationHelper";
    /**
     * In milliseconds, as LocationRequest.setInterval takes it: 5000 asks for an update about
     * every five seconds.
     */
    private static final long UPDATE_INTERVAL = 5000;
    /**
     * Built once in the constructor with both the location and sign-in APIs, and not connected
     * until onStart runs.
     */
    public GoogleApiClient googleApiClient;
    private OnLocationReceived locationReceived;

    public LocationHelper(Context context) {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API)
                .build();
    }

    public void setLocationReceivedLister(OnLocationReceived locationReceived) {
        this.locationReceived = locationReceived;
    }

    public void onStart() {
        googleApiClient.connect();
    }

    public void onStop() {
        // Updates are removed only while the client is connected; disconnect runs in either case.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
        googleApiClient.disconnect();
    }

    /**
     * The device's last known location, or null when the client is not connected, none is known
     * or the location permission is missing.
     */
    public Location getLastLocation() {
        if (!googleApiClient.isConnected()) {
            return null;
        }
        try {
            // Without the location permission the fused API throws SecurityException, which is
            // logged here and returned as null.
            return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        } catch (SecurityException e) {
            AppLog.handleException(TAG, e);
            return null;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            // A missing permission is logged here and no updates arrive, but the listener is still
            // told of the connection.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                    LocationRequest.create().setInterval(UPDATE_INTERVAL), this);
        } catch (SecurityException e) {
            AppLog.handleException(TAG, e);
        }
        if (locationReceived != null) {
            locationReceived.onConnected(bundle);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        if (locationReceived != null) {
            locationReceived.onConnectionSuspended(cause);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (locationReceived != null) {
            locationReceived.onConnectionFailed(connectionResult);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (locationReceived != null) {
            locationReceived.onLocationChanged(location);
        }
    }

    /**
     * Implementers receive all four relayed events and must implement each one, even if they only
     * want locations.
     */
    public interface OnLocationReceived {
        void onLocationChanged(Location location);

        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);

        void onConnectionFailed(ConnectionResult connectionResult);
    }
}
