/*
 * Four difficulty tiers, in the order loadAllPuzzles appends their puzzles.
 */
package com.elsator.apps.kidoku.gamelogic;

public enum DifficultyLevel {
	EASY, 
	MEDIUM, 
	HARD,
	EXTREME
}
