/*
 * Drives the menu, how-to and about screens under Robolectric. It clicks their buttons and checks
 * which activity each click starts, which fonts the how-to text gets, and where the about screen
 * puts its two link buttons for a tall or a short body. Every click that starts something is
 * followed by one nextStarted read, which pops that intent so later checks never see an earlier
 * one.
 */
package com.calranor.autodance;

import static com.calranor.autodance.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The menu, how-to and about screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().visible().get();
	}

	/**
	 * Compares class names because the started intent's component carries only the name; if the
	 * click starts nothing, nextStarted gives null and getComponent throws.
	 */
	private static void assertOpens(Activity activity, int button, Class<?> screen) {
		activity.findViewById(button).performClick();
		assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void menuButtonsOpenTheirScreens() {
		MenuActivity menu = start(MenuActivity.class);
		// One menu serves all four clicks, since in Robolectric a click that starts an activity
		// only records the intent.
		assertOpens(menu, R.id.buttonStart, RecordingActivity.class);
		assertOpens(menu, R.id.buttonHowTo, HowToActivity.class);
		assertOpens(menu, R.id.buttonMyVideos, MyVideosActivity.class);
		assertOpens(menu, R.id.buttonAbout, AboutActivity.class);
	}

	@Test
	public void howToShowsHeaderAndBodyInTheirFontsAndExitsToMenu() {
		HowToActivity howTo = start(HowToActivity.class);
		TextView header = howTo.findViewById(R.id.howToHeader);
		TextView body = howTo.findViewById(R.id.howToBody);
		assertEquals(howTo.getString(R.string.how_to_autodance), header.getText().toString());
		assertNotNull(header.getTypeface());
		assertNotNull(body.getTypeface());
		// This shows only that header and body hold different Typeface objects, not which fonts
		// they are.
		assertNotSame(header.getTypeface(), body.getTypeface());
		assertOpens(howTo, R.id.termsExitButton, MenuActivity.class);
	}

	@Test
	public void aboutLinksOpenTheTrailerAndOrderPagesAndExitGoesToMenu() {
		AboutActivity about = start(AboutActivity.class);
		about.findViewById(R.id.aboutWatchTrailerButton).performClick();
		// The trailer intent must be a VIEW action on the trailer_url string; for the order button
		// only the data string is checked.
		Intent trailer = nextStarted();
		assertEquals(Intent.ACTION_VIEW, trailer.getAction());
		assertEquals(about.getString(R.string.trailer_url), trailer.getDataString());
		about.findViewById(R.id.aboutPreOrderButton).performClick();
		assertEquals(about.getString(R.string.order_url), nextStarted().getDataString());
		assertOpens(about, R.id.aboutExitButton, MenuActivity.class);
	}

	@Test
	public void aboutButtonsGoBelowATallBodyElseUnderThePackShot() {
		AboutActivity about = start(AboutActivity.class);
		TextView body = about.findViewById(R.id.aboutBody);
		TextView trailer = about.findViewById(R.id.aboutWatchTrailerButton);
		TextView order = about.findViewById(R.id.aboutPreOrderButton);

		// layout gives the body a height of 131 (bottom 131 minus top 0). The focus change is sent
		// after each layout so the screen places the buttons again for the new height.
		body.layout(0, 0, 100, 131);
		about.onWindowFocusChanged(true);
		RelativeLayout.LayoutParams trailerParams = (RelativeLayout.LayoutParams) trailer.getLayoutParams();
		RelativeLayout.LayoutParams orderParams = (RelativeLayout.LayoutParams) order.getLayoutParams();
		assertEquals(R.id.aboutBody, trailerParams.getRules()[RelativeLayout.BELOW]);
		assertEquals(R.id.aboutBody, orderParams.getRules()[RelativeLayout.BELOW]);
		// A 0 in the rules array means the rule is unset, so only the order button is pinned to
		// the right edge.
		assertEquals(0, trailerParams.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertTrue(orderParams.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0);
		assertTrue(((ScrollView) about.findViewById(R.id.aboutContent)).isVerticalScrollBarEnabled());

		// At 130, one pixel shorter, both buttons go under the pack shot with a top margin of -80
		// and scrolling is off, so the switch lies between heights 130 and 131.
		body.layout(0, 0, 100, 130);
		about.onWindowFocusChanged(true);
		trailerParams = (RelativeLayout.LayoutParams) trailer.getLayoutParams();
		orderParams = (RelativeLayout.LayoutParams) order.getLayoutParams();
		assertEquals(R.id.aboutPackShot, trailerParams.getRules()[RelativeLayout.BELOW]);
		assertEquals(R.id.aboutPackShot, orderParams.getRules()[RelativeLayout.BELOW]);
		assertEquals(-80, trailerParams.topMargin);
		assertEquals(-80, orderParams.topMargin);
		assertFalse(((ScrollView) about.findViewById(R.id.aboutContent)).isVerticalScrollBarEnabled());
	}
}
