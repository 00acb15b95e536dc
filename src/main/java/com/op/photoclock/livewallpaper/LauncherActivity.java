/*
 * Shows a full-screen launcher screen with settings, add-photo and cancel buttons, styled through
 * FileHelper, and sends each tap to the settings screen, the image chooser, or closes the screen.
 * A tracker obtained in onCreate records the settings and add-photo taps and is stopped in
 * onDestroy, so it is live for the activity's lifetime. onCreate also sets the shared
 * FileHelper.isLite flag to true.
 */
package com.op.photoclock.livewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.op.photoclock.ChooseImageActivity;
import com.op.photoclock.FileHelper;
import com.op.photoclock.SettingsActivity;
import com.op.photoclock.livewallpaperlite.R;
import com.op.photoclock.tracker.Logger;
import com.op.photoclock.tracker.MyTracker;

public class LauncherActivity extends Activity implements OnClickListener
{
	private static final int CAMERA_ACTIVITY = 101;
	public static final int SELECT_IMAGE = 100;
	private TextView launcherTitleBar;
	private TextView launcherTitleTextView;
	private Button launcherSettings;
	private Button launcherAdd;
	private Button launcherCancel;
	private MyTracker myTracker;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logger.logV("ChooseImage.onUpdate() called");
		setContentView(R.layout.launcher);
		
		launcherTitleTextView = (TextView) findViewById(R.id.launcherTitleBar);
		
		launcherSettings = (Button) findViewById(R.id.launcherSettings);
		launcherSettings.setOnClickListener(this);
		launcherAdd = (Button) findViewById(R.id.launcherAdd);
		launcherAdd.setOnClickListener(this);
		launcherCancel = (Button) findViewById(R.id.launcherCancel);
		launcherCancel.setOnClickListener(this);
		// Looks up the same view id as launcherTitleTextView, so both the title and title-bar
		// style passes below apply to one TextView.
		launcherTitleBar = (TextView) findViewById(R.id.launcherTitleBar);
		
		// Buttons are TextView subclasses, so they fit the TextView array FileHelper expects.
		TextView[] buttons = new TextView[] { launcherSettings, launcherAdd, launcherCancel};
		FileHelper.updateButtonStyles(this, buttons);
		
		TextView[] titleTextViews = new TextView[] {launcherTitleTextView};
		FileHelper.updateTitleStyles(this, titleTextViews);

		TextView[] titleBars = new TextView[] {launcherTitleBar};
		FileHelper.updateTitleBarStyles(this, titleBars);
		
		myTracker = MyTracker.getInstance(this);
		getClass().getPackage().getName();
		// Static flag on FileHelper, so the change is seen by any other code that reads it after
		// this activity is created.
		FileHelper.isLite = true;

	}
	
	private void addNewPhoto() {
		myTracker.trackButtonClick("launcherImageActivity.addNewPhotoButton");
		Intent intent = new Intent();
		intent.setClass(this, ChooseImageActivity.class);
		startActivity(intent);
	}

	private void settings() {
		myTracker.trackButtonClick("launcherImageActivity.cameraButton");
		Intent intent = new Intent();
		intent.setClass(this, SettingsActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches on view id; a click from any other view does nothing.
		if (v.getId() == R.id.launcherSettings)
		{
			settings();
		}else if (v.getId() == R.id.launcherAdd)
		{
			addNewPhoto();
		}else if (v.getId() == R.id.launcherCancel)
		{
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the tracker obtained in onCreate, after the framework teardown has run.
		myTracker.stop();
	}

}
