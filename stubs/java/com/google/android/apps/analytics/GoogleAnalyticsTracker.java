/*
 * Stand-in for the analytics library, which no package registry serves: a plain replacement that
 * lets the app's tracker run. Events queue; dispatch writes them to the log and empties the queue.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker
{
	private static final String TAG="GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker instance;
	private final List<String> events=new ArrayList<String>();
	private String accountId;

	public static synchronized GoogleAnalyticsTracker getInstance()
	{
		if(instance==null)
		{
			instance=new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public synchronized void start(String accountId, Context context)
	{
		this.accountId=accountId;
	}

	public synchronized void trackEvent(String category, String action, String label, int value)
	{
		events.add(category+"/"+action+"/"+label+"/"+value);
	}

	/**
	 * This stub only logs each queued event at info level and always returns true, while the
	 * library sends queued events to the analytics service.
	 */
	public synchronized boolean dispatch()
	{
		for(String event:events)
		{
			Log.i(TAG, accountId+" "+event);
		}
		events.clear();
		return true;
	}

	public synchronized void stop()
	{
		events.clear();
	}
}
