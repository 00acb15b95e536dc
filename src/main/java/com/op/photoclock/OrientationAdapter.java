/*
 * Reuses CategoryAdapter's row building with the orientation row layout, so each row shows the
 * content's toString() label.
 */
package com.op.photoclock;

import android.app.Activity;
import android.widget.Spinner;

import com.op.photoclock.livewallpaperlite.R;

import java.util.Arrays;
import java.util.List;

/** The orientation spinner: Horizontal (0) and Vertical (1), showing FileHelper.orientation. */
public class OrientationAdapter extends CategoryAdapter
{
	private OrientationAdapter(Activity activity, List<OrientationSpinnerContent> objects)
	{
		super(activity, R.layout.row_orientation, R.id.rowOrientationTextView, objects);
	}

	public static void setupOrientationSpinner(Activity activity, Spinner spinner)
	{
		spinner.setAdapter(new OrientationAdapter(activity, Arrays.asList(
				new OrientationSpinnerContent("Horizontal", 0), new OrientationSpinnerContent("Vertical", 1))));
		// Works because each item's spinner position equals its value: 0 is Horizontal and 1 is
		// Vertical.
		spinner.setSelection(FileHelper.orientation);
	}
}
