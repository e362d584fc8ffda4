package com.calranor.autodance;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Owns the camera preview and one MediaRecorder. Each clip number n is written as n+1 ".mp4" under
 * VideoConfig.workDir.
 */
public class ClipRecorder {

	private Camera	camera;
	private boolean	recording = false;
	private boolean	previewRunning = false;
	private int		clipsRecorded = 0;
	private int		currentClipNumber = 0;
	private RecordingActivity recordingActivity = null;
	private MediaRecorder recorder = new MediaRecorder();

	private SurfaceView cameraView;

	/**
	 *  Returns the number of clips that have been recorded
	 */
	public int getClipsRecorded() {
		return clipsRecorded;
	}
	
	public boolean isRecording() {
		return recording;
	}

	public void setCurrentClipNumber(int currentClipNumber) {
		this.currentClipNumber = currentClipNumber;
	}
	
	public void surfaceChanged(SurfaceHolder holder) {
		Log.d("surfaceChanged", "surfaceChanged");	

		boolean resumePreview = false;

		// stopPreview releases the camera, so a running preview is restarted afterwards with a
		// newly opened camera.
		if (previewRunning) {
			stopPreview();
			resumePreview = true;
		}
		
		if (camera != null) {
			Camera.Parameters p = camera.getParameters();
			// A fixed 640x480 preview with rotation set to 90 degrees, applied only while an open
			// camera is not previewing.
			p.setPreviewSize(640, 480);
			p.setRotation(90);
			camera.setParameters(p);
		}
		
		if (resumePreview) {
			startPreview();
		}
	}

	/**
	 * Requires an open camera. The camera is released so that MediaRecorder or a later Camera.open
	 * can take it.
	 */
	public void stopPreview() {
		camera.stopPreview();
		camera.release();
		camera = null;
		previewRunning = false;		
	}

	public void startPreview() {
		Log.d("startPreview", "startPreview");	
		   
		// A second call while previewing is ignored. If setPreviewDisplay throws, the camera is
		// released again and previewRunning stays false.
		if (!previewRunning) {

			openCamera();
	        if (camera != null) {

		        try {
					camera.setPreviewDisplay(cameraView.getHolder());
			        camera.startPreview();
			        previewRunning = true;
				} catch (IOException e) {
					Log.e("camera", e.getMessage());
					e.printStackTrace();
					camera.release();
					camera = null;
				}
	        }
		}
	}
	
	public void surfaceDestroyed() {
		// stopRecording restarts the preview, so recording is stopped before the preview.
		if (recording) {
			stopRecording();
		}
		if (previewRunning) {
			stopPreview();
		}
		// Called last, after preview and recording are stopped. A released MediaRecorder cannot be
		// prepared again.
		recorder.release();
	}

	public ClipRecorder(SurfaceView cameraView) {
		this.cameraView = cameraView;
	}

	public void setRecordingActivity(RecordingActivity recordingActivity) {
		this.recordingActivity = recordingActivity;
	}

	public void surfaceCreated() {
	}

	private void openCamera() {

		camera = Camera.open();
		
	    if (camera != null){
	        Camera.Parameters params = camera.getParameters();
		    camera.setParameters(params);
	    }

	}
	
	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
	    final double ASPECT_TOLERANCE = 0.05;
	    double targetRatio = (double)w / h;
	    if (sizes == null) {
	    	return null;
	    }

	    Camera.Size optimalSize = null;
	    double minDiff = Double.MAX_VALUE;

	    int targetHeight = h;

	    // Try to find an size match aspect ratio and size
	    for (Camera.Size size : sizes) {
	        double ratio = (double) size.width / size.height;
	        if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
	        	continue;
	        }
	        if (Math.abs(size.height - targetHeight) < minDiff) {
	            optimalSize = size;
	            minDiff = Math.abs(size.height - targetHeight);
	        }
	    }

	    // Cannot find the one match the aspect ratio, ignore the requirement
	    if (optimalSize == null) {
	        minDiff = Double.MAX_VALUE;
	        for (Camera.Size size : sizes) {
	            if (Math.abs(size.height - targetHeight) < minDiff) {
	                optimalSize = size;
	                minDiff = Math.abs(size.height - targetHeight);
	            }
	        }
	    }
	    return optimalSize;
	}
	
	/**
 	 * Start recording.
	 */
	public boolean startRecording() {
		// Returns false if preparing or starting throws; the exception is logged, recording stays
		// false, and the recorder is reset and the preview restarted for the next try.
		boolean succeeded = false;
		try {
			initRecorder();
			recorder.start();
			recording = true;
			succeeded = true;
		} catch (RuntimeException | IOException e) {
			Log.e("camera", e.getMessage());
			e.printStackTrace();
		}
		if (!succeeded) {
			recorder.reset();
			startPreview();
		}
		return succeeded;
	}
	
	/**
	 * Stop recording.
	 */
	public void stopRecording() {
		Log.d("stopRecording", "stopRecording");	
		boolean saved = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop throws when no data was captured, as after a very short press: no clip is kept.
			Log.e("camera", "stop failed", e);
			recorder.reset();
			saved = false;
		}
		recording = false;
		recorder.setPreviewDisplay(null);
		// The count covers the clip just recorded while under 4, e.g. clip index 2 raises it to 3;
		// re-recording an earlier clip keeps it.
		if (saved && clipsRecorded < 4) {
			clipsRecorded = Math.max(clipsRecorded, currentClipNumber + 1);
		}
		startPreview();
	}
	
	/**
 	 * Initialize recorder.
 	 */
	private void initRecorder() throws IllegalStateException, IOException {
		SurfaceHolder holder = cameraView.getHolder();

		// Releases the camera first so the CAMERA video source can open it. The setters below
		// follow MediaRecorder's required order: sources, output format, encoders and sizes,
		// output file, then prepare.
		stopPreview();

		recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);

		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
		recorder.setVideoEncodingBitRate(3000000);
		
		// Frame size comes from the device's high-quality camcorder profile.
		recorder.setVideoSize(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH).videoFrameWidth, 
			                  CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH).videoFrameHeight);

		recorder.setVideoFrameRate(30);
		
		recorder.setPreviewDisplay(holder.getSurface());
		recorder.setMaxDuration(50000); // limit to 50 seconds
		recorder.setMaxFileSize(50000000); // Approximately 50 megabytes
		
		// Clip number 0 is written as "1.mp4".
		String filename = ((1 + currentClipNumber) + VideoConfig.sourceVideoFormat);
		String filePath = VideoConfig.workDir;
		VideoConfig.createDirs();
		
		recorder.setOutputFile(filePath + filename);
		
		recorder.prepare();
	}

}
