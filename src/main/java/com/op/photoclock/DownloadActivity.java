/*
 * Runs every server call on an FtpThread, under a progress dialog opened on the UI thread. When
 * the thread is done it posts to a Handler made on the UI thread, which closes the dialog and acts
 * on the outcome. The shared fields albums and message carry the results from the worker to that
 * handler. Opening the screen lists the albums, and the download button fetches the selected one.
 */
package com.op.photoclock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.op.photoclock.livewallpaperlite.R;
import com.op.photoclock.tracker.Logger;
import com.op.photoclock.tracker.MyTracker;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the album server's albums and downloads the chosen one. When it finishes it returns
 * RESULT_OK to the caller.
 */
public class DownloadActivity extends Activity implements View.OnClickListener
{
	private ProgressDialog dialog;
	private Spinner downloadTypeSpinner;
	private Button downloadButton,downloadCancelButton;
	private TextView downloadTitleBar,downloadTitleTextView,downloadTextView,downloadMessageTextView;
	/**
	 * Starts empty so the first showAlbums call disables the controls. The listing thread replaces
	 * the whole list, and the handler then shows it.
	 */
	private ArrayList<String> albums=new ArrayList<String>();
	/**
	 * Set by the worker thread on an empty list or on failure, shown by the handler and cleared
	 * there; null means success.
	 */
	private String message;

	private MyTracker myTracker;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Logger.logV("DownloadActivity.onCreate() called");
		setContentView(R.layout.download_layout);

		downloadTitleBar=(TextView)findViewById(R.id.downloadTitleBar);
		downloadTitleTextView=(TextView)findViewById(R.id.downloadTitleTextView);
		downloadTextView=(TextView)findViewById(R.id.downloadTextView);
		downloadMessageTextView=(TextView)findViewById(R.id.downloadMessageTextView);
		downloadTypeSpinner=(Spinner)findViewById(R.id.downloadTypeSpinner);

		downloadButton=(Button)findViewById(R.id.downloadButton);
		downloadButton.setOnClickListener(this);
		downloadCancelButton=(Button)findViewById(R.id.downloadCancelButton);
		downloadCancelButton.setOnClickListener(this);

		TextView[] buttons={downloadButton,downloadCancelButton};
		FileHelper.updateButtonStyles(this, buttons);
		TextView[] titles={downloadTitleTextView};
		FileHelper.updateTitleStyles(this, titles);
		TextView[] titleBars={downloadTitleBar};
		FileHelper.updateTitleBarStyles(this, titleBars);
		TextView[] textViews={downloadTextView,downloadMessageTextView};
		FileHelper.updateTextViewStyles(this, textViews);

		myTracker=MyTracker.getInstance(this);

		// The empty list is shown first so nothing can be chosen while the server is read. A null
		// album puts FtpThread in listing mode.
		showAlbums();
		dialog=ProgressDialog.show(this, "Reading albums!", "Please wait...", true);
		new FtpThread(null).start();
	}

	/** Lists the server's albums; with none, the spinner and button are disabled. */
	private void showAlbums()
	{
		CategoryAdapter.setupCategorySpinner(this, downloadTypeSpinner, albums, null);
		// An empty album list is why downloadButton is disabled, which keeps onClick from reading
		// a null selection.
		boolean hasAlbums=!albums.isEmpty();
		downloadTypeSpinner.setEnabled(hasAlbums);
		downloadButton.setEnabled(hasAlbums);
	}

	/** Lists the server's albums when album is null, else downloads that album. */
	private class FtpThread extends Thread
	{
		private String album;

		/** Made on the UI thread in onCreate or onClick, so handleMessage runs there. */
		private Handler handler=new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// In listing mode the spinner is refreshed even on failure. In download mode the
				// screen closes with RESULT_OK only when no message was set. Otherwise the error
				// is shown and cleared, and the screen stays open for another try.
				dialog.dismiss();
				if(album==null)
				{
					showAlbums();
				}
				else if(message==null)
				{
					setResult(RESULT_OK);
					finish();
				}
				if(message!=null)
				{
					downloadMessageTextView.setText(message);
					message=null;
				}
			}
		};

		public FtpThread(String album)
		{
			this.album=album;
		}

		public void run()
		{
			try
			{
				if(album==null)
				{
					// Replaces the shared list; showAlbums reads it only after the handler message
					// sent below.
					albums=FTPHelper.listAlbums();
					if(albums.isEmpty())
					{
						message="No albums on the server!";
					}
				}
				else
				{
					FTPHelper.ftpDownload(album);
				}
			}
			catch(IOException e)
			{
				Logger.logE("DownloadActivity.FtpThread: "+e, e.getStackTrace());
				// The prefix depends on the mode, for example "Download failed: " followed by the
				// exception's message.
				message=(album==null ? "Cannot reach the album server: " : "Download failed: ")+e.getMessage();
			}
			// A message is sent on success and on failure alike, so the dialog is always
			// dismissed.
			handler.sendEmptyMessage(0);
		}
	}

	public void onClick(View v)
	{
		if(v.getId()==R.id.downloadButton)
		{
			myTracker.trackButtonClick("DownloadActivity.downloadButton");
			dialog=ProgressDialog.show(this, "Downloading!", "Please wait...", true);
			// The spinner item's toString() is the album name that becomes the server folder to
			// fetch.
			new FtpThread(downloadTypeSpinner.getSelectedItem().toString()).start();
		}
		else if(v.getId()==R.id.downloadCancelButton)
		{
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
