package com.galsario.remote;

/**
 * These are public and not final, so any code can reassign them.
 */
public class IntConstants
{
    public static int VALUE_ONE = 1;
    public static int VALUE_TWO = 2;
}
