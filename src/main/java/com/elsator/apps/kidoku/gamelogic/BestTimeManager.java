package com.elsator.apps.kidoku.gamelogic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class used for storing and retrieving best time scores for a particular puzzle
 */
public class BestTimeManager {
	/**
	 * Separate preferences file holding one long per puzzle, keyed by its asset file name.
	 */
	private static final String BEST_TIME_PREFS = "com.elsator.kidoku.besttimes";
	
	/**
	 * Updates the best time record for a particular best time asset file
	 */
	public synchronized static void saveBestTime(Context context, String assetFileName, long bestTime) {
		SharedPreferences prefs = context.getSharedPreferences(BEST_TIME_PREFS, Context.MODE_PRIVATE);
		
		// Overwrites unconditionally; the caller decides whether the time is better.
		prefs.edit().putLong(assetFileName, bestTime).commit();
	}
	
	/**
	 * Returns the best time for a particular puzzle, otherwise returns 0
	 */
	public synchronized static long getSavedBestTime(Context context, String assetFileName) {
		SharedPreferences prefs = context.getSharedPreferences(BEST_TIME_PREFS, Context.MODE_PRIVATE);
		// A return of 0 means no record, so a stored time of 0 looks the same as no record.
		return prefs.getLong(assetFileName, 0);
	}
}
