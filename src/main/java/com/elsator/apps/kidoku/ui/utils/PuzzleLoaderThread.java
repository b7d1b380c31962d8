/*
 * Thread subclass that keeps the context and the list of board selector entries passed to its
 * constructor.
 */
package com.elsator.apps.kidoku.ui.utils;

import android.content.Context;

import com.elsator.apps.kidoku.gamelogic.BoardSelectorInfo;

import java.util.List;

public class PuzzleLoaderThread extends Thread {
	
	private Context mContext;
	private List<BoardSelectorInfo> mBoards;
	
	public PuzzleLoaderThread(Context context, List<BoardSelectorInfo> boards) {
		mContext=context;
		mBoards=boards;
	}
	
	

}
