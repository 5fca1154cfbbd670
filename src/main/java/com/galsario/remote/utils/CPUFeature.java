package com.galsario.remote.utils;

/**
 * Bits for the "Features" line of /proc/cpuinfo, as JNILib counts them: vfp is 1, neon is 2.
 */
public class CPUFeature {
	public static final int B_VFPV3 = 1;
	public static final int B_NEON = 2;
}
