/*
 * Shows the starting colour next to a live preview and takes new colours from ColorPickerView
 * through colorChanged. Only the OK button sends the chosen colour back to the caller.
 */
package com.op.photoclock.colorpicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.op.photoclock.FileHelper;
import com.op.photoclock.livewallpaperlite.R;
import com.op.photoclock.tracker.Logger;

/**
 * Picks a colour: started with the current one in the "color" extra and what it is for in
 * "Color for"; OK returns the picked colour in "color" with RESULT_OK.
 */
public class ColorPickerActivity extends Activity implements View.OnClickListener
{
	private int color;
	private View newColorPanel;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Logger.logV("ColorPickerActivity.onCreate() called");
		setContentView(R.layout.activity_color_picker);

		// Black is used when the caller sends no colour.
		color=getIntent().getIntExtra("color", Color.BLACK);
		// The old panel keeps the starting colour for comparison; only the new panel follows
		// touches.
		findViewById(R.id.old_color_panel).setBackgroundColor(color);
		newColorPanel=findViewById(R.id.new_color_panel);
		newColorPanel.setBackgroundColor(color);

		TextView colourPickerTitle=(TextView)findViewById(R.id.colourPickerTitle);
		colourPickerTitle.setText(getIntent().getStringExtra("Color for"));

		Button okButton=(Button)findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);
		Button cancelButton=(Button)findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);

		TextView[] buttons={okButton,cancelButton};
		FileHelper.updateButtonStyles(this, buttons);
		TextView[] titles={colourPickerTitle};
		FileHelper.updateTitleStyles(this, titles);
		TextView[] titleBars={(TextView)findViewById(R.id.colourPickerTitleBar)};
		FileHelper.updateTitleBarStyles(this, titleBars);
	}

	/**
	 * Called by ColorPickerView on every touch event, so the last touch before OK decides the
	 * result.
	 */
	public void colorChanged(int color)
	{
		this.color=color;
		newColorPanel.setBackgroundColor(color);
	}

	public void onClick(View v)
	{
		if(v.getId()==R.id.ok_button)
		{
			// Any other click finishes without a result, and the caller receives RESULT_CANCELED
			// with no colour.
			setResult(RESULT_OK, new Intent().putExtra("color", color));
		}
		finish();
	}
}
