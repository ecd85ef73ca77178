/*
 * Relays the approved and declined client broadcasts to the listener currently held in a shared
 * static field, doing nothing when none is set.
 */
package com.jalnoria.eber;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdminApprovedReceiver extends BroadcastReceiver {
    /**
     * Static so any component can register without a receiver instance; each assignment replaces
     * the previous listener.
     */
    public static AdminApprovedListener adminApprovedListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        switch (intent.getAction()) {
            case "eber.client.CLIENT_APPROVED":

                if (adminApprovedListener != null) {
                    adminApprovedListener.onAdminApproved();
                }

                break;
            case "eber.client.CLIENT_DECLINE":

                if (adminApprovedListener != null) {
                    adminApprovedListener.onAdminDeclined();
                }


                break;

        }
    }

    /**
     * Implemented by whichever component awaits the outcome of a client's approval.
     */
    public interface AdminApprovedListener {
        void onAdminApproved();

        void onAdminDeclined();
    }
}
