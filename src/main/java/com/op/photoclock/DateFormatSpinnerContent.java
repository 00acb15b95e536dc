/*
 * Holds one date format's pattern together with the text it produces for display.
 */
package com.op.photoclock;

/** A date format in a spinner: its pattern and that pattern applied to now. */
public class DateFormatSpinnerContent
{
	public String format;
	public String display;

	public DateFormatSpinnerContent(String format, String display)
	{
		this.format=format;
		this.display=display;
	}
}
