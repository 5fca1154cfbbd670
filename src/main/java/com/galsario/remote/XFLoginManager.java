package com.galsario.remote;

import android.content.Context;

/**
 * Sign-in for internet discovery (finding computers beyond the local network). This build has no
 * internet discovery: Common.isXFEnabled() is false, so MainActivity calls none of this, and no
 * screen asks for an account. The manager only keeps whether it was started; logout() signs the
 * engine out of the discovery service.
 */
public class XFLoginManager
{
  private static XFLoginManager instance = null;

  private boolean started = false;

  private XFLoginManager()
  {
  }

  public static synchronized XFLoginManager getInstance(Context context)
  {
    if (instance == null)
      instance = new XFLoginManager();
    return instance;
  }

  public synchronized void start()
  {
    this.started = true;
  }

  public synchronized void logout()
  {
    JNILib.nativeJingleLogout();
  }

  public synchronized void stop()
  {
    this.started = false;
  }
}
