package com.galsario.remote;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One usage record: what a connect and the session after it were like (type, status, network,
 * times, result, benchmark figures). Each setter keeps the value it is told under its own name,
 * in the order the values were first set; toString lists them. UsageTracker holds the current
 * record.
 */
public class TrackerRecord
{
  private final Map<String, String> values = new LinkedHashMap<String, String>();

  private synchronized void put(String name, String value)
  {
    this.values.put(name, value);
  }

  public void setType(String type) { put("Type", type); }
  public void setStatus(String status) { put("Status", status); }
  public void setNetworkType(String networkType) { put("NetworkType", networkType); }
  public void setServerCount(String serverCount) { put("ServerCount", serverCount); }
  public void setStartTime(String startTime) { put("StartTime", startTime); }
  public void setDuration(String duration) { put("Duration", duration); }
  public void setServerUid(String serverUid) { put("ServerUid", serverUid); }

  public void setSessionResult(String sessionResult) { put("SessionResult", sessionResult); }
  public void setReconnect(String reconnect) { put("Reconnect", reconnect); }
  public void setDisconnectCode(String disconnectCode) { put("DisconnectCode", disconnectCode); }
  public void setConnectTime(String connectTime) { put("ConnectTime", connectTime); }
  public void setSessionDuration(String sessionDuration) { put("SessionDuration", sessionDuration); }

  public void setConnType(String connType) { put("ConnType", connType); }
  public void setVideoChannelInfo(String info) { put("VideoChannelInfo", info); }
  public void setAudioChannelInfo(String info) { put("AudioChannelInfo", info); }
  public void setControlChannelInfo(String info) { put("ControlChannelInfo", info); }
  public void setCommandChannelInfo(String info) { put("CommandChannelInfo", info); }
  public void setFpsAvg(String fps) { put("FpsAvg", fps); }
  public void setFpsMin(String fps) { put("FpsMin", fps); }
  public void setFpsMax(String fps) { put("FpsMax", fps); }
  public void setRttAvg(String rtt) { put("RttAvg", rtt); }
  public void setRttMin(String rtt) { put("RttMin", rtt); }
  public void setRttMax(String rtt) { put("RttMax", rtt); }
  public void setPingAvg(String ping) { put("PingAvg", ping); }
  public void setPingMin(String ping) { put("PingMin", ping); }
  public void setPingMax(String ping) { put("PingMax", ping); }
  public void setBpsAvg(String bps) { put("BpsAvg", bps); }
  public void setBpsMin(String bps) { put("BpsMin", bps); }
  public void setBpsMax(String bps) { put("BpsMax", bps); }

  /**
   * "Type=Conn Status=0 ..." with the values in the order they were first set.
   */
  @Override
  public synchronized String toString()
  {
    StringBuilder text = new StringBuilder();
    for (Map.Entry<String, String> entry : this.values.entrySet())
    {
      if (text.length() > 0)
        text.append(' ');
      text.append(entry.getKey()).append('=').append(entry.getValue());
    }
    return text.toString();
  }
}
