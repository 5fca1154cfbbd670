/*
 * Turns an Android input-device source bitmask into a readable list of the InputDevice constant
 * names it contains. describeSources tests each listed constant with hasFlag through appendIfSet,
 * appending the name and a space on a match, and falls back to "SOURCE_UNKNOWN" when none match.
 */
package com.galsario.remote.utils;

import android.view.InputDevice;

public class InputDeviceHelper 
{
	/**
	 * True only when every bit of mask is set in value, not just some; for example value 0b0110
	 * with mask 0b0011 gives 0b0010, so false, while mask 0 is always true.
	 */
	public static final boolean hasFlag(int value, int mask)
	{
		return (value & mask) == mask;
	}

    public static final String describeSources(int sources)
    {
        StringBuilder sb = new StringBuilder();

        appendIfSet(sb, sources, InputDevice.SOURCE_CLASS_BUTTON, "SOURCE_CLASS_BUTTON");
        appendIfSet(sb, sources, InputDevice.SOURCE_CLASS_POINTER, "SOURCE_CLASS_POINTER");
        appendIfSet(sb, sources, InputDevice.SOURCE_CLASS_TRACKBALL, "SOURCE_CLASS_TRACKBALL");
        appendIfSet(sb, sources, InputDevice.SOURCE_CLASS_POSITION, "SOURCE_CLASS_POSITION");
        appendIfSet(sb, sources, InputDevice.SOURCE_CLASS_JOYSTICK, "SOURCE_CLASS_JOYSTICK");

        appendIfSet(sb, sources, InputDevice.SOURCE_KEYBOARD, "SOURCE_KEYBOARD");
        appendIfSet(sb, sources, InputDevice.SOURCE_DPAD, "SOURCE_DPAD");
        appendIfSet(sb, sources, InputDevice.SOURCE_GAMEPAD, "SOURCE_GAMEPAD");
        appendIfSet(sb, sources, InputDevice.SOURCE_TOUCHSCREEN, "SOURCE_TOUCHSCREEN");
        appendIfSet(sb, sources, InputDevice.SOURCE_MOUSE, "SOURCE_MOUSE");
        appendIfSet(sb, sources, InputDevice.SOURCE_TRACKBALL, "SOURCE_TRACKBALL");
        appendIfSet(sb, sources, InputDevice.SOURCE_TOUCHPAD, "SOURCE_TOUCHPAD");
        appendIfSet(sb, sources, InputDevice.SOURCE_JOYSTICK, "SOURCE_JOYSTICK");

        // A non-empty result keeps a trailing space after the last name; an empty builder means no
        // listed flag matched, as with sources 0.
        return (sb.length() != 0) ? sb.toString() : "SOURCE_UNKNOWN";
    }

    private static void appendIfSet(StringBuilder sb, int sources, int flag, String name)
    {
        if (hasFlag(sources, flag)) {
            sb.append(name).append(" ");
        }
    }    
}
