/*
 * How drags scroll the wheel: directly, or by timed repeated steps.
 */
package com.galsario.remote.scrollbar;

enum ScrollMode {
	NORMAL, ACCELERATE
}
