/*
 * Offers camera, file or cancel. Each source is started for a result, and any RESULT_OK result
 * opens SavePhotoActivity with the picture's Uri before this screen finishes. The camera is told
 * to write to a fixed file, and the Uri is built again from that same path when the result
 * arrives.
 */
package com.op.photoclock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.op.photoclock.livewallpaper.LauncherActivity;
import com.op.photoclock.livewallpaperlite.R;
import com.op.photoclock.tracker.Logger;
import com.op.photoclock.tracker.MyTracker;

import java.io.File;

/**
 * Takes a picture with the camera or picks one from a file, then hands it to SavePhotoActivity
 * as the intent's data.
 */
public class ChooseImageActivity extends Activity implements View.OnClickListener
{
	/**
	 * Request code that tells a camera result apart from the file pick, which uses
	 * LauncherActivity.SELECT_IMAGE.
	 */
	private static final int CAMERA_ACTIVITY=101;

	private MyTracker myTracker;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Logger.logV("ChooseImageActivity.onCreate() called");
		setContentView(R.layout.choose_image_layout);

		Button chooseCamera=(Button)findViewById(R.id.chooseCamera);
		chooseCamera.setOnClickListener(this);
		Button chooseFile=(Button)findViewById(R.id.chooseFile);
		chooseFile.setOnClickListener(this);
		Button chooseCancel=(Button)findViewById(R.id.chooseCancel);
		chooseCancel.setOnClickListener(this);

		TextView[] buttons={chooseCamera,chooseFile,chooseCancel};
		FileHelper.updateButtonStyles(this, buttons);
		TextView[] titles={(TextView)findViewById(R.id.chooseTitle)};
		FileHelper.updateTitleStyles(this, titles);
		TextView[] titleBars={(TextView)findViewById(R.id.chooseTitleBar)};
		FileHelper.updateTitleBarStyles(this, titleBars);

		myTracker=MyTracker.getInstance(this);
	}

	/** Where the camera writes its picture. */
	private Uri getCameraUri()
	{
		// mkdirs runs on every call so the folder exists before the camera writes into it. The
		// method returns the same photoclock/camera.jpg path each time, which is why
		// onActivityResult can call it again.
		File folder=FileHelper.getAlbumsFolder();
		folder.mkdirs();
		return Uri.fromFile(new File(folder, "camera.jpg"));
	}

	public void onClick(View v)
	{
		if(v.getId()==R.id.chooseCamera)
		{
			myTracker.trackButtonClick("ChooseImageActivity.chooseCamera");
			Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri());
			startActivityForResult(intent, CAMERA_ACTIVITY);
		}
		else if(v.getId()==R.id.chooseFile)
		{
			myTracker.trackButtonClick("ChooseImageActivity.chooseFile");
			Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, LauncherActivity.SELECT_IMAGE);
		}
		else if(v.getId()==R.id.chooseCancel)
		{
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed results leave this screen open, so the user can pick again.
		if(resultCode==RESULT_OK)
		{
			Intent intent=new Intent(this, SavePhotoActivity.class);
			// For the camera, the returned Intent may be null, which the test exercises, so the
			// known output Uri is used instead of data.
			intent.setData(requestCode==CAMERA_ACTIVITY ? getCameraUri() : data.getData());
			startActivity(intent);
			// Finishing here means Back from the save screen skips this chooser.
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		myTracker.stop();
	}
}
