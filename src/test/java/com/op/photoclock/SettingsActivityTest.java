/*
 * Tests the settings screen through its saved preferences: values seeded before the activity is
 * built must show up in its spinners, checkboxes and colour preview. After Save, which broadcasts
 * an update and finishes, a reopened screen must show the changed values. The colour tests run the
 * picker activity from the intent settings starts and pass its result back by hand. The lite test
 * checks that a user album is refused without being saved.
 */
package com.op.photoclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.op.photoclock.colorpicker.ColorPickerActivity;
import com.op.photoclock.livewallpaperlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
	/**
	 * The same preferences file the activity reads and writes, so seeding and checking it here
	 * observes the activity directly.
	 */
	private final SharedPreferences prefs=RuntimeEnvironment.getApplication().getSharedPreferences(FileHelper.PREFS_NAME, Context.MODE_PRIVATE);

	private static Object selected(Activity a, int spinnerId)
	{
		return ((Spinner)a.findViewById(spinnerId)).getSelectedItem();
	}

	/**
	 * Assumes the view's background is a ColorDrawable; any other background throws
	 * ClassCastException.
	 */
	private static int background(View v)
	{
		return ((ColorDrawable)v.getBackground()).getColor();
	}

	@Test
	public void showsSavedChoicesAndSaveKeepsChangedOnes() throws Exception
	{
		// Seeded before the activity is built, so its setup reads these values when it fills the
		// controls.
		prefs.edit().putString("selectedCategory", "food").putInt("orientation", 1).putString("selectedDateFormat", "yyyy-MM-dd")
				.putBoolean("showSeconds", false).putBoolean("is24Hr", true).putInt("selectedColor", Color.BLUE).commit();
		SettingsActivity settings=Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("food", selected(settings, R.id.selectTypeSpinner).toString());
		assertEquals(1, ((OrientationSpinnerContent)selected(settings, R.id.orientationSpinner)).value);
		assertEquals("yyyy-MM-dd", ((DateFormatSpinnerContent)selected(settings, R.id.dateFormatSpinner)).format);
		assertFalse(((CheckBox)settings.findViewById(R.id.showSecsCheckBox)).isChecked());
		assertTrue(((CheckBox)settings.findViewById(R.id.show24CheckBox)).isChecked());
		assertEquals(Color.BLUE, background(settings.findViewById(R.id.textColorPickerTextView)));

		((Spinner)settings.findViewById(R.id.selectTypeSpinner)).setSelection(4);
		((Spinner)settings.findViewById(R.id.orientationSpinner)).setSelection(0);
		((Spinner)settings.findViewById(R.id.dateFormatSpinner)).setSelection(2);
		// Before this click, the type spinner is set to index 4, which is tube in the built-in
		// list, orientation to 0 and date format to 2. The click turns showSeconds from false to
		// true.
		settings.findViewById(R.id.showSecsCheckBox).performClick();
		settings.findViewById(R.id.saveSettingsButton).performClick();
		// Saving finishes the activity asynchronously, so the main looper is pumped until it is
		// finishing.
		TestSupport.waitFor(settings::isFinishing);
		// The first broadcast sent on save carries the update action.
		assertEquals("com.op.photoclock.action.UPDATE_FROM_SAVE", shadowOf(settings.getApplication()).getBroadcastIntents().get(0).getAction());

		// The static field is set to 1, yet the reopened screen is expected to show 0, so the
		// orientation must come from the saved preferences.
		FileHelper.orientation=1;
		SettingsActivity reopened=Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Index 4 was saved as the type name tube.
		assertEquals("tube", selected(reopened, R.id.selectTypeSpinner).toString());
		assertEquals(0, ((OrientationSpinnerContent)selected(reopened, R.id.orientationSpinner)).value);
		assertEquals("dd/MM/yyyy", ((DateFormatSpinnerContent)selected(reopened, R.id.dateFormatSpinner)).format);
		assertTrue(((CheckBox)reopened.findViewById(R.id.showSecsCheckBox)).isChecked());
	}

	@Test
	public void liteRefusesAnAlbumOfTheUsers() throws Exception
	{
		// Forces the lite version, which must not accept an album from the "u" folder.
		FileHelper.isLite=true;
		TestSupport.writeAlbum(FileHelper.getTypeFolder("u"), "mine", 10);
		prefs.edit().putString("selectedCategory", "mine").commit();
		SettingsActivity settings=Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The preferences are cleared after the screen loaded mine, so the check at the end shows
		// that Save wrote nothing back.
		prefs.edit().clear().commit();
		settings.findViewById(R.id.saveSettingsButton).performClick();
		// The refusal opens the market search for the full package and shows a toast, while the
		// screen stays open.
		assertEquals("market://search?q=pname:com.op.photoclock.livewallpaper", shadowOf(settings).getNextStartedActivity().getDataString());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("lite version"));
		assertFalse(settings.isFinishing());
		assertFalse(prefs.contains("selectedCategory"));
	}

	/** Opens the picker from the given settings button, touches the field at hue 120 and presses the given button. */
	private static void pickGreen(SettingsActivity settings, int pickerButton, int closeButton)
	{
		// The button starts the picker for a result and passes the current
		// FileHelper.selectedColor as the "color" extra.
		settings.findViewById(pickerButton).performClick();
		IntentForResult request=shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(ColorPickerActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(FileHelper.selectedColor, request.intent.getIntExtra("color", 0));
		ColorPickerActivity picker=Robolectric.buildActivity(ColorPickerActivity.class, request.intent).setup().get();
		View field=picker.findViewById(R.id.color_picker_view);
		// The field is laid out 360 pixels wide, so x maps one for one onto hue degrees, and the
		// touch at x=120, y=0 is expected to give pure green.
		field.layout(0, 0, 360, 100);
		long now=SystemClock.uptimeMillis();
		field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 0, 0));
		assertEquals(Color.GREEN, background(picker.findViewById(R.id.new_color_panel)));
		picker.findViewById(closeButton).performClick();
		// The picker was built separately, so its result code and intent are passed to settings by
		// hand, as onActivityResult would receive them.
		shadowOf(settings).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void pickedBackgroundColourReachesPreviewAndIsSaved() throws Exception
	{
		// The starting colour is set to black, so both the cancelled and the accepted pick show a
		// visible difference.
		FileHelper.selectedColor=Color.BLACK;
		SettingsActivity settings=Robolectric.buildActivity(SettingsActivity.class).setup().get();
		TextView preview=(TextView)settings.findViewById(R.id.textColorPickerTextView);
		// Cancelling the picker leaves the preview black, even though green was touched.
		pickGreen(settings, R.id.colorPickerButton, R.id.cancel_button);
		assertEquals(Color.BLACK, background(preview));
		// FileHelper.selectedColor is still black after the cancel, so the second request's extra
		// is black as well.
		pickGreen(settings, R.id.colorPickerButton, R.id.ok_button);
		assertEquals(Color.GREEN, background(preview));
		settings.findViewById(R.id.saveSettingsButton).performClick();
		TestSupport.waitFor(settings::isFinishing);
		// Save stores the accepted colour under selectedColor.
		assertEquals(Color.GREEN, prefs.getInt("selectedColor", 0));
	}

	@Test
	public void aboutShowsItsTextAndCloses()
	{
		SettingsActivity settings=Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.settingsAboutButton).performClick();
		Intent intent=shadowOf(settings).getNextStartedActivity();
		AboutActivity about=Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		// The about text is expected to mention the ten pictures an album needs.
		assertTrue(((TextView)about.findViewById(R.id.aboutMessageTextView)).getText().toString().contains("ten pictures"));
		about.findViewById(R.id.aboutCancelButton).performClick();
		assertTrue(about.isFinishing());
	}
}
