/*
 * Holds integer flags for CPU features; the values 1 and 2 are distinct bits.
 */
package com.galsario.remote;

public class IntConstants
{
    public static int CPU_FEATURE_VFP = 1;
    public static int CPU_FEATURE_NEON = 2;
}
