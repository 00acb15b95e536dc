/*
 * Holds the app's settings as static fields shared by every screen. loadPreferences and
 * savePreferences move them to and from SharedPreferences, and the albums live under photoclock on
 * external storage. An album name is resolved to its kind and then to a digit file or drawable.
 * The file also provides the style methods each screen applies to its TextViews.
 */
package com.op.photoclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The saved choices, kept in static fields, and the albums on external storage: one folder per
 * kind ("s" built-in, "o" downloaded, "u" made by the user), one per album, digit N in N.jpg.
 */
public class FileHelper
{
	public static final String PREFS_NAME="PhotoClockPrefs";
	/**
	 * Built-in albums have no folder; their pictures are drawables named <album>_<digit>.
	 */
	public static final String[] BUILT_IN_TYPES={"brands","food","light","spin","tube"};
	/**
	 * DATE_FORMATS[0] is the default pattern until a saved one is loaded.
	 */
	private static final String[] DATE_FORMATS={"EEEE, MMMM dd, yyyy","EEE, MMM dd, yyyy","dd/MM/yyyy","MM/dd/yyyy","yyyy-MM-dd"};

	public static boolean isLite=true;
	public static boolean isLiveWallpaper=false;
	public static boolean showSeconds=true;
	public static boolean is24Hr=false;
	/**
	 * 0 means horizontal and 1 vertical, matching the positions in OrientationAdapter's spinner.
	 */
	public static int orientation=0;
	public static String selectedDateFormat=DATE_FORMATS[0];
	public static int selectedColor=Color.BLACK;
	public static int selectedTextColor=Color.WHITE;

	/**
	 * Each key is read with the current field as its default, so a missing key keeps the in-code
	 * value. isLite and isLiveWallpaper are never stored.
	 */
	public static void loadPreferences(SharedPreferences prefs)
	{
		StoredBitmap.selectedCategory=prefs.getString("selectedCategory", StoredBitmap.selectedCategory);
		selectedDateFormat=prefs.getString("selectedDateFormat", selectedDateFormat);
		showSeconds=prefs.getBoolean("showSeconds", showSeconds);
		is24Hr=prefs.getBoolean("is24Hr", is24Hr);
		orientation=prefs.getInt("orientation", orientation);
		selectedColor=prefs.getInt("selectedColor", selectedColor);
		selectedTextColor=prefs.getInt("selectedTextColor", selectedTextColor);
	}

	public static void savePreferences(SharedPreferences prefs)
	{
		// commit() writes synchronously, so the values are stored by the time this returns.
		prefs.edit()
			.putString("selectedCategory", StoredBitmap.selectedCategory)
			.putString("selectedDateFormat", selectedDateFormat)
			.putBoolean("showSeconds", showSeconds)
			.putBoolean("is24Hr", is24Hr)
			.putInt("orientation", orientation)
			.putInt("selectedColor", selectedColor)
			.putInt("selectedTextColor", selectedTextColor)
			.commit();
	}

	public static ArrayList<String> getAllDateFormats()
	{
		// A copy is returned so callers may change the list without touching DATE_FORMATS.
		return new ArrayList<String>(Arrays.asList(DATE_FORMATS));
	}

	public static File getAlbumsFolder()
	{
		return new File(Environment.getExternalStorageDirectory(), "photoclock");
	}

	public static File getTypeFolder(String kind)
	{
		return new File(getAlbumsFolder(), kind);
	}

	/** The kind of the named album: "s" built-in, "o" downloaded, else "u". */
	public static String getType(String name)
	{
		if(Arrays.asList(BUILT_IN_TYPES).contains(name))
		{
			return "s";
		}
		return new File(getTypeFolder("o"), name).isDirectory() ? "o" : "u";
	}

	public static File getImageFile(String name, int digit)
	{
		// For example ("garden", 3) with no built-in or downloaded album of that name gives
		// photoclock/u/garden/3.jpg.
		return new File(new File(getTypeFolder(getType(name)), name), digit+".jpg");
	}

