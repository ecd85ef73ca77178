package com.jalnoria.eber.interfaces;

/**
 * Hears the network and GPS state of the screen that is shown.
 */
public interface ConnectivityListener {
    /**
     * isConnected is the new state; network and GPS changes arrive through separate methods.
     */
    void onNetworkConnectionChanged(boolean isConnected);

    void onGpsConnectionChanged(boolean isConnected);
}
