/*
 * Loads one of three font files from the app's assets and applies it to a TextView, optionally
 * setting a text color first.
 */
package com.calranor.autodance;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontHelper {

	public static final int FONT_DEMI = 0;
	public static final int FONT_MEDIUM = 1;
	public static final int FONT_BOLD = 2;
	
	/**
	 * textColor is a color resource id, which is resolved to a color value before use.
	 */
	static void setTypeFace(TextView textView, int fontType, Context context, int textColor) {
		int colorInt = context.getResources().getColor(textColor);
		textView.setTextColor(colorInt);
		setTypeFace(textView, fontType, context);
	}

	static void setTypeFace(TextView textView, int fontType, Context context) {
		Typeface tf = null;
		
		switch (fontType) {
			case FONT_BOLD:
				tf = Typeface.createFromAsset(context.getAssets(), "fonts/ITCAvantGardeStd-Bold.otf");
				break;
			case FONT_MEDIUM:
				tf = Typeface.createFromAsset(context.getAssets(), "fonts/ITCAvantGardeStd-Md.otf");
				break;
			case FONT_DEMI:
				tf = Typeface.createFromAsset(context.getAssets(), "fonts/ITCAvantGardeStd-Demi.otf");
				break;
			// An unknown fontType leaves tf null, and setTypeface(null) gives the view the default
			// typeface.
			default:
				break;
		}
		
		textView.setTypeface(tf);
	}

}
