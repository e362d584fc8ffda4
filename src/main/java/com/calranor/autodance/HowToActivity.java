/*
 * Shows the how-to screen, with the bold font on its header and the medium font on its body, and
 * wires its exit button to open the menu activity.
 */
package com.calranor.autodance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class HowToActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_to);
		setupHomeButton();
		TextView howToHeader = (TextView) findViewById(R.id.howToHeader);
		FontHelper.setTypeFace(howToHeader, FontHelper.FONT_BOLD, getBaseContext());
		TextView howToBody = (TextView) findViewById(R.id.howToBody);
		FontHelper.setTypeFace(howToBody, FontHelper.FONT_MEDIUM, getBaseContext());
	}

	private void setupHomeButton() {
		findViewById(R.id.termsExitButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each press starts a new menu activity from this screen rather than closing it.
				startActivity(new Intent(HowToActivity.this, MenuActivity.class));
		    }
		});
	}

}
