/*
 * Gathers device facts for an Android app. Identifiers and the client version come from a Context
 * stored by setContext, build strings come from android.os.Build, and hardware traits come from
 * text files under /proc, /sys and /system plus the native getProperty. setContext must run before
 * getDeviceID, getClientVersion or getPackageName, which return null otherwise. The device ID,
 * client version, CPU feature bits and board platform are cached in static fields once computed.
 * getBoardPlatform combines getGPUType, getCPUFeatures and the ro.board.platform property.
 */
package com.galsario.remote.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SystemInfo
{
	
	/**
	 * Codes 1 to 11 are what getBoardPlatform returns; 0 doubles as the "not yet computed" marker
	 * in mBoardPlatform.
	 */
	public static final int BOARD_PLATFORM_MIN          = 0;
	public static final int BOARD_PLATFORM_UNKNOWN      = 1;
	public static final int BOARD_PLATFORM_TEGRA2       = 2;
	public static final int BOARD_PLATFORM_TEGRA3       = 3;
	public static final int BOARD_PLATFORM_EXYNOS4      = 4;
    public static final int BOARD_PLATFORM_ATOM         = 5;
	public static final int BOARD_PLATFORM_SNAPDRAGON_S3 = 6;
	public static final int BOARD_PLATFORM_SNAPDRAGON_S4 = 7;
	public static final int BOARD_PLATFORM_OMAP4        = 8;
	public static final int BOARD_PLATFORM_EXYNOS3      = 9;
	public static final int BOARD_PLATFORM_EXYNOS5      = 10;
	public static final int BOARD_PLATFORM_ATOM_CLOVERTRAIL = 11;
	public static final int BOARD_PLATFORM_MAX = 12;	

	/**
	 * getGPUType returns only codes 1 to 5; MIN and MAX bound the range.
	 */
	public static final int GPU_TYPE_MIN        = 0;
	public static final int GPU_TYPE_UNKNOWN    = 1;
	public static final int GPU_TYPE_TEGRA      = 2;
	public static final int GPU_TYPE_POWERVR    = 3;
	public static final int GPU_TYPE_MALI       = 4;
	public static final int GPU_TYPE_ADRENO     = 5;
	public static final int GPU_TYPE_MAX        = 6;
	
	public static final String TAG = "ST-Main";
	
	public static final StLogger mLogger = StLogger.instance(TAG, 3);
	
	private static String mDeviceID = null;
	private static String mClientVersion = null;
	private static Context mContext = null;
	/**
	 * Zero means not computed, but a device where neither neon nor vfpv3 is found also caches 0,
	 * so /proc/cpuinfo is reread on each call there.
	 */
	private static int mCPUFeatures = 0;
	private static int mBoardPlatform = 0;

	/**
	 * Native lookup of a system property; getBoardPlatform uses it for ro.board.platform.
	 */
	public native static String getProperty(String key);
	
	public static void setContext(Context _context)
	{
		mContext = _context;
	}
	
	public static String getDeviceID()
	{
        if (null == mDeviceID) {
            // Nothing is cached without a Context, so a call after setContext still resolves the
            // ID.
            if (null == mContext) {
                return null;
            }
            mDeviceID = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        }
        return mDeviceID;
	}
	
	public static String getClientVersion()
	{
        if (null == mClientVersion) {
            if (null == mContext) {
                return null;
            }
            PackageInfo pi;
            try {
                pi = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
                mClientVersion = pi.versionName;
            } catch (PackageManager.NameNotFoundException nnfe) { }
        }
      return mClientVersion;
	}
	
	public static String getPackageName()
	{
	    if (null == mContext) {
	        return null;
	    }
	    return mContext.getPackageName();
	}
	
	public static String getDeviceName()
	{
		return android.os.Build.DEVICE;
	}

	public static String getDeviceModel()
	{
		return android.os.Build.MODEL;
	}

	public static String getSystemVersion()
	{
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * Returns every line of the file without line terminators; a missing file throws
	 * FileNotFoundException to the caller.
	 */
	private static ArrayList<String> getTextFileLines(String fileName) throws IOException {
		ArrayList<String> entryList = new ArrayList<String>();
		FileInputStream fstream = new FileInputStream(fileName);
		InputStreamReader instreamReader = new InputStreamReader(fstream);
		BufferedReader bufreader = new BufferedReader(instreamReader);
		String strLine = "";
		while ((strLine = bufreader.readLine()) != null) {
			entryList.add(strLine);
		}
		bufreader.close();
		return entryList;
	}
	
	public static int getCPUFeatures()
	{
		if(mCPUFeatures > 0)
		{
			return mCPUFeatures;
		}
		
		int features = 0;
		try
		{
			List<String> stringList = null;
			stringList = getTextFileLines("/proc/cpuinfo");
			Iterator<String> eIter = stringList.iterator();
			// only the first "Features" line is parsed
			while(eIter.hasNext())
			{
				String strFeature = eIter.next();
				if(!strFeature.startsWith("Features") )
				{
					continue;
				}
				
				// Tokens must match exactly; "Features : swp vfp neon vfpv3" sets both B_NEON and
				// B_VFPV3, while "vfpv3d16" sets neither.
				String[] featrueList = strFeature.split("\\s+");
				for (String feature : featrueList)
				{
					if(feature.equals("neon"))
					{
						features |= CPUFeature.B_NEON;
					}
					else if(feature.equals("vfpv3"))
					{
						features |= CPUFeature.B_VFPV3;
					}
				}
				break;
			}
		}
		catch(Exception e)
		{
			// Any bits gathered before the exception are still cached below.
			Log.e(TAG, "SystemInfo::getCPUFeatures " + e.toString());
		}

		mCPUFeatures = features;
		return mCPUFeatures;
	}
	
	public static int getGPUType()
	{		
		int iGPUType = GPU_TYPE_UNKNOWN;
		
		try
		{
			// The first line naming a known vendor decides, and within one line tegra wins over
			// powervr, mali and adreno in that order.
			for (String line : getTextFileLines("/system/lib/egl/egl.cfg")) {
				String lowercase = line.toLowerCase(Locale.getDefault());
				String[] elements = lowercase.split(" ");
				// Lines of the form "0 1 name" are only logged and do not affect the result.
				if (elements.length == 3 && "0".equals(elements[0]) && "1".equals(elements[1])) {
					Log.i(TAG, "SystemInfo::getGPUType EGL config:" + elements[2]);
				}
				if(lowercase.contains("tegra")){
					return GPU_TYPE_TEGRA;
				}

				if(lowercase.contains("powervr")){
					return GPU_TYPE_POWERVR;
				}

				if(lowercase.contains("mali")){
					return GPU_TYPE_MALI;
				}

				if(lowercase.contains("adreno")){
					return GPU_TYPE_ADRENO;
				}
			}
		} catch (IOException ioe) {
			Log.w(TAG, "unable to retrieve GPU type", ioe);
		}
		
		// Reached when the file is unreadable or no line names a known vendor; the result is not
		// cached, so each call rereads the file.
		return iGPUType;
	}
	
	public static int getProcessorNum()
	{
		int count = 0;
		
		try {
			// Only the first line is examined: "0" gives 1 core and "0-3" gives 3 + 1 = 4. Any
			// other form is logged and leaves 0, and a range like "0-3,5" makes parseInt throw,
			// which is caught and also yields 0.
			for (String line : getTextFileLines("/sys/devices/system/cpu/possible")) {
			
				if(line.equals("0"))
				{
					count = 1;
					break;
				}
				else if(line.startsWith("0-"))
				{
					count = Integer.parseInt(line.substring(2)) + 1;
					Log.i(TAG, "SystemInfo::getProcessorNum core:" + count);
					break;
				}
				else
				{
					Log.e(TAG, "getProcessorNum: format error");
					break;
				}
			}
		} catch(Exception e) {
			Log.e(TAG, "getProcessorNum: " + e.toString());
		}
		
		return count;
	}
	
	public static int getBoardPlatform()
	{
		// Every branch below stores a nonzero code, so after one call the cached value is always
		// returned.
		if(mBoardPlatform != 0)
		{
			return mBoardPlatform;
		}
		
		String strPlatform = getProperty("ro.board.platform");

		if (mLogger.iable())
			mLogger.i("Board Platform:" + strPlatform);
        
        // The GPU check comes before the property, and NEON support separates the two Tegra codes.
        // Property values are compared exactly, and a null property falls through to UNKNOWN.
        if(getGPUType() == GPU_TYPE_TEGRA) {
            if ((getCPUFeatures() & CPUFeature.B_NEON) > 0) {
                mBoardPlatform = BOARD_PLATFORM_TEGRA3;
            } else {
                mBoardPlatform = BOARD_PLATFORM_TEGRA2;
            }
        }
		else if("msm8660".equals(strPlatform))
		{
			mBoardPlatform = BOARD_PLATFORM_SNAPDRAGON_S3;
		}
		else if("msm8960".equals(strPlatform))
		{
			mBoardPlatform = BOARD_PLATFORM_SNAPDRAGON_S4;
		}
		else if("omap4".equals(strPlatform))
		{
			mBoardPlatform = BOARD_PLATFORM_OMAP4;
		}
		else if("exynos4".equals(strPlatform))
		{
			mBoardPlatform = BOARD_PLATFORM_EXYNOS4;
		}
		else if("exynos5".equals(strPlatform))
		{
			mBoardPlatform = BOARD_PLATFORM_EXYNOS5;
		}
		else if("mrst".equals(strPlatform)) 
		{
			mBoardPlatform = BOARD_PLATFORM_ATOM;
		}
		else if("clovertrail".equals(strPlatform))
		{
			mBoardPlatform = BOARD_PLATFORM_ATOM_CLOVERTRAIL;
		}
		else if("s5pc110".equals(strPlatform))
		{
			mBoardPlatform = BOARD_PLATFORM_EXYNOS3;
		}
		else
		{
			mBoardPlatform = BOARD_PLATFORM_UNKNOWN;
		}
		
		return mBoardPlatform;
	}
}
