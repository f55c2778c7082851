/*
 * Holds the permission name constant for clearing app caches.
 */
package com.selviza.cleantoolbox;

public final class Manifest {

    public static final class permission {
        public static final String CLEAR_APP_CACHE = "android.permission.CLEAR_APP_CACHE";
    }
}
