/*
 * Lets the player choose a level. onCreate has the application load every puzzle, derives one lock
 * state per puzzle in list order, and fills the level grid through an adapter that shows a glow
 * only at mSelectedIndex. Selecting a level, either by the landing extra at start or by tapping a
 * level that is not locked, records the index, rebuilds the preview grid for that puzzle and
 * refreshes the level grid so the glow moves. Play hands the recorded index to a loading task. An
 * analytics session runs from onStart to onStop.
 */
package com.elsator.apps.kidoku.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.kahuna.sdk.KahunaAnalytics;
import com.elsator.apps.kidoku.KidokuApplication;
import com.elsator.apps.kidoku.R;
import com.elsator.apps.kidoku.gamelogic.BestTimeManager;
import com.elsator.apps.kidoku.gamelogic.Board;
import com.elsator.apps.kidoku.gamelogic.BoardSelectorInfo;
import com.elsator.apps.kidoku.gamelogic.LevelDescriptor;
import com.elsator.apps.kidoku.gamelogic.LevelLockState;
import com.elsator.apps.kidoku.ui.utils.LoadPuzzleTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows every level with its lock state and a preview of the selected one, which Play opens.
 */
public class LevelSelectionActivity extends Activity {

	/**
	 * Intent extra naming the level index to select on opening; without it, level 0 is selected.
	 */
	public final static String LANDING_KEY = "landing_key";

	//Member objects
	private KidokuApplication mApplication;
	/**
	 * One descriptor per puzzle, in the same order as mApplication.getAllPuzzles(), so a grid
	 * position, a selectLevel index and the Play index all refer to the same puzzle.
	 */
	private List<LevelDescriptor> mLevels;
	private LevelSelectorAdapter mLevelAdapter;
	private GridView mPreviewGrid;
	/**
	 * Index into both mLevels and getAllPuzzles(); the adapter reads it while binding views and
	 * Play reads it at click time.
	 */
	private int mSelectedIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level_selection_screen);

		mApplication = (KidokuApplication) getApplication();
		// Puzzles must be loaded before buildLevelDescriptors and selectLevel read
		// getAllPuzzles().
		mApplication.loadAllPuzzles();
		buildLevelDescriptors();

		// The adapter hides every glow, so the selected level's glow is shown again after it.
		mLevelAdapter = new LevelSelectorAdapter(this, mLevels) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				// mSelectedIndex is read at bind time, so after notifyDataSetChanged in
				// selectLevel only the new selection glows.
				if (position == mSelectedIndex) {
					v.findViewById(R.id.item_glow).setVisibility(View.VISIBLE);
				}
				return v;
			}
		};
		GridView levelGrid = (GridView) findViewById(R.id.level_selection_grid);
		levelGrid.setAdapter(mLevelAdapter);
		levelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Starred and unlocked levels can be selected; a tap on a locked level leaves the
				// selection and the preview as they were.
				if (mLevels.get(position).getLevelLockState() != LevelLockState.LOCKED) {
					selectLevel(position);
				}
			}
		});

		mPreviewGrid = (GridView) findViewById(R.id.level_selection_preview_grid);

		Button playButton = (Button) findViewById(R.id.level_selection_play_button);
		playButton.setTypeface(Typeface.createFromAsset(this.getAssets(), "hobo_std.otf"));
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The index is read when the button is clicked, so the most recently selected
				// level is the one loaded.
				new LoadPuzzleTask(LevelSelectionActivity.this, mSelectedIndex).execute("");
			}
		});

		// Runs last because selectLevel uses both mPreviewGrid and mLevelAdapter, which are set
		// above; setSelection then scrolls the level grid to that level.
		selectLevel(getIntent().getIntExtra(LANDING_KEY, 0));
		levelGrid.setSelection(mSelectedIndex);
	}

	/**
	 * A level with a best time is starred; the first of each difficulty, and the one after a
	 * starred level of the same difficulty, is unlocked; every other level is locked.
	 */
	private void buildLevelDescriptors() {
		ArrayList<BoardSelectorInfo> puzzles = mApplication.getAllPuzzles();
		mLevels = new ArrayList<LevelDescriptor>();
		for (int i = 0; i < puzzles.size(); i++) {
			BoardSelectorInfo info = puzzles.get(i);
			LevelLockState state = LevelLockState.LOCKED;
			// A saved best time of 0 means the level was never finished. For example, with a best
			// time saved only for easy_puzzle_0, level 0 is starred, level 1 is unlocked, level 2
			// is locked, and level 10, the first of the next difficulty, is unlocked.
			if (BestTimeManager.getSavedBestTime(this, info.getBoardName()) != 0) {
				state = LevelLockState.STARRED;
			} else if (i == 0 || puzzles.get(i - 1).getDifficultyLevel() != info.getDifficultyLevel()
					|| mLevels.get(i - 1).getLevelLockState() == LevelLockState.STARRED) {
				state = LevelLockState.UNLOCKED;
			}
			// Passes both the zero-based index and a one-based number, so index 30 carries 31.
			mLevels.add(new LevelDescriptor(i, state, info.getDifficultyLevel(), i + 1));
		}
	}

	/**
	 * Shows the level's saved progress in the preview, or its puzzle when there is none.
	 */
	private void selectLevel(int index) {
		mSelectedIndex = index;
		// The index must be within getAllPuzzles(); initBoards must run before the actual board
		// and the saved info are read.
		BoardSelectorInfo info = mApplication.getAllPuzzles().get(index);
		info.initBoards(this);
		Board currentBoard = info.getActualBoard();
		// The preview is given the original puzzle as well as the board to show, which is the
		// saved board when one exists.
		if (info.getSavedBoardInfo() != null) {
			currentBoard = info.getSavedBoardInfo().getSavedBoard();
		}
		mPreviewGrid.setAdapter(new GridAdapter(this, info.getActualBoard(), currentBoard,
				info.getDifficultyLevel(), true, null, mApplication.getStyle()));
		// One column per board side, so a size-4 board shows 16 cells in 4 columns.
		mPreviewGrid.setNumColumns(currentBoard.getBoardDim());
		mLevelAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStart() {
		super.onStart();
		KahunaAnalytics.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		KahunaAnalytics.stop();
	}
}
