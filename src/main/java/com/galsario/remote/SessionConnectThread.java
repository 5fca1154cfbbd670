/*
 * Runs a connect to one server off the UI thread and reports back through Runnables posted to the
 * activity's handler. connect waits for the native session state to read -1, then handshakes with
 * the server unless the activity skips handshakes or the server is online with work type 2. It
 * next requires a saved password, and only then sets stream options, fills usage tracking and
 * calls the native connect. updateBeans must run first so that serverBean and serverStatus are
 * set, and the steps check isStopRequested, which also honours the active flag.
 */
package com.galsario.remote;

import android.text.TextUtils;
import android.util.Log;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.ServerStatusBean;
import com.galsario.remote.network.NetworkUtils;
import com.galsario.remote.security.Digests;
import com.galsario.remote.UsageTracker;
import com.galsario.remote.utils.Common;
import com.galsario.remote.utils.ThreadHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SessionConnectThread extends ThreadHelper
{
  final MainActivity activity;
  /**
   * Holds the clone taken by setServerBean; the handshake updates its IP and the connect reads its
   * password and resolution.
   */
  ServerBean serverBean;
  ServerStatusBean serverStatus;
  /**
   * Cleared by setActive(false) to stop the connect in progress; each new connect sets it again.
   */
  private volatile boolean active = true;

  public SessionConnectThread(MainActivity activity)
  {
    this.serverBean = null;
    this.serverStatus = null;
    this.activity = activity;
  }

  private ServerInfoBean doSessionConnect()
  {
    // If hashing fails, the error is logged and null is passed to the native connect as the hash.
    byte[] passwordHash = null;
    try
    {
      passwordHash = Digests.sha1(this.serverBean.getMacPwd().getBytes());
    }
    catch (Exception e)
    {
      Log.e("IRISMain", "SessionConnectThread::doSessionConnect encryptSHA:" + e.toString());
    }
    this.serverBean.calculateWidthAndHeight();
    // bNeedDelay adds a 4 second pause before connecting; an interrupt only ends the pause early.
    if (this.serverStatus.bNeedDelay)
    {
      try
      {
        Thread.sleep(4000L);
      }
      catch (InterruptedException e)
      {
      }
    }
    this.activity.prepareConnect();
    JNILib.nativeSetOption(3, 30);
    JNILib.nativeSetOption(4, 30);
    applyStreamOptions();
    // Kept on the activity so the success branch can compute the connect duration in milliseconds
    // from it.
    this.activity.connectStartTime = new Date();
    String startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(this.activity.connectStartTime);
    UsageTracker.getInstance().setType("Conn");
    UsageTracker.getInstance().setStatus("0");
    UsageTracker.getInstance().setNetworkType(NetworkUtils.getNetworkType(this.activity.getApplicationContext()));
    UsageTracker.getInstance().setServerCount(String.valueOf(this.activity.serverList.getItemCount()));
    UsageTracker.getInstance().setStartTime(startTime);
    // The last argument is true only when the resolution setting equals client_native;
    // getMacResolution must not return null.
    Integer authResult = JNILib.nativeConnectToServer(this.serverBean, passwordHash, this.serverBean.getMacResolution().equals("client_native"));
    ServerInfoBean serverInfo = new ServerInfoBean();
    serverInfo.mAuthResult = authResult;
    // 153 makes the UI show dialog 900, and 0 is success and starts the session; any other code is
    // returned unchanged in mAuthResult.
    if (authResult.intValue() == 153)
    {
      this.activity.handler.post(new AuthDialogRunnable(this));
    }
    else if (authResult.intValue() == 0)
    {
      long duration = new Date().getTime() - this.activity.connectStartTime.getTime();
      UsageTracker.getInstance().setDuration(String.valueOf(duration));
      UsageTracker.getInstance().setServerUid(this.serverBean.getMacUid());
      JNILib.nativeSessionStart();
      JNILib.nativeGetServerInfo(serverInfo);
      // A streamer that fails the version check gets its new session stopped again, and the
      // result becomes -98, which onAuthResult answers with the streamer upgrade dialog.
      if (this.serverStatus.bNeedChkVersion)
      {
        // -98 marks a server version that fails the version check
        Integer checkResult = authResult;
        // For example, a type 3 server at version 17235971 or lower fails only while the check is
        // enabled, while versions 33554436 and 33554438 fail whatever the type or setting.
        if ((Common.isVersionCheckEnabled()) && (3 == serverInfo.getType()) && (serverInfo.getVersion() <= 17235971L))
          checkResult = Integer.valueOf(-98);
        if ((33554436L == serverInfo.getVersion()) || (33554438L == serverInfo.getVersion()))
          checkResult = Integer.valueOf(-98);
        if (-98 == checkResult.intValue())
        {
          JNILib.nativeSetOption(-1, 1);
          JNILib.nativeSessionStop();
          serverInfo.mAuthResult = checkResult.intValue();
        }
      }
    }
    return serverInfo;
  }

  /**
   * ConnectResultRunnable passes the result on only while sessionActive is set.
   */
  private void postConnectResult(ServerInfoBean serverInfo)
  {
    this.activity.handler.post(new ConnectResultRunnable(this, serverInfo));
  }

  private boolean handshakeWithMac()
  {
    this.serverBean.updateMacIP();
    // Only the IP update happens on serverBean itself; the native handshake gets a clone.
    ServerBean[] servers = { (ServerBean)this.serverBean.clone() };
    boolean reachable;
    if ((!TextUtils.isEmpty(servers[0].getMacIP())) && (!servers[0].getMacIP().equals("0.0.0.0")))
    {
      ServerBean[] answered = JNILib.nativeHandshakeServer(servers, 4);
      // Reachable means the native handshake answered with at least one server.
      if ((answered != null) && (answered.length > 0))
        reachable = true;
      else
        reachable = false;
    }
    else
    {
      reachable = false;
    }
    // The result is posted in every case, so the UI's online flag follows it and a failure closes
    // the progress dialog.
    this.activity.handler.post(new HandshakeResultRunnable(this, reachable));
    return reachable;
  }

  private boolean hasPassword()
  {
    boolean hasPassword;
    if (!TextUtils.isEmpty(this.serverBean.getMacPwd()))
      hasPassword = true;
    else
      hasPassword = false;
    // Posting the prompt is a side effect of this check, and the connect stops here.
    if (!hasPassword)
      this.activity.handler.post(new PasswordPromptRunnable(this));
    return hasPassword;
  }

  private void setServerBean(ServerBean serverBean)
  {
    this.serverBean = (ServerBean)serverBean.clone();
  }

  private void setServerStatus(ServerStatusBean serverStatus)
  {
    this.serverStatus = serverStatus == null ? new ServerStatusBean() : serverStatus;
  }

  /**
   * Polls the native session state once a second until it reads -1, then calls
   * onSessionReleased(true) and returns true; a stop request that comes first returns false and
   * ends the connect.
   */
  private boolean waitForSession()
  {
    while (!isStopRequested())
    {
      if (-1 == JNILib.nativeGetSessionST())
      {
        this.activity.onSessionReleased(true);
        return true;
      }
      try
      {
        Thread.sleep(1000L);
      }
      catch (InterruptedException e)
      {
      }
    }
    return false;
  }

  private void applyStreamOptions()
  {
    // Compatible mode from preferences is applied to clientSettings before colour, quality and
    // scale are sent as options 13, 0 and 8.
    boolean compatibleMode = this.activity.prefs.getBoolean("SP_KEY_COMPATIBLE_MODE", false);
    Common.applyCompatibleMode(this.activity.clientSettings, compatibleMode);
    JNILib.nativeSetOption(13, this.activity.clientSettings.colorMode);
    JNILib.nativeSetOption(0, this.activity.clientSettings.quality);
    JNILib.nativeSetOption(8, this.activity.clientSettings.scaleMode);
  }

  private void connect()
  {
    boolean reachable = true;
    if (waitForSession())
    {
      if (!this.activity.skipHandshake)
      {
        // Handshakes when the server is not marked online, or when it is online but not work type
        // 2; an online work-type-2 server is not handshaken.
        if (!this.serverBean.getMacOnline())
        {
          if (!isStopRequested())
            reachable = handshakeWithMac();
        }
        else if ((2 != this.serverBean.getMacWorkType()) && (!isStopRequested()))
        {
          reachable = handshakeWithMac();
        }
      }
      // Discovering is switched off before the password check, whether or not a handshake ran.
      this.activity.setDiscovering(false);
      // hasPassword comes after reachability and a stop check because it posts the password
      // prompt.
      if ((reachable) && (!isStopRequested()) && (hasPassword()) && (!isStopRequested()))
      {
        ServerInfoBean serverInfo = doSessionConnect();
        // A connect stopped during the native call posts no result.
        if (!isStopRequested())
          postConnectResult(serverInfo);
      }
    }
  }

  @Override
  public void run()
  {
    if (!isStopRequested())
      connect();
  }

  public void updateBeans(ServerBean serverBean, ServerStatusBean serverStatus)
  {
    setServerBean(serverBean);
    setServerStatus(serverStatus);
  }

  /**
   * One whole connect on the caller's thread (MainActivity starts a fresh thread for each), so this
   * one instance serves every connect. A stop left by an earlier Back or failed connect is cleared
   * first; connects run one at a time, so a new one never clears the stop of one still running.
   */
  public synchronized void connect(ServerBean serverBean, ServerStatusBean serverStatus)
  {
    setActive(true);
    updateBeans(serverBean, serverStatus);
    connect();
  }

  /**
   * false asks the connect in progress to stop at its next check; true lets a connect run.
   */
  public void setActive(boolean active)
  {
    this.active = active;
  }

  @Override
  protected boolean isStopRequested()
  {
    // A stop comes either from setActive(false) or from ThreadHelper's own stop request.
    return !this.active || super.isStopRequested();
  }
}
