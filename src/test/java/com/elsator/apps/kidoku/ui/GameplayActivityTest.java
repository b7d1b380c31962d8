/*
 * Drives GameplayActivity under Robolectric by the same path the player takes. Each game is opened
 * through LevelSelectionActivity's Play button, and the intent that button starts is built into
 * the game screen. The helpers find cells by grid position, identify a shown piece by its drawable
 * resource id, read the timer text and deliver drops. puzzle rereads the stored puzzle for
 * comparison with the live board, which is the object returned by
 * mApplication.getCurrentGameBoard(). The tests cover loading, placement and conflicts, finishing
 * a level, hints, the pause overlay's actions, saving and resuming, and the rules for awarding
 * medals.
 */
package com.elsator.apps.kidoku.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsator.apps.kidoku.KidokuApplication;
import com.google.android.gms.ads.AdView;
import com.elsator.apps.kidoku.R;
import com.elsator.apps.kidoku.gamelogic.BestTimeManager;
import com.elsator.apps.kidoku.gamelogic.Board;
import com.elsator.apps.kidoku.gamelogic.DifficultyLevel;
import com.elsator.apps.kidoku.gamelogic.SavedBoardInfo;
import com.elsator.apps.kidoku.gamelogic.Util;
import com.elsator.apps.kidoku.ui.utils.AchievementsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class GameplayActivityTest {

	/**
	 * Robolectric's application; the tests read the live board and the piece style from it.
	 */
	private KidokuApplication mApplication;

	@Before
	public void setUp() {
		// The host's part: media for MediaPlayer.create, and the loading task run in place.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		mApplication = (KidokuApplication) RuntimeEnvironment.getApplication();
	}

	static void idle() {
		// Runs everything queued on the main looper, such as the start of the next activity posted
		// by the loading task.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Level selection landing on the level, then Play, as the player opens it. */
	static Intent playFromLevelSelection(int index) {
		// The literal "landing_key" is the value of LevelSelectionActivity.LANDING_KEY.
		LevelSelectionActivity selection = Robolectric.buildActivity(LevelSelectionActivity.class,
				new Intent().putExtra("landing_key", index)).setup().get();
		selection.findViewById(R.id.level_selection_play_button).performClick();
		// The loading task finishes through the main looper, so the looper is idled before the
		// started intent is read.
		idle();
		return shadowOf(selection).getNextStartedActivity();
	}

	static ActivityController<GameplayActivity> openLevel(int index) {
		// setup runs the lifecycle through resume, so the grid's children exist when cell() looks
		// them up.
		return Robolectric.buildActivity(GameplayActivity.class, playFromLevelSelection(index)).setup();
	}

	static ImageView cell(GameplayActivity game, int position) {
		GridView grid = (GridView) game.findViewById(R.id.gameplay_grid);
		// Assumes that grid child n is board position n, which is row * dim + column.
		return (ImageView) grid.getChildAt(position).findViewById(R.id.item_image);
	}

	static int shownPiece(ImageView view) {
		// 0 stands for an empty cell; otherwise this is a resource id that can be compared with
		// ShapeResourceConverter.getResourceIdForShape.
		return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Drops a piece on a cell the way the system delivers a drop. */
	static void drop(GameplayActivity game, int position, int value) {
		// The piece value travels as decimal clip text, so value 2 is sent as "2"; every
		// coordinate is 0.
		cell(game, position).dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 0, 0, 0, 0, 0, null,
				null, ClipData.newPlainText("piece", Integer.toString(value)), null, null, false));
	}

	static String timer(GameplayActivity game) {
		return ((TextView) game.findViewById(R.id.gameplay_count_timer_text)).getText().toString();
	}

	private Board puzzle(String name) {
		// The stored puzzle text, which play leaves unchanged, so its non-negative cells are the
		// givens.
		return Util.readAPuzzle(mApplication, name);
	}

	@Test
	public void loadShowsGivensTrayAndTimer() {
		// Index 10 is the first level after the 10 easy ones, so it is medium_puzzle_0 on a 4×4
		// board.
		LevelSelectionActivity selection = Robolectric.buildActivity(LevelSelectionActivity.class,
				new Intent().putExtra("landing_key", 10)).setup().get();
		selection.findViewById(R.id.level_selection_play_button).performClick();
		// The progress dialog is already showing before the looper runs.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());
		idle();
		Intent intent = shadowOf(selection).getNextStartedActivity();
		// The game intent carries the level index under "puzzle_key".
		assertEquals(10, intent.getIntExtra("puzzle_key", -1));
		GameplayActivity game = Robolectric.buildActivity(GameplayActivity.class, intent).setup().get();

		Board board = puzzle("medium_puzzle_0");
		StyleSelector style = mApplication.getStyle();
		GridView grid = (GridView) game.findViewById(R.id.gameplay_grid);
		for (int p = 0; p < 16; p++) {
			int value = board.getBoardGrid()[p / 4][p % 4];
			assertEquals(value < 0 ? 0 : ShapeResourceConverter.getResourceIdForShape(value, style), shownPiece(cell(game, p)));
			int tile = shadowOf(grid.getChildAt(p).findViewById(R.id.item_bg).getBackground()).getCreatedFromResId();
			// Givens sit on the flipped tiles and empty cells do not.
			assertEquals(value >= 0, tile == R.drawable.game_board_light_tile_flipped || tile == R.drawable.game_board_dark_tile_flipped);
			// A given can't be picked up.
			cell(game, p).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			// Touching a cell leaves a given's value in place and leaves an empty cell at -1.
			assertEquals(value >= 0 ? value : -1, mApplication.getCurrentGameBoard().getBoardGrid()[p / 4][p % 4]);
		}
		int[] tray = {R.id.table_row_1_col_1, R.id.table_row_1_col_2, R.id.table_row_2_col_1, R.id.table_row_2_col_2,
				R.id.table_row_3_col_1, R.id.table_row_3_col_2, R.id.table_row_4_col_1, R.id.table_row_4_col_2};
		int shown = 0;
		for (int id : tray) {
			if (game.findViewById(id).getVisibility() == View.VISIBLE) shown++;
		}
		// On a size-4 board, 4 of the 8 tray slots are visible.
		assertEquals(4, shown);
		// With no saved progress, the clock starts at zero.
		assertEquals("00:00", timer(game));

		// A view that served an empty cell, handed back by the grid for a given, can't pick it up.
		int empty = 0, given = 0;
		while (board.getBoardGrid()[empty / 4][empty % 4] >= 0) empty++;
		while (board.getBoardGrid()[given / 4][given % 4] < 0) given++;
		GridAdapter adapter = (GridAdapter) grid.getAdapter();
		View reused = adapter.getView(given, adapter.getView(empty, null, grid), grid);
		reused.findViewById(R.id.item_image).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(board.getBoardGrid()[given / 4][given % 4], mApplication.getCurrentGameBoard().getBoardGrid()[given / 4][given % 4]);
	}

	/**
	 * A value fits when the cell is empty on the live board and placing it on a copy causes no
	 * conflict at that cell.
	 */
	private static boolean fits(Board board, int position, int value) {
		Board tried = new Board(board);
		tried.updateBoard(position / board.getBoardDim(), position % board.getBoardDim(), value);
		return board.getBoardGrid()[position / board.getBoardDim()][position % board.getBoardDim()] < 0
				&& Util.isValid(position / board.getBoardDim(), position % board.getBoardDim(), tried) == null;
	}

	@Test
	public void validPieceStaysMovesAndConflictingOneTurnsRedAndFades() throws Exception {
		GameplayActivity game = openLevel(10).get();
		Board board = mApplication.getCurrentGameBoard();
		StyleSelector style = mApplication.getStyle();
		// A piece that fits on two empty cells.
		int from = -1, to = -1, value = -1;
		for (int p = 0; p < 16; p++) {
			for (int q = 0; q < 16; q++) {
				for (int v = 0; v < 4; v++) {
					// The nested loops keep the last matching triple they find.
					if (p != q && fits(board, p, v) && fits(board, q, v)) { from = p; to = q; value = v; }
				}
			}
		}

		drop(game, from, value);
		assertEquals(value, board.getBoardGrid()[from / 4][from % 4]);
		assertEquals(ShapeResourceConverter.getResourceIdForShape(value, style), shownPiece(cell(game, from)));

		// Touching a placed piece lifts it: the cell returns to -1 and loses its drawable, and the
		// piece is then dropped on the second cell.
		cell(game, from).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(-1, board.getBoardGrid()[from / 4][from % 4]);
		assertNull(cell(game, from).getDrawable());
		drop(game, to, value);
		assertEquals(value, board.getBoardGrid()[to / 4][to % 4]);

		// A given with an empty cell in its row.
		int given = -1, empty = -1;
		for (int p = 0; p < 16; p++) {
			// q runs over the row that contains p; for p = 6 that is cells 4 to 7.
			for (int q = p / 4 * 4; q < p / 4 * 4 + 4; q++) {
				if (puzzle("medium_puzzle_0").getBoardGrid()[p / 4][p % 4] >= 0 && board.getBoardGrid()[q / 4][q % 4] < 0) { given = p; empty = q; }
			}
		}
		// Dropping the given's own value into its row conflicts with it, so the drop is refused
		// and the cell stays -1.
		drop(game, empty, board.getBoardGrid()[given / 4][given % 4]);
		assertEquals(-1, board.getBoardGrid()[empty / 4][empty % 4]);
		// The highlight comes from a timer thread; one task at a time, so it is seen before the fade ends.
		for (int i = 0; i < 100 && cell(game, given).getBackground() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Both the refused cell and the given it clashes with turn red.
		assertEquals(Color.RED, ((ColorDrawable) cell(game, empty).getBackground()).getColor());
		assertEquals(Color.RED, ((ColorDrawable) cell(game, given).getBackground()).getColor());
		// After 2 seconds of looper time the refused piece has disappeared, while the given keeps
		// its drawable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(cell(game, empty).getDrawable());
		assertNotNull(cell(game, given).getDrawable());
	}

	@Test
	public void lastPieceFinishesTheLevel() {
		Board hard = puzzle("hard_puzzle_0");
		// Level 30 is hard_puzzle_0, after the 10 easy and 20 medium levels. Saving it untouched
		// with 42 seconds makes the game resume at 42, so the best time is at least 42.
		SavedBoardInfo.savePlayedBoardInfo(mApplication, "hard_puzzle_0", new Board(hard), 42);
		ActivityController<GameplayActivity> controller = openLevel(30);
		GameplayActivity game = controller.get();
		Board solution = Util.getSolution(hard);
		for (int p = 0; p < 36; p++) {
			// Only empty cells receive solution values; the last of these drops finishes the
			// level.
			if (hard.getBoardGrid()[p / 6][p % 6] < 0) drop(game, p, solution.getBoardGrid()[p / 6][p % 6]);
		}

		Dialog overlay = ShadowDialog.getLatestDialog();
		assertTrue(overlay.isShowing());
		// The overlay numbers levels from one, so index 30 appears as Level 31.
		assertEquals("Completed Level 31!", ((TextView) overlay.findViewById(R.id.game_overlay_completed_text)).getText().toString());
		long best = BestTimeManager.getSavedBestTime(mApplication, "hard_puzzle_0");
		assertTrue(best >= 42);
		// Minutes and seconds with two digits each; 75 seconds reads as "Time: 01:15".
		assertEquals(String.format("Time: %02d:%02d", best / 60, best % 60),
				((TextView) overlay.findViewById(R.id.game_overlay_best_time_text)).getText().toString());
		assertEquals(View.VISIBLE, overlay.findViewById(R.id.game_overlay_best_time_image).getVisibility());
		// No hint was used, so the hard no-hints medal is awarded.
		assertTrue(AchievementsManager.getAchievementsReceivedById(mApplication).contains(R.id.medals_hard_no_hints));
		SavedBoardInfo saved = SavedBoardInfo.getSavedBoardInfo(mApplication, "hard_puzzle_0");
		// Once the level is finished, the save holds the bare puzzle again with a played time of
		// 0.
		assertEquals(hard.toString(), saved.getSavedBoard().toString());
		assertEquals(0, saved.getPlayedTime());
		// Leaving and coming back keeps the finished overlay up.
		controller.pause().stop().restart().resume();
		assertTrue(ShadowDialog.getLatestDialog() == overlay && overlay.isShowing());

		// On the finished overlay, the play button starts the following level, index 31.
		overlay.findViewById(R.id.game_overlay_play_button_button).performClick();
		idle();
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(GameplayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(31, next.getIntExtra("puzzle_key", -1));
	}

	@Test
	public void hintShowsTheSolutionsPieceAndLeavesTheBoard() {
		GameplayActivity game = openLevel(10).get();
		Board board = mApplication.getCurrentGameBoard();
		String before = board.toString();
		// The solution is taken from the live board before the hint changes anything.
		Board solution = Util.getSolution(board);
		game.findViewById(R.id.gameplay_hint_button).performClick();

		// The board text is unchanged, so the hint only changes what is shown.
		assertEquals(before, board.toString());
		int hinted = 0;
		for (int p = 0; p < 16; p++) {
			if (board.getBoardGrid()[p / 4][p % 4] < 0 && cell(game, p).getDrawable() != null) {
				hinted++;
				assertEquals(ShapeResourceConverter.getResourceIdForShape(solution.getBoardGrid()[p / 4][p % 4],
						mApplication.getStyle()), shownPiece(cell(game, p)));
			}
		}
		// Exactly one empty cell shows a piece, and it is the solution's piece for that cell.
		assertEquals(1, hinted);
	}

	@Test
	public void pauseContinueReplayAndSelectLevel() throws Exception {
		ActivityController<GameplayActivity> controller = openLevel(10);
		GameplayActivity game = controller.get();
		game.findViewById(R.id.gameplay_pause_button).performClick();
		Dialog overlay = ShadowDialog.getLatestDialog();
		assertTrue(overlay.isShowing());
		assertEquals(View.VISIBLE, overlay.findViewById(R.id.game_overlay_paused_layout).getVisibility());
		assertEquals(View.GONE, overlay.findViewById(R.id.game_overlay_level_complete_layout).getVisibility());
		// The paused overlay hosts an ad banner as the first child of its banner layout.
		assertTrue(((ViewGroup) overlay.findViewById(R.id.admob_banner_paused_layout)).getChildAt(0) instanceof AdView);
		overlay.findViewById(R.id.game_overlay_play_button_button).performClick();
		idle();
		assertTrue(!overlay.isShowing());
		// Real time is allowed to pass because the clock ticks on a timer thread, so the text
		// moves off 00:00.
		Thread.sleep(1500);
		idle();
		assertTrue(!"00:00".equals(timer(game)));

		Board original = puzzle("medium_puzzle_0");
		Board board = mApplication.getCurrentGameBoard();
		int p = 0;
		while (!fits(board, p, 0) && !fits(board, p, 1)) p++;
		drop(game, p, fits(board, p, 0) ? 0 : 1);
		// Back brings up the overlay whose replay button is clicked next.
		game.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.game_overlay_replay_level_button).performClick();
		idle();
		assertNull(cell(game, p).getDrawable());
		assertEquals("00:00", timer(game));
		// Replay clears the dropped piece, resets the clock and saves the original puzzle in place
		// of the progress.
		assertEquals(original.toString(), SavedBoardInfo.getSavedBoardInfo(mApplication, "medium_puzzle_0").getSavedBoard().toString());

		game.findViewById(R.id.gameplay_pause_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.game_overlay_select_level_button).performClick();
		Intent selection = shadowOf(game).getNextStartedActivity();
		assertEquals(LevelSelectionActivity.class.getName(), selection.getComponent().getClassName());
		// Select level returns to level selection, landing on the current index, 10.
		assertEquals(10, selection.getIntExtra("landing_key", -1));
		// Closing the screen with the overlay up leaves the clock stopped.
		controller.pause().stop().destroy();
		idle();
		String stopped = timer(game);
		Thread.sleep(1500);
		idle();
		// The timer text is the same before and after 1.5 seconds.
		assertEquals(stopped, timer(game));
	}

	@Test
	public void leavingSavesAndOpeningAgainResumes() throws Exception {
		// Level 0 is easy_puzzle_0 on a size-3 board.
		ActivityController<GameplayActivity> controller = openLevel(0);
		GameplayActivity game = controller.get();
		Board board = mApplication.getCurrentGameBoard();
		int p = 0, value = 0;
		while (!fits(board, p, value)) {
			// Tries the values 0, 1 and 2 on a cell and moves to the next cell after each wrap, so
			// cell 0 gets 0, 1 and 2 before cell 1 is tried.
			value = (value + 1) % 3;
			if (value == 0) p++;
		}
		drop(game, p, value);
		// Lets more than a second pass so that the saved played time is above 0.
		Thread.sleep(1500);
		controller.pause().stop().destroy();
		// Leaving the screen writes the save into the app's files.
		assertTrue(mApplication.getFileStreamPath("easy_puzzle_0_saved.txt").exists());
		long time = SavedBoardInfo.getSavedBoardInfo(mApplication, "easy_puzzle_0").getPlayedTime();
		assertTrue(time > 0);

		GameplayActivity again = openLevel(0).get();
		assertEquals(ShapeResourceConverter.getResourceIdForShape(value, mApplication.getStyle()), shownPiece(cell(again, p)));
		// The "00:%02d" form assumes the saved time is under 60 seconds.
		assertEquals(String.format("00:%02d", time), timer(again));
	}

	private boolean earned(int medal) {
		return AchievementsManager.getAchievementsReceivedById(mApplication).contains(medal);
	}

	@Test
	public void completeLevelRules() {
		for (int i = 0; i < 4; i++) {
			AchievementsManager.CompleteLevel(mApplication, DifficultyLevel.EASY, 100, true, "easy_puzzle_" + i);
		}
		// Completing easy_puzzle_0 again adds no fifth level; the medal comes only with
		// easy_puzzle_4, the fifth distinct level.
		AchievementsManager.CompleteLevel(mApplication, DifficultyLevel.EASY, 100, true, "easy_puzzle_0");
		assertTrue(!earned(R.id.medals_five_easy));
		AchievementsManager.CompleteLevel(mApplication, DifficultyLevel.EASY, 100, true, "easy_puzzle_4");
		assertTrue(earned(R.id.medals_five_easy));
		// 100 seconds does not earn the easy time medal.
		assertTrue(!earned(R.id.medals_easy_under));

		AchievementsManager.CompleteLevel(mApplication, DifficultyLevel.MEDIUM, 20, true, "medium_puzzle_0");
		assertTrue(!earned(R.id.medals_medium_under));
		// 20 seconds does not earn the medium time medal, but 19 does.
		AchievementsManager.CompleteLevel(mApplication, DifficultyLevel.MEDIUM, 19, true, "medium_puzzle_0");
		assertTrue(earned(R.id.medals_medium_under));

		// With true as the fourth argument, the hard completion at 120 seconds earns neither hard
		// medal. With false, the extreme completion at 299 seconds earns both extreme medals.
		AchievementsManager.CompleteLevel(mApplication, DifficultyLevel.HARD, 120, true, "hard_puzzle_0");
		assertTrue(!earned(R.id.medals_hard_under) && !earned(R.id.medals_hard_no_hints));
		AchievementsManager.CompleteLevel(mApplication, DifficultyLevel.EXTREME, 299, false, "extreme_puzzle_0");
		assertTrue(earned(R.id.medals_extreme_under) && earned(R.id.medals_extreme_no_hints));
		// A single medium or extreme completion earns no five-level medal.
		assertTrue(!earned(R.id.medals_five_medium) && !earned(R.id.medals_five_extreme));
	}
}
