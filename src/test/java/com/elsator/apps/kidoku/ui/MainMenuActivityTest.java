/*
 * Robolectric tests of the main menu. Launching it must log the analytics start calls and show the
 * Play button. Each menu button must start its own screen, and Back must close that screen with
 * the slide-out-top exit animation.
 */
package com.elsator.apps.kidoku.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.elsator.apps.kidoku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	@Test
	public void startRunsTheApplicationAndShowsTheMenu() {
		MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
		String analytics = ShadowLog.getLogsForTag("KahunaAnalytics").toString();
		assertTrue(analytics.contains("onAppCreate"));
		// The version is expected as a key=value pair, the form a Map's toString gives when
		// setUserAttributes logs it.
		assertTrue(analytics.contains("app_version=1.0"));
		assertEquals("Play", ((Button) menu.findViewById(R.id.main_menu_play_button)).getText().toString());
	}

	@Test
	public void menuOpensEachScreenAndBackClosesThem() {
		MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
		menu.findViewById(R.id.main_menu_play_button).performClick();
		// getNextStartedActivity removes the intent it returns, so each later click is checked
		// against its own intent.
		assertEquals(LevelSelectionActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		int[] buttons = {R.id.main_menu_pieces_button, R.id.main_menu_achievements_button, R.id.main_menu_about_button};
		// Paired by index with buttons: the about button is expected to open SettingsActivity.
		Class<?>[] screens = {PieceSelectionActivity.class, AchievementsActivity.class, SettingsActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// The recorded intent only names the screen, so the screen is built and set up from it
			// here to test Back.
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
			screen.onBackPressed();
			assertTrue(screen.isFinishing());
			assertEquals(R.anim.slide_out_top, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
		}
	}
}
