/*
 * Base class for worker threads that stop cooperatively. Subclasses implement run and poll
 * isStopRequested, and may override onStop to wake blocked work. shutdown sets the flag, calls
 * onStop and optionally joins; close is shutdown(true). Each thread is named after its class's
 * simple name.
 */
package com.galsario.remote.utils;

import android.util.Log;

public abstract class ThreadHelper extends Thread
{
    private String logTag = "IRISUtils";
    /**
     * volatile so the running thread sees a stop request made from another thread.
     */
    private volatile boolean stopRequested = false;

    @Override
    public abstract void run();

    public ThreadHelper()
    {
        setName(getSimpleName(getClass()));
    }

    protected boolean isStopRequested()
    {
        return stopRequested;
    }

    protected void onStop()
    {
        // do nothing for the common case
    }

    public void close()
    {
        shutdown(true);
    }

    public void shutdown(boolean waitForExit)
    {
        // Any exception from onStop or join, including InterruptedException, is logged under
        // logTag rather than thrown.
        try {
            stopRequested = true;
            onStop();
            if (waitForExit)
                join();
        } catch (Exception e) {
            Log.e(logTag, getName() + "::close " + e.toString());
        }
    }

    protected void setLogTag(String logTag)
    {
        this.logTag = logTag;
    }

    /**
     * Strips both the package and any outer-class prefix: "a.b.Outer$Inner" becomes "Inner".
     */
    public static String getSimpleName(Class clazz)
    {
        String className = clazz.getName();
        String packageName = className.substring(className.lastIndexOf(".") + 1);
        return packageName.substring(packageName.lastIndexOf("$") + 1);
    }
}
