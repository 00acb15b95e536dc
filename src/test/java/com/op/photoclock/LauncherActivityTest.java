/*
 * Clicks each launcher button and checks which screen it starts. It also checks, through the
 * tracker's log output, that the clicks were recorded as analytics events. Cancel only finishes
 * the launcher.
 */
package com.op.photoclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.op.photoclock.livewallpaper.LauncherActivity;
import com.op.photoclock.livewallpaperlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest
{
	@Test
	public void buttonsOpenTheScreensAndClicksAreTracked()
	{
		LauncherActivity launcher=Robolectric.buildActivity(LauncherActivity.class).setup().get();
		launcher.findViewById(R.id.launcherSettings).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		launcher.findViewById(R.id.launcherAdd).performClick();
		assertEquals(ChooseImageActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		// Logged events read category/action/label, so this checks the Clicks category, the Button
		// action and a label made of the package name and the button's name.
		assertTrue(TestSupport.tracked("Clicks/Button/com.op.photoclock.livewallpaperlite launcherImageActivity.cameraButton"));
		// For the second click only the label is checked.
		assertTrue(TestSupport.tracked("launcherImageActivity.addNewPhotoButton"));
		launcher.findViewById(R.id.launcherCancel).performClick();
		// Cancel starts nothing and only finishes the launcher.
		assertTrue(launcher.isFinishing());
	}
}
