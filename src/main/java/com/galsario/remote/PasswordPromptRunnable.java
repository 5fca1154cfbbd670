/*
 * Runs on the UI thread when the chosen server has no saved password: while sessionActive is set
 * it closes dialog 100 and opens dialog 3 with the server bean and a hint type.
 */
package com.galsario.remote;

import android.os.Bundle;

class PasswordPromptRunnable implements Runnable
{
  final SessionConnectThread thread;

  PasswordPromptRunnable(SessionConnectThread thread)
  {
    this.thread = thread;
  }

  @Override
  public void run()
  {
    int hintType = 3;
    synchronized (this.thread.activity.sessionActive)
    {
      if (this.thread.activity.sessionActive)
      {
        // The hint type is 13 when the status asks for a reconnect, otherwise 3.
        if (this.thread.serverStatus.bNeedReconnect)
          hintType = 13;
        Bundle bundle = new Bundle();
        bundle.putSerializable("macbean", this.thread.serverBean);
        bundle.putInt("hintType", hintType);
        try
        {
          this.thread.activity.dismissDialog(100);
        }
        catch (Exception e)
        {
        }
        this.thread.activity.showDialog(3, bundle);
      }
      return;
    }
  }
}
