/*
 * Builds a song picker with three track rows and starts rendering with the marked row's song.
 * changeButtonFocus toggles a row between a marker background with a visible check box and no
 * background with a hidden one. Each toggle also has getCurrentCheckBox copy that row's artist and
 * title into the current fields. A touch toggles the previously touched row first and the touched
 * row last, so the fields end up holding the touched row, which the dance button passes to the
 * render screen.
 */
package com.calranor.autodance;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SongDialog extends Dialog {
	/**
	 * Resource id of the last touched row; 0 means none yet, so the first touch has no earlier row
	 * to unmark.
	 */
	private int lastClickedButtonId = 0;
	private String currentSongTitle = null;
	private String currentArtist = null;
	
	public SongDialog(final Context context, int theme) {
		super(context, theme);

		setContentView(R.layout.song_dialog);
		
		TextView songTextView1 = (TextView) findViewById(R.id.songTextView1);
		TextView songTextView2 = (TextView) findViewById(R.id.songTextView2);
		TextView songTextView3 = (TextView) findViewById(R.id.songTextView3);
		TextView artistTextView1 = (TextView) findViewById(R.id.artistTextView1);
		TextView artistTextView2 = (TextView) findViewById(R.id.artistTextView2);
		TextView artistTextView3 = (TextView) findViewById(R.id.artistTextView3);
		TextView autodanceButtonText = (TextView) findViewById(R.id.autodanceButtonText);

		FontHelper.setTypeFace(songTextView1, FontHelper.FONT_BOLD, getContext());
		FontHelper.setTypeFace(songTextView2, FontHelper.FONT_BOLD, getContext());
		FontHelper.setTypeFace(songTextView3, FontHelper.FONT_BOLD, getContext());
		FontHelper.setTypeFace(artistTextView1, FontHelper.FONT_MEDIUM, getContext());
		FontHelper.setTypeFace(artistTextView2, FontHelper.FONT_MEDIUM, getContext());
		FontHelper.setTypeFace(artistTextView3, FontHelper.FONT_MEDIUM, getContext());
		FontHelper.setTypeFace(autodanceButtonText, FontHelper.FONT_BOLD, getContext());
		
		// Each call toggles its row once, so after construction the current fields hold the text
		// of the last row processed.
		addTrackPickerControlsForResource(R.id.trackRow1);
		addTrackPickerControlsForResource(R.id.trackRow2);
		addTrackPickerControlsForResource(R.id.trackRow3);

		findViewById(R.id.closeButton).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false; //normal behaviour of button
			}
		});

		findViewById(R.id.danceButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent renderActivityIntent = new Intent(context, VideoRenderActivity.class);
				renderActivityIntent.putExtra("songTitle", currentSongTitle);
				renderActivityIntent.putExtra("artist", currentArtist);
				context.startActivity(renderActivityIntent);
			}
		});

	}

	void addTrackPickerControlsForResource(final int resource) {
		// Toggles the row straight away, so its starting look depends on whether the layout gave
		// it a background.
		changeButtonFocus(resource);

		findViewById(resource).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				// Touching the same row again toggles it off and then back on, so it stays marked.
				if(lastClickedButtonId != 0)
					changeButtonFocus(lastClickedButtonId);
				
				changeButtonFocus(resource);
				lastClickedButtonId = resource;		

				return false;
			}
		});
	}

	private void changeButtonFocus(int resource) {
		Drawable bg = findViewById(resource).getBackground();
		String tag = (String) findViewById(resource).getTag();
		View checkBox = getCurrentCheckBox(tag);
		// The background doubles as the marked state: null means unmarked, so this call marks the
		// row, and otherwise it unmarks it.
		if (bg == null) {
			findViewById(resource).setBackgroundResource(R.drawable.popup_song_button_marker);
			checkBox.setVisibility(View.VISIBLE);

		} else {
			findViewById(resource).setBackgroundDrawable(null);
			checkBox.setVisibility(View.INVISIBLE);
		}
	}

	private View getCurrentCheckBox(String tag)
	{
		View checkBox = null;
		// The tag must read 1, 2 or 3: another number leaves checkBox null, so the caller's
		// setVisibility throws, and a non-numeric tag makes parseInt throw.
		int rowNumber = Integer.parseInt(tag);
		switch (rowNumber){
		case 1:
			checkBox = findViewById(R.id.checkBox1);
			currentArtist = ((TextView) findViewById(R.id.artistTextView1)).getText().toString();
			currentSongTitle = ((TextView) findViewById(R.id.songTextView1)).getText().toString();
			break;
		case 2:
			checkBox = findViewById(R.id.checkBox2);
			currentArtist = ((TextView) findViewById(R.id.artistTextView2)).getText().toString();
			currentSongTitle = ((TextView) findViewById(R.id.songTextView2)).getText().toString();
			break;
		case 3:
			checkBox = findViewById(R.id.checkBox3);
			currentArtist = ((TextView) findViewById(R.id.artistTextView3)).getText().toString();
			currentSongTitle = ((TextView) findViewById(R.id.songTextView3)).getText().toString();
			break;
		}
		return checkBox; 

	}
}
