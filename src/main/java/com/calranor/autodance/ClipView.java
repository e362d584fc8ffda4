/*
 * Draws one of four recording slots and runs its state machine, driving the shared ClipRecorder
 * and calling back into RecordingActivity. setClipNumber must be called first, since it inflates
 * the children that every other method looks up. Pressing the record button moves the slot to
 * RECORDING, which starts the preview and the recording; releasing it moves the slot to REARMED,
 * which stops the recording and shows a thumbnail and a mini-play button. Pressing mini-play waits
 * 100 ms, then stops the camera preview and plays the slot's file. When playback completes, the
 * thumbnail, the camera preview and the controls come back, and the activity's playing flag is
 * cleared.
 */
package com.calranor.autodance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

public class ClipView extends LinearLayout implements View.OnTouchListener {

	/**
	 * INIT is the value a slot starts with, so the first setCurrentState call with any real state
	 * always runs updateState.
	 */
	public static final int CLIP_STATE_INIT = -1;  
	public static final int CLIP_STATE_UNARMED = 0;  
	public static final int CLIP_STATE_ARMED = 1;  
	public static final int CLIP_STATE_RECORDING = 2;  
	public static final int CLIP_STATE_REARMED = 3;  
	public static final int CLIP_STATE_PLAYING = 4;

	private int currentState = CLIP_STATE_INIT;

	private ClipRecorder clipRecorder = null;
	private int clipNumber = 0;
	private RecordingActivity recordingActivity = null;
	/**
	 * Cached drawable of a frame from the recorded file. recreateThumbnail forces it to be built
	 * again after a new recording.
	 */
	private BitmapDrawable thumbnail = null;
	private boolean recreateThumbnail = true;
	
