/*
 * Wraps the analytics tracker as a lazily created singleton, sending click and error events with a
 * fixed label prefix and dispatching each one immediately.
 */
package com.op.photoclock.tracker;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class MyTracker {
	
	public static final String GOOGLE_TRACKER_ID = "UA-XXXXXXXX-X";

	private static final String TAG = "com.op.photoclock.livewallpaperlite ";

	private static final int TRACKER_BTN_CLICK = 0;
	

	private static final int TRACKER_ERROR = 1;
	

	private GoogleAnalyticsTracker googleTracker;
	
	private static MyTracker myTracker = null;
	
	/**
	 * Creates the instance only on the first call; later calls ignore their context and return the
	 * same one.
	 */
	public static MyTracker getInstance(Context context)
	{
		if (myTracker == null)
			myTracker = new MyTracker(context);

		return myTracker;
	}
	
	
	public MyTracker (Context context)
	{
		googleTracker = GoogleAnalyticsTracker.getInstance();
		googleTracker.start(GOOGLE_TRACKER_ID, context);			
	}
	
	public void trackButtonClick(String message)
	{
		googleTracker.trackEvent("Clicks", "Button", TAG+message, TRACKER_BTN_CLICK);
		googleTracker.dispatch();
	}
	

	public void trackError(String message)
	{
		// Errors carry value 1 and clicks value 0, so the two event kinds also differ in their
		// numeric value.
		googleTracker.trackEvent("Errors", "Action", TAG+message, TRACKER_ERROR);
		googleTracker.dispatch();
	}
	
	public void stop()
	{
		googleTracker.stop();
	}
}
