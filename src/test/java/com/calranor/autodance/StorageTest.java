/*
 * Checks JOVars values and VideoMetaData fields through the Robolectric application context, and
 * FileHandler's count of files in VideoConfig.outputVideoDir. outputVideoDir is a static field, so
 * the path set here stays for later code in the same run.
 */
package com.calranor.autodance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Per-video metadata and the count of finished videos. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void metadataIsReadBackDefaultsWhenMissingAndRemoved() {
		Context context = RuntimeEnvironment.getApplication();
		JOVars.put(context, "count", 3);
		assertEquals(Integer.valueOf(3), JOVars.get(context, "count", 0));
		// A key never stored gives back the default; after remove, the stored 3 is gone and the
		// default 0 comes back.
		assertEquals("none", JOVars.get(context, "missing", "none"));
		JOVars.remove(context, "count");
		assertEquals(Integer.valueOf(0), JOVars.get(context, "count", 0));
		JOVars.put(context, "expires", 5L);
		// The result comes back typed like the default: a Long default yields the stored 5 as a
		// Long, and a Double default yields 2.0.
		Long expires = JOVars.get(context, "expires", 0L);
		assertEquals(Long.valueOf(5), expires);
		JOVars.put(context, "ratio", 2.0);
		Double ratio = JOVars.get(context, "ratio", 0.0);
		assertEquals(Double.valueOf(2), ratio);

		VideoMetaData.setYoutubeLink(context, "a.mp4", "https://www.youtube.com/watch?v=abc");
		VideoMetaData.setSongTitle(context, "a.mp4", "Song");
		assertEquals("https://www.youtube.com/watch?v=abc", VideoMetaData.getYoutubeLink(context, "a.mp4"));
		// After deleteMetaData the link reads as null, but title and artist read as empty strings,
		// so callers must handle the two cases differently.
		VideoMetaData.deleteMetaData(context, "a.mp4");
		assertNull(VideoMetaData.getYoutubeLink(context, "a.mp4"));
		assertEquals("", VideoMetaData.getSongTitle(context, "a.mp4"));
		assertEquals("", VideoMetaData.getArtist(context, "a.mp4"));
	}

	@Test
	public void fileListCountsTheFinishedVideos() throws Exception {
		// A folder that does not exist counts as 0 rather than failing. With a.mp4, b.mp4, a.jpg
		// and notes.txt present the count is 2, so here only the two .mp4 files count.
		VideoConfig.outputVideoDir = folder.getRoot() + "/missing/";
		assertEquals(0, new FileHandler().getFileCount());
		VideoConfig.outputVideoDir = folder.getRoot() + "/";
		for (String name : new String[] {"a.mp4", "b.mp4", "a.jpg", "notes.txt"}) {
			new File(folder.getRoot(), name).createNewFile();
		}
		assertEquals(2, new FileHandler().getFileCount());
	}
}
