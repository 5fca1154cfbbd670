package com.galsario.remote.bean;

/**
 * Status of the internet discovery (XF) login. It appears only as the return type of
 * JNILib.nativeGetJingleStatus, which nothing calls, so it carries no members.
 */
public class XFStatusBean {
}
