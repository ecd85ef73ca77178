package com.jalnoria.eber;

/**
 * Manifest class for define required permission in
 * application.
 *
 */
public final class Manifest {

    /**
     * Holds the custom permission name used for receiving cloud messages.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zepp.permission.C2D_MESSAGE";
    }
}
