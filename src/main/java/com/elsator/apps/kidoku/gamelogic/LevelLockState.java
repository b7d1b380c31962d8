/*
 * Three states a level descriptor can report: locked, unlocked or starred.
 */
package com.elsator.apps.kidoku.gamelogic;

public enum LevelLockState {
	LOCKED,
	UNLOCKED,
	STARRED
}
