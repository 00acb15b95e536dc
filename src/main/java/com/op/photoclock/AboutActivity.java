/*
 * Shows the about screen, full screen and without a title bar, with its views styled through
 * FileHelper; the single button closes it.
 */
package com.op.photoclock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.op.photoclock.livewallpaperlite.R;
import com.op.photoclock.tracker.Logger;

/** Tells what the app does; its button closes it. */
public class AboutActivity extends Activity implements View.OnClickListener
{
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		// Both window settings come before setContentView, because the platform accepts
		// requestWindowFeature only before content is added.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Logger.logV("AboutActivity.onCreate() called");
		setContentView(R.layout.about);

		Button aboutCancelButton=(Button)findViewById(R.id.aboutCancelButton);
		aboutCancelButton.setOnClickListener(this);

		// The FileHelper styling methods take arrays, so each single view is wrapped in a
		// one-element array.
		TextView[] buttons={aboutCancelButton};
		FileHelper.updateButtonStyles(this, buttons);
		TextView[] titles={(TextView)findViewById(R.id.aboutTitleTextView)};
		FileHelper.updateTitleStyles(this, titles);
		TextView[] titleBars={(TextView)findViewById(R.id.aboutTitleBar)};
		FileHelper.updateTitleBarStyles(this, titleBars);
		TextView[] textViews={(TextView)findViewById(R.id.aboutMessageTextView)};
		FileHelper.updateTextViewStyles(this, textViews);
	}

	public void onClick(View v)
	{
		// No result is set, so a caller that started this for a result gets RESULT_CANCELED.
		finish();
	}
}
