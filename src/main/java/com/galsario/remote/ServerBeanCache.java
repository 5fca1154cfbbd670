/*
 * Holds a process-wide table of ServerBeans keyed by string, reached through a lazily created
 * singleton.
 */
package com.galsario.remote;

import com.galsario.remote.bean.ServerBean;

import java.util.Hashtable;

final class ServerBeanCache
{
  private static Hashtable<String, ServerBean> cache = null;
  private static ServerBeanCache instance = null;

  public static synchronized ServerBeanCache getInstance()
  {
    if (instance == null)
      instance = new ServerBeanCache();
    return instance;
  }

  /**
   * Each construction assigns a fresh empty table to the static field, and getCache returns that
   * one table for every instance.
   */
  public ServerBeanCache()
  {
    cache = new Hashtable<String, ServerBean>();
  }

  public void clear()
  {
    cache.clear();
  }

  public Hashtable<String, ServerBean> getCache()
  {
    return cache;
  }
}
