/*
 * Single-method callback contract; onNetworkConnected takes no arguments and returns nothing.
 */
package com.jalnoria.eber.interfaces;

public interface NetworkListener {
	void onNetworkConnected();
}
