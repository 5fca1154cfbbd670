package com.galsario.remote.res;

/**
 * Animations resources.
 */
public final class Animations {
    
}
