package com.galsario.remote;

import android.os.AsyncTask;

import com.galsario.remote.bean.ServerBean;

import java.util.ArrayList;
import java.util.List;

class ServerHandshakeTask extends AsyncTask<Void, Void, ServerBean[]>
{
  final ServerListView listView;
  List<ServerBean> reachableBeans = null;
  ServerBean[] resultBeans = null;
  List<ServerBean> copiedBeans = null;

  ServerHandshakeTask(ServerListView listView)
  {
    this.listView = listView;
  }

  protected ServerBean[] performHandshake(Void... params)
  {
    this.reachableBeans = new ArrayList<ServerBean>();
    this.copiedBeans = new ArrayList<ServerBean>();
    this.resultBeans = null;
    // The list is locked only while cloning, so IP lookups and the handshake run on the copies
    // without holding it.
    synchronized (this.listView.allServers)
    {
      for (ServerBean serverBean : this.listView.allServers)
        this.copiedBeans.add((ServerBean)serverBean.clone());
    }
    for (ServerBean serverBean : this.copiedBeans)
    {
      serverBean.updateMacIP();
      if (!"0.0.0.0".equals(serverBean.getMacIP()))
        this.reachableBeans.add(serverBean);
    }
    if (this.reachableBeans.size() > 0)
      this.resultBeans = JNILib.nativeHandshakeServer(this.reachableBeans.toArray(new ServerBean[this.reachableBeans.size()]), 4);
    return this.resultBeans;
  }

  protected void applyResults(ServerBean[] results)
  {
    if (isCancelled())
      return;
    synchronized (this.listView.allServers)
    {
      for (ServerBean serverBean : this.listView.allServers)
      {
        // Only save-type 0 servers take the resolved IP, found by matching id; saved servers keep
        // theirs.
        if (serverBean.getMacSaveType() != 0)
          continue;
        for (ServerBean copiedBean : this.copiedBeans)
        {
          if (serverBean.getId() == copiedBean.getId())
          {
            serverBean.setMacIP(copiedBean.getMacIP());
            break;
          }
        }
      }
    }
    // resultBeans is null when no server had an address or the handshake gave no array; online
    // states then stay unchanged.
    if (this.resultBeans != null)
    {
      for (ServerBean serverBean : this.reachableBeans)
      {
        boolean matched = false;
        for (ServerBean answeredBean : this.resultBeans)
        {
          boolean sameServer = this.listView.sameUid(serverBean, answeredBean) && this.listView.sameIp(serverBean, answeredBean);
          boolean sameAddress = serverBean.getMacUid() == null && this.listView.sameIpAndPort(serverBean, answeredBean);
          boolean savedSameUid = this.listView.sameUid(serverBean, answeredBean) && serverBean.getMacSaveType() != 0;
          // A server matches an answer if uid and IP agree, if it has no uid and IP and port
          // agree, or if uid agrees on a saved server.
          if ((sameServer) || (sameAddress) || (savedSameUid))
          {
            serverBean.setMacOnline(true);
            serverBean.setMacUid(answeredBean.getMacUid());
            serverBean.setMacWorkType(0);
            serverBean.setMacHWAddr(answeredBean.getMacHWAddr());
            serverBean.setMacNetDevType(answeredBean.getMacNetDevType());
            serverBean.setMacFeatureFlag(answeredBean.getMacFeatureFlag());
            this.listView.mergeServer(serverBean);
            matched = true;
            break;
          }
        }
        // An unanswered server is marked offline unless it is already online with work type 2,
        // which keeps its state.
        if ((!matched) && ((!serverBean.getMacOnline()) || (2 != serverBean.getMacWorkType())))
        {
          serverBean.setMacOnline(false);
          serverBean.setMacWorkType(0);
          this.listView.markOffline(serverBean);
        }
      }
    }
    this.resultBeans = null;
  }

  @Override
  protected ServerBean[] doInBackground(Void... params)
  {
    return performHandshake(params);
  }

  @Override
  protected void onPostExecute(ServerBean[] results)
  {
    applyResults(results);
  }
}
