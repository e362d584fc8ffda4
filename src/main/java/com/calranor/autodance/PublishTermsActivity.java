/*
 * Terms screen shown before publishing, with collapsible terms text, a toggle box for going
 * public, and an accept button that opens PostVideoActivity with the toggle state and the
 * videoFile extra. The terms header and body fade in or out over 200 ms and keep their end alpha.
 * Meanwhile the accept button is re-anchored below either the terms button or the terms body, so
 * it sits just under whatever is visible. termsShown tracks the header and body state and
 * youtubeChecked tracks the box; onCreate resets both.
 */
package com.calranor.autodance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PublishTermsActivity extends Activity {

	private boolean termsShown;
	private boolean youtubeChecked;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_terms);


		// The box counts as ticked until the first tap, which flips it to the unchecked image.
		youtubeChecked = true;
		termsShown = false;

		setTerms();
		setupExitButton();
		setupCheckBox();
		setupAcceptButton();
		setupTermsButton();
	}

	private void setTerms() {
		final TextView header = (TextView)findViewById(R.id.termsHeader);
		final TextView body = (TextView)findViewById(R.id.termsBody);


		FontHelper.setTypeFace(header, FontHelper.FONT_BOLD, getBaseContext());
		FontHelper.setTypeFace(body, FontHelper.FONT_MEDIUM, getBaseContext());

		// The terms start collapsed. Faded views keep their layout space, so the accept button is
		// anchored below the terms button right away instead of waiting for the fade to begin.
		alphaOut(header);
		alphaOut(body);

		final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.BELOW, R.id.termsButton);
		final TextView acceptButton = (TextView) findViewById(R.id.acceptButton);
		acceptButton.setLayoutParams(p);
	}

	private void setupExitButton() {
		findViewById(R.id.termsExitButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				finish();
			}
		});
	}

	private void setupCheckBox() {
		findViewById(R.id.goPublicCheckBox).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				// Each tap swaps the flag together with the matching background image, so the
				// image and the state stay in step.
				if (youtubeChecked) {
					view.setBackgroundResource(R.drawable.terms_agree_checkbox_unchecked);
					youtubeChecked = false;
				} else {
					view.setBackgroundResource(R.drawable.terms_agree_checkbox);
					youtubeChecked = true;
				}
			}
		});
	}

	private void setupAcceptButton() {
		findViewById(R.id.acceptButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				final Intent i = new Intent(PublishTermsActivity.this, PostVideoActivity.class);
				i.putExtra("youtubeChecked", youtubeChecked);
				i.putExtra("videoFile", getIntent().getStringExtra("videoFile"));
				// This screen is not finished, so it stays on the back stack beneath the post
				// form.
				startActivity(i);
			}
		});
	}

	private void setupTermsButton() {
		findViewById(R.id.termsButton).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(final View v, final MotionEvent event) {
				// Only the press toggles, so a tap opens or closes the terms once.
				if (event.getAction() != MotionEvent.ACTION_DOWN) return false;
				TextView header = (TextView)findViewById(R.id.termsHeader);
				TextView body = (TextView)findViewById(R.id.termsBody);
				if (termsShown) {
					//close
					findViewById(R.id.termsButtonArrow).setBackgroundResource(R.drawable.terms_agreement_arrow);
					alphaOut(header);
					alphaOut(body);
					termsShown = false;

				} else {
					//open
					findViewById(R.id.termsButtonArrow).setBackgroundResource(R.drawable.terms_agreement_arrow_down);
					// Opening moves the accept button below the body before the fade in, so it
					// clears the text that becomes visible.
					final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					p.addRule(RelativeLayout.BELOW, R.id.termsBody);
					final TextView acceptButton = (TextView) findViewById(R.id.acceptButton);
					acceptButton.setLayoutParams(p);
					alphaIn(header);
					alphaIn(body);
					termsShown = true;
				}
				// Returning false leaves the touch unconsumed, so the view's own handling still
				// receives it.
				return false;
			}
		});
	}

	private void alphaOut(final TextView textView) {
		final AlphaAnimation alphaAnimOUT = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimOUT.setDuration(200);
		alphaAnimOUT.setFillAfter(true); // tell it to persist after the animation ends
		alphaAnimOUT.setAnimationListener( new Animation.AnimationListener() {
			public void onAnimationEnd(final Animation animation) {
			}

			public void onAnimationRepeat(final Animation animation) {
			}

			// Re-anchoring at the start moves the accept button up over the space of the fading
			// text, undoing the placement made when the terms were opened.
			public void onAnimationStart(final Animation animation) {
				final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				p.addRule(RelativeLayout.BELOW, R.id.termsButton);
				final TextView acceptButton = (TextView) findViewById(R.id.acceptButton);
				acceptButton.setLayoutParams(p);
			} });
		textView.startAnimation(alphaAnimOUT);
	}

	private void alphaIn(final TextView textView) {
		final AlphaAnimation alphaAnimIN = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimIN.setDuration(200);
		// Holds the end alpha once the 200 ms fade in finishes.
		alphaAnimIN.setFillAfter(true);
		alphaAnimIN.setAnimationListener( new Animation.AnimationListener() {
			public void onAnimationEnd(final Animation animation) {
			}

			public void onAnimationRepeat(final Animation animation) {
			}

			public void onAnimationStart(final Animation animation) {
			} });
		textView.startAnimation(alphaAnimIN);
	}


}
