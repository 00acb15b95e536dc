/*
 * Holds the shared state for the clock's digits: the album in use and its decoded pictures.
 */
package com.op.photoclock;

import android.graphics.Bitmap;

/** The selected album and its ten digit pictures, 0 to 9. */
public class StoredBitmap
{
	public static String selectedCategory="brands";
	/**
	 * Index i holds the picture for digit i, filled by FileHelper.updateReadImages.
	 */
	public static Bitmap[] images=new Bitmap[10];
}
