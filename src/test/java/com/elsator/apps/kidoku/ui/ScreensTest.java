/*
 * Robolectric tests of the piece-style, achievements and about screens, each asserting on a screen
 * state visible after setup. Selection and medal states are told apart by the drawable resource a
 * view's background was created from. The piece test also checks that the chosen style reaches
 * both the application object and its shared preferences.
 */
package com.elsator.apps.kidoku.ui;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.elsator.apps.kidoku.KidokuApplication;
import com.elsator.apps.kidoku.R;
import com.elsator.apps.kidoku.gamelogic.DifficultyLevel;
import com.elsator.apps.kidoku.ui.utils.AchievementsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Returns the resource id the background drawable was inflated from, so selected and
	 * unselected states compare as plain ints.
	 */
	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void pieceStyleClickIsStoredAndShown() {
		KidokuApplication application = (KidokuApplication) RuntimeEnvironment.getApplication();
		PieceSelectionActivity pieces = Robolectric.setupActivity(PieceSelectionActivity.class);
		// With no puzzles loaded the sea-creatures style is hidden, and shapes starts as the
		// selected style.
		assertEquals(View.GONE, pieces.findViewById(R.id.acheivements_sea_creatures_button).getVisibility());
		assertEquals(R.drawable.shapes_selected, background(pieces.findViewById(R.id.acheivements_shapes_button)));

		pieces.findViewById(R.id.acheivements_numbers_button).performClick();
		assertEquals(StyleSelector.numbers, application.getStyle());
		// Numbers is stored as int 1 under "style"; the default -1 would show that nothing was
		// written.
		assertEquals(1, application.getSharedPreferences("com.elsator.apps.kidoku.prefs", 0).getInt("style", -1));
		assertEquals(R.drawable.number_set_selected, background(pieces.findViewById(R.id.acheivements_numbers_button)));
		// Selecting one style switches the previously selected one back to its unselected
		// drawable.
		assertEquals(R.drawable.shapes_unselected, background(pieces.findViewById(R.id.acheivements_shapes_button)));

		application.loadAllPuzzles();
		// A new screen is set up because the earlier one decided visibility before the puzzles
		// were loaded.
		pieces = Robolectric.setupActivity(PieceSelectionActivity.class);
		assertEquals(View.VISIBLE, pieces.findViewById(R.id.acheivements_sea_creatures_button).getVisibility());
	}

	@Test
	public void achievementsShowEarnedMedalsOnly() {
		AchievementsManager.CompleteLevel(RuntimeEnvironment.getApplication(), DifficultyLevel.EASY, 5, true, "easy_puzzle_0");
		AchievementsActivity medals = Robolectric.setupActivity(AchievementsActivity.class);
		assertEquals(R.drawable.acheivements_easy_under, background(medals.findViewById(R.id.medals_easy_under)));
		// Completing a single easy level must not award the five-easy-levels medal.
		assertNotEquals(R.drawable.acheivements_five_levels_easy, background(medals.findViewById(R.id.medals_five_easy)));
	}

	@Test
	public void aboutScreenLinksTheWebAddress() {
		SettingsActivity about = Robolectric.setupActivity(SettingsActivity.class);
		CharSequence text = ((TextView) about.findViewById(R.id.facebook_text)).getText();
		URLSpan[] links = ((Spanned) text).getSpans(0, text.length(), URLSpan.class);
		// The about text must carry exactly one link, and it must point to the game's web address.
		assertEquals(1, links.length);
		assertEquals("http://www.example.com/kidoku", links[0].getURL());
	}
}
