/*
 * Holds process-wide state for the app. On creation it sends the installed version name to the
 * analytics SDK. It then keeps the unlock flag, the current board, the chosen display style and
 * the puzzle catalogue. loadAllPuzzles builds the catalogue in difficulty order and fills the
 * per-difficulty counts, which stay -1 until it runs. The display style is cached in memory and
 * mirrored in private shared preferences as an integer from 0 to 3.
 */
package com.elsator.apps.kidoku;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.kahuna.sdk.KahunaAnalytics;
import com.elsator.apps.kidoku.gamelogic.Board;
import com.elsator.apps.kidoku.gamelogic.BoardPuzzleAssets;
import com.elsator.apps.kidoku.gamelogic.BoardSelectorInfo;
import com.elsator.apps.kidoku.gamelogic.DifficultyLevel;
import com.elsator.apps.kidoku.ui.StyleSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class KidokuApplication extends Application {
	private static final String KIDOKU_PREFS_KEY = "com.elsator.apps.kidoku.prefs";
	private static final String STYLE_KEY = "style";
	private static final String KAHUANA_PROD_KEY = "YOUR_KAHUNA_APP_KEY";
	private boolean mIsFullGameUnlocked = false;
	private Board mCurrentGameBoard = null;
	private ArrayList<BoardSelectorInfo> mAllPuzzles;
	/**
	 * Volatile because the loaded flag is set on a background thread started by loadAllPuzzles and
	 * read from other threads.
	 */
	private volatile boolean mPuzzlesLoaded = false;
	private volatile boolean mPuzzlesLoading = false;
	private StyleSelector mSelector = null;
	
	
	//number of puzzles for each difficulty
	private int mEasyPuzzleCount = -1;
	private int mMediumPuzzleCount = -1;
	private int mHardPuzzleCount = -1;
	private int mExtremePuzzleCount = -1;
	
	@Override
    public void onCreate() {
       super.onCreate();
        
       KahunaAnalytics.onAppCreate(this, KAHUANA_PROD_KEY, "YOUR_GOOGLE_PROJECT_NUMBER");
       
       //track app version
       try {
    	   // Any failure here is swallowed, so the app version attribute is simply not sent.
    	   PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    	   String versionName = pInfo.versionName;
    	   
    	   Map<String, String> atts = new HashMap<String, String>();
    	   atts.put("app_version", versionName);
    	   KahunaAnalytics.setUserAttributes(atts);
    	   
       } catch (Exception e) {}
    }
	
	public boolean getFullGameUnlocked() {
		return mIsFullGameUnlocked;
	}
	
	public void setFullGameUnlocked(boolean isUnlocked) {
		mIsFullGameUnlocked = isUnlocked;
	}
	public Board getCurrentGameBoard(){
        return mCurrentGameBoard;
    }
    public void setCurrentGameBoard(Board _board){
        mCurrentGameBoard = _board;
    }
    
    public ArrayList<BoardSelectorInfo> getAllPuzzles() {
    	return mAllPuzzles;
    }
    
    public boolean getAllPuzzlesLoaded() {
    	return mPuzzlesLoaded;
    }
    
    public void loadAllPuzzles() {
    	// The loading flag stops a second call from rebuilding the list while the first is still
    	// running, and once loaded, later calls do nothing.
    	if (!mPuzzlesLoaded && !mPuzzlesLoading){
    		mPuzzlesLoaded = false;
    		mPuzzlesLoading = true;
    		mAllPuzzles = new ArrayList<BoardSelectorInfo>();
    		
    		//always loading all levels
    		mIsFullGameUnlocked = true;
    		// Because the unlock flag is forced to true just above, every difficulty gets its full
    		// list: 10 easy, 20 medium, 50 hard and 100 extreme, 180 entries in all. Easy puzzles
    		// sit at indexes 0 to 9, medium at 10 to 29, hard at 30 to 79 and extreme at 80 to
    		// 179.
    		String[] puzzles;
    		
    		puzzles = BoardPuzzleAssets.getEasyBoardPuzzles(mIsFullGameUnlocked);
    		int numPuzzles = puzzles.length;
    		mEasyPuzzleCount = numPuzzles;
    		for (int i = 0; i < numPuzzles; i++) {
    			// Entries hold only the name and difficulty here; the boards themselves are read
    			// only when initBoards is called on each entry.
    			mAllPuzzles.add(new BoardSelectorInfo(puzzles[i], DifficultyLevel.EASY));
    		}
    		
    		puzzles = BoardPuzzleAssets.getMediumBoardPuzzles(mIsFullGameUnlocked);
    		numPuzzles = puzzles.length;
    		mMediumPuzzleCount = numPuzzles;
    		for (int i = 0; i < numPuzzles; i++) {
    			mAllPuzzles.add(new BoardSelectorInfo(puzzles[i], DifficultyLevel.MEDIUM));
    		}
    		
    		puzzles = BoardPuzzleAssets.getHardBoardPuzzles(mIsFullGameUnlocked);
    		numPuzzles = puzzles.length;
    		mHardPuzzleCount = numPuzzles;
    		for (int i = 0; i < numPuzzles; i++) {
    			mAllPuzzles.add(new BoardSelectorInfo(puzzles[i], DifficultyLevel.HARD));
    		}
    		
    		puzzles = BoardPuzzleAssets.getExtremeBoardPuzzles(mIsFullGameUnlocked);
    		numPuzzles = puzzles.length;
    		mExtremePuzzleCount = numPuzzles;
    		for (int i = 0; i < numPuzzles; i++) {
    			mAllPuzzles.add(new BoardSelectorInfo(puzzles[i], DifficultyLevel.EXTREME));
    		}
    		
    		 // The list is complete before this thread starts, but the loaded flag flips only on
    		 // it, so getAllPuzzlesLoaded can still return false for a moment after this method
    		 // returns.
    		 Thread thread = new Thread(new Runnable(){
    			 public void run(){
					 long startTime = System.currentTimeMillis();
					 mPuzzlesLoaded = true;
					 mPuzzlesLoading = false;
					 long endTime = System.currentTimeMillis();
					 Log.d("PuzzleLoadProfiler", "Time Taken: " + (endTime - startTime) + " milliseconds");
					 
    			 }
    		 });
    		 thread.start();
    	}
    }
    
    //Style Selector
    public StyleSelector getStyle() {
		// Preferences are read only while nothing is cached. A stored value outside 0 to 3 matches
		// no case, so the result is null and the next call reads again.
		if (mSelector == null) {
			SharedPreferences prefs = getSharedPreferences(KIDOKU_PREFS_KEY, Context.MODE_PRIVATE);
			int styleNum = prefs.getInt(STYLE_KEY, 0);
			
			switch (styleNum){
				case 0:
					mSelector = StyleSelector.shapes;
					break;
				case 1:
					mSelector = StyleSelector.numbers;
					break;
				case 2:
					mSelector = StyleSelector.sea_creatures;
					break;
				case 3:
					mSelector = StyleSelector.letters;
					break;
			}
		}
		return mSelector;
	}
    
	public void setStyle(StyleSelector style) {
		mSelector = style;
		
		SharedPreferences prefs = getSharedPreferences(KIDOKU_PREFS_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		// The stored integers must match what getStyle decodes: shapes 0, numbers 1, sea_creatures
		// 2, letters 3.
		switch (mSelector) {
			case shapes: 
				mSelector = StyleSelector.shapes;
				editor.putInt(STYLE_KEY, 0);
				break;
			case numbers: 
				mSelector = StyleSelector.numbers;
				editor.putInt(STYLE_KEY, 1);
				break;
			case sea_creatures: 
				mSelector = StyleSelector.sea_creatures;
				editor.putInt(STYLE_KEY, 2);
				break;
			case letters: 
				mSelector = StyleSelector.letters;
				editor.putInt(STYLE_KEY, 3);
				break;
		}
		
		// commit writes synchronously, so the choice is stored before this method returns.
		editor.commit();
	}
	
	public int getNumEasyPuzzles() {
		return mEasyPuzzleCount;
	}
	
	public int getNumMediumPuzzles() {
		return mMediumPuzzleCount;
	}
	
	public int getNumHardPuzzles() {
		return mHardPuzzleCount;
	}
	
	public int getNumExtremePuzzles() {
		return mExtremePuzzleCount;
	}
}
