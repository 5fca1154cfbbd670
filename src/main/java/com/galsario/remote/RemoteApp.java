/*
 * At process start, passes the base context to native code, sets one native option and applies
 * PRNGFixes.
 */
package com.galsario.remote;

import android.app.Application;

import com.galsario.remote.security.PRNGFixes;
import com.galsario.remote.utils.SystemInfo;

public class RemoteApp extends Application {
	
	private boolean contextReady = false;
	
	public boolean getContextReady() {return contextReady;}
	
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Records whether native code accepted the context; getContextReady exposes this.
        contextReady = JNILib.nativeSetContext(getBaseContext());
        
        // Option type 21 receives the board platform value.
        JNILib.nativeSetOption(21, SystemInfo.getBoardPlatform());
        
        // Apply PRNG fixes
        PRNGFixes.apply();
    }
}
