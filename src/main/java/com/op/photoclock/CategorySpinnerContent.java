/*
 * Pairs an album name with its kind letter for display in a spinner.
 */
package com.op.photoclock;

/** An album in a spinner: its name and its kind ("s", "o" or "u"). */
public class CategorySpinnerContent
{
	public String name;
	public String type;

	public CategorySpinnerContent(String name, String type)
	{
		this.name=name;
		this.type=type;
	}

	/**
	 * Callers read the album name back through getSelectedItem().toString(), which relies on this.
	 */
	@Override
	public String toString()
	{
		return name;
	}
}
