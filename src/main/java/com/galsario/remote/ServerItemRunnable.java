/*
 * Routes one server item from the native reader to the list on the UI thread: a bean with no JID
 * but with an IP goes to addLocalServer, and any other goes to handleServerUpdate.
 */
package com.galsario.remote;

import android.text.TextUtils;

import com.galsario.remote.bean.ServerBean;

class ServerItemRunnable implements Runnable
{
  final ServerItemThread thread;
  final ServerBean serverBean;

  ServerItemRunnable(ServerItemThread thread, ServerBean serverBean)
  {
    this.thread = thread;
    this.serverBean = serverBean;
  }

  @Override
  public void run()
  {
    if ((TextUtils.isEmpty(this.serverBean.getMacJid())) && (!TextUtils.isEmpty(this.serverBean.getMacIP())))
    {
      this.thread.listView.addLocalServer(this.serverBean);
      return;
    }
    this.thread.listView.handleServerUpdate(this.serverBean);
  }
}
