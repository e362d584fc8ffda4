/*
 * Posts a rendered video to the user's Facebook account and, if asked, to YouTube, then opens
 * ShareActivity with its success dialog. onCreate reads the file name, message, name and YouTube
 * choice from the intent. initFacebook then either restores a saved session or runs the authorize
 * dialog, and both paths end in postOnFacebook. That method loads the whole file into memory and
 * sends it through AsyncFacebookRunner with this activity as listener, so onComplete and the error
 * callbacks run off the UI thread. The error callbacks therefore hand their alerts to
 * runOnUiThread.
 */
package com.calranor.autodance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.nio.MappedByteBuffer;

import org.json.JSONException;

public class UploadVideoActivity extends Activity implements AsyncFacebookRunner.RequestListener {
	private String videoFile;
	private Facebook facebook;
	private String appID = "YOUR_FACEBOOK_APP_ID";
	private boolean youtubeChecked;
	private String name;
	private String message;
	MappedByteBuffer mbb;
	final Handler mHandler = new Handler();

	Runnable showShareScreen = new Runnable() {
		public void run() {
			Intent i = new Intent(getApplicationContext(), ShareActivity.class);
			i.putExtra("videoFile", "fixme"); 
			i.putExtra("showSuccess", true);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(i);

		};
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.upload_video_loader);

		videoFile = getIntent().getStringExtra("videoFile");
		youtubeChecked = getIntent().getBooleanExtra("youtubeChecked", false);
		name = getIntent().getStringExtra("name");
		message = getIntent().getStringExtra("message");

		setFonts();
		setupExitButton();
		findViewById(R.id.videoUploadLoaderText).setVisibility(View.INVISIBLE);
		initFacebook();
	}

	private void initFacebook() {
		facebook = new Facebook(appID);

		// A saved session skips the login dialog; a new login is saved before posting so the next
		// upload can restore it.
		if (!SessionStore.restore(facebook, this)) {
			facebook.authorize(this, new String[] {"publish_stream", "video_upload"}, -1, new Facebook.DialogListener() {
				public void onComplete(Bundle values) {
					SessionStore.save(facebook, UploadVideoActivity.this);

					postOnFacebook();
				}

				// Each login failure ends the flow with an alert and no post.
				public void onFacebookError(FacebookError error) {
					ErrorHandling.createAlertDialog(UploadVideoActivity.this, error.getLocalizedMessage());
				}

				public void onError(DialogError e) { 
					ErrorHandling.createAlertDialog(UploadVideoActivity.this, e.getLocalizedMessage());
				}

				public void onCancel() { 
					ErrorHandling.createAlertDialog(UploadVideoActivity.this);
				}
			});
		} else {

			postOnFacebook();
		}
	}

	private AsyncFacebookRunner mAsyncRunner = null;

	private void postOnFacebook() {
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		String dataPath = VideoConfig.outputVideoDir + videoFile;

		// Asks for a collection first, because the next step allocates a single array the size of
		// the whole video.
		System.gc();

		try {
			Bundle param = new Bundle();
			// An empty message is replaced by the fixed text "AutoDance"; the message extra must
			// not be null, since length() is called on it.
			param.putString("message", message.length()==0?"AutoDance":message);		
			param.putString("filename",videoFile);
			param.putByteArray("video", readFile(dataPath));
			// Returns at once; the result arrives later through the listener methods below.
			mAsyncRunner.request("me/videos", param,"POST", this, null);

		} catch (OutOfMemoryError | IOException e) {
			ErrorHandling.createAlertDialog(this, e.getLocalizedMessage());
		}
	}

	public static byte[] readFile(String file) throws IOException {
		return readFile(new File(file));
	}

	public static byte[] readFile(File file) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			long longlength = raf.length();
			// An array length is an int, so the file size must fit: a 3,000,000,000 byte file
			// casts to a negative int that differs from the long value, and it is rejected.
			int length = (int) longlength;
			if (length != longlength)
				throw new IOException("File size >= 2 GB");
			byte[] data = new byte[length];
			// readFully throws EOFException if the file shrinks before the array is filled, and
			// finally still closes the file.
			raf.readFully(data);
			return data;
		} finally {
			raf.close();
		}
	}

	/**
	 * Runs on the request thread, so the YouTube upload blocks here before ShareActivity starts;
	 * a failed YouTube upload shows an alert, and the success screen of the post still opens.
	 */
	public void onComplete(String response, Object state) {
		if (youtubeChecked) {
			String dataPath = VideoConfig.outputVideoDir + videoFile;
			try {
				// The returned link is stored under this file name, which ShareActivity reads for
				// its button and its dialog.
				VideoMetaData.setYoutubeLink(this, videoFile, YoutubeUploader.uploadVideo(dataPath, "Unimplemented", "Unimplemented", "Unimplemented", name, message ));
			} catch (JSONException | IOException | OutOfMemoryError e) {
				runOnUiThread(new Runnable() {
					public void run() {
						ErrorHandling.createAlertDialog(UploadVideoActivity.this, e.getLocalizedMessage());
					}
				});
			}
		}

		// The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to
		// start a screen from it.
		Intent i = new Intent(getApplicationContext(), ShareActivity.class);
		i.putExtra("videoFile", videoFile); 
		i.putExtra("showSuccess", true);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(i);
	}

	public void onIOException(final IOException e, Object state) {
		runOnUiThread(new Runnable() {
			public void run() {
				ErrorHandling.createAlertDialog(UploadVideoActivity.this, e.getLocalizedMessage());
			}
		});
	}

	public void onFileNotFoundException(final FileNotFoundException e, Object state) {
		runOnUiThread(new Runnable() {
			public void run() {
				ErrorHandling.createAlertDialog(UploadVideoActivity.this, e.getLocalizedMessage());
			}
		});
	}

	public void onMalformedURLException(final MalformedURLException e, Object state) {
		runOnUiThread(new Runnable() {
			public void run() {
				ErrorHandling.createAlertDialog(UploadVideoActivity.this, e.getLocalizedMessage());
			}
		});
	}

	public void onFacebookError(final FacebookError e, Object state) {
		runOnUiThread(new Runnable() {
			public void run() {
				ErrorHandling.createAlertDialog(UploadVideoActivity.this, e.getLocalizedMessage());
			}
		});
	}

	public void onOutOfMemoryError(final OutOfMemoryError e) {
		runOnUiThread(new Runnable() {
			public void run() {
				ErrorHandling.createAlertDialog(UploadVideoActivity.this, e.getLocalizedMessage());
			}
		});
	}

	private void setFonts() {
		TextView currentText = (TextView) findViewById(R.id.videoUploadText1);
		FontHelper.setTypeFace(currentText, FontHelper.FONT_BOLD, getBaseContext());
		currentText = (TextView) findViewById(R.id.videoUploadText2);
		FontHelper.setTypeFace(currentText, FontHelper.FONT_BOLD, getBaseContext());
	}

	private void setupExitButton() {
		View exitButton = findViewById(R.id.videoUploadExitButton);
		exitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
