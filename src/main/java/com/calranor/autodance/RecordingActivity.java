/*
 * Runs a four-clip recording screen. A camera viewfinder surface forwards its lifecycle callbacks
 * to a ClipRecorder, and four ClipView slots share that recorder and this activity. The recorder's
 * count of recorded clips decides which slot is armed and what the status bar says. Playing and
 * recording flags are passed on to every slot. Once four clips exist, the status button turns pink
 * and tapping it opens the song dialog.
 */
package com.calranor.autodance;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

public class RecordingActivity extends Activity implements SurfaceHolder.Callback
{	
	ClipRecorder	clipRecorder; 
	private boolean videoPlaying = false;
	private boolean videoRecording = false;
	private SurfaceHolder holder;
	private ClipView clipViews[];

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recording);
		// The order matters. initClipViews hands each slot the recorder, and updatePreviewControls
		// reads both the recorder's clip count and the slot array, so both must exist first.
		initClipRecorder();
		initClipViews();
		initHomeButton();
		updatePreviewControls();
		clipRecorder.startPreview();
	}

	@Override
	protected void onDestroy()
	{
		// A hidden viewfinder has no surface left to destroy, so the recorder is torn down here too.
		clipRecorder.surfaceDestroyed();
		super.onDestroy();
	}
	
	public boolean videoPlaying()
	{
		return videoPlaying;
	}
	
	/**
	 * Stores the flag and tells all four slots, so they switch between their playing and
	 * not-playing states together.
	 */
	public void setVideoPlaying(boolean playing)
	{
		videoPlaying = playing;
		if (videoPlaying) 
			for (int i = 0; i < clipViews.length; i++)
				clipViews[i].videoIsPlaying();
		else 
			for (int i = 0; i < clipViews.length; i++)
				clipViews[i].videoIsNotPlaying();
	}

	private void initClipRecorder()
	{
		SurfaceView cameraView = (SurfaceView) findViewById(R.id.viewfinder);
		holder = cameraView.getHolder();
		// Registers this activity for surface callbacks, which the surface methods below pass on
		// to the recorder.
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		clipRecorder = new ClipRecorder(cameraView);
		clipRecorder.setRecordingActivity(this);
	}
	
	private void initClipViews()
	{
		clipViews = new ClipView[4];
		clipViews[0] = (ClipView) findViewById(R.id.clip_1);
		clipViews[1] = (ClipView) findViewById(R.id.clip_2);
		clipViews[2] = (ClipView) findViewById(R.id.clip_3);
		clipViews[3] = (ClipView) findViewById(R.id.clip_4);
		
		// Each slot gets its index 0 to 3 and starts unarmed. The index lines up with the
		// recorder's clip count used in updatePreviewControls and stopLastPreview.
		for (int i = 0; i < clipViews.length; i++) {
			clipViews[i].setRecordingActivity(this);
			clipViews[i].setClipRecorder(clipRecorder);
			clipViews[i].setClipNumber(i);
			clipViews[i].setCurrentState(ClipView.CLIP_STATE_UNARMED);
		}
	}
	
	private void initHomeButton()
	{
		View homeButton = findViewById(R.id.homeButton);
		homeButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{		
				final Dialog dialog = new Dialog(RecordingActivity.this, R.style.CustomDialogTheme);
				dialog.setContentView(R.layout.go_home_dialog);
				dialog.show();
				
				View noLayout = dialog.findViewById(R.id.noLayout);
				noLayout.setOnClickListener(new OnClickListener() 
				{
					public void onClick(View v) 
					{
						dialog.dismiss();
					}			
				});
			}
		});
	}
	
	
	public void hideOrShowViewfinder()
	{
		SurfaceView cameraView = (SurfaceView) findViewById(R.id.viewfinder);
		if (cameraView.getVisibility() == View.VISIBLE) {
			cameraView.setVisibility(View.GONE);
		}
		else {
			cameraView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The clip count starts at 1 for the first clip, so 2 recorded clips stops the preview of
	 * clipViews[1], the latest one; with none recorded nothing happens.
	 */
	public void stopLastPreview()
	{
		int clipsRecorded = clipRecorder.getClipsRecorded();
		if (clipsRecorded > 0) {
			clipViews[clipsRecorded-1].stopClipPreview();
		}
	}
	
	/**
	 * Rebuilds the control bar from the recorder's clip count and attaches both click listeners
	 * again each time it runs.
	 */
	public void updatePreviewControls()
	{
		int clipsToGo, clipsRecorded = clipRecorder.getClipsRecorded();
		
		TextView buttonText = (TextView) findViewById(R.id.buttonText);
		FontHelper.setTypeFace(buttonText, FontHelper.FONT_BOLD, this, R.color.textColorGrey);
	
		ImageView statusButton = (ImageView) findViewById(R.id.statusButton);
		ImageView homeButton = (ImageView) findViewById(R.id.homeButton);

		// With 0 to 3 clips recorded, the slot at that index is the next to record, so it is
		// armed. For example, 1 recorded arms clipViews[1] and shows 3 to go with the plural
		// strings; 3 recorded leaves 1 to go and uses the singular strings.
		if(clipsRecorded<4)
		{	
			clipViews[clipsRecorded].setCurrentState(ClipView.CLIP_STATE_ARMED);
			
			clipsToGo = 4 - clipsRecorded;
			if (clipsToGo > 1) {
				buttonText.setText(
						getString(R.string.clips_to_go_part1) + 
						String.format("%d ", clipsToGo)+
						getString(R.string.clips_to_go_part2) );
			}
			else {
				buttonText.setText(
						getString(R.string.clip_to_go_part1) +
						String.format("%d ", clipsToGo)+
						getString(R.string.clip_to_go_part2) );
			}
		}
		else if (clipsRecorded >=4)
		{		
			statusButton.setImageResource(R.drawable.status_button_pink);
			FontHelper.setTypeFace(buttonText, FontHelper.FONT_BOLD, this, R.color.textColorWhite);
			buttonText.setText(R.string.go);	
		}

		// The status button opens the song dialog whatever the clip count.
		statusButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				showSongDialog();
			}			
		});

		homeButton.setOnClickListener(new OnClickListener() 
	  	{
			public void onClick(View v) 
			{		
		  		showGoHomeDialog();
			}
	  	});
	}
	
	private void showGoHomeDialog()
	{	
		final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.go_home_dialog);
		dialog.show();
	
		TextView headlineText = (TextView)dialog.findViewById(R.id.headlineText);
		TextView subText = (TextView)dialog.findViewById(R.id.subText);
		TextView yesText = (TextView)dialog.findViewById(R.id.yesText);
		TextView noText = (TextView)dialog.findViewById(R.id.noText);
		FontHelper.setTypeFace(headlineText, FontHelper.FONT_BOLD, this);
		FontHelper.setTypeFace(subText, FontHelper.FONT_MEDIUM, this);
		FontHelper.setTypeFace(yesText, FontHelper.FONT_BOLD, this);
		FontHelper.setTypeFace(noText, FontHelper.FONT_BOLD, this);
		
		View yesButton = dialog.findViewById(R.id.yesButton);
		// Yes closes the dialog and finishes the activity, which leads to onDestroy releasing the
		// recorder.
		yesButton.setOnClickListener(new OnClickListener() 
		{	
			public void onClick(View v) 
			{
				dialog.dismiss();
				finish();
			}
		});
			
		View noButton = dialog.findViewById(R.id.noButton);
		noButton.setOnClickListener(new OnClickListener() 
		{	
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
	}
	
	private void showSongDialog()
	{
		new SongDialog(this, R.style.CustomDialogTheme).show();
	}
	
	public void surfaceCreated(SurfaceHolder holder)
	{
      	clipRecorder.surfaceCreated();
   	}
	
   	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
   	{
      	clipRecorder.surfaceChanged(holder);
   	}
   	
   	public void surfaceDestroyed(SurfaceHolder holder) 
   	{
   		SurfaceView cameraView = (SurfaceView) findViewById(R.id.viewfinder);
   		// Losing the surface while the viewfinder is visible is treated as the screen closing, so
   		// the recorder is released and the activity finished. When hideOrShowViewfinder has set it
   		// to GONE, the loss is left alone and recording carries on.
   		if (cameraView.getVisibility() == View.VISIBLE) 
   		{
   			clipRecorder.surfaceDestroyed();
   			finish();
   		}
   	}
   	
   	/**
   	 * Works like setVideoPlaying but for the recording state, telling every slot whether video is
   	 * being recorded.
   	 */
   	public void setRecording(boolean isRecording)
   	{
   		videoRecording = isRecording;
   		if (isRecording) 
   			for (int i = 0; i < clipViews.length; i++)
   				clipViews[i].videoIsRecording();
   		else 
			for (int i = 0; i < clipViews.length; i++)
				clipViews[i].videoIsNotRecording();
   	}
}
