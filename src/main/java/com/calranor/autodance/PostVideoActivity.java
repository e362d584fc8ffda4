/*
 * Form where the user types a message and a name before upload. The screen reads the
 * youtubeChecked flag from its intent, and the post button forwards that flag, the videoFile extra
 * and both typed texts to UploadVideoActivity, then closes itself. setFonts both styles the views
 * and stores the two input fields, so it must run before the post button can be pressed.
 */
package com.calranor.autodance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class PostVideoActivity extends Activity {
	private boolean youtubeChecked = false;

	TextView postMessageInput = null;
	TextView postNameInput = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_video);

		// Defaults to false when the extra is missing.
		youtubeChecked = getIntent().getBooleanExtra("youtubeChecked", false);

		setFonts();
		setupExitButton();
		setupPostButton();

	}

	private void setFonts() {
		final TextView postMessageHeader = (TextView)findViewById(R.id.postMessageHeader);
		// Kept in a field because the post button's listener reads it later.
		postMessageInput = (TextView)findViewById(R.id.postMessageInput);
		final TextView postVideoButton = (TextView)findViewById(R.id.postVideoButton);
		final TextView postNameHeader = (TextView)findViewById(R.id.postNameHeader);
		postNameInput = (TextView)findViewById(R.id.postNameInput);
		final TextView postDisclamier = (TextView)findViewById(R.id.postDisclamier);

		FontHelper.setTypeFace(postMessageHeader, FontHelper.FONT_BOLD, getBaseContext());
		FontHelper.setTypeFace(postMessageInput, FontHelper.FONT_MEDIUM, getBaseContext());
		FontHelper.setTypeFace(postVideoButton, FontHelper.FONT_BOLD, getBaseContext());
		FontHelper.setTypeFace(postNameHeader, FontHelper.FONT_BOLD, getBaseContext());
		FontHelper.setTypeFace(postNameInput, FontHelper.FONT_MEDIUM, getBaseContext());
		FontHelper.setTypeFace(postDisclamier, FontHelper.FONT_MEDIUM, getBaseContext());

	}

	private void setupExitButton() {
		findViewById(R.id.postExitButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				finish();
			}
		});
	}

	private void setupPostButton() {
		findViewById(R.id.postVideoButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				final Intent i = new Intent(PostVideoActivity.this, UploadVideoActivity.class);
				i.putExtra("youtubeChecked", youtubeChecked);
				// Passed through unchanged from this screen's own intent; it is null if the caller
				// gave none.
				i.putExtra("videoFile", getIntent().getStringExtra("videoFile"));

				i.putExtra("message", postMessageInput.getText().toString());
				i.putExtra("name", postNameInput.getText().toString());

				startActivity(i);
				// Finishing here means that going back from the upload screen skips this form.
				finish();
			}
		});
	}

}
