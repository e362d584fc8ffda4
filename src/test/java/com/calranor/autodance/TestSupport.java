/*
 * Helpers for the Robolectric tests. They move VideoConfig's static folders into a per-test root,
 * send synthetic touches, pop the next started intent, and pump the main looper while other
 * threads finish. The folder fields are static, so useFolders must run before any activity that
 * reads them is built.
 */
package com.calranor.autodance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test helpers: the app's folders in a temporary one, touches, and waiting for the app's threads. */
final class TestSupport {
	private TestSupport() {
	}

	/** Points VideoConfig's folders into root; its program folder holds Debian's ffmpeg. */
	static void useFolders(File root) throws Exception {
		VideoConfig.appDir = root + "/app/";
		VideoConfig.programDir = root + "/program/";
		VideoConfig.workDir = VideoConfig.appDir + "work/";
		VideoConfig.outputVideoDir = VideoConfig.appDir + "output/videos/";
		VideoConfig.outputVideoThumbDir = VideoConfig.appDir + "output/thumbs/";
		VideoConfig.createDirs();
		// createSymbolicLink fails if the link already exists, so useFolders runs once per root;
		// the link needs ffmpeg installed at that system path.
		Files.createSymbolicLink(Paths.get(VideoConfig.programDir + "ffmpeg"), Paths.get("/usr/bin/ffmpeg"));
	}

	static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same; the event has one pointer at (1, 1) in the view's
		// own coordinates and no meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	/** A tap: the press and the release both reach the view. */
	static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN);
		touch(view, MotionEvent.ACTION_UP);
	}

	static Intent nextStarted() {
		// Removes and returns the oldest recorded started intent, or null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the main looper until done holds, for work that other threads post to it. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Gives up after 120000 ms. Each pass sleeps 50 ms and then runs the main looper's queued
		// tasks, so results posted from other threads are handled before done is checked again.
		long end = System.currentTimeMillis() + 120000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
