/*
 * Tests the recording screen under Robolectric with a faked back camera and camcorder profile.
 * Each clip slot's button is pressed and released through touch events, and the clip recorder's
 * private camera, recorder and previewRunning fields are read by reflection. record() is the
 * shared step that every recording passes through. The tests then cover the countdown across four
 * clips, replay stopping the preview, failing recorder calls, losing the surface, leaving
 * mid-replay, the home dialog and the song picker's hand-off to rendering.
 */
package com.calranor.autodance;

import static com.calranor.autodance.TestSupport.nextStarted;
import static com.calranor.autodance.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** The recording screen: four clips by press-and-hold, replay, the go-home dialog and the song picker. */
@RunWith(RobolectricTestRunner.class)
public class RecordingActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ActivityController<RecordingActivity> controller;
	private RecordingActivity activity;

	/** A device's recorder that fails: start while the camera is busy, stop when no data came in. */
	@Implements(MediaRecorder.class)
	public static class FailingRecorder extends ShadowMediaRecorder {
		/**
		 * The field is static and setUp never resets it, so a test using this shadow sets it
		 * before each press.
		 */
		static boolean busy;

		@Implementation
		protected void start() {
			if (busy) {
				throw new RuntimeException("start failed");
			}
			// When the camera is not busy, start runs as the normal shadow and reaches the
			// recording state.
			super.start();
		}

		@Implementation
		protected void stop() {
			// stop always throws, so every release after a successful start takes the stop-failure
			// path.
			throw new RuntimeException("stop failed");
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.useFolders(folder.getRoot());
		// The device's back camera and its high-quality camcorder profile.
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
		// Registering camera 0 as back-facing, with a high-quality profile, lets the activity open
		// and configure a camera without a device.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
				ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_HIGH, 2, 2, 3000000, 30, 640, 480, 3, 128000, 44100, 2));
		// setup and visible run create, start and resume and attach the window, so the viewfinder
		// surface and all four slots exist before each test.
		controller = Robolectric.buildActivity(RecordingActivity.class).setup().visible();
		activity = controller.get();
	}

	private ClipView slot(int number) {
		// Slots are numbered from 1 here, while getClipFilename takes 0-based indexes, e.g. slot 1
		// is clip 0.
		return activity.findViewById(new int[] {R.id.clip_1, R.id.clip_2, R.id.clip_3, R.id.clip_4}[number - 1]);
	}

	private String statusText() {
		return ((TextView) activity.findViewById(R.id.buttonText)).getText().toString();
	}

	private boolean previewRunning() {
		// previewRunning, recorder and camera are private to the clip recorder, so they are read
		// by name; renaming them breaks these tests.
		return ReflectionHelpers.getField(activity.clipRecorder, "previewRunning");
	}

	private ShadowMediaRecorder recorder() {
		// Wraps the recorder held at that moment in its shadow to read its state and output path.
		return shadowOf((MediaRecorder) ReflectionHelpers.getField(activity.clipRecorder, "recorder"));
	}

	/**
	 * One full press: down must start recording into workDir plus the slot number, e.g. 2.mp4 for
	 * slot 2, and up must leave the slot rearmed for a retake.
	 */
	private void record(int number) {
		View button = slot(number).findViewById(R.id.buttonImage);
		touch(button, MotionEvent.ACTION_DOWN);
		assertEquals(ClipView.CLIP_STATE_RECORDING, slot(number).getCurrentState());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
		assertEquals(VideoConfig.workDir + number + ".mp4", recorder().getOutputPath());
		touch(button, MotionEvent.ACTION_UP);
		assertEquals(ClipView.CLIP_STATE_REARMED, slot(number).getCurrentState());
	}

	@Test
	public void recordsFourClipsCountingDownToGo() {
		// At the start only slot 1 is armed and shows the hold prompt; slot 2 onward is unarmed.
		assertEquals(ClipView.CLIP_STATE_ARMED, slot(1).getCurrentState());
		assertEquals(activity.getString(R.string.hold_here_to_record),
				((TextView) slot(1).findViewById(R.id.recordButtonText)).getText().toString());
		assertEquals(ClipView.CLIP_STATE_UNARMED, slot(2).getCurrentState());
		assertEquals("4 clips to go", statusText());
		String[] left = {"3 clips to go", "2 clips to go", "1 clip to go"};
		for (int number = 1; number <= 4; number++) {
			// Each recorded slot shows re-record and a mini play button and arms the next slot,
			// while the status text counts down.
			record(number);
			TextView text = slot(number).findViewById(R.id.recordButtonText);
			assertEquals(activity.getString(R.string.re_record), text.getText().toString());
			assertEquals(View.VISIBLE, slot(number).findViewById(R.id.miniPlayButton).getVisibility());
			if (number < 4) {
				assertEquals(ClipView.CLIP_STATE_ARMED, slot(number + 1).getCurrentState());
				assertEquals(left[number - 1], statusText());
			}
			// Re-recording slot 1 after three clips keeps the count at 3 and slot 2 rearmed, so a
			// retake is never counted twice.
			if (number == 3) {
				record(1);
				assertEquals(3, activity.clipRecorder.getClipsRecorded());
				assertEquals(ClipView.CLIP_STATE_REARMED, slot(2).getCurrentState());
				assertEquals("1 clip to go", statusText());
			}
		}
		assertEquals(4, activity.clipRecorder.getClipsRecorded());
		assertEquals(activity.getString(R.string.go), statusText());
		ImageView status = activity.findViewById(R.id.statusButton);
		// After the fourth clip the status reads go, and its button image is the pink drawable.
		assertEquals(R.drawable.status_button_pink, shadowOf(status.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void replaysARecordedClipWithThePreviewStopped() throws Exception {
		record(1);
		// record() only drives the shadow recorder, so the file that replay reads is created here.
		new File(VideoConfig.getClipFilename(0)).createNewFile();
		View viewfinder = activity.findViewById(R.id.viewfinder);
		MyVideoView video = slot(1).findViewById(R.id.videoView);
		touch(slot(1).findViewById(R.id.miniPlayButton), MotionEvent.ACTION_DOWN);
		// Idling the main looper runs the main-thread work the press queued up to 200 ms ahead, so
		// playback has begun before the asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

		assertEquals(VideoConfig.workDir + "1.mp4", shadowOf(video).getVideoPath());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertEquals(View.GONE, viewfinder.getVisibility());
		// While a clip plays, the viewfinder is gone and the camera preview is stopped.
		assertFalse(previewRunning());
		assertTrue(activity.videoPlaying());

		// Firing the completion listener by hand stands for the clip ending; the viewfinder and
		// preview must come back.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, viewfinder.getVisibility());
		assertTrue(previewRunning());
		assertFalse(activity.videoPlaying());
	}

	@Test
	@Config(shadows = FailingRecorder.class)
	public void aFailedStartOrStopLeavesTheSlotArmed() {
		// This test runs with FailingRecorder in place of the normal recorder shadow.
		View button = slot(1).findViewById(R.id.buttonImage);
		// The camera is busy, so recording fails to start.
		FailingRecorder.busy = true;
		// start throws on this press, so the slot must stay armed instead of entering recording.
		touch(button, MotionEvent.ACTION_DOWN);
		touch(button, MotionEvent.ACTION_UP);
		assertEquals(ClipView.CLIP_STATE_ARMED, slot(1).getCurrentState());
		// A press too short for any data, so stop fails.
		FailingRecorder.busy = false;
		touch(button, MotionEvent.ACTION_DOWN);
		// This time start works but stop throws on release; the slot stays armed, the clip is not
		// counted, the status is unchanged and the preview keeps running.
		touch(button, MotionEvent.ACTION_UP);
		assertEquals(ClipView.CLIP_STATE_ARMED, slot(1).getCurrentState());
		assertEquals(0, activity.clipRecorder.getClipsRecorded());
		assertEquals("4 clips to go", statusText());
		assertTrue(previewRunning());
	}

	@Test
	public void surfaceGoneWhileRecordingClosesTheCameraAndRecorder() {
		touch(slot(1).findViewById(R.id.buttonImage), MotionEvent.ACTION_DOWN);
		// Calling surfaceDestroyed directly mimics the preview surface going away mid-recording;
		// the camera field must be cleared, the recorder released and the screen finished.
		activity.surfaceDestroyed(((SurfaceView) activity.findViewById(R.id.viewfinder)).getHolder());
		assertNull(ReflectionHelpers.getField(activity.clipRecorder, "camera"));
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder().getState());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingDuringReplayReleasesTheRecorder() {
		record(1);
		// Leaving through pause, stop and destroy while a replay has the preview down must still
		// release the recorder.
		touch(slot(1).findViewById(R.id.miniPlayButton), MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, activity.findViewById(R.id.viewfinder).getVisibility());
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder().getState());
	}

	@Test
	public void goHomeDialogYesLeavesAndNoStays() {
		// The home button asks first: No closes the dialog and stays on the screen, Yes finishes
		// it.
		activity.findViewById(R.id.homeButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.noButton).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.homeButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void songDialogMarksTheTappedRowAndDancesToIt() {
		// The status button opens the song dialog. A row counts as marked when it has a background
		// and its check box is visible.
		activity.findViewById(R.id.statusButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		int[] rows = {R.id.trackRow1, R.id.trackRow2, R.id.trackRow3};
		int[] checks = {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3};
		// The rows marked at each step: before any touch only row 3, after touching row 1 rows 1
		// and 3, after touching row 2 rows 2 and 3.
		boolean[][] marked = {{false, false, true}, {true, false, true}, {false, true, true}};
		for (int step = 0; step < 3; step++) {
			if (step > 0) {
				touch(dialog.findViewById(rows[step - 1]), MotionEvent.ACTION_DOWN);
			}
			for (int row = 0; row < 3; row++) {
				assertEquals(marked[step][row], dialog.findViewById(rows[row]).getBackground() != null);
				assertEquals(marked[step][row], dialog.findViewById(checks[row]).getVisibility() == View.VISIBLE);
			}
		}
		// Dance starts rendering with the title and artist of track 2, the last row touched.
		dialog.findViewById(R.id.danceButton).performClick();
		Intent render = nextStarted();
		assertEquals(VideoRenderActivity.class.getName(), render.getComponent().getClassName());
		assertEquals(activity.getString(R.string.track2_song), render.getStringExtra("songTitle"));
		assertEquals(activity.getString(R.string.track2_artist), render.getStringExtra("artist"));
	}
}
