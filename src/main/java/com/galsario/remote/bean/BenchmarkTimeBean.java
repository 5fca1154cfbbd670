package com.galsario.remote.bean;

/**
 * Timing data of a benchmark run. It appears only in the signature of
 * JNILib.nativeGetBenchmarkCalcTime, which nothing calls, so it carries no members.
 */
public class BenchmarkTimeBean {
}
