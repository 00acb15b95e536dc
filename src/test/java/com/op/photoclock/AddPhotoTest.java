/*
 * Robolectric tests that walk the add-photo flow. They check that the chooser starts the right
 * intents and that only RESULT_OK opens SavePhotoActivity. They check the bytes saved into a user
 * album's digit file, that a missing name or digit writes nothing, and that a newly completed
 * album is offered by UploadActivity.
 */
package com.op.photoclock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import com.op.photoclock.livewallpaper.LauncherActivity;
import com.op.photoclock.livewallpaperlite.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class AddPhotoTest
{
	@Rule
	public TemporaryFolder temp=new TemporaryFolder();

	/**
	 * Starts the save screen directly, with the given file's Uri as the intent data, as
	 * ChooseImageActivity would.
	 */
	private SavePhotoActivity openSaveScreen(File picture)
	{
		return Robolectric.buildActivity(SavePhotoActivity.class, new Intent().setData(Uri.fromFile(picture))).setup().get();
	}

	private File picture() throws Exception
	{
		// Copies a PNG drawable into a temporary file. save() copies bytes without converting
		// them, so the .jpg written later must match it byte for byte.
		File picture=temp.newFile("photo.png");
		Files.copy(new File("src/main/res/drawable/food_3.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return picture;
	}

	@Test
	public void pickedFileLandsInTheDigitOfANewAlbum() throws Exception
	{
		LauncherActivity launcher=Robolectric.buildActivity(LauncherActivity.class).setup().get();
		launcher.findViewById(R.id.launcherAdd).performClick();
		ChooseImageActivity choose=Robolectric.buildActivity(ChooseImageActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		choose.findViewById(R.id.chooseFile).performClick();
		IntentForResult pick=shadowOf(choose).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// A cancelled pick must leave the chooser open.
		shadowOf(choose).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertFalse(choose.isFinishing());
		File picture=picture();
		shadowOf(choose).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertTrue(choose.isFinishing());

		// There are no user albums yet, so the create-new checkbox starts checked and the typed
		// name is used.
		SavePhotoActivity save=Robolectric.buildActivity(SavePhotoActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
		((EditText)save.findViewById(R.id.saveNewTypeEditText)).setText("garden");
		save.findViewById(R.id.grid3ImageView).performClick();
		save.findViewById(R.id.saveSaveButton).performClick();
		assertTrue(save.isFinishing());
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(FileHelper.getTypeFolder("u"), "garden/3.jpg").toPath()));
	}

	/** The device's media store, which the platform asks to scan the camera's output file: it answers with that file. */
	public static class MediaScanner extends ContentProvider
	{
		@Override
		public Bundle call(String method, String arg, Bundle extras)
		{
			Bundle out=new Bundle();
			// The arg string is returned as a file Uri under Intent.EXTRA_STREAM; every other
			// method does nothing.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate()
		{
			return true;
		}
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			return null;
		}
		public String getType(Uri uri)
		{
			return null;
		}
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}

	@Test
	public void cameraPictureGoesToTheSaveScreen()
	{
		// Registers MediaScanner under the media store's authority so calls to that provider reach
		// it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ChooseImageActivity choose=Robolectric.buildActivity(ChooseImageActivity.class).setup().get();
		choose.findViewById(R.id.chooseCamera).performClick();
		IntentForResult camera=shadowOf(choose).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output=camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(new File(output.getPath()).getParentFile().equals(FileHelper.getAlbumsFolder()));
		// The camera returns no data Intent, so the save screen must receive the camera output Uri
		// instead.
		shadowOf(choose).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(output, shadowOf(choose).getNextStartedActivity().getData());
	}

	@Test
	public void noNameOrNoDigitWritesNothing() throws Exception
	{
		SavePhotoActivity save=openSaveScreen(picture());
		((EditText)save.findViewById(R.id.saveNewTypeEditText)).setText("garden");
		// This first save has a name but no digit; the next one has a digit but an empty name.
		// Both must be refused, and the user album folder must never be made.
		save.findViewById(R.id.saveSaveButton).performClick();
		((EditText)save.findViewById(R.id.saveNewTypeEditText)).setText("");
		save.findViewById(R.id.grid3ImageView).performClick();
		save.findViewById(R.id.saveSaveButton).performClick();
		assertFalse(save.isFinishing());
		assertFalse(FileHelper.getTypeFolder("u").exists());
	}

	@Test
	public void tenthDigitMakesTheAlbumReadyForUpload() throws Exception
	{
		// Seeds a user album named garden through TestSupport, which the save screen is expected
		// to preselect.
		TestSupport.writeAlbum(FileHelper.getTypeFolder("u"), "garden", 9);
		SavePhotoActivity save=openSaveScreen(picture());
		assertEquals("garden", ((Spinner)save.findViewById(R.id.saveTypeSpinner)).getSelectedItem().toString());
		save.findViewById(R.id.grid9ImageView).performClick();
		save.findViewById(R.id.saveSaveButton).performClick();
		// UploadActivity is expected to list garden and enable its button once digit 9 has been
		// saved.
		UploadActivity upload=Robolectric.buildActivity(UploadActivity.class).setup().get();
		assertEquals("garden", ((Spinner)upload.findViewById(R.id.uploadTypeSpinner)).getSelectedItem().toString());
		assertTrue(upload.findViewById(R.id.uploadButton).isEnabled());
	}
}
