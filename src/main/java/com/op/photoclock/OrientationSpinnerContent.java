/*
 * Pairs an orientation label with its stored value for a spinner.
 */
package com.op.photoclock;

/** An orientation in a spinner: 0 Horizontal, 1 Vertical. */
public class OrientationSpinnerContent
{
	public String name;
	public int value;

	public OrientationSpinnerContent(String name, int value)
	{
		this.name=name;
		this.value=value;
	}

	/**
	 * The label is what the adapter's rows display.
	 */
	@Override
	public String toString()
	{
		return name;
	}
}
