/*
 * Shows the about screen, sets the medium font on its body text and wires three buttons: two open
 * a web link from a string resource through an ACTION_VIEW intent, and one opens the menu
 * activity. When the window gains or loses focus, the measured height of the body text decides
 * where the two link buttons sit: below the text when it is tall, or pulled up below the pack shot
 * image with the scroll bar hidden.
 */
package com.calranor.autodance;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class AboutActivity extends Activity {

	/**
	 * Read from string resources during setup and kept here so the click listeners can use them
	 * later.
	 */
	private String trailerURL;
	private String orderURL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setupWatchTrailerButton();
		setupOrderButton();
		setupHomeButton();
		TextView aboutBody = (TextView) findViewById(R.id.aboutBody);
		FontHelper.setTypeFace(aboutBody, FontHelper.FONT_MEDIUM, getBaseContext());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		TextView aboutBody = (TextView) findViewById(R.id.aboutBody);
		// Read here rather than in onCreate, because in onCreate the view has not been laid out
		// yet and its height is still 0.
		int textHeight = aboutBody.getHeight();
		TextView trailerButton = (TextView) findViewById(R.id.aboutWatchTrailerButton);
		TextView orderButton = (TextView) findViewById(R.id.aboutPreOrderButton);
		// New params are built on every focus change, so rules from earlier calls or from the
		// layout file never pile up on the buttons.
		RelativeLayout.LayoutParams trailerParams = new
		        RelativeLayout.LayoutParams(
		    		    RelativeLayout.LayoutParams.WRAP_CONTENT,
		    		    RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams orderParams = new
		        RelativeLayout.LayoutParams(
		    		    RelativeLayout.LayoutParams.WRAP_CONTENT,
		    		    RelativeLayout.LayoutParams.WRAP_CONTENT);
		final int LARGE_SCREEN_TEXT_HEIGHT = 130;
		// For example, a body height of 200 is over 130, so both buttons go below the text with
		// the order button at the right edge; a height of 100 puts them below the pack shot
		// instead.
		if (textHeight > LARGE_SCREEN_TEXT_HEIGHT) {
			trailerParams.addRule(RelativeLayout.BELOW, R.id.aboutBody); 
			orderParams.addRule(RelativeLayout.BELOW, R.id.aboutBody); 
			orderParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); 
		} else {
			ScrollView aboutContent = (ScrollView) findViewById(R.id.aboutContent);
			aboutContent.setVerticalScrollBarEnabled(false);
			// The negative top margin of 80 pixels pulls each button up over the bottom of the
			// pack shot.
			trailerParams.setMargins(0, -80, 0, 0);
			trailerParams.addRule(RelativeLayout.BELOW, R.id.aboutPackShot); 
			orderParams.setMargins(0, -80, 0, 0);
			orderParams.addRule(RelativeLayout.BELOW, R.id.aboutPackShot); 
			orderParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); 
		}		
		trailerButton.setLayoutParams(trailerParams);
		orderButton.setLayoutParams(orderParams);
		Log.i("info", String.valueOf(textHeight));
	}

	private void setupWatchTrailerButton() {
		trailerURL = getBaseContext().getString(R.string.trailer_url);
		Log.i("info", trailerURL);
		findViewById(R.id.aboutWatchTrailerButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(trailerURL)));
		    }
		});
	}

	private void setupOrderButton() {
		orderURL = getBaseContext().getString(R.string.order_url);
		findViewById(R.id.aboutPreOrderButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(orderURL)));
		    }
		});
	}

	private void setupHomeButton() {
		findViewById(R.id.aboutExitButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this, MenuActivity.class));
		    }
		});
	}

}
