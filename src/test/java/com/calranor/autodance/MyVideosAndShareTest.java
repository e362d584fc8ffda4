/*
 * Drives the my-videos grid, the share screen with its success dialog, and playback as Robolectric
 * activities over files seeded by video(). Each screen is checked by the intents it starts, which
 * the tests read in order through nextStarted. setUp hands a fresh temporary folder to
 * TestSupport.useFolders, so seeded videos and metadata do not carry over between tests.
 */
package com.calranor.autodance;

import static com.calranor.autodance.TestSupport.nextStarted;
import static com.calranor.autodance.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** My videos, the share screen and playback. */
@RunWith(RobolectricTestRunner.class)
public class MyVideosAndShareTest {
	/**
	 * The link stored for uploaded videos; the share tests compare the dialog text and the opened
	 * intent's data against it.
	 */
	private static final String LINK = "https://www.youtube.com/watch?v=abc";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A finished video with a 4x3 jpg thumbnail, its song and its YouTube link. */
	private static void video(String name, String link) throws Exception {
		// An empty video file is enough because these screens only list and name it; only the
		// thumbnail has to decode.
		new File(VideoConfig.outputVideoDir + name).createNewFile();
		FileOutputStream thumb = new FileOutputStream(new VideoMetaData().getFullThumbnailPath(name));
		// A bitmap 4 pixels wide lets later asserts prove the shown thumbnail came from this file
		// by its width.
		Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, thumb);
		thumb.close();
		// Song and artist embed the file name, e.g. Song a.mp4, so an assert can tell whose
		// metadata a screen shows.
		VideoMetaData.setSongTitle(RuntimeEnvironment.getApplication(), name, "Song " + name);
		VideoMetaData.setArtist(RuntimeEnvironment.getApplication(), name, "Artist " + name);
		// An empty link stands for a video that was never uploaded; the share tests expect its
		// YouTube parts hidden.
		VideoMetaData.setYoutubeLink(RuntimeEnvironment.getApplication(), name, link);
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.useFolders(folder.getRoot());
	}

	@Test
	public void myVideosListsOnlyVideosSortedAndOpensDeletesAndGoesHome() throws Exception {
		// b is created before a, and a text file sits beside them, so the asserts below prove both
		// the name sort and the format filter.
		video("b.mp4", LINK);
		video("a.mp4", "");
		new File(VideoConfig.outputVideoDir + "notes.txt").createNewFile();
		MyVideosActivity activity = Robolectric.buildActivity(MyVideosActivity.class).setup().visible().get();
		GridView grid = activity.findViewById(R.id.gridView);
		MyVideosThumbAdapter adapter = (MyVideosThumbAdapter) grid.getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("a.mp4", adapter.getVideoName(0));
		assertEquals("b.mp4", adapter.getVideoName(1));
		// A null convertView makes the adapter build a fresh ImageView; position 1 is b.mp4 after
		// sorting.
		ImageView thumb = (ImageView) adapter.getView(1, null, grid);
		assertEquals(4, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

		// A click on position 1 opens the share screen for b.mp4.
		grid.performItemClick(null, 1, 1);
		Intent share = nextStarted();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("b.mp4", share.getStringExtra("videoFile"));

		// A long click opens a confirm dialog; No must close it and keep both videos.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.noLayout).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(2, adapter.getCount());

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		// Yes must delete b.mp4's file, thumbnail and metadata and leave a.mp4 alone; a null link
		// shows the metadata is gone, not just empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.yesLayout).performClick();
		assertEquals(1, adapter.getCount());
		assertFalse(new File(VideoConfig.outputVideoDir + "b.mp4").exists());
		assertFalse(new File(new VideoMetaData().getFullThumbnailPath("b.mp4")).exists());
		assertNull(VideoMetaData.getYoutubeLink(activity, "b.mp4"));
		assertTrue(new File(VideoConfig.outputVideoDir + "a.mp4").exists());

		activity.findViewById(R.id.homeButton).performClick();
		assertEquals(MenuActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * Opens the share screen for a video; showSuccess decides whether the post-success dialog
	 * comes up on creation.
	 */
	private static ShareActivity share(String name, boolean showSuccess) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
		intent.putExtra("videoFile", name);
		intent.putExtra("showSuccess", showSuccess);
		return Robolectric.buildActivity(ShareActivity.class, intent).setup().visible().get();
	}

	@Test
	public void shareShowsTheVideoAndOpensPlayHomeAndPublishTerms() throws Exception {
		video("a.mp4", "");
		ShareActivity activity = share("a.mp4", false);
		// The artist line ends in a dash separator that sits ahead of the song title.
		assertEquals("Artist a.mp4 - ", ((TextView) activity.findViewById(R.id.shareArtist)).getText().toString());
		assertEquals("Song a.mp4", ((TextView) activity.findViewById(R.id.shareSongTitle)).getText().toString());
		ImageView thumb = activity.findViewById(R.id.videoScreenshot);
		assertEquals(4, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
		// With showSuccess false, no dialog was shown at all.
		assertNull(ShadowDialog.getLatestDialog());

		tap(activity.findViewById(R.id.sharePlayButton));
		Intent play = nextStarted();
		assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("a.mp4", play.getStringExtra("videoFile"));
		tap(activity.findViewById(R.id.shareHomeButton));
		assertEquals(MenuActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Share first opens the publish terms, carrying the video name along.
		tap(activity.findViewById(R.id.shareButton));
		Intent terms = nextStarted();
		assertEquals(PublishTermsActivity.class.getName(), terms.getComponent().getClassName());
		assertEquals("a.mp4", terms.getStringExtra("videoFile"));
		// Each tap started exactly one screen, and no intent is left over.
		assertNull(nextStarted());

		// The play intent captured above launches the player, so the extra is tested from the
		// share screen all the way to the video path.
		PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
		// PlayVideoActivity sets a bare VideoView as its content, so the view is the first child
		// of the content frame.
		ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(VideoConfig.outputVideoDir + "a.mp4", video.getVideoPath());
		// START shows that start was called after the path was set.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void youtubeButtonAndSuccessLinkShowOnlyWithALink() throws Exception {
		video("a.mp4", "");
		video("b.mp4", LINK);
		ShareActivity without = share("a.mp4", true);
		// a.mp4's link is empty, so the YouTube button is INVISIBLE: hidden, but still taking its
		// space.
		assertEquals(View.INVISIBLE, without.findViewById(R.id.youtubeButton).getVisibility());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The success dialog still appears, but without the link or its label.
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.postSuccessLink).getVisibility());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.postSuccessLinkText).getVisibility());
		dialog.findViewById(R.id.closeButton).performClick();
		assertFalse(dialog.isShowing());

		// For b.mp4 the stored link becomes the dialog text and shows the YouTube button.
		ShareActivity with = share("b.mp4", true);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.postSuccessLink).getVisibility());
		assertEquals(LINK, ((TextView) dialog.findViewById(R.id.postSuccessLink)).getText().toString());
		assertEquals(View.VISIBLE, with.findViewById(R.id.youtubeButton).getVisibility());
		tap(with.findViewById(R.id.youtubeButton));
		Intent open = nextStarted();
		// The button starts a plain view intent on the link and leaves it to the system to open.
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(LINK, open.getDataString());
		assertNull(nextStarted());
	}
}
