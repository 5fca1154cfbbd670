/*
 * Applies a single-server handshake result on the UI thread while sessionActive is set: it updates
 * the server's online flag and list row when that flag changed, and on failure closes dialog 100
 * and shows a connect-failed toast.
 */
package com.galsario.remote;

import android.widget.Toast;

import com.galsario.remote.xdisplay.R;

class HandshakeResultRunnable implements Runnable
{
  final SessionConnectThread thread;
  final boolean alive;

  HandshakeResultRunnable(SessionConnectThread thread, boolean alive)
  {
    this.thread = thread;
    this.alive = alive;
  }

  @Override
  public void run()
  {
    synchronized (this.thread.activity.sessionActive)
    {
      if (this.thread.activity.sessionActive)
      {
        if (this.thread.serverBean.getMacOnline() != this.alive)
        {
          this.thread.serverBean.setMacOnline(this.alive);
          this.thread.activity.serverList.updateOnline(this.thread.serverBean);
        }
        if (!this.alive)
        {
          // Dialog 100 may not be showing, so any exception from dismissDialog is ignored and the
          // toast still appears.
          try
          {
            this.thread.activity.dismissDialog(100);
          }
          catch (Exception e)
          {
          }
          Toast.makeText(this.thread.activity, this.thread.activity.getString(R.string.connect_failed), Toast.LENGTH_SHORT).show();
        }
      }
      return;
    }
  }
}
