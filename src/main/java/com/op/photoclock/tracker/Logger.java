/*
 * Logs messages under a fixed tag; errors are also reported through MyTracker using the context
 * stored by setContext.
 */
package com.op.photoclock.tracker;

import android.content.Context;
import android.util.Log;

public class Logger {


	private static final String TAG = "PhotoClockLiveWallpaperLite";

	
	private static Context context;
	
	public static void logV(String message)
	{
		Log.v(TAG, message);
	
	}

	
	public static void logE(String message, StackTraceElement[] stackTraceElements)
	{
		Log.e(TAG, message);
		for (StackTraceElement el : stackTraceElements)
		{
			Log.e(TAG, message+":"+el.toString());
		}
		
		
		// The first call creates the shared tracker from this context, so setContext must run
		// before it.
		MyTracker.getInstance(context).trackError(message);
	}

	
	public static void setContext(Context ctx)
	{
		context = ctx;
	}
}
