/*
 * Returns puzzle asset names for each difficulty. Medium, hard and extreme names are the
 * difficulty prefix plus an index from 0, for example medium_puzzle_0 to medium_puzzle_19 when
 * unlocked.
 */
package com.elsator.apps.kidoku.gamelogic;

/**
 * Class organizes all assets for the puzzles and returns the correct ones
 * for each difficulty, depending on whether or not the full game
 * was unlocked
 *
 */
public class BoardPuzzleAssets {
	
	private static String[] EASY_BOARDS = new String[] {
		"easy_puzzle_0",
		"easy_puzzle_1",
		"easy_puzzle_2",
		"easy_puzzle_3",
		"easy_puzzle_4",
		"easy_puzzle_5",
		"easy_puzzle_6",
		"easy_puzzle_7",
		"easy_puzzle_8",
		"easy_puzzle_9",
	};
	
	/**
	 * Always returns the same ten fixed names whatever the flag, and the same shared array on each
	 * call, so a caller's changes to it persist.
	 */
	public static String[] getEasyBoardPuzzles(boolean fullGameUnlocked) {
		return EASY_BOARDS;
	}
	
	public static String[] getMediumBoardPuzzles(boolean fullGameUnlocked) {
		String board_preffix = "medium_puzzle_";
		
		// Unlocked gives 20 names and locked gives 5; hard uses 50 and extreme 100 in the same
		// way, each in a freshly built array.
		int size = fullGameUnlocked ? 20 : 5;
		String[] boards = new String[size];
		for (int i = 0; i < boards.length; i++) {
			boards[i] = board_preffix + i;
		}
		
		return boards;
	}
	
	public static String[] getHardBoardPuzzles(boolean fullGameUnlocked) {
		String board_preffix = "hard_puzzle_";
		
		int size = fullGameUnlocked ? 50 : 5;
		String[] boards = new String[size];
		for (int i = 0; i < boards.length; i++) {
			boards[i] = board_preffix + i;
		}
		
		return boards;
	}
	
	public static String[] getExtremeBoardPuzzles(boolean fullGameUnlocked) {
		String board_preffix = "extreme_puzzle_";
		int size = fullGameUnlocked ? 100 : 5;
		String[] boards = new String[size];
		for (int i = 0; i < boards.length; i++) {
			boards[i] = board_preffix + i;
		}
		
		return boards;
	}
}
