/*
 * Main menu screen: it inflates the menu layout, gives its four text buttons one font, and wires
 * each button to open its own screen (recording, saved videos, how-to, about). Each setup method
 * looks its button up again by id and attaches a click listener that starts a new activity on top
 * of the menu, so the menu stays on the back stack.
 */
package com.calranor.autodance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class MenuActivity extends Activity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);


		final TextView buttonStart = (TextView)findViewById(R.id.buttonStart);
		final TextView buttonHowTo = (TextView)findViewById(R.id.buttonHowTo);
		final TextView buttonMyVideos = (TextView)findViewById(R.id.buttonMyVideos);
		final TextView buttonAbout = (TextView)findViewById(R.id.buttonAbout);


		// All four buttons use FONT_DEMI so they render alike; the views above are fetched only
		// for this.
		FontHelper.setTypeFace(buttonStart, FontHelper.FONT_DEMI, getBaseContext());
		FontHelper.setTypeFace(buttonHowTo, FontHelper.FONT_DEMI, getBaseContext());
		FontHelper.setTypeFace(buttonMyVideos, FontHelper.FONT_DEMI, getBaseContext());
		FontHelper.setTypeFace(buttonAbout, FontHelper.FONT_DEMI, getBaseContext());


		// These lookups need setContentView to have run first; otherwise findViewById returns null
		// and attaching the listener fails.
		setupStartButton();
		setupMyVideosButton();
		setupHowToButton();
		setupAboutButton();
	}

	private void setupStartButton() {
		findViewById(R.id.buttonStart).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				// The activity is the context here, so the new screen joins this task without
				// extra intent flags.
				startActivity(new Intent(MenuActivity.this, RecordingActivity.class));
			}
		});
	}

	private void setupMyVideosButton() {
		findViewById(R.id.buttonMyVideos).setOnClickListener(new View.OnClickListener()  {
			public void onClick(final View view) {
				startActivity(new Intent(MenuActivity.this, MyVideosActivity.class));
			} });
	}

	private void setupHowToButton() {
		findViewById(R.id.buttonHowTo).setOnClickListener(new View.OnClickListener()  {
			public void onClick(final View view) {
				startActivity(new Intent(MenuActivity.this, HowToActivity.class));
			} });
	}

	private void setupAboutButton() {
		findViewById(R.id.buttonAbout).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				startActivity(new Intent(MenuActivity.this, AboutActivity.class));
			}
		});

   }
}
