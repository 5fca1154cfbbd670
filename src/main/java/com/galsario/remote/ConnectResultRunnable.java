/*
 * Delivers a finished connect's ServerInfoBean to MainActivity.onAuthResult on the UI thread, but
 * only while the activity's sessionActive flag is set; otherwise the result is dropped.
 */
package com.galsario.remote;

import com.galsario.remote.bean.ServerInfoBean;

class ConnectResultRunnable implements Runnable
{
  final SessionConnectThread thread;
  final ServerInfoBean serverInfo;

  ConnectResultRunnable(SessionConnectThread thread, ServerInfoBean serverInfo)
  {
    this.thread = thread;
    this.serverInfo = serverInfo;
  }

  @Override
  public void run()
  {
    synchronized (this.thread.activity.sessionActive)
    {
      if (this.thread.activity.sessionActive)
        this.thread.activity.onAuthResult(this.serverInfo, this.thread.serverBean);
      return;
    }
  }
}
