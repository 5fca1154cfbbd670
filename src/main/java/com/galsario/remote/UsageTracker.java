package com.galsario.remote;

import android.content.Context;
import android.util.Log;

/**
 * Usage tracking of connects and sessions, kept on this device: nothing is sent anywhere. There
 * is one current record; getInstance() and getRecord() both return it, the connect flow and the
 * end of a session fill it in, and commit() writes it to the log and starts a fresh one. start()
 * and stop() bracket the tracker's life under the id it was started with.
 */
public final class UsageTracker
{
  private static final String TAG = "IRISTracker";

  private static String trackerId = null;
  private static TrackerRecord record = new TrackerRecord();

  public static synchronized void start(Context context, String id)
  {
    trackerId = id;
    Log.i(TAG, "UsageTracker::start " + id);
  }

  public static synchronized void stop(Context context)
  {
    Log.i(TAG, "UsageTracker::stop " + trackerId);
    trackerId = null;
  }

  public static synchronized TrackerRecord getInstance()
  {
    return record;
  }

  public static synchronized TrackerRecord getRecord()
  {
    return record;
  }

  /**
   * Logs the current record, e.g. "STRD09 Type=Conn Status=0 ...", and replaces it with an empty one.
   */
  public static synchronized void commit()
  {
    Log.i(TAG, trackerId + " " + record);
    record = new TrackerRecord();
  }
}
