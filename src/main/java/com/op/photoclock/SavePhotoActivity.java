/*
 * Previews the picture from the intent's Uri and lets the user choose an album, either an existing
 * user album from the spinner or a new name. The user also taps one of ten grid images to pick the
 * digit. save() checks both choices and then streams the picture's bytes unchanged into
 * photoclock/u/<album>/<digit>.jpg. The picture is reopened through the content resolver each
 * time, so previewing and saving never share a stream.
 */
package com.op.photoclock;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.op.photoclock.livewallpaperlite.R;
import com.op.photoclock.tracker.Logger;
import com.op.photoclock.tracker.MyTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Saves the picture given as the intent's data into a digit of a new or existing user album.
 */
public class SavePhotoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	/**
	 * Listed in digit order, so the array index is the digit a grid image stands for.
	 */
	private static final int[] GRID_IDS={R.id.grid0ImageView,R.id.grid1ImageView,R.id.grid2ImageView,R.id.grid3ImageView,R.id.grid4ImageView,
										 R.id.grid5ImageView,R.id.grid6ImageView,R.id.grid7ImageView,R.id.grid8ImageView,R.id.grid9ImageView};

	private Spinner saveTypeSpinner;
	private CheckBox saveCreateTypeCheckBox;
	private EditText saveNewTypeEditText;
	private TextView saveNumberTextView;
	private ImageView[] grid=new ImageView[10];
	/**
	 * -1 means no digit has been tapped yet, and save() refuses to write.
	 */
	private int digit=-1;

	private MyTracker myTracker;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Logger.logV("SavePhotoActivity.onCreate() called");
		setContentView(R.layout.save_photo);

		try
		{
			// A picture that cannot be read is only logged; the preview stays empty and the screen
			// still works.
			InputStream in=openPicture();
			((ImageView)findViewById(R.id.saveImageView)).setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		}
		catch(IOException e)
		{
			Logger.logE("SavePhotoActivity.onCreate: "+e, e.getStackTrace());
		}
		saveNumberTextView=(TextView)findViewById(R.id.saveNumberTextView);
		saveNewTypeEditText=(EditText)findViewById(R.id.saveNewTypeEditText);
		for(int i=0;i<10;i++)
		{
			grid[i]=(ImageView)findViewById(GRID_IDS[i]);
			grid[i].setOnClickListener(this);
		}

		// Includes user albums that are still missing digits, since filling them is the point of
		// this screen.
		ArrayList<String> albums=FileHelper.filterForFullTypes(false,false,true);
		saveTypeSpinner=(Spinner)findViewById(R.id.saveTypeSpinner);
		CategoryAdapter.setupCategorySpinner(this, saveTypeSpinner, albums, null);
		saveTypeSpinner.setOnItemSelectedListener(this);
		// With no album of the user's yet, the photo starts a new one.
		saveCreateTypeCheckBox=(CheckBox)findViewById(R.id.saveCreateTypeCheckBox);
		saveCreateTypeCheckBox.setChecked(albums.isEmpty());

		Button saveSaveButton=(Button)findViewById(R.id.saveSaveButton);
		saveSaveButton.setOnClickListener(this);
		Button saveCancelButton=(Button)findViewById(R.id.saveCancelButton);
		saveCancelButton.setOnClickListener(this);

		TextView[] buttons={saveSaveButton,saveCancelButton};
		FileHelper.updateButtonStyles(this, buttons);
		TextView[] titles={(TextView)findViewById(R.id.saveTitle)};
		FileHelper.updateTitleStyles(this, titles);
		TextView[] titleBars={(TextView)findViewById(R.id.saveTitleBar)};
		FileHelper.updateTitleBarStyles(this, titleBars);
		TextView[] textViews={saveCreateTypeCheckBox,saveNewTypeEditText,saveNumberTextView};
		FileHelper.updateTextViewStyles(this, textViews);

		myTracker=MyTracker.getInstance(this);
	}

	/** Shows the chosen album's current digit pictures. */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// The grid shows the album's existing pictures, so the user can see which digits are
		// taken; missing files show as empty images.
		String album=saveTypeSpinner.getSelectedItem().toString();
		for(int i=0;i<10;i++)
		{
			grid[i].setImageBitmap(FileHelper.readImage(this, album, i));
		}
	}

	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	private InputStream openPicture() throws IOException
	{
		// Opens a new stream on every call; the caller must close it.
		return getContentResolver().openInputStream(getIntent().getData());
	}

	private void showToast(String text)
	{
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}

	private void save()
	{
		Object selected=saveTypeSpinner.getSelectedItem();
		// If the box is unchecked and the spinner is empty, String.valueOf(null) would give the
		// text "null". The selected==null test below catches that case.
		String album=saveCreateTypeCheckBox.isChecked() ? saveNewTypeEditText.getText().toString().trim() : String.valueOf(selected);
		if(album.length()==0 || (!saveCreateTypeCheckBox.isChecked() && selected==null))
		{
			showToast("Please choose an album\nor name a new one!");
			return;
		}
		if(digit<0)
		{
			showToast("Please pick the digit for this photo!");
			return;
		}
		// Saves always go to user albums, and mkdirs only runs after both checks pass, so a
		// rejected save creates no folder.
		File folder=new File(FileHelper.getTypeFolder("u"), album);
		folder.mkdirs();
		// Try-with-resources closes both streams, even when the copy fails.
		try(InputStream in=openPicture(); OutputStream out=new FileOutputStream(new File(folder, digit+".jpg")))
		{
			byte[] buffer=new byte[8192];
			// read returns -1 at the end of the stream, which ends the copy.
			for(int n;(n=in.read(buffer))>0;)
			{
				out.write(buffer, 0, n);
			}
			showToast("Photo saved as digit "+digit+"\nof album "+album);
			// The screen closes only after a successful write; on failure it stays open with the
			// error shown.
			finish();
		}
		catch(IOException e)
		{
			Logger.logE("SavePhotoActivity.save: "+e, e.getStackTrace());
			showToast("Saving failed: "+e.getMessage());
		}
	}

	public void onClick(View v)
	{
		if(v.getId()==R.id.saveSaveButton)
		{
			myTracker.trackButtonClick("SavePhotoActivity.saveSaveButton");
			save();
		}
		else if(v.getId()==R.id.saveCancelButton)
		{
			finish();
		}
		else
		{
			// Any other clicked view is matched against the grid. The last tapped image sets the
			// digit and the label.
			for(int i=0;i<10;i++)
			{
				if(v==grid[i])
				{
					digit=i;
					saveNumberTextView.setText("Digit: "+i);
				}
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		myTracker.stop();
	}
}
