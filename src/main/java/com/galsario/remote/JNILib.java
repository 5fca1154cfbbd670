/*
 * Declares the Java side of a native client. A static block loads the shared libraries once, when
 * the class is first used, and the remaining methods are native entry points that take, fill or
 * return bean objects. A failed load is only logged, so later native calls then throw
 * UnsatisfiedLinkError. getCPUFeatures separately parses /proc/cpuinfo into a bit mask built from
 * IntConstants CPU flags.
 */
package com.galsario.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.galsario.remote.bean.AudioFormatBean;
import com.galsario.remote.bean.BenchmarkBean;
import com.galsario.remote.bean.BenchmarkTimeBean;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.bean.SessionDataBean;
import com.galsario.remote.bean.XFStatusBean;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class JNILib {
    private static final String TAG = "IRISMain";
    static {
        // Loads the library set with no postfix; the logged message is the only sign of failure.
        if (!loadLibraries(null))
            Log.e(TAG, "JNILib::static load libraries failed");
    }
    
    /**
     * Runs cat on /proc/cpuinfo and reads lines of the form key: value; only lines whose trimmed
     * key is exactly Features are examined. Flags from several such lines are OR'ed together. Any
     * exception is logged, and the bits set so far are returned, or 0 if none were set.
     */
    private static int getCPUFeatures() {
        int feature = 0;
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process proc = cmd.start();
            InputStreamReader isr = new InputStreamReader(proc.getInputStream());
            BufferedReader in = new BufferedReader(isr);
            String line;
            while ((line = in.readLine()) != null) {
                int pos = line.indexOf(":");
                if (-1 == pos)
                    continue;
                
                if (line.substring(0, pos).trim().equals("Features")) {
                    // ++pos skips the colon, so result is the text after it.
                    String result = line.substring(++pos, line.length());
                    
                    // neon is tested first. A line listing both neon and vfp sets only
                    // CPU_FEATURE_NEON. Substring matching also accepts variants such as "vfpv3".
                    if ((result.indexOf("neon") != -1)) {
                        feature |= IntConstants.CPU_FEATURE_NEON;
                    }
                    else if ((result.indexOf("vfp") != -1)) {
                        // Example: "Features : half thumb vfpv3" contains vfp but not neon, so it
                        // yields CPU_FEATURE_VFP.
                        feature |= IntConstants.CPU_FEATURE_VFP;
                    }
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, "JNILib::getCPUFeatures " + e.toString());
        }
        
        return feature;
    }

    /**
     * A non-null postfix is appended after an underscore to four of the names; for example, "x"
     * loads avutil_x, avcodec_x, swscale_x and iris-jni_x, while the other three names stay fixed.
     * Libraries load in the listed order, and the first UnsatisfiedLinkError stops the sequence,
     * leaving the earlier ones loaded and returning false.
     */
    static boolean loadLibraries(String postfix) {
        postfix = (postfix == null) ? "" : "_"+postfix;

        boolean succ = true;
        try {
            System.loadLibrary("avutil"+postfix);
            System.loadLibrary("avcodec"+postfix);
            System.loadLibrary("swscale"+postfix);
            System.loadLibrary("opencrypto");
            System.loadLibrary("openssl");
            System.loadLibrary("iris-jni"+postfix);
            System.loadLibrary("TegraH264HWDecode");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "JNILib::loadLibraries ex:" + e.toString());
            succ = false;
        }
        return succ;
    }
  //--------- Static Method ---------//
    //-- Set Context --//
    public static native boolean nativeSetContext(Context context);
    //-- Set Option --//
    public static native void nativeSetOption(int type,  int value);

    /**
     * The native declarations from here on bind to code in the loaded libraries; calling one whose
     * symbol is absent throws UnsatisfiedLinkError.
     */
    public static native void nativeProbeServer(long hostIP, int protocol);

    public static native void nativeHandshakeXfServer(ServerBean[] servers, int protocol);

    /**
     * Takes an array of server beans and returns an array, unlike nativeHandshakeXfServer, which
     * returns nothing.
     */
    public static native ServerBean[] nativeHandshakeServer(ServerBean[] servers, int protocol);

    public static native boolean nativeGetServerItem(ServerBean server);

    /**
     * The caller supplies the byte buffer; an int is returned.
     */
    public static native int nativeGetDataChannel(byte[] info, long dataVersion);
    
    public static native boolean nativeWakeOnLAN(String addr, byte[] macAddr, int port);
    
    /**
     * The session calls are start, stop, a status wait returning an int, and paired send and read
     * methods that each pass one bean and report success as a boolean.
     */
    public static native void nativeSessionStart();
    public static native int nativeSessionStatusWait();
    public static native void nativeSessionStop();
    public static native boolean nativeSessionCmdSend(SessionCmdBean sessionCmd);
    public static native boolean nativeSessionCmdRead(SessionCmdBean sessionCmd);
    public static native boolean nativeSessionDataSend(SessionDataBean sessionData);
    public static native boolean nativeSessionDataRead(SessionDataBean sessionData);
    public static native void nativeJingleLogin(String userJid, String JingleID);
    public static native void nativeJingleLogout();
    public static native XFStatusBean nativeGetJingleStatus();
    
    public static native int nativeGetSessionST();

    public static native boolean nativeIsNetworkWeak();

    /**
     * The two benchmark fill methods take a data length as well as the bean to fill.
     */
    public static native int nativeGetBenchmarkTimeLen();
    public static native void nativeGetBenchmark(BenchmarkBean benchmarks, int dataLen);
    public static native void nativeGetBenchmarkCalcTime(BenchmarkTimeBean time, int dataLen);
    
    public static native void nativeInitTrackingParam(String[] args);
    
    //--------- Static Method ---------//
    public static native void nativeEventLoop( int threadCount, int argc, int data );
    
    public static native void nativeWindowSizeChanged( int screen_x, int screen_y, int screen_width, int screen_height );
    
    public static native void nativeSendControlEvent( int controlEventId, int status, int data );

    public static native void nativeSendKeyboardEvent( int action, int data );

    public static native void nativeSendMouseEvent( int action, int axis0, int axis1, int data );
    public static native void nativeSendMouseEventX( int action, long axis0, long axis1);
    /**
     * Unlike nativeSendMouseEvent, the axis values here are long.
     */
    public static native void nativeSendJoysticEvent( int axis0, long axis1, long axis2);

    public static native void nativeOnZoom(float scaleFactor, float dx, float dy);
    
    public static native void nativeGetServerInfo(ServerInfoBean info);
    
    public static native void nativeSetOptionValue(int eventId, String value);
    
    public static native void nativeVideoInit();

    public static native void nativeVideoStart();

    public static native void nativeVideoSetSurface(Surface surface);
    
    /**
     * Video frames are obtained through a Bitmap, through a short array tagged with a render
     * serial, or through GL2 polling and drawing, and each of these returns a result.
     */
    public static native int nativeVideoGetBitmap(Bitmap buffer);
    
    public static native int nativeVideoGetShortArray(short[] buffer, long renderSerial);
    
    public static native int nativePollVideoRenderGL2();
    
    public static native boolean nativeVideoDrawGL2(int renderSerial);
    
    public static native void nativeVideoSetSurfaceSize(int width, int height);
    
    public static native void nativeVideoStop();
    
    public static native void nativeVideoClose();
    
    /**
     * The audio calls mirror the video ones: init with a format bean reporting success, start,
     * buffer reads tagged with a play serial, stop and close.
     */
    public static native boolean nativeAudioInit(AudioFormatBean audioFormat);
    
    public static native void nativeAudioStart();
    
    public static native boolean nativeAudioGetShortArray(short[] buffer, long playSerial);
    
    public static native void nativeAudioStop();
    
    public static native void nativeAudioClose();
    
    public static native void nativeClientInit();
    
    /**
     * Takes a server bean, a PIN byte array and an encryption flag, and returns an int.
     */
    public static native int nativeConnectToServer(ServerBean server, byte[] pin, boolean bEncrypted);
    
    /**
     * The force flag is passed straight through to native code.
     */
    public static native void nativeClientClose(boolean force);
}
