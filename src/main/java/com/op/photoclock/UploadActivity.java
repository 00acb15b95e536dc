/*
 * Lets the user pick a completed album, type a description, and send it through FTPHelper on a
 * background thread. onCreate loads preferences, fills the album spinner, and disables the
 * spinner, upload button and text field when there are no albums. The upload button either sends
 * lite builds to a store search or starts UploadThread behind a progress dialog. The thread's
 * handler runs on the main thread and uses the shared message field to choose between returning
 * RESULT_OK and showing the failure text.
 */
package com.op.photoclock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.op.photoclock.livewallpaperlite.R;
import com.op.photoclock.tracker.Logger;
import com.op.photoclock.tracker.MyTracker;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Uploads one completed album with a short description. When the upload succeeds it returns
 * RESULT_OK to the caller; a failed one shows why and stays open.
 */
public class UploadActivity extends Activity implements View.OnClickListener 
{	
	
	private ProgressDialog dialog; 
	private Spinner uploadTypeSpinner;
	private Button uploadButton,uploadCancelButton;
	private TextView uploadTitleBar,uploadTitleTextView,uploadTextView,uploadMessageTextView,uploadInfoTextView;
	private EditText uploadInfoEditView;
	/**
	 * Written by the upload thread and read by its main-thread handler: null after a finished
	 * upload, otherwise text for uploadMessageTextView.
	 */
	private String message;
	
	private MyTracker myTracker;
	
	@Override
    public void onCreate(Bundle icicle) 
	{
        super.onCreate(icicle);        
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);        
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Logger.logV("UploadActivity.onUpdate() called");
		setContentView(R.layout.upload_layout);
		
		FileHelper.loadPreferences(getSharedPreferences(FileHelper.PREFS_NAME,MODE_PRIVATE));

		
		uploadTitleBar=(TextView)findViewById(R.id.uploadTitleBar);
		uploadTitleTextView=(TextView)findViewById(R.id.uploadTitleTextView);		
		uploadTextView=(TextView)findViewById(R.id.uploadTextView);
		uploadMessageTextView=(TextView)findViewById(R.id.uploadMessageTextView);
		uploadInfoTextView=(TextView)findViewById(R.id.uploadInfoTextView);
		uploadInfoEditView=(EditText)findViewById(R.id.uploadInfoEditView);
	
		uploadButton=(Button)findViewById(R.id.uploadButton);
		uploadButton.setOnClickListener(this);
		uploadCancelButton=(Button)findViewById(R.id.uploadCancelButton);
		uploadCancelButton.setOnClickListener(this);
		
		uploadTypeSpinner=(Spinner)findViewById(R.id.uploadTypeSpinner);		
		// No selection is passed, so the spinner opens on its first album.
		ArrayList<String> uploadData=FileHelper.filterForFullTypes(false,false,false);
		
		CategoryAdapter.setupCategorySpinner(this,uploadTypeSpinner, uploadData, null);
		// With nothing to upload, every input is disabled and only cancel stays usable.
		boolean hasAlbums = ! uploadData.isEmpty();
		uploadTypeSpinner.setEnabled(hasAlbums);
		uploadButton.setEnabled(hasAlbums);
		uploadInfoEditView.setEnabled(hasAlbums);
		
		if(!hasAlbums)
		{
			uploadMessageTextView.setText("No albums completed and ready for upload!");
		}
		
		
		TextView[] buttons={uploadButton,uploadCancelButton};
		FileHelper.updateButtonStyles(this, buttons);
		
		TextView[] titles={uploadTitleTextView};
		FileHelper.updateTitleStyles(this, titles);
		
		TextView[] titleBars={uploadTitleBar};
		FileHelper.updateTitleBarStyles(this,titleBars); 
		
		// The EditText is styled with the labels because it is a TextView subclass.
		TextView[] textViews={uploadTextView,uploadMessageTextView,uploadInfoTextView,uploadInfoEditView};
		FileHelper.updateTextViewStyles(this, textViews);
		
		myTracker=MyTracker.getInstance(this);
		
		
	}
	
	
	private class UploadThread extends Thread
	{		
		/**
		 * Built along with the UploadThread object in onClick on the UI thread, so it handles its
		 * message on the main thread.
		 */
		private Handler handler = new Handler() 
        {
			
			@Override
            public void handleMessage(Message msg) 
			{				
				dialog.dismiss();
				// Only a finished upload returns RESULT_OK, which SettingsActivity answers with its
				// "uploaded" toast; a failure's text is shown.
				if(message==null)
				{
					setResult(RESULT_OK);
					finish();
				}
				checkMessages();
			}
        };
		
        public void run()
        {
        	// The description and album name are read when the thread starts, so later edits don't
        	// change what is sent.
        	String info=uploadInfoEditView.getText().toString();
        	
        	Calendar cal = Calendar.getInstance();
            CharSequence date = DateFormat.format("EEEE, MMMM dd, yyyy", cal);   
        	
        	String type=uploadTypeSpinner.getSelectedItem().toString();        	
        	// The description is wrapped in <B> tags and followed by the creation date, written as
        	// weekday, month name, two-digit day and four-digit year. FTPHelper's failure text, or
        	// null once uploaded, is kept in message.
        	message=FTPHelper.ftpUpload(type, "<B>"+info+"</B>"+"- created: "+date);       	
            // The message's value is not used; the handler reads the shared message field instead.
            handler.sendEmptyMessage(0);
        }
	}
	
	
	private void checkMessages()
    {
		if(message!=null)
		{
			uploadMessageTextView.setText(message);
	    	message=null;
		}
    }
	
	
	public void onClick(View v) 
	{
		if(v.getId()==R.id.uploadButton)
		{		
			myTracker.trackButtonClick("UploadActivity.uploadButton");
			// The lite build never uploads; it shows a toast and opens a store search instead.
			if(FileHelper.isLite)
			{
				runOnUiThread(new Runnable() 
				{
		            public void run() 
		            {
		            	Toast toast=Toast.makeText(getApplicationContext(), "Upload is disabled for Lite version.\nPlease buy the full version to\nenable all features", Toast.LENGTH_LONG);
		        		toast.show();
		            }
		        });	
				Uri uri=Uri.parse("market://search?q=pname:com.op.photoclock.livewallpaper");
				Intent intent=new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}
			else
			{			
				message="Starting upload...";
				dialog = ProgressDialog.show(this,"Uploading!", "Please wait...", true);
				UploadThread thread=new UploadThread();
		        thread.start();
			}
		}		
		else if(v.getId()==R.id.uploadCancelButton)
		{
			finish();
		}
		// Shows any pending message in the status view and clears it.
		checkMessages();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		myTracker.stop();
	}
}
