/*
 * Runs the whole upload flow. A PostVideoActivity form is filled and clicked, the
 * UploadVideoActivity it starts is built from that intent, and the test waits for either the share
 * screen's intent or an alert. Each test gets fresh folders and its own local YoutubeUploadServer,
 * whose address replaces YoutubeUploader.uploadAddress; the server is stopped after the test. The
 * saved Facebook token is read from the facebook-session preferences.
 */
package com.calranor.autodance;

import static com.calranor.autodance.TestSupport.nextStarted;
import static com.calranor.autodance.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.YoutubeUploadServer;

/** The upload: Facebook through its stand-in, YouTube through the stand-in server, and the link kept. */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoActivityTest {
	/**
	 * These exact bytes are compared with what the server stored, so any change to them on the way
	 * fails the public upload test.
	 */
	private static final byte[] VIDEO = {0, 1, 2, 3, 13, 10, 45, 45, 13, 10, 4};
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private YoutubeUploadServer youtube;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.useFolders(folder.getRoot());
		youtube = new YoutubeUploadServer();
		// uploadAddress is static and must be set before any upload activity runs; the server's
		// port is chosen when it is created.
		YoutubeUploader.uploadAddress = youtube.getUploadAddress();
	}

	@After
	public void tearDown() {
		youtube.stop();
	}

	private static void write(String name, byte[] bytes) throws Exception {
		FileOutputStream out = new FileOutputStream(VideoConfig.outputVideoDir + name);
		out.write(bytes);
		out.close();
	}

	/** Starts the upload as the post form does, and waits for the share screen or an alert. */
	private Intent upload(String videoFile, boolean youtubeChecked) throws Exception {
		Intent post = new Intent(context, PostVideoActivity.class);
		post.putExtra("videoFile", videoFile);
		post.putExtra("youtubeChecked", youtubeChecked);
		PostVideoActivity form = Robolectric.buildActivity(PostVideoActivity.class, post).setup().get();
		((TextView) form.findViewById(R.id.postMessageInput)).setText("My moves");
		((TextView) form.findViewById(R.id.postNameInput)).setText("Dance one");
		form.findViewById(R.id.postVideoButton).performClick();
		// The click only records the upload intent, so the test builds UploadVideoActivity from it
		// by hand.
		Robolectric.buildActivity(UploadVideoActivity.class, nextStarted()).setup();
		Intent[] share = new Intent[1];
		// An array lets the lambda keep the popped intent. Each pass pops at most one intent, and
		// the loop also ends as soon as any alert exists.
		waitUntil(() -> (share[0] = nextStarted()) != null || ShadowAlertDialog.getLatestAlertDialog() != null);
		if (share[0] != null) {
			assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
			assertEquals(videoFile, share[0].getStringExtra("videoFile"));
			assertTrue(share[0].getBooleanExtra("showSuccess", false));
		}
		// Null means an alert came instead of a share screen.
		return share[0];
	}

	private static Dialog successDialog(Intent share) {
		Robolectric.buildActivity(ShareActivity.class, share).setup();
		// Building ShareActivity from the share intent shows its success dialog; getLatestDialog
		// gives the last dialog shown by any activity.
		return ShadowDialog.getLatestDialog();
	}

	private String savedToken() {
		return context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getString("access_token", null);
	}

	@Test
	public void privateUploadPostsToFacebookOnlyAndShowsSuccessWithoutLink() throws Exception {
		write("a.mp4", VIDEO);
		Intent share = upload("a.mp4", false);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With youtubeChecked false, no alert appears and no YouTube link is kept, yet a Facebook
		// token was saved.
		assertNull(VideoMetaData.getYoutubeLink(context, "a.mp4"));
		assertNotNull(savedToken());
		Dialog dialog = successDialog(share);
		assertTrue(dialog.isShowing());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.postSuccessLink).getVisibility());
	}

	@Test
	public void publicUploadKeepsTheYoutubeLinkAndShowsIt() throws Exception {
		write("a.mp4", VIDEO);
		Intent share = upload("a.mp4", true);
		String link = VideoMetaData.getYoutubeLink(context, "a.mp4");
		// The id is the part after the watch link's prefix; the server keys stored bytes and
		// metadata by it, so a match also proves the link came from this server's answer.
		String id = link.substring("https://www.youtube.com/watch?v=".length());
		assertArrayEquals(VIDEO, youtube.getVideo(id));
		assertTrue(youtube.getMetadata(id).contains("\"title\":\"Dance one\""));
		assertTrue(youtube.getMetadata(id).contains("\"description\":\"My moves\""));
		Dialog dialog = successDialog(share);
		assertEquals(link, ((TextView) dialog.findViewById(R.id.postSuccessLink)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.postSuccessLink).getVisibility());
	}

	@Test
	public void secondUploadRestoresTheSessionWithoutSigningIn() throws Exception {
		write("a.mp4", VIDEO);
		write("b.mp4", VIDEO);
		assertNotNull(upload("a.mp4", false));
		String token = savedToken();
		assertNotNull(upload("b.mp4", false));
		// The token stays equal, so the saved session was restored: the stub's authorize would
		// build a new token from a new nanoTime.
		assertEquals(token, savedToken());
	}

	@Test
	public void missingVideoFileEndsInAnAlert() throws Exception {
		// gone.mp4 is never written, so the upload ends in an alert and upload returns null.
		assertNull(upload("gone.mp4", false));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs any work the button click posted before isShowing is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(alert.isShowing());
	}

	@Test
	public void youtubeErrorAnswerEndsInAnAlertAndNoLink() throws Exception {
		// A zero-byte video makes the server answer 400 with text that is not the id JSON, so no
		// link may be kept.
		write("empty.mp4", new byte[0]);
		upload("empty.mp4", true);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(VideoMetaData.getYoutubeLink(context, "empty.mp4"));
	}
}
