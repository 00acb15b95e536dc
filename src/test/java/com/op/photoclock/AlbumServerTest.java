/*
 * Drives the upload and download screens end to end against the ftp-server process, which serves a
 * fresh temporary folder in each test. @Before starts the process and points FTPHelper at its
 * port. @After ends it and sets FileHelper.isLite back to true, because several tests switch that
 * static to false. Uploads and downloads post their results to the main looper from worker
 * threads, so each test pumps that looper with TestSupport.waitFor before it asserts.
 */
package com.op.photoclock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.op.photoclock.livewallpaperlite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** Upload and download against the album server's stand-in, started on a temporary folder. */
@RunWith(RobolectricTestRunner.class)
public class AlbumServerTest
{
	/**
	 * The server's root folder, created empty for each test, so listings and uploaded files never
	 * carry over between tests.
	 */
	@Rule
	public TemporaryFolder serverFolder=new TemporaryFolder();
	private Process server;

	@Before
	public void startServer() throws Exception
	{
		// Also sets FTPHelper.port to the chosen free port, so the activities built afterwards
		// connect to this process.
		server=TestSupport.startFtpServer(serverFolder.getRoot());
	}

	@After
	public void stopServer() throws Exception
	{
		// Tests that call stopServer themselves get it called a second time here; waitFor returns
		// at once for a process that has already ended.
		server.destroy();
		server.waitFor();
		// Puts back the lite default that liteRefusesUpload and noCompletedAlbumDisablesUpload
		// rely on, since they never set it themselves.
		FileHelper.isLite=true;
	}

	private static void assertSameFiles(File expected, File actual) throws Exception
	{
		// Compares all ten pictures, 0.jpg to 9.jpg, byte for byte. writeAlbum gives every file
		// its own content, so a swapped or missing file fails here.
		for(int i=0;i<10;i++)
		{
			assertArrayEquals(Files.readAllBytes(new File(expected, i+".jpg").toPath()), Files.readAllBytes(new File(actual, i+".jpg").toPath()));
		}
	}

