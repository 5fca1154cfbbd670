/*
 * Runs a background loop that pulls server items from native code one at a time and posts each to
 * the list's handler; it ends when a stop is requested or nativeGetServerItem returns false.
 */
package com.galsario.remote;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.utils.ThreadHelper;

class ServerItemThread extends ThreadHelper
{
  final ServerListView listView;

  ServerItemThread(ServerListView listView)
  {
    this.listView = listView;
  }

  @Override
  public void run()
  {
    while (!isStopRequested())
    {
      ServerBean serverBean = new ServerBean();
      if (!JNILib.nativeGetServerItem(serverBean))
        return;
      this.listView.handler.post(new ServerItemRunnable(this, serverBean));
    }
  }
}
