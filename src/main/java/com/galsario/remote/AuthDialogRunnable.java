/*
 * Shows dialog 900 on the UI thread; SessionConnectThread posts it when the native connect returns
 * 153.
 */
package com.galsario.remote;

class AuthDialogRunnable
  implements Runnable
{
  final SessionConnectThread thread;

  AuthDialogRunnable(SessionConnectThread thread)
  {
    this.thread = thread;
  }

  @Override
  public void run()
  {
    this.thread.activity.showDialog(900);
  }
}
