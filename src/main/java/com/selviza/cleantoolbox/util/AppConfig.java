/*
 * Holds a compile-time switch that turns ad display on or off.
 */
package com.selviza.cleantoolbox.util;

/**
 * Application specific configuration.
 */
public class AppConfig {
    public static final boolean ENABLE_ADSENSE = true;
}
