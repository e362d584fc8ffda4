/*
 * Covers the publish terms screen and the post form as Robolectric activities. Terms visibility is
 * read from the alpha each view's animation ends at, the arrow and checkbox state from the
 * drawable resource behind each view, and the accept button's place from its layout rule. The
 * youtubeChecked and videoFile extras are followed from the terms to the post form and on to the
 * upload screen through the started intents.
 */
package com.calranor.autodance;

import static com.calranor.autodance.TestSupport.nextStarted;
import static com.calranor.autodance.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Publish terms and the post form. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
	/**
	 * Builds the launch intent for either screen with a fixed video name, so every hand-off can be
	 * checked against a.mp4.
	 */
	private static Intent intent(Class<?> screen, boolean youtubeChecked) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("videoFile", "a.mp4");
		intent.putExtra("youtubeChecked", youtubeChecked);
		return intent;
	}

	/** The alpha a view's animation leaves it at. */
	private static float alphaAfter(View view) {
		Animation animation = view.getAnimation();
		Transformation transformation = new Transformation();
		// Starting at time 0 and sampling at 10000 ms reads the end state of any animation shorter
		// than ten seconds, e.g. alpha 0 while the terms are hidden.
		animation.setStartTime(0);
		animation.getTransformation(10000, transformation);
		return transformation.getAlpha();
	}

	private static int createdFrom(View view) {
		// Reads which drawable resource the background was created from, so state shows without
		// comparing pixels.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * alpha is the end alpha expected for both header and body; acceptBelow is the id the accept
	 * button sits below, termsButton when collapsed and termsBody when open.
	 */
	private static void assertTerms(PublishTermsActivity activity, float alpha, int arrow, int acceptBelow) {
		assertEquals(alpha, alphaAfter(activity.findViewById(R.id.termsHeader)), 0);
		assertEquals(alpha, alphaAfter(activity.findViewById(R.id.termsBody)), 0);
		assertEquals(arrow, createdFrom(activity.findViewById(R.id.termsButtonArrow)));
		View accept = activity.findViewById(R.id.acceptButton);
		// getRules holds each RelativeLayout verb's anchor id, so the BELOW entry is the view the
		// button sits under.
		assertEquals(acceptBelow, ((RelativeLayout.LayoutParams) accept.getLayoutParams()).getRules()[RelativeLayout.BELOW]);
	}

	@Test
	public void termsButtonShowsAndHidesTheTerms() {
		PublishTermsActivity activity = Robolectric.buildActivity(PublishTermsActivity.class, intent(PublishTermsActivity.class, false)).setup().visible().get();
		// The screen starts collapsed: terms faded to 0, the plain arrow, accept right under the
		// terms button.
		assertTerms(activity, 0, R.drawable.terms_agreement_arrow, R.id.termsButton);
		tap(activity.findViewById(R.id.termsButton));
		// One tap opens the terms: they fade to 1, the arrow points down, and accept moves below
		// the body. A second tap restores the first state.
		assertTerms(activity, 1, R.drawable.terms_agreement_arrow_down, R.id.termsBody);
		tap(activity.findViewById(R.id.termsButton));
		assertTerms(activity, 0, R.drawable.terms_agreement_arrow, R.id.termsButton);
		activity.findViewById(R.id.termsExitButton).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void publicCheckBoxTogglesAndIsCarriedToThePostForm() {
		PublishTermsActivity activity = Robolectric.buildActivity(PublishTermsActivity.class, intent(PublishTermsActivity.class, false)).setup().visible().get();
		View checkBox = activity.findViewById(R.id.goPublicCheckBox);
		// Each round clicks once, so the states alternate: the first click shows the unchecked
		// drawable and carries false, the second shows the checked one and carries true.
		boolean[] checked = {false, true};
		int[] drawables = {R.drawable.terms_agree_checkbox_unchecked, R.drawable.terms_agree_checkbox};
		for (int i = 0; i < 2; i++) {
			checkBox.performClick();
			assertEquals(drawables[i], createdFrom(checkBox));
			activity.findViewById(R.id.acceptButton).performClick();
			Intent post = nextStarted();
			assertEquals(PostVideoActivity.class.getName(), post.getComponent().getClassName());
			// The default is the opposite of the expected value, so a missing extra fails the
			// assert instead of passing by chance.
			assertEquals(checked[i], post.getBooleanExtra("youtubeChecked", !checked[i]));
			assertEquals("a.mp4", post.getStringExtra("videoFile"));
		}
		// Accept leaves the terms open, unlike the post form below, which finishes on posting.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void postFormOpensTheUploadWithMessageAndNameOrExits() {
		// The inputs are filled in directly, and youtubeChecked starts true so its pass-through to
		// the upload screen can be seen.
		PostVideoActivity activity = Robolectric.buildActivity(PostVideoActivity.class, intent(PostVideoActivity.class, true)).setup().visible().get();
		((TextView) activity.findViewById(R.id.postMessageInput)).setText("My moves");
		((TextView) activity.findViewById(R.id.postNameInput)).setText("Dance one");
		activity.findViewById(R.id.postVideoButton).performClick();
		Intent upload = nextStarted();
		assertEquals(UploadVideoActivity.class.getName(), upload.getComponent().getClassName());
		assertTrue(upload.getBooleanExtra("youtubeChecked", false));
		assertEquals("a.mp4", upload.getStringExtra("videoFile"));
		assertEquals("My moves", upload.getStringExtra("message"));
		assertEquals("Dance one", upload.getStringExtra("name"));
		// Posting also finishes the form.
		assertTrue(activity.isFinishing());

		// A fresh form tests exit, so the first form's finished state cannot decide the result.
		PostVideoActivity other = Robolectric.buildActivity(PostVideoActivity.class, intent(PostVideoActivity.class, true)).setup().get();
		other.findViewById(R.id.postExitButton).performClick();
		assertTrue(other.isFinishing());
		// Exit starts no screen.
		assertEquals(null, nextStarted());
	}
}
