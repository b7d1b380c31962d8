/*
 * Tests the game logic against Robolectric's application context. It covers puzzle files written
 * by the generator, the bundled puzzle list and its sizes, conflict detection on each board size,
 * boards prepared for play, the text form of a board, and storage of saved boards and best times.
 * readFile parses a dimension followed by dim×dim values in row order, the layout that toString
 * produces in boardsForPlayAndTheirText. full treats any -1 in that text as an empty cell.
 */
package com.elsator.apps.kidoku.gamelogic;

import android.content.Context;

import com.elsator.apps.kidoku.KidokuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameLogicTest {

	/**
	 * everyListedPuzzleReadsAtItsSizeAndSolves casts this to KidokuApplication, so the test
	 * application must be that class.
	 */
	private final Context mContext = RuntimeEnvironment.getApplication();

	private static Board readFile(File file) throws Exception {
		try (Scanner scanner = new Scanner(new FileInputStream(file))) {
			// The first number sets the side; the values that follow fill row i, column j in
			// order.
			Board board = new Board(scanner.nextInt());
			for (int i = 0; i < board.getBoardDim(); i++) {
				for (int j = 0; j < board.getBoardDim(); j++) {
					board.updateBoard(i, j, scanner.nextInt());
				}
			}
			return board;
		}
	}

	private static boolean full(Board board) {
		return !board.toString().contains("-1");
	}

	@Test
	public void generatorWritesValidPuzzlesWithTheirSolutions() throws Exception {
		BoardGenerator.setContext(mContext);
		// The loop afterwards expects puzzles numbered 3 through 17, each with a matching
		// _solution file.
		BoardGenerator.generateMediumBoards(3);
		for (int n = 3; n < 18; n++) {
			Board puzzle = readFile(new File(mContext.getFilesDir(), "medium_puzzle_" + n + ".txt"));
			Board solution = readFile(new File(mContext.getFilesDir(), "medium_puzzle_" + n + "_solution.txt"));
			assertEquals(4, puzzle.getBoardDim());
			assertTrue(Util.isValid(puzzle));
			assertTrue(full(solution) && Util.isValid(solution));
			// Each given, meaning any value of 0 or more, must equal the solution at the same
			// cell; p / 4 is the row and p % 4 is the column, so p = 6 is row 1, column 2.
			for (int p = 0; p < 16; p++) {
				int given = puzzle.getBoardGrid()[p / 4][p % 4];
				assertTrue(given < 0 || given == solution.getBoardGrid()[p / 4][p % 4]);
			}
		}
	}

	@Test
	public void everyListedPuzzleReadsAtItsSizeAndSolves() {
		KidokuApplication application = (KidokuApplication) mContext;
		application.loadAllPuzzles();
		// 180 is the sum of the four difficulty counts: 10 + 20 + 50 + 100.
		assertEquals(180, application.getAllPuzzles().size());
		assertEquals(10, application.getNumEasyPuzzles());
		assertEquals(20, application.getNumMediumPuzzles());
		assertEquals(50, application.getNumHardPuzzles());
		assertEquals(100, application.getNumExtremePuzzles());
		// Indexed by DifficultyLevel.ordinal(), so this assumes the enum order EASY, MEDIUM, HARD,
		// EXTREME.
		int[] dims = {Util.EASY_BOARD_DIM, Util.MEDIUM_BOARD_DIM, Util.HARD_BOARD_DIM, Util.EXTREME_BOARD_DIM};
		for (BoardSelectorInfo info : application.getAllPuzzles()) {
			Board puzzle = Util.readAPuzzle(mContext, info.getBoardName());
			assertEquals(info.getBoardName(), dims[info.getDifficultyLevel().ordinal()], puzzle.getBoardDim());
			Board solution = Util.getSolution(puzzle);
			// The board name is the failure message, so a failing puzzle is named.
			assertTrue(info.getBoardName(), solution != null && full(solution) && Util.isValid(solution));
		}
	}

	@Test
	public void isValidFindsRowColumnAndBoxConflictsOnEverySize() {
		for (int dim : new int[] {3, 4, 6, 8}) {
			// Each pair starts at (0,0): the second cell is in the same row, the same column, at
			// (1,1), or at (2,1).
			int[][][] pairs = {{{0, 0}, {0, dim - 1}}, {{0, 0}, {dim - 1, 0}}, {{0, 0}, {1, 1}}, {{0, 0}, {2, 1}}};
			for (int k = 0; k < pairs.length; k++) {
				Board board = new Board(dim);
				board.updateBoard(pairs[k][0][0], pairs[k][0][1], 1);
				board.updateBoard(pairs[k][1][0], pairs[k][1][1], 1);
				// Rows and columns always conflict; (1,1) shares a box above size 3; (2,1) never does.
				boolean conflict = k < 2 || (k == 2 && dim > 3);
				assertEquals(dim + " " + k, !conflict, Util.isValid(board));
				// The single-cell form returns the conflicting cell, here always (0,0), or null
				// when there is no conflict.
				BoardPosition found = Util.isValid(pairs[k][1][0], pairs[k][1][1], board);
				if (conflict) {
					assertEquals(0, found.row);
					assertEquals(0, found.column);
				} else {
					assertNull(found);
				}
			}
		}
	}

	@Test
	public void boardsForPlayAndTheirText() {
		// Solving an empty size-6 board must produce a full, valid grid.
		Board solution = Util.getSolution(new Board(6));
		assertTrue(full(solution) && Util.isValid(solution));
		Board kept = new Board(solution);
		Board play = Util.prepareBoardForPlay(kept);
		int shown = 0;
		for (int p = 0; p < 36; p++) {
			int value = play.getBoardGrid()[p / 6][p % 6];
			if (value >= 0) {
				shown++;
				assertEquals(solution.getBoardGrid()[p / 6][p % 6], value);
			}
		}
		// Exactly six cells are shown on a size-6 play board, and each matches the solution.
		assertEquals(6, shown);

		Board random = Util.getRandomBoard(4);
		for (int[] row : random.getBoardGrid()) {
			for (int value : row) {
				// Values on a random board stay within 0 to dim - 1.
				assertTrue(value >= 0 && value < 4);
			}
		}

		Board small = new Board(3);
		small.updateBoard(0, 1, 0);
		small.updateBoard(2, 2, 2);
		small.updateBoard(1, 1, 3);
		// The expected text is the side on the first line, then one line per row with -1 for empty
		// cells. The 3 placed at (1,1) lies outside 0..2 on a size-3 board, and the text expects
		// that cell to stay empty.
		assertEquals("3\n-1 0 -1\n-1 -1 -1\n-1 -1 2\n", small.toString());
	}

	@Test
	public void savedBoardsAndBestTimesRoundTrip() {
		// The test expects no save for this puzzle when it starts.
		assertNull(SavedBoardInfo.getSavedBoardInfo(mContext, "easy_puzzle_1"));
		Board board = Util.readAPuzzle(mContext, "easy_puzzle_1");
		board.updateBoard(2, 2, 1);
		SavedBoardInfo.savePlayedBoardInfo(mContext, "easy_puzzle_1", board, 77);
		SavedBoardInfo saved = SavedBoardInfo.getSavedBoardInfo(mContext, "easy_puzzle_1");
		assertNotNull(saved);
		assertEquals(board.toString(), saved.getSavedBoard().toString());
		assertEquals(77, saved.getPlayedTime());

		// 0 means no best time has been saved.
		assertEquals(0, BestTimeManager.getSavedBestTime(mContext, "easy_puzzle_1"));
		BestTimeManager.saveBestTime(mContext, "easy_puzzle_1", 12);
		assertEquals(12, BestTimeManager.getSavedBestTime(mContext, "easy_puzzle_1"));
	}
}
