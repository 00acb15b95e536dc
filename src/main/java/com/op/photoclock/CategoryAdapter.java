/*
 * Feeds spinners: it wraps a list of objects and turns each into a row that shows the object's
 * toString(), styled through FileHelper. setupCategorySpinner builds CategorySpinnerContent items
 * from album names and FileHelper.getType. It keeps those items in the same order as the names, so
 * a name's index is its spinner position.
 */
package com.op.photoclock;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.op.photoclock.livewallpaperlite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner rows showing each item's toString() in a row layout styled by FileHelper; the closed
 * spinner and its drop-down use the same row.
 */
public class CategoryAdapter extends ArrayAdapter<Object>
{
	private Activity activity;
	private int rowLayout,rowTextView;

	protected CategoryAdapter(Activity activity, int rowLayout, int rowTextView, List<?> objects)
	{
		// The items are copied into a new ArrayList, so later changes to the caller's list do not
		// reach the adapter.
		super(activity, rowLayout, new ArrayList<Object>(objects));
		this.activity=activity;
		this.rowLayout=rowLayout;
		this.rowTextView=rowTextView;
	}

	/** Fills the spinner with the named albums and selects selected when it is listed. */
	public static void setupCategorySpinner(Activity activity, Spinner spinner, ArrayList<String> names, String selected)
	{
		List<CategorySpinnerContent> all=new ArrayList<CategorySpinnerContent>();
		for(String name:names)
		{
			all.add(new CategorySpinnerContent(name, FileHelper.getType(name)));
		}
		spinner.setAdapter(new CategoryAdapter(activity, R.layout.row_category, R.id.rowCategoryTextView, all));
		// When selected is absent, for example null as every caller here passes it, no
		// setSelection call is made.
		if(names.contains(selected))
		{
			spinner.setSelection(names.indexOf(selected));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return getRowTextView(position, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return getRowTextView(position, parent);
	}

	/**
	 * A fresh row is inflated and restyled on every call; convertView is ignored.
	 */
	private View getRowTextView(int position, ViewGroup parent)
	{
		View row=activity.getLayoutInflater().inflate(rowLayout, parent, false);
		TextView v=(TextView)row.findViewById(rowTextView);
		v.setText(getItem(position).toString());
		TextView[] tv={v};
		FileHelper.updateSpinnerViewStyles(activity, tv);
		return row;
	}
}
