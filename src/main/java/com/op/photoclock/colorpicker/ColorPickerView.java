/*
 * Draws a grid of hue and brightness samples and maps each touch point to a colour through the
 * same getColorAt. The view must be shown inside a ColorPickerActivity, whose colorChanged
 * receives the colour.
 */
package com.op.photoclock.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour field, hue across and brightness down, that hands the colour under a touch to the
 * ColorPickerActivity it is shown in.
 */
public class ColorPickerView extends View
{
	private static final int COLUMNS=36,ROWS=16;
	private Paint paint=new Paint();

	public ColorPickerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * For example, a point halfway across at the top gives hue 180 and value 1, a full-saturation
	 * cyan. Points outside the view are clamped to hue 0–359 and value 0–1.
	 */
	public int getColorAt(float x, float y)
	{
		float hue=Math.max(0, Math.min(359, 360*x/getWidth()));
		float value=Math.max(0, Math.min(1, 1-y/getHeight()));
		return Color.HSVToColor(new float[]{hue, 1, value});
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Each of the 36 by 16 cells is filled with the colour at its centre, so the drawing
		// matches what a touch there would pick.
		float w=(float)getWidth()/COLUMNS, h=(float)getHeight()/ROWS;
		for(int c=0;c<COLUMNS;c++)
		{
			for(int r=0;r<ROWS;r++)
			{
				paint.setColor(getColorAt((c+0.5f)*w, (r+0.5f)*h));
				canvas.drawRect(c*w, r*h, (c+1)*w, (r+1)*h, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		((ColorPickerActivity)getContext()).colorChanged(getColorAt(event.getX(), event.getY()));
		// Returning true keeps move events coming, so dragging updates the colour continuously.
		return true;
	}
}