	public ClipView(Context context) {
		super(context);
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setClipRecorder(ClipRecorder clipRecorder) {
		this.clipRecorder = clipRecorder;		
	}
	
	public void setRecordingActivity(RecordingActivity recordingActivity) {
		this.recordingActivity = recordingActivity;
	}

	/**
	 * Expects 0 to 3. Only those values inflate a layout and set images, and the lookups below
	 * need the inflated children.
	 */
	public void setClipNumber(int clipNumber) {
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		switch (clipNumber) {
			case 0: inflater.inflate(R.layout.clip1, this);
			        break;
			case 1: inflater.inflate(R.layout.clip2, this);
			        break;
			case 2: inflater.inflate(R.layout.clip3, this);
			        break;
			case 3: inflater.inflate(R.layout.clip4, this);
			        break;
		}
		// The video view stays hidden until something has been recorded; the REARMED state shows
		// it.
		findViewById(R.id.videoView).setVisibility(View.INVISIBLE);
			        
		this.clipNumber  = clipNumber;

		ImageView lightSabre = (ImageView) findViewById(R.id.lightsabre);
		ImageView pink = (ImageView) findViewById(R.id.pinkOverlay);
		
		switch (clipNumber) {
			case 0: lightSabre.setImageResource(R.drawable.lightsaber_1);
			        pink.setImageResource(R.drawable.pink_overlay_clip_1);
			        break;
			case 1: lightSabre.setImageResource(R.drawable.lightsaber_2);
			        pink.setImageResource(R.drawable.pink_overlay_clip_2);
			        break;
			case 2: lightSabre.setImageResource(R.drawable.lightsaber_3);
			        pink.setImageResource(R.drawable.pink_overlay_clip_3);
			        break;
			case 3: lightSabre.setImageResource(R.drawable.lightsaber_4);
			        pink.setImageResource(R.drawable.pink_overlay_clip_4);
			        break;
		}
	}

	
	/**
	 * Setting the current state again does nothing, so the side effects in updateState, such as
	 * starting a recording, run only on a real change.
	 */
	public void setCurrentState(int newState) {
		if (currentState != newState) {
			currentState = newState;
			updateState();
		}
	}

	private void updateState() {
		ImageView buttonImage = (ImageView) findViewById(R.id.buttonImage);
		ImageView pinkOverlay = (ImageView) findViewById(R.id.pinkOverlay);
		ImageView miniPlayButton = (ImageView) findViewById(R.id.miniPlayButton);
		TextView recordButtonText = (TextView) findViewById(R.id.recordButtonText);
		FontHelper.setTypeFace(recordButtonText, FontHelper.FONT_DEMI, getContext());

		// These defaults are applied first, and each case then changes only what differs from
		// them.
		buttonImage.setVisibility(View.VISIBLE);
		miniPlayButton.setVisibility(View.INVISIBLE);

		switch (currentState) {
			case CLIP_STATE_UNARMED: 
				                     recordButtonText.setVisibility(View.INVISIBLE);
				                     pinkOverlay.setVisibility(View.INVISIBLE);
				                     buttonImage.setVisibility(View.INVISIBLE);
								     break;
			// Only from this state on does the record button get this view as its touch listener,
			// so an unarmed slot ignores presses.
			case CLIP_STATE_ARMED:   recordButtonText.setText(R.string.hold_here_to_record);
				                     recordButtonText.setVisibility(View.VISIBLE);
			                         pinkOverlay.setVisibility(View.VISIBLE);
								     buttonImage.setImageResource(R.drawable.record_button_armed);
								     setClickable(true);
								     buttonImage.setOnTouchListener(this);
								     
				                     break;
			case CLIP_STATE_RECORDING: 
				                     // The other preview is stopped first. Preview and recording
				                     // then start with this slot's number so the file name matches
				                     // the slot; REARMED stops only a recording that started.
				                     recordingActivity.stopLastPreview();
			                         // The text is cleared rather than hidden, which keeps the
			                         // text view in place while recording.
			                         recordButtonText.setText("");
				                     pinkOverlay.setVisibility(View.VISIBLE);
								     buttonImage.setImageResource(R.drawable.record_button_recording);
								     clipRecorder.setCurrentClipNumber(clipNumber);
								     clipRecorder.startPreview();
								     clipRecorder.startRecording();
								     break;
			case CLIP_STATE_REARMED: miniPlayButton.setVisibility(View.VISIBLE);
			                         miniPlayButton.setOnTouchListener(this);
			                         recordButtonText.setText(R.string.re_record);
                                     pinkOverlay.setVisibility(View.INVISIBLE);
			                         findViewById(R.id.videoView).setVisibility(View.VISIBLE);
			                         buttonImage.setImageResource(R.drawable.record_button_rearmed);
			                         // The check means stopRecording runs only if startRecording
			                         // actually began a recording.
			                         if (clipRecorder.isRecording()) clipRecorder.stopRecording();
			                         recordingActivity.updatePreviewControls();
			                         // The thumbnail is rebuilt because the file was just replaced
			                         // by the new recording.
			                         recreateThumbnail = true;
			                         showThumbnail();
			                         break;
			case CLIP_STATE_PLAYING: // Nothing to do.
				                     break;
		}
	}
	
	public int getCurrentState() {
		return currentState;
	}

	/**
	 * The timer works as a one-shot delay on the calling thread: onTick is empty and only onFinish
	 * acts, after the given milliseconds.
	 */
	private void pauseBeforeShowingClip(int milliseconds) {
		new CountDownTimer(milliseconds, 100) {
			public void onTick(long millisUntilFinished) {
			}
		    public void onFinish() {
		    	initializeVideoView();
		    }
		}.start();		
	}
	
	private void initializeVideoView() {
		// Swap in the video view to play the recorded video and hide the mini-play button.
		findViewById(R.id.miniPlayButton).setVisibility(View.INVISIBLE);
		findViewById(R.id.videoView).setVisibility(View.VISIBLE);
        final MyVideoView videoView = (MyVideoView) findViewById(R.id.videoView);
        // This URI is only logged; the player is given the plain file path below.
        Uri uri = Uri.parse(VideoConfig.getClipFilename(clipNumber));
        Log.d( "URI", ""+uri );
        videoView.setVideoPath(VideoConfig.getClipFilename(clipNumber));
        File file = new File(VideoConfig.getClipFilename(clipNumber));
        // The existence check only logs; playback is attempted either way.
        if ( file.exists() ) {
	        Log.d( "AUTODANCE", "file "+file.getAbsolutePath()+" exists!" );
        } else {
	        Log.d( "AUTODANCE", "file "+file.getAbsolutePath()+" does not exist!" );          	
        }

        // Disable the camera during clip play-back, and let the viewfinder view show through again.
        clipRecorder.stopPreview();
        recordingActivity.hideOrShowViewfinder();

        // Play once without looping, and drop the thumbnail background once prepared.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(false);
				// The background is dropped once the player is ready, so the thumbnail no longer
				// covers the first video frame.
				findViewById(R.id.videoView).setBackgroundDrawable(null);
			}} );

        // Hide the record button and its text.
        ImageView buttonImage = (ImageView) findViewById(R.id.buttonImage);
        TextView recordButtonText = (TextView) findViewById(R.id.recordButtonText);
        buttonImage.setVisibility(View.INVISIBLE);
        recordButtonText.setVisibility(View.INVISIBLE);
        
        // What to do when done playing the video clip.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The order here undoes the start of playback: the thumbnail background comes
				// back, playback stops (which shows mini-play again), then the camera preview
				// restarts and the controls reappear. Clearing the playing flag last lets a new
				// playback begin.
				showThumbnail();
				stopClipPreview();
		        recordingActivity.hideOrShowViewfinder();
				clipRecorder.startPreview();

				findViewById(R.id.videoView).setVisibility(View.VISIBLE);
				
		        // Show the record button and its text again.
		        ImageView buttonImage = (ImageView) findViewById(R.id.buttonImage);
		        TextView recordButtonText = (TextView) findViewById(R.id.recordButtonText);
		        buttonImage.setVisibility(View.VISIBLE);
		        recordButtonText.setVisibility(View.VISIBLE);
		        recordingActivity.setVideoPlaying(false); 
			}} );
        
		// For example, a width of 600 gives 600 * 2/3 = 400. The compound assignment truncates the
		// double result back to an int, so a width of 100 gives 66.
		int videoHeight = getWidth();
		
		// The video height is 2/3 of the layout width.
		videoHeight *= (2.0/3.0);	
		videoView.setVideoAspect(getWidth(), videoHeight);
		videoView.start();
	}

	/**
	 * Besides stopping the video, this shows the mini-play button again so the clip can be
	 * replayed.
	 */
	public void stopClipPreview() {
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.stopPlayback();
        findViewById(R.id.miniPlayButton).setVisibility(View.VISIBLE);
	}

	private void showThumbnail() {
        MyVideoView videoView = (MyVideoView) findViewById(R.id.videoView);
		// The file is decoded only when nothing is cached or a new recording has marked the cache
		// stale; otherwise the stored drawable is reused.
		if (thumbnail == null   ||   recreateThumbnail) {
			Bitmap b = ThumbnailUtils.createVideoThumbnail(VideoConfig.getClipFilename(clipNumber), MediaStore.Video.Thumbnails.MINI_KIND);
			thumbnail = new BitmapDrawable(this.getContext().getResources(), b);

			int videoHeight = getWidth();
			videoHeight *= (2.0/3.0);	
			videoView.setVideoAspect(getWidth(), videoHeight);
			recreateThumbnail = false;
		}
		videoView.setBackgroundDrawable(thumbnail);
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		// The touched view is matched against this slot's own children by id. Actions other than
		// down and up fall through and return false.
		if (v.getId() == findViewById(R.id.buttonImage).getId()) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					                          // Pressing starts a recording and releasing stops
					                          // it, so a clip lasts exactly as long as the button
					                          // is held.
					                          setCurrentState(CLIP_STATE_RECORDING);
					                          recordingActivity.setRecording(true);
				                              return true;
				case MotionEvent.ACTION_UP: 
					                        setCurrentState(CLIP_STATE_REARMED);
					                        recordingActivity.setRecording(false);
			                                return true;
			}
		} else if (v.getId() == findViewById(R.id.miniPlayButton).getId()) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					                          // The playing flag lives on the activity, so while
					                          // any slot is playing, a press on mini-play in any
					                          // other slot is ignored.
					                          if (!(recordingActivity.videoPlaying())) {
					                              recordingActivity.setVideoPlaying(true); 
					                              pauseBeforeShowingClip(100);
				                              }
				                              return true;
				// The release is consumed even though it does nothing, so this slot keeps both
				// halves of the press.
				case MotionEvent.ACTION_UP: 
			                                return true;
			}
		}
		return false;
	}

	/**
	 * Hides the record button, its text and the mini-play button while a
	 * video is being played.
	 */
	public void videoIsPlaying() {
		ImageView buttonImage = (ImageView) findViewById(R.id.buttonImage);
        TextView recordButtonText = (TextView) findViewById(R.id.recordButtonText);
        ImageView miniPlayButton = (ImageView) findViewById(R.id.miniPlayButton);
        buttonImage.setVisibility(View.INVISIBLE);
        recordButtonText.setVisibility(View.INVISIBLE);
        miniPlayButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Restore the proper images.  What's "proper" depends on the clip's state.
	 */
	public void videoIsNotPlaying() {
		ImageView buttonImage = (ImageView) findViewById(R.id.buttonImage);
        TextView recordButtonText = (TextView) findViewById(R.id.recordButtonText);
        ImageView miniPlayButton = (ImageView) findViewById(R.id.miniPlayButton);
        // An unarmed slot keeps all controls hidden. An armed slot shows the record button and
        // text but no mini-play, since it has nothing to play yet; every other state shows
        // mini-play too.
        if (currentState != CLIP_STATE_UNARMED) {
	        buttonImage.setVisibility(View.VISIBLE);
	        recordButtonText.setVisibility(View.VISIBLE);
	        if (currentState != CLIP_STATE_ARMED) {
		        miniPlayButton.setVisibility(View.VISIBLE);
	        }
        } 
	}
	
	/**
	 * While some clip is recording, hides the controls of this clip, or only
	 * its mini-play button if this is the clip being recorded.
	 */
	public void videoIsRecording() {
		ImageView miniPlayButton = (ImageView) findViewById(R.id.miniPlayButton);
        // A slot that is not the one recording hides all its controls through videoIsPlaying.
        if (currentState != CLIP_STATE_RECORDING) {
        	videoIsPlaying();
        } else {
        	miniPlayButton.setVisibility(View.INVISIBLE);
        }
	}
	
	/**
	 * Restores the controls of this clip unless it is the one recording.
	 */
	public void videoIsNotRecording() {
	    if (currentState != CLIP_STATE_RECORDING) {
	    	videoIsNotPlaying();
	    } 
	}
}
