package com.galsario.remote.player;

import android.os.Handler;

/**
 * Base of the session screen's message handler. It is bound to the looper of the thread that
 * creates it, the UI thread for DesktopActivity; subclasses handle the message codes.
 */
public class SessionEventHandler extends Handler {
}
