/*
 * Renders on a worker thread. render builds one ffmpeg command that scales and concatenates the
 * four clips, runs it through runProgram, then runs ffmpeg again to grab the new video's first
 * frame as the thumbnail. Only when both succeed does it store the song metadata and post the
 * hand-off to ShareActivity to the UI thread; any failure instead posts an alert with the tail of
 * ffmpeg's output.
 */
package com.calranor.autodance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Joins the four recorded clips into one finished video with ffmpeg, writes its thumbnail, keeps
 * the chosen song's title and artist for it, and opens ShareActivity on it.
 */
public class VideoRenderActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.render);

		final String songTitle = getIntent().getStringExtra("songTitle");
		final String artist = getIntent().getStringExtra("artist");
		// ffmpeg takes a while, so it runs off the UI thread.
		new Thread(new Runnable() {
			public void run() {
				render(songTitle, artist);
			}
		}).start();
	}

	private void render(String songTitle, String artist) {
		VideoConfig.createDirs();
		// One base name serves both the video file and its thumbnail file.
		String name = VideoConfig.getDateBasedFilename();
		final String videoFile = name + VideoConfig.outputVideoFormat;
		String videoPath = VideoConfig.outputVideoDir + videoFile;
		String ffmpeg = VideoConfig.programDir + "ffmpeg";
		try {
			// -y lets ffmpeg overwrite an existing output file instead of stopping to ask.
			List<String> command = new ArrayList<String>(Arrays.asList(ffmpeg, "-y"));
			StringBuilder filter = new StringBuilder();
			StringBuilder inputs = new StringBuilder();
			for (int i = 0; i < 4; i++) {
				command.addAll(Arrays.asList("-i", VideoConfig.getClipFilename(i)));
				// Every clip is scaled to the output size, since concat needs equal frame sizes.
				filter.append("[" + i + ":v]scale=" + VideoConfig.videoResolution.replace('x', ':') + ",setsar=1[v" + i + "];");
				// Each pair gives concat one scaled video stream and the same clip's own audio,
				// e.g. for i=1 it appends [v1][1:a].
				inputs.append("[v" + i + "][" + i + ":a]");
			}
			// After the loop the graph reads
			// [0:v]scale=...[v0];...[v3];[v0][0:a]...[v3][3:a]concat=n=4:v=1:a=1[v][a]. n must
			// match the four inputs, and the maps below pick the [v] and [a] outputs.
			filter.append(inputs).append("concat=n=4:v=1:a=1[v][a]");
			command.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "[v]", "-map", "[a]",
					"-r", VideoConfig.destinationFramerate_s, "-b:v", VideoConfig.videoBitrate,
					"-b:a", VideoConfig.audioBitrate, videoPath));
			runProgram(command);
			// This runs only if the join succeeded, because a failure throws first; -frames:v 1
			// writes just the first frame.
			runProgram(Arrays.asList(ffmpeg, "-y", "-i", videoPath, "-frames:v", "1",
					VideoConfig.outputVideoThumbDir + name + VideoConfig.outputThumbFormat));

			// Metadata is keyed by the file name with its extension, which is the same name passed
			// on as the "videoFile" extra.
			VideoMetaData.setSongTitle(this, videoFile, songTitle);
			VideoMetaData.setArtist(this, videoFile, artist);
			// render runs on the worker thread, so the screen change is posted to the UI thread;
			// finish drops this screen from the back stack.
			runOnUiThread(new Runnable() {
				public void run() {
					Intent intent = new Intent(VideoRenderActivity.this, ShareActivity.class);
					intent.putExtra("videoFile", videoFile);
					startActivity(intent);
					finish();
				}
			});
		} catch (final IOException | InterruptedException e) {
			runOnUiThread(new Runnable() {
				public void run() {
					ErrorHandling.createAlertDialog(VideoRenderActivity.this, e.getLocalizedMessage());
				}
			});
		}
	}

	/**
	 * Runs a program to its end; a non-zero exit fails with the last of what it printed.
	 */
	private static void runProgram(List<String> command) throws IOException, InterruptedException {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		InputStream in = process.getInputStream();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reading to the end of the stream before waitFor keeps the child from blocking on a full
		// pipe. Since stderr is merged in, the buffer holds ffmpeg's whole log.
		for (int n; (n = in.read(buffer)) > 0;) {
			output.write(buffer, 0, n);
		}
		if (process.waitFor() != 0) {
			String text = output.toString();
			// Keeps the last 300 characters, e.g. output of 1000 characters keeps characters 700
			// to 999; max clamps the start to 0, so shorter output is kept whole.
			throw new IOException(text.substring(Math.max(0, text.length() - 300)));
		}
	}
}
