/*
 * Shows and saves the clock settings: album category, date format, orientation, seconds and
 * 24-hour flags, and background and text colours. onCreate loads stored preferences into
 * FileHelper's static fields and fills each widget from them. The save button copies the widget
 * values back into those fields, then a ClickThread writes them to shared preferences off the UI
 * thread, and its handler either refreshes the images or sends an update broadcast before closing
 * the screen. The colour, upload and download screens are started for a result, and
 * onActivityResult tells their replies apart by request code.
 */
package com.op.photoclock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.op.photoclock.colorpicker.ColorPickerActivity;
import com.op.photoclock.livewallpaperlite.R;
import com.op.photoclock.tracker.Logger;
import com.op.photoclock.tracker.MyTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SettingsActivity extends Activity implements View.OnClickListener
{
	/**
	 * Request codes for startActivityForResult; each must differ so onActivityResult can tell
	 * which screen answered.
	 */
	private static final int ACTIVITY_COLOR_PICKER_REQUEST_CODE = 10;
	private static final int ACTIVITY_DOWNLOAD = 0;
	private static final int ACTIVITY_UPLOAD=1;
	
	private ProgressDialog dialog;
	private Spinner selectTypeSpinner,dateFormatSpinner,orientationSpinner;
	private Button setCategoryButton,settingsCancelButton,settingsUploadButton,settingsDownloadButton,colorPickerButton,settingsAboutButton, textColorPickerButton;
	private TextView settingsUploadTypeTextView,settingsDownloadTypeTextView,colorPickerTextView, settingsAboutTextView, textColorPickerTextView;
	private TextView settingsDateFormatTextView,settingsTypeTextView,settingsOrientationTextView,showSecsTextView,show24TextView,settingsTitleBar,settingsTitle;
	private CheckBox showSecondsCheckBox,show24CheckBox;
	/**
	 * Pending toast text; checkMessages queues a toast for it and then clears it.
	 */
	private String message=null;
	
	/**
	 * Records which colour button opened the picker (true for background, false for text), because
	 * the picker's reply carries only the colour and colorChanged needs to know where to apply it.
	 */
	private boolean colorOrText;
	
	private MyTracker myTracker;
	
	
	@Override
    public void onCreate(Bundle icicle) 
	{
        super.onCreate(icicle);        
        // requestWindowFeature must run before setContentView, or the platform rejects the call.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);        
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Logger.logV("SettingsActivity.onCreate() called");
		setContentView(R.layout.settings_layout);        
		
		// Preferences must be loaded before the widgets are filled, since the checkboxes, spinners
		// and colour sample below read FileHelper's static fields.
		FileHelper.loadPreferences(getSharedPreferences(FileHelper.PREFS_NAME,MODE_PRIVATE));
	
		settingsUploadTypeTextView=(TextView)findViewById(R.id.settingsUploadTypeTextView);
		settingsDownloadTypeTextView=(TextView)findViewById(R.id.settingsDownloadTypeTextView);
		settingsAboutTextView=(TextView)findViewById(R.id.settingsAboutTextView);
		colorPickerTextView=(TextView)findViewById(R.id.colorPickerTextView);		
		textColorPickerTextView=(TextView)findViewById(R.id.textColorPickerTextView);
		
		settingsTitleBar=(TextView)findViewById(R.id.settingsTitleBar);
		settingsTitle=(TextView)findViewById(R.id.settingsTitle);
		settingsDateFormatTextView=(TextView)findViewById(R.id.settingsDateFormatTextView);
		settingsTypeTextView=(TextView)findViewById(R.id.settingsTypeTextView);
		settingsOrientationTextView=(TextView)findViewById(R.id.settingsOrientationTextView);
		showSecsTextView=(TextView)findViewById(R.id.showSecsTextView);
		show24TextView=(TextView)findViewById(R.id.show24TextView);
		
		
		colorPickerButton=(Button)findViewById(R.id.colorPickerButton);
		colorPickerButton.setOnClickListener(this);
		textColorPickerButton=(Button)findViewById(R.id.textColorPickerButton);
		textColorPickerButton.setOnClickListener(this);
		
		
		
		settingsCancelButton=(Button)findViewById(R.id.cancelSettingsButton);
		settingsCancelButton.setOnClickListener(this);
		settingsUploadButton=(Button)findViewById(R.id.settingsUploadButton);
		settingsUploadButton.setOnClickListener(this);
		settingsDownloadButton=(Button)findViewById(R.id.settingsDownloadButton);
		settingsDownloadButton.setOnClickListener(this);		
		settingsAboutButton=(Button)findViewById(R.id.settingsAboutButton);
		settingsAboutButton.setOnClickListener(this);		
		

		showSecondsCheckBox=(CheckBox)findViewById(R.id.showSecsCheckBox);
		showSecondsCheckBox.setChecked(FileHelper.showSeconds);
		
		
		show24CheckBox=(CheckBox)findViewById(R.id.show24CheckBox);
		show24CheckBox.setChecked(FileHelper.is24Hr);
		
		orientationSpinner=(Spinner)findViewById(R.id.orientationSpinner);
		OrientationAdapter.setupOrientationSpinner(this, orientationSpinner);
		
		setCategoryButton=(Button)findViewById(R.id.saveSettingsButton);
		setCategoryButton.setOnClickListener(this);
				
		dateFormatSpinner=(Spinner)findViewById(R.id.dateFormatSpinner);
		setupDateFormatSpinner(dateFormatSpinner,FileHelper.getAllDateFormats(), FileHelper.selectedDateFormat);
		
		selectTypeSpinner=(Spinner)findViewById(R.id.selectTypeSpinner);
		initSelectableTypes();
		
		// Every clickable button gets the shared button style.
		TextView[] buttons={setCategoryButton,settingsCancelButton,settingsUploadButton,settingsDownloadButton,colorPickerButton,textColorPickerButton,settingsAboutButton};
		FileHelper.updateButtonStyles(this, buttons);
		TextView[] titles={settingsTitle};
		FileHelper.updateTitleStyles(this, titles);
		
		// The checkboxes are styled with the labels because CheckBox is a TextView subclass.
		TextView[] textViews={settingsDateFormatTextView,settingsTypeTextView,settingsOrientationTextView,showSecsTextView,showSecondsCheckBox,show24TextView,show24CheckBox,
							  settingsUploadTypeTextView,settingsDownloadTypeTextView,colorPickerTextView,textColorPickerTextView,settingsAboutTextView};
		
		FileHelper.updateTextViewStyles(this, textViews);
		TextView[] titleBars={settingsTitleBar};
		FileHelper.updateTitleBarStyles(this, titleBars);
		// Shows the stored background and text colours on the sample view before any picker is
		// used.
		setColor();
		
		myTracker=MyTracker.getInstance(this);
		
		Logger.setContext(getApplicationContext());
	}

    private void initSelectableTypes()
    {
		// The list is rebuilt from FileHelper on each call, so calling this again after a download
		// brings in the new album; the current selection comes from StoredBitmap.selectedCategory.
		ArrayList<String> selectData=FileHelper.filterForFullTypes(true,true,false);
		CategoryAdapter.setupCategorySpinner(this,selectTypeSpinner, selectData,StoredBitmap.selectedCategory); 
    	
    }
	
    private void checkMessages()
    {
		if(message!=null)
		{
			// Posting the toast through runOnUiThread lets checkMessages be called from any
			// thread; on the UI thread the runnable runs at once.
			runOnUiThread(new Runnable() 
			{
	            public void run() 
	            {
	            	Toast toast=Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
	        		toast.show();
	            }
	        });
	    	message=null;
		}
    }
	
	private void setupDateFormatSpinner(Spinner spinner, ArrayList<String> allData, String selectedItem)
	{
		List<DateFormatSpinnerContent> all = new ArrayList<DateFormatSpinnerContent>();
		
		// Each pattern is rendered with the current time for display, and the raw pattern is kept
		// next to it so saving can store the pattern rather than the rendered text.
		for(String fmt:allData)
		{
			Calendar cal = Calendar.getInstance();
	        CharSequence date = DateFormat.format(fmt, cal); 
			DateFormatSpinnerContent spin=new DateFormatSpinnerContent(fmt,date.toString());
			all.add(spin);
		}
		
		DateFormatArrayAdapter adapterForSpinner=new DateFormatArrayAdapter(this,R.layout.row,all);
				
		spinner.setAdapter(adapterForSpinner);
		// Items were added in allData order, so the stored format's index in allData is also its
		// spinner position.
		spinner.setSelection(allData.indexOf(selectedItem));
		populateSample();
	}
	
	/**
	 * Saves preferences on a worker thread. The handler field is built when the thread object is
	 * built, which happens in onClick on the UI thread, so handleMessage runs on the main thread,
	 * where finish and the dialog must be used.
	 */
	private class ClickThread extends Thread
	{		
		private Handler handler = new Handler() 
        {
			
			@Override
            public void handleMessage(Message msg) 
			{
				// A live wallpaper reloads its images directly; otherwise an UPDATE_FROM_SAVE
				// broadcast tells the listening component to refresh.
				if(FileHelper.isLiveWallpaper)
				{
					FileHelper.updateReadImages(getApplicationContext());
				}
				else
				{	
				
					Intent i = new Intent();
					i.setAction("com.op.photoclock.action.UPDATE_FROM_SAVE");
					sendBroadcast(i);
				
					Logger.logV("SettingsActivity.sent brodcast");
				}
				
				// The dialog shown in onClick is dismissed only here, after saving, so it covers
				// the whole write.
				finish();
				dialog.dismiss();
			}
        };
		
        public void run()
        {
        	Logger.logV("GalleryActrivity running ClickThread...");
    		// Prepares a looper on the worker thread; the save is done first, and the empty
    		// message then hands control back to the handler.
    		Looper.prepare();
    		FileHelper.savePreferences(getSharedPreferences(FileHelper.PREFS_NAME,MODE_PRIVATE));
            handler.sendEmptyMessage(1);
        }
	}
	

	public void onClick(View v) 
	{
		if(v.getId()==R.id.saveSettingsButton)
		{			
			Logger.logV("SettingsActivity selectedCategory="+StoredBitmap.selectedCategory);
			myTracker.trackButtonClick("SettingsActivity.saveSettingsButton");
			
			// A category type of "u" marks an album the user saved themselves, which the lite
			// build refuses and answers with a store search.
			CategorySpinnerContent cat=(CategorySpinnerContent)selectTypeSpinner.getSelectedItem();
			
			if(FileHelper.isLite && "u".equals(cat.type)) //Do not allow user uploads for lite version
			{
				//redirect to pay version
				runOnUiThread(new Runnable() 
				{
		            public void run() 
		            {
		            	Toast toast=Toast.makeText(getApplicationContext(), "Albums saved by you\ncannot be used\nin the lite version\n Please buy the full version!", Toast.LENGTH_LONG);
		        		toast.show();
		            }
		        });
				Uri uri=Uri.parse("market://search?q=pname:com.op.photoclock.livewallpaper");
				Intent intent=new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			
			}
			else
			{
				
				// The category is stored by its display string, while the lite check above reads
				// the type field of the same item.
				StoredBitmap.selectedCategory=selectTypeSpinner.getSelectedItem().toString();
				FileHelper.selectedDateFormat=((DateFormatSpinnerContent)dateFormatSpinner.getSelectedItem()).format;
				FileHelper.showSeconds=showSecondsCheckBox.isChecked();
				FileHelper.is24Hr=show24CheckBox.isChecked();
				// All widget values are copied into FileHelper before the thread starts, because
				// savePreferences writes from those static fields.
				FileHelper.orientation=((OrientationSpinnerContent)orientationSpinner.getSelectedItem()).value;
				// Indeterminate and not cancelable; the ClickThread handler closes it.
				dialog = ProgressDialog.show(this,"Saving settings!", "Please wait...", true);
				ClickThread thread=new ClickThread();
		        thread.start();
			}
		}
		else if(v.getId()==R.id.colorPickerButton)
		{
			Intent i=new Intent(this,ColorPickerActivity.class);
			i.putExtra("color", FileHelper.selectedColor);
			i.putExtra("Color for","Background colour");
			startActivityForResult(i, ACTIVITY_COLOR_PICKER_REQUEST_CODE);
			// Safe to set after startActivityForResult, since the reply is delivered later through
			// onActivityResult.
			colorOrText=true;
		}
		else if(v.getId()==R.id.textColorPickerButton)
		{
			Intent i=new Intent(this,ColorPickerActivity.class);
			i.putExtra("color", FileHelper.selectedTextColor);
			i.putExtra("Color for","Text colour");
			startActivityForResult(i, ACTIVITY_COLOR_PICKER_REQUEST_CODE);
			colorOrText=false;
		}
		else if(v.getId()==R.id.settingsUploadButton)
		{
			Intent i=new Intent(this,UploadActivity.class);
			startActivityForResult(i, ACTIVITY_UPLOAD);
		}
		else if(v.getId()==R.id.settingsDownloadButton)
		{
			Intent i=new Intent(this,DownloadActivity.class);
			startActivityForResult(i, ACTIVITY_DOWNLOAD);
		}
		
		else if(v.getId()==R.id.settingsAboutButton)
		{
			Intent intent=new Intent();
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
		}
		else if(v.getId()==R.id.cancelSettingsButton)
		{
			finish();
		}
		// Runs after every branch, including cancel, so any pending text is shown.
		checkMessages();
	}	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
		// After a successful download, the category spinner is rebuilt so the new album can be
		// picked.
		if (requestCode == ACTIVITY_DOWNLOAD ) 
		{
			if (resultCode == RESULT_OK) 
			{
				Toast.makeText(this, "Album sucessfully\ndownloaded!", Toast.LENGTH_SHORT).show();
				initSelectableTypes();
			}
		}
		if(requestCode == ACTIVITY_UPLOAD)
		{
			if (resultCode == RESULT_OK) 
			{
				Toast.makeText(this, "Album sucessfully\nuploaded!", Toast.LENGTH_SHORT).show();
			}
		}
		else if(requestCode==ACTIVITY_COLOR_PICKER_REQUEST_CODE && resultCode==RESULT_OK)
		{
			// Black is used if the picker's reply lacks a "color" extra.
			colorChanged(data.getIntExtra("color", Color.BLACK));
		}
	}

	private void populateSample()
	{
		String f=((DateFormatSpinnerContent)dateFormatSpinner.getSelectedItem()).format;
		Calendar cal = Calendar.getInstance();
        DateFormat.format(f, cal);         
	}

	public void colorChanged(int color) 
	{
		// Both colours are shown on the one sample view: the background colour as its background,
		// the text colour as its text.
		if(colorOrText)
		{
			textColorPickerTextView.setBackgroundColor(color);
			FileHelper.selectedColor=color;
		}
		else
		{
			textColorPickerTextView.setTextColor(color);
			FileHelper.selectedTextColor=color;
		}
		populateSample();
		checkMessages();		

	}
	
	
	public void setColor()
	{
		textColorPickerTextView.setBackgroundColor(FileHelper.selectedColor);
		textColorPickerTextView.setTextColor(FileHelper.selectedTextColor);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		myTracker.stop();
	}
	
	/**
	 * Keeps its own reference to the item list so rows can read each item's display string. Every
	 * row is inflated fresh, ignoring convertView, and styled through FileHelper, for both the
	 * closed spinner and its drop-down.
	 */
	private class DateFormatArrayAdapter extends ArrayAdapter<DateFormatSpinnerContent>
	{
		private List<DateFormatSpinnerContent> all = new ArrayList<DateFormatSpinnerContent>();		
	
		public DateFormatArrayAdapter(Context context, int textViewResourceId, List<DateFormatSpinnerContent> objects) 
		{
			super(context, textViewResourceId, objects);
			all=objects;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
	    {
			return getRowTextView(position, convertView, parent);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) 
		{
			return getRowTextView(position, convertView, parent);
		}
				
		private View getRowTextView(int position, View convertView, ViewGroup parent)
		{
			View row=getLayoutInflater().inflate(R.layout.row, parent, false);
			TextView v=((TextView)row.findViewById(R.id.rowTextView));
			v.setText(all.get(position).display);
			TextView[] tv={v};
			FileHelper.updateSpinnerViewStyles(getContext(), tv);
			return row;
		}
		
	}
}
