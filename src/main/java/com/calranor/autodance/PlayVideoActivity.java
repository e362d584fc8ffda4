/*
 * Builds a bare VideoView as the whole screen and starts it on the output folder path joined
 * directly with the "videoFile" extra, so the extra must be a bare file name.
 */
package com.calranor.autodance;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the finished video named by the "videoFile" extra, full screen.
 */
public class PlayVideoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setVideoPath(VideoConfig.outputVideoDir + getIntent().getStringExtra("videoFile"));
		videoView.start();
	}
}
