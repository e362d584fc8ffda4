/*
 * Renders a real video. setUp uses the system ffmpeg to make four 640x480 test clips with a sine
 * tone, 1, 0.5, 1.5 and 2 seconds long, in the folders useFolders sets up. The tests then wait for
 * the share intent or an alert and check the output folder, the video's size and length with
 * ffprobe, its thumbnail and the stored song metadata.
 */
package com.calranor.autodance;

import static com.calranor.autodance.TestSupport.nextStarted;
import static com.calranor.autodance.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Rendering the four clips into one video with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class VideoRenderActivityTest {
	private static final double[] CLIP_SECONDS = {1.0, 0.5, 1.5, 2.0};
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String run(String... command) throws Exception {
		// Error output is merged into the output, so a failing command's messages become the
		// assertion text; all output is read before waitFor, so the process never blocks on a full
		// pipe.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(output, 0, process.waitFor());
		return output.trim();
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.useFolders(folder.getRoot());
		for (int i = 0; i < 4; i++) {
			String seconds = String.valueOf(CLIP_SECONDS[i]);
			// Each clip goes to the path getClipFilename gives for its index, 0 to 3, where the
			// render screen looks for it.
			run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=640x480:rate=30:duration=" + seconds,
					"-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-pix_fmt", "yuv420p",
					VideoConfig.getClipFilename(i));
		}
	}

	/** Starts the screen with the intent that the song picker's dance button builds. */
	private VideoRenderActivity render() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoRenderActivity.class);
		intent.putExtra("songTitle", "Song two");
		intent.putExtra("artist", "Artist two");
		return Robolectric.buildActivity(VideoRenderActivity.class, intent).setup().get();
	}

	@Test
	public void joinsTheFourClipsIntoOneVideoWithThumbnailAndSong() throws Exception {
		VideoRenderActivity activity = render();
		Intent[] share = new Intent[1];
		waitUntil(() -> (share[0] = nextStarted()) != null || ShadowAlertDialog.getLatestAlertDialog() != null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
		assertTrue(activity.isFinishing());

		String videoFile = share[0].getStringExtra("videoFile");
		List<String> videos = Arrays.asList(new File(VideoConfig.outputVideoDir).list());
		// The output folder must hold exactly one file, the one named in the share intent.
		assertEquals(Arrays.asList(videoFile), videos);
		String video = VideoConfig.outputVideoDir + videoFile;
		// ffprobe prints the stream line (width, height), then the duration line; csv=p=0 drops
		// section names, so a 320x240 video gives output that starts with 320,240.
		String probe = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
				"stream=width,height:format=duration", "-of", "csv=p=0", video);
		assertTrue(probe, probe.startsWith("320,240"));
		double seconds = Double.parseDouble(probe.substring(probe.lastIndexOf('\n') + 1));
		// 1 + 0.5 + 1.5 + 2 gives 5 seconds, allowed to differ by 0.2.
		assertEquals(5.0, seconds, 0.2);
		assertTrue(new File(new VideoMetaData().getFullThumbnailPath(videoFile)).isFile());
		assertEquals(320, VideoMetaData.getThumbnail(videoFile).getWidth());
		assertEquals("Song two", VideoMetaData.getSongTitle(activity, videoFile));
		assertEquals("Artist two", VideoMetaData.getArtist(activity, videoFile));
	}

	@Test
	public void aMissingClipGivesAnAlertAndNoShareScreen() throws Exception {
		// With clip 2 gone, rendering must end in an alert, start no share screen and leave the
		// output folder empty.
		new File(VideoConfig.getClipFilename(2)).delete();
		render();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(nextStarted());
		assertEquals(0, new File(VideoConfig.outputVideoDir).list().length);
	}
}
