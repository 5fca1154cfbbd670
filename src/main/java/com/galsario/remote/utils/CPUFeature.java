package com.galsario.remote.utils;

/**
 * Bits that SystemInfo.getCPUFeatures sets for the "vfpv3" and "neon" entries of the "Features"
 * line of /proc/cpuinfo; JNILib's own count gives vfp and neon the same values, 1 and 2.
 */
public class CPUFeature {
	public static final int B_VFPV3 = 1;
	public static final int B_NEON = 2;
}
