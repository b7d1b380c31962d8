/*
 * Immutable record for one level: a puzzle index, its lock state, its difficulty and its level
 * number, all set once in the constructor.
 */
package com.elsator.apps.kidoku.gamelogic;

/** Tells which level is unlocked and which locked **/
public class LevelDescriptor {
	private final int allPuzzlesIndex;
	private final LevelLockState lockState;
	private final DifficultyLevel difficulty;
	private final int levelNumber;
	
	public LevelDescriptor(final int puzzlesIndex, final LevelLockState currentState, final DifficultyLevel levelDifficulty, final int puzzleNumber) {
		allPuzzlesIndex = puzzlesIndex;
		lockState = currentState;
		difficulty = levelDifficulty;
		levelNumber = puzzleNumber;
	}
	
	public int getPuzzleIndex() {
		return allPuzzlesIndex;
	}
	
	public LevelLockState getLevelLockState() {
		return lockState;
	}
	
	public DifficultyLevel getDifficulty() {
		return difficulty;
	}
	
	public int getLevelNumber() {
		return levelNumber;
	}
}