	@Test
	public void uploadSendsTheAlbumWithItsDescription() throws Exception
	{
		// The full version is needed for the upload to go ahead at all.
		FileHelper.isLite=false;
		// Ten pictures make the album complete; with nine it would not be offered for upload, as
		// noCompletedAlbumDisablesUpload shows.
		File album=TestSupport.writeAlbum(FileHelper.getTypeFolder("u"), "mine", 10);
		UploadActivity upload=Robolectric.buildActivity(UploadActivity.class).setup().get();
		((EditText)upload.findViewById(R.id.uploadInfoEditView)).setText("Our garden");
		upload.findViewById(R.id.uploadButton).performClick();
		// The upload runs off the main thread; the activity finishes only after its result is
		// posted back, so waitFor pumps the looper until then.
		TestSupport.waitFor(upload::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
		File uploaded=new File(serverFolder.getRoot(), "mine");
		assertSameFiles(album, uploaded);
		// Expects info.txt to hold the description in bold, then "- created: " and today's date,
		// formatted with the same pattern from the current calendar.
		assertEquals("<B>Our garden</B>- created: "+DateFormat.format("EEEE, MMMM dd, yyyy", Calendar.getInstance()),
				new String(Files.readAllBytes(new File(uploaded, "info.txt").toPath()), "UTF-8"));
	}

	@Test
	public void failedUploadShowsWhyAndStaysOpen() throws Exception
	{
		// With the server already stopped, the connection fails.
		stopServer();
		FileHelper.isLite=false;
		TestSupport.writeAlbum(FileHelper.getTypeFolder("u"), "mine", 10);
		UploadActivity upload=Robolectric.buildActivity(UploadActivity.class).setup().get();
		upload.findViewById(R.id.uploadButton).performClick();
		// Waits until the progress dialog has closed, which happens once the failed attempt has
		// reported back.
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(((TextView)upload.findViewById(R.id.uploadMessageTextView)).getText().toString().startsWith("Upload failed"));
		assertFalse(upload.isFinishing());
	}

	@Test
	public void liteRefusesUpload() throws Exception
	{
		// FileHelper.isLite is not set here, so the refusal rests on its lite value of true.
		TestSupport.writeAlbum(FileHelper.getTypeFolder("u"), "mine", 10);
		UploadActivity upload=Robolectric.buildActivity(UploadActivity.class).setup().get();
		upload.findViewById(R.id.uploadButton).performClick();
		// The refusal sends the user to the market search for the full package.
		assertEquals("market://search?q=pname:com.op.photoclock.livewallpaper", shadowOf(upload).getNextStartedActivity().getDataString());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Lite version"));
		// Nothing was written to the server folder.
		assertEquals(0, serverFolder.getRoot().list().length);
	}

	@Test
	public void noCompletedAlbumDisablesUpload() throws Exception
	{
		// Nine of the ten pictures leave the only user album incomplete.
		TestSupport.writeAlbum(FileHelper.getTypeFolder("u"), "half", 9);
		UploadActivity upload=Robolectric.buildActivity(UploadActivity.class).setup().get();
		assertFalse(upload.findViewById(R.id.uploadButton).isEnabled());
		assertFalse(upload.findViewById(R.id.uploadInfoEditView).isEnabled());
		assertEquals("No albums completed and ready for upload!", ((TextView)upload.findViewById(R.id.uploadMessageTextView)).getText().toString());
	}

	@Test
	public void downloadListsTheServersAlbumsAndFetchesOne() throws Exception
	{
		// The spinner is expected to list the server's albums with beach at 0 and forest at 1.
		TestSupport.writeAlbum(serverFolder.getRoot(), "beach", 10);
		File forest=TestSupport.writeAlbum(serverFolder.getRoot(), "forest", 10);
		SettingsActivity settings=Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.settingsDownloadButton).performClick();
		// Settings starts the download screen for a result. The test builds that activity from the
		// captured intent and later hands its result back by hand.
		IntentForResult request=shadowOf(settings).getNextStartedActivityForResult();
		DownloadActivity download=Robolectric.buildActivity(DownloadActivity.class, request.intent).setup().get();
		Spinner albums=(Spinner)download.findViewById(R.id.downloadTypeSpinner);
		// The spinner is enabled only once the album list has arrived from the worker thread.
		TestSupport.waitFor(albums::isEnabled);
		assertEquals(2, albums.getCount());
		assertEquals("beach", albums.getItemAtPosition(0).toString());
		albums.setSelection(1);
		download.findViewById(R.id.downloadButton).performClick();
		TestSupport.waitFor(download::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
		// A downloaded album is stored in the "o" folder under its server name.
		assertSameFiles(forest, new File(FileHelper.getTypeFolder("o"), "forest"));

		// Delivering RESULT_OK makes settings reload its type list. Downloaded "o" albums come
		// after the built-in types, and there are no user albums here, so forest is last.
		shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null);
		Spinner types=(Spinner)settings.findViewById(R.id.selectTypeSpinner);
		assertEquals("forest", types.getItemAtPosition(types.getCount()-1).toString());
	}

	@Test
	public void unreachableServerDisablesDownloadAndTracksTheError() throws Exception
	{
		stopServer();
		// Built with no intent, because the download screen is reached here without going through
		// settings.
		DownloadActivity download=Robolectric.buildActivity(DownloadActivity.class).setup().get();
		TextView message=(TextView)download.findViewById(R.id.downloadMessageTextView);
		TestSupport.waitFor(() -> message.length()>0);
		assertTrue(message.getText().toString().startsWith("Cannot reach the album server"));
		assertFalse(download.findViewById(R.id.downloadButton).isEnabled());
		// Tracker events are logged as category/action/label/value, so this matches any event in
		// category Errors with action Action.
		assertTrue(TestSupport.tracked("Errors/Action/"));
	}
}
