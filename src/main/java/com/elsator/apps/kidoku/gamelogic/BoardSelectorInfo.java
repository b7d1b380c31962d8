/*
 * Pairs a puzzle name and difficulty with its board and any saved progress, both of which stay
 * null until initBoards reads them.
 */
package com.elsator.apps.kidoku.gamelogic;

import android.content.Context;

public class BoardSelectorInfo {
	//this will be the filename to load
	private String mBoardName;
	
	//the board read from the puzzle asset
	private Board mActualBoard;
	
	private SavedBoardInfo mSavedBoardInfo;
	
	private DifficultyLevel mBoardDifficulty;
	
	
	public BoardSelectorInfo(String boardName, DifficultyLevel boardDifficulty) {
		this.mBoardName = boardName;
		this.mBoardDifficulty = boardDifficulty;
	}
	
	/**
	 * Reads the puzzle asset and any saved progress for it
	 */
	public void initBoards(Context context) {
		// Each call reads both again, and when nothing is saved, any in-memory progress is
		// dropped.
		mActualBoard = Util.readAPuzzle(context, mBoardName);
		if (SavedBoardInfo.getHasSavedBoardInfo(context, mBoardName)) {
			mSavedBoardInfo = SavedBoardInfo.getSavedBoardInfo(context, mBoardName);
		} else {
			mSavedBoardInfo = null;
		}
	}
	
	/**
	 * Creates the progress object on first use; otherwise updates the existing object's board and
	 * played time.
	 */
	public void updateSavedBoardInfo(Board newSavedBoard, long playedTime) {
		if (mSavedBoardInfo == null) {
			mSavedBoardInfo = new SavedBoardInfo(newSavedBoard, playedTime);
		} else {
			mSavedBoardInfo.updateSavedBoard(newSavedBoard);
			mSavedBoardInfo.updatePlayedTime(playedTime);
		}
	}
	
	public String getBoardName() {
		return mBoardName;
	}
	
	public DifficultyLevel getDifficultyLevel() {
		return mBoardDifficulty;
	}
	
	public Board getActualBoard() {
		return mActualBoard;
	}
	
	public SavedBoardInfo getSavedBoardInfo() {
		return mSavedBoardInfo;
	}
	
}
