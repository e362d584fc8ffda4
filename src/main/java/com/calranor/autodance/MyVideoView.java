/*
 * Lets a caller fix the view's measured size in pixels: setVideoAspect stores a width and height
 * and asks for a new layout, and onMeasure then reports that size instead of asking the parent.
 */
package com.calranor.autodance;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that measures to the size given by setVideoAspect, so a clip slot can show its
 * video or thumbnail at the slot's own proportions.
 */
public class MyVideoView extends VideoView {
	private int videoWidth = 0;
	private int videoHeight = 0;

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Both values are used directly as measured pixels and ignore the parent's constraints;
	 * passing zero for either side brings back normal measuring.
	 */
	public void setVideoAspect(int width, int height) {
		videoWidth = width;
		videoHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Until an aspect is set, the view measures as a plain VideoView.
		if (videoWidth > 0 && videoHeight > 0) {
			setMeasuredDimension(videoWidth, videoHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
