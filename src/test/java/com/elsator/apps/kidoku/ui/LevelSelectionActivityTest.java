/*
 * Checks the level grid's lock images and the path from selecting a level, through the preview, to
 * Play. level() asks the adapter for a new view with no view to reuse, so the result reflects the
 * adapter's state at that moment rather than a child already on screen. button() reads which
 * drawable resource that view's image was created from.
 */
package com.elsator.apps.kidoku.ui;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.elsator.apps.kidoku.R;
import com.elsator.apps.kidoku.gamelogic.BestTimeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class LevelSelectionActivityTest {

	@Before
	public void setUp() {
		// Runs tasks on the calling thread, so the Play button's loading task finishes within
		// idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static View level(LevelSelectionActivity selection, int index) {
		GridView grid = (GridView) selection.findViewById(R.id.level_selection_grid);
		return grid.getAdapter().getView(index, null, grid);
	}

	private static int button(LevelSelectionActivity selection, int index) {
		return shadowOf(((ImageView) level(selection, index).findViewById(R.id.item_image)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void levelsShowTheirLockStates() {
		// Saved before the activity is created, because lock states are computed in onCreate.
		BestTimeManager.saveBestTime(RuntimeEnvironment.getApplication(), "easy_puzzle_0", 30);
		LevelSelectionActivity selection = Robolectric.setupActivity(LevelSelectionActivity.class);
		assertEquals(180, ((GridView) selection.findViewById(R.id.level_selection_grid)).getAdapter().getCount());
		// Level 0 is starred, level 1 unlocks after it, level 2 is locked, level 10 is the first
		// medium level and is unlocked, and level 11 is locked.
		assertEquals(R.drawable.level_button_star, button(selection, 0));
		assertEquals(R.drawable.level_button, button(selection, 1));
		assertEquals(R.drawable.level_button_locked, button(selection, 2));
		assertEquals(R.drawable.level_button, button(selection, 10));
		assertEquals(R.drawable.level_button_locked, button(selection, 11));
	}

	@Test
	public void tappingALevelPreviewsItAndPlayOpensIt() {
		LevelSelectionActivity selection = Robolectric.buildActivity(LevelSelectionActivity.class,
				new Intent().putExtra("landing_key", 30)).setup().get();
		GridView levels = (GridView) selection.findViewById(R.id.level_selection_grid);
		GridView preview = (GridView) selection.findViewById(R.id.level_selection_preview_grid);
		// Landing on level 30, a size-6 hard board, fills the preview with 36 cells.
		assertEquals(36, preview.getAdapter().getCount());
		assertEquals(View.VISIBLE, level(selection, 30).findViewById(R.id.item_glow).getVisibility());

		// Tapping level 10, a size-4 board, switches the preview to 16 cells in 4 columns and
		// moves the glow off level 30.
		levels.performItemClick(null, 10, 0);
		GameplayActivityTest.idle();
		ListAdapter shown = preview.getAdapter();
		assertEquals(16, shown.getCount());
		assertEquals(4, preview.getNumColumns());
		assertEquals(View.VISIBLE, level(selection, 10).findViewById(R.id.item_glow).getVisibility());
		assertEquals(View.GONE, level(selection, 30).findViewById(R.id.item_glow).getVisibility());
		levels.performItemClick(null, 11, 0);
		// Level 11 is locked, so tapping it leaves the same preview adapter in place.
		assertEquals(shown, preview.getAdapter());

		selection.findViewById(R.id.level_selection_play_button).performClick();
		GameplayActivityTest.idle();
		Intent game = shadowOf(selection).getNextStartedActivity();
		assertEquals(GameplayActivity.class.getName(), game.getComponent().getClassName());
		// Play opens the level that was tapped last, not the landing level.
		assertEquals(10, game.getIntExtra("puzzle_key", -1));
	}
}
