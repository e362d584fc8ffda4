/*
 * Shows a finished video from the output folder, named by the "videoFile" extra, with its stored
 * artist, title and thumbnail, and buttons that lead onward. onCreate wires every control once.
 * Each button acts on the press (ACTION_DOWN) by starting another screen, and returns false so the
 * view's own touch handling still runs. When the "showSuccess" extra is true, as the upload screen
 * sets it after posting, a dialog with the stored YouTube link opens on top. The YouTube button
 * and the link in that dialog both depend on that stored link and are hidden when there is none.
 */
package com.calranor.autodance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ShareActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video);
		
		// This is a file name only, relative to VideoConfig.outputVideoDir; the metadata lookups
		// below use it as their key.
		String videoFile = getIntent().getStringExtra("videoFile");

		initPlayButton(VideoConfig.outputVideoDir, videoFile, true);
		initHomeButton();
		setSongArtistAndTitle(videoFile);
		setThumbnail(videoFile);
		initShareButton();
		
		boolean showSuccess = getIntent().getBooleanExtra("showSuccess", false);
		if(showSuccess)
			showSuccessDialog(videoFile);
		
		initYoutubeButton(videoFile);
	}

	private void setThumbnail(String videoFile) {
		ImageView thumb = (ImageView)findViewById(R.id.videoScreenshot);
		// A missing or unreadable thumbnail gives null, which leaves the image view empty.
		Bitmap image = VideoMetaData.getThumbnail(videoFile);
		thumb.setImageBitmap(image);
	}

	private void initHomeButton() {
		findViewById(R.id.shareHomeButton).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only the press opens a screen, so a tap opens it once.
				if (event.getAction() != MotionEvent.ACTION_DOWN) return false;
				startActivity(new Intent(ShareActivity.this, MenuActivity.class));
				return false;
			}
		});
	}

	private void setSongArtistAndTitle(String videoFile) {
		String songName		= VideoMetaData.getSongTitle(this, videoFile);
		String artist		= VideoMetaData.getArtist(this, videoFile);
		TextView artistText	= (TextView) findViewById(R.id.shareArtist);
		TextView songText	= (TextView) findViewById(R.id.shareSongTitle);
		FontHelper.setTypeFace(artistText, FontHelper.FONT_BOLD, this,R.color.textColorCyan);
		FontHelper.setTypeFace(songText, FontHelper.FONT_MEDIUM, this,R.color.textColorCyan);
		// The trailing dash lets the two views read as "Artist - Title"; with no stored artist the
		// lookup gives an empty string, so only the dash shows.
		artistText.setText(artist + " - ");
		songText.setText(songName);
	}

	private void initPlayButton(final String path, final String fileName, final boolean safe) {
			findViewById(R.id.sharePlayButton).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN) return false;

				Intent i = new Intent(getBaseContext(), PlayVideoActivity.class);
				i.putExtra("videoFile", fileName);
				// getBaseContext() is not an Activity, so starting a screen from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				return false; //normal behaviour of button
			}
		});
	}

	private void initShareButton() {
		TextView shareButtonText = (TextView) findViewById(R.id.shareButton);
		FontHelper.setTypeFace(shareButtonText, FontHelper.FONT_BOLD, this);

		findViewById(R.id.shareButton).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN) return false;
				Intent intent = new Intent(ShareActivity.this, PublishTermsActivity.class);

				// Reads the extra again rather than a field; it is the same file name the other
				// buttons use.
				intent.putExtra("videoFile", getIntent().getStringExtra("videoFile"));
				startActivity(intent);
				
				return false;
			}
		});
	}

	private void initYoutubeButton(String videoFile) {
		TextView youtubeButtonText = (TextView) findViewById(R.id.youtubeButton);
		FontHelper.setTypeFace(youtubeButtonText, FontHelper.FONT_BOLD, this);
		
		final String youtubeLink = VideoMetaData.getYoutubeLink(this, videoFile);
		if(youtubeLink != null) {
			findViewById(R.id.youtubeButton).setVisibility(View.VISIBLE);
			findViewById(R.id.youtubeButton).setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() != MotionEvent.ACTION_DOWN) return false;
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeLink)));
					return false;
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
			findViewById(R.id.youtubeButton).setVisibility(View.INVISIBLE);
		}
	}
	
	private void showSuccessDialog(String videoFile) {
		// The upload screen stores this link before it opens this screen, so it is already
		// readable here; null means no YouTube link is stored.
		String youtubeLink = VideoMetaData.getYoutubeLink(this, videoFile);

		final Dialog successDialog = new Dialog(this, R.style.CustomDialogTheme);
		successDialog.setContentView(R.layout.post_success_dialog);
		successDialog.show();

		TextView postSuccessHeader = (TextView)successDialog.findViewById(R.id.postSuccessHeader);
		TextView postSuccessLinkText = (TextView)successDialog.findViewById(R.id.postSuccessLinkText);
		TextView postSuccessLink = (TextView)successDialog.findViewById(R.id.postSuccessLink);

		FontHelper.setTypeFace(postSuccessHeader,	FontHelper.FONT_BOLD, this);
		FontHelper.setTypeFace(postSuccessLinkText,	FontHelper.FONT_MEDIUM, this);
		FontHelper.setTypeFace(postSuccessLink,		FontHelper.FONT_MEDIUM, this);

		postSuccessLink.setText(youtubeLink);
		// Only the label and the link are hidden; the header still reports success.
		if(youtubeLink == null) {
			postSuccessLinkText.setVisibility(View.INVISIBLE);
			postSuccessLink.setVisibility(View.INVISIBLE);
		}

		//Close button
		View view = successDialog.findViewById(R.id.closeButton);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				successDialog.dismiss();
			}
		});
	}

}
