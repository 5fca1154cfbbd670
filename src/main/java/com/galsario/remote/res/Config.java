package com.galsario.remote.res;

/**
 * Configuration constants.
 */
public final class Config {
    
    /**
     * Whether the application is in a debug mode.
     */
    public static final boolean DEBUG = false;
    
}