	/**
	 * An album is full only when all ten files, 0.jpg to 9.jpg, exist as regular files.
	 */
	private static boolean isFull(File album)
	{
		for(int i=0;i<10;i++)
		{
			if(!new File(album, i+".jpg").isFile())
			{
				return false;
			}
		}
		return true;
	}

	private static void addAlbums(ArrayList<String> names, String kind, boolean includeIncomplete)
	{
		// listFiles returns null when the kind folder does not exist yet, and then nothing is
		// added.
		File[] albums=getTypeFolder(kind).listFiles();
		if(albums==null)
		{
			return;
		}
		// Sorting the File objects orders the names alphabetically within one kind.
		Arrays.sort(albums);
		for(File album:albums)
		{
			if(album.isDirectory() && (includeIncomplete || isFull(album)))
			{
				names.add(album.getName());
			}
		}
	}

	/** User albums always, full ones only unless includeIncomplete; built-in and downloaded ones on request. */
	public static ArrayList<String> filterForFullTypes(boolean includeBuiltIn, boolean includeDownloaded, boolean includeIncomplete)
	{
		// Names come out in this order: built-in, then full downloaded albums, then user albums.
		// SavePhotoActivity's call (false, false, true) gives every user album folder.
		ArrayList<String> names=new ArrayList<String>();
		if(includeBuiltIn)
		{
			names.addAll(Arrays.asList(BUILT_IN_TYPES));
		}
		if(includeDownloaded)
		{
			addAlbums(names, "o", false);
		}
		addAlbums(names, "u", includeIncomplete);
		return names;
	}

	/** Digit picture of an album: a drawable for built-in albums, else its file (null when missing). */
	public static Bitmap readImage(Context context, String name, int digit)
	{
		if("s".equals(getType(name)))
		{
			// The drawable is looked up by name, for example "food_3" in this package's resources.
			return BitmapFactory.decodeResource(context.getResources(),
					context.getResources().getIdentifier(name+"_"+digit, "drawable", context.getPackageName()));
		}
		return BitmapFactory.decodeFile(getImageFile(name, digit).getPath());
	}

	/**
	 * Must run again after StoredBitmap.selectedCategory changes, or the cached digit pictures
	 * stay those of the old album.
	 */
	public static void updateReadImages(Context context)
	{
		for(int i=0;i<10;i++)
		{
			StoredBitmap.images[i]=readImage(context, StoredBitmap.selectedCategory, i);
		}
	}

	private static void updateStyles(TextView[] views, int textColor, int backgroundColor, float size, int style)
	{
		for(TextView v:views)
		{
			v.setTextColor(textColor);
			// Color.TRANSPARENT means the view keeps its layout background instead of being
			// painted.
			if(backgroundColor!=Color.TRANSPARENT)
			{
				v.setBackgroundColor(backgroundColor);
			}
			// TextView.setTextSize(float) takes sp units.
			v.setTextSize(size);
			v.setTypeface(Typeface.DEFAULT, style);
		}
	}

	public static void updateButtonStyles(Context context, TextView[] views)
	{
		updateStyles(views, Color.BLACK, Color.TRANSPARENT, 18, Typeface.BOLD);
	}

	public static void updateTitleStyles(Context context, TextView[] views)
	{
		updateStyles(views, Color.WHITE, Color.TRANSPARENT, 22, Typeface.BOLD);
	}

	public static void updateTitleBarStyles(Context context, TextView[] views)
	{
		updateStyles(views, Color.WHITE, Color.rgb(30, 60, 120), 20, Typeface.BOLD);
	}

	public static void updateTextViewStyles(Context context, TextView[] views)
	{
		updateStyles(views, Color.WHITE, Color.DKGRAY, 16, Typeface.NORMAL);
	}

	public static void updateSpinnerViewStyles(Context context, TextView[] views)
	{
		updateStyles(views, Color.BLACK, Color.TRANSPARENT, 18, Typeface.NORMAL);
	}
}
