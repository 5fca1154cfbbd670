package com.galsario.remote.res;

/**
 * Styles resources.
 */
public final class Styles {

}
