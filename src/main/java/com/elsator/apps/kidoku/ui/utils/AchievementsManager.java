/*
 * Tracks player achievements in one private SharedPreferences file. CompleteLevel is called when a
 * level is won: it appends the level's file name to a comma-separated list kept for that
 * difficulty, then sets boolean achievement flags from the updated list size, the completion time
 * and whether hints were used. Each flag that gets set is also reported to analytics.
 * getAchievementsReceivedById reads the flags back as medal view ids, and getAcheivementResIdById
 * turns one of those ids into its drawable.
 */
package com.elsator.apps.kidoku.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.kahuna.sdk.KahunaAnalytics;
import com.elsator.apps.kidoku.R;
import com.elsator.apps.kidoku.gamelogic.DifficultyLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AchievementsManager {
	
	/**
	 * Name of the preferences file used by every read and write here. It holds both the
	 * achievement flags and the completed-level lists for each difficulty.
	 */
	private static final String KIDOKU_ACHIEVEMENTS_KEY = "com.elsator.apps.kidoku.achievements";
	private static final String ACHIEVEMENT_1_KEY = "COMPLETED_5_EASY_LEVELS";
	private static final String ACHIEVEMENT_2_KEY = "COMPLETED_5_MEDIUM_LEVELS";
	private static final String ACHIEVEMENT_3_KEY = "COMPLETED_5_HARD_LEVELS";
	private static final String ACHIEVEMENT_4_KEY = "COMPLETED_5_EXTREME_LEVELS";
	private static final String ACHIEVEMENT_5_KEY = "COMPLETED_EASY_UNDER_10_S";
	private static final String ACHIEVEMENT_6_KEY = "COMPLETED_MEDIUM_UNDER_20_S";
	private static final String ACHIEVEMENT_7_KEY = "COMPLETED_HARD_UNDER_2_M";
	private static final String ACHIEVEMENT_8_KEY = "COMPLETED_EXTREME_UNDER_5_M";
	private static final String ACHIEVEMENT_9_KEY = "COMPLETED_HARD_NO_HINTS";
	private static final String ACHIEVEMENT_10_KEY = "COMPLETED_EXTREME_NO_HINTS";
	/**
	 * Keys for the comma-separated file-name lists, one per difficulty. The sizes of these lists
	 * drive the five-level achievements.
	 */
	private static final String EASY_LEVELS_COMPLETED_KEY = "COMPLETED_EASY_LEVELS";
	private static final String MEDIUM_LEVELS_COMPLETED_KEY = "COMPLETED_MEDIUM_LEVELS";
	private static final String HARD_LEVELS_COMPLETED_KEY = "COMPLETED_HARD_LEVELS";
	private static final String EXTREME_LEVELS_COMPLETED_KEY = "COMPLETED_EXTREME_LEVELS";
	
	
	/**
	 * Checks each flag in a fixed order, so ids come back in achievement-key order, not in the
	 * order they were earned. A missing flag reads as false, so a fresh install yields an empty
	 * list.
	 */
	public static List<Integer>  getAchievementsReceivedById(Context context) {
		List<Integer> completedAchievements = new ArrayList<Integer>();
		
		SharedPreferences prefs = context.getSharedPreferences(KIDOKU_ACHIEVEMENTS_KEY, Context.MODE_PRIVATE);
		
		if (prefs.getBoolean(ACHIEVEMENT_1_KEY, false))
			completedAchievements.add(R.id.medals_five_easy);
		if (prefs.getBoolean(ACHIEVEMENT_2_KEY, false))
			completedAchievements.add(R.id.medals_five_medium);
		if (prefs.getBoolean(ACHIEVEMENT_3_KEY, false))
			completedAchievements.add(R.id.medals_five_hard);
		if (prefs.getBoolean(ACHIEVEMENT_4_KEY, false))
			completedAchievements.add(R.id.medals_five_extreme);
		if (prefs.getBoolean(ACHIEVEMENT_5_KEY, false))
			completedAchievements.add(R.id.medals_easy_under);
		if (prefs.getBoolean(ACHIEVEMENT_6_KEY, false))
			completedAchievements.add(R.id.medals_medium_under);
		if (prefs.getBoolean(ACHIEVEMENT_7_KEY, false))
			completedAchievements.add(R.id.medals_hard_under);
		if (prefs.getBoolean(ACHIEVEMENT_8_KEY, false))
			completedAchievements.add(R.id.medals_extreme_under);
		if (prefs.getBoolean(ACHIEVEMENT_9_KEY, false))
			completedAchievements.add(R.id.medals_hard_no_hints);
		if (prefs.getBoolean(ACHIEVEMENT_10_KEY, false))
			completedAchievements.add(R.id.medals_extreme_no_hints);
		
		return completedAchievements;
	}
	
	/**
	 * Maps a medal view id from getAchievementsReceivedById to its drawable. Any id without a case
	 * leaves resId at 0.
	 */
	public static int getAcheivementResIdById(int idFromAchievementsManager) {
		int resId = 0;
		switch (idFromAchievementsManager) {
		case R.id.medals_five_easy:
			resId = R.drawable.acheivements_five_levels_easy;
			break;
		case R.id.medals_easy_under:
			resId = R.drawable.acheivements_easy_under;
			break;
		case R.id.medals_hard_no_hints:
			resId = R.drawable.acheivements_hard_no_hint;			
			break;
		case R.id.medals_five_medium:
			resId = R.drawable.acheivements_five_levels_medium;			
			break;
		case R.id.medals_medium_under:
			resId = R.drawable.acheivements_medium_under;
			break;
		case R.id.medals_extreme_no_hints:
			resId = R.drawable.acheivements_extreme_no_hint;
			break;
		case R.id.medals_five_hard:
			resId = R.drawable.acheivements_five_levels_hard;
			break;
		case R.id.medals_hard_under:
			resId = R.drawable.acheivements_hard_under;
			break;
		case R.id.medals_five_extreme:
			resId = R.drawable.acheivements_five_levels_extreme;
			break;
		case R.id.medals_extreme_under:
			resId = R.drawable.acheivements_extreme_under;
			break;
		}
		return resId;
	}
	
	/**
	 * The file is recorded before the checks run, so the count checks already include this level.
	 * The time and no-hint checks look only at this run. A flag is written again, with another
	 * analytics event, on every qualifying completion, even when it is already set. filename must
	 * not contain a comma, because commas separate the stored entries.
	 */
	public static void CompleteLevel(Context context, DifficultyLevel level, long completionTime, boolean hintsUsed, String filename) {
		
		// save the current level being completed to storage
		addCompletedLevel(context, filename, level);
		
		// now check for achievements based on how the user completed the level
		switch (level) {
		case EASY:
			if (getCompletedLevels(context, level).size() >= 5) // completed 5 easy levels
				insertAchievement(context, ACHIEVEMENT_1_KEY, true);
			if (completionTime < 10) // completed easy level in under 10 seconds
				insertAchievement(context, ACHIEVEMENT_5_KEY, true);
			break;
		case MEDIUM:
			if (getCompletedLevels(context, level).size() >= 5) // completed 5 medium levels
				insertAchievement(context, ACHIEVEMENT_2_KEY, true);
			if (completionTime < 20) // completed medium level in under 20 seconds
				insertAchievement(context, ACHIEVEMENT_6_KEY, true);
			break;
		case HARD:
			if (getCompletedLevels(context, level).size() >= 5) // completed 5 hard levels
				insertAchievement(context, ACHIEVEMENT_3_KEY, true);
			if (completionTime < 120) // completed hard level in under 2 minutes
				insertAchievement(context, ACHIEVEMENT_7_KEY, true);
			// Hint-free achievements exist only for hard and extreme; the easy and medium cases
			// ignore hintsUsed.
			if (!hintsUsed) // completed hard level with no hints
				insertAchievement(context, ACHIEVEMENT_9_KEY, true);
			break;
		case EXTREME:
			if (getCompletedLevels(context, level).size() >= 5) // completed 5 extreme levels
				insertAchievement(context, ACHIEVEMENT_4_KEY, true);
			if (completionTime < 300) // completed extreme level in under 5 minutes
				insertAchievement(context, ACHIEVEMENT_8_KEY, true);
			if (!hintsUsed) // completed extreme level with no hints
				insertAchievement(context, ACHIEVEMENT_10_KEY, true);
			break;
		}
	}
	
	/**
	 * Stores one flag, then reports the key to analytics as the user's last earned achievement and
	 * tracks an earned event.
	 */
	private static void insertAchievement(Context context, String key, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences(KIDOKU_ACHIEVEMENTS_KEY, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		// commit() writes synchronously, so a later getAchievementsReceivedById sees the new flag.
		editor.commit();
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Last Achievement Earned", key);
		KahunaAnalytics.setUserAttributes(map);
		KahunaAnalytics.trackEvent("Earned Achievement");
	}
	
	/**
	 * Reads the stored string for the difficulty and splits it on commas, e.g. "a,b" gives [a, b].
	 * An empty or absent string splits into one empty entry, so the size is 1 both before and
	 * after the first name is recorded.
	 */
	private static List<String> getCompletedLevels(Context context, DifficultyLevel level) {
		SharedPreferences prefs = context.getSharedPreferences(KIDOKU_ACHIEVEMENTS_KEY, Context.MODE_PRIVATE);
		
		String filesCompleted = "";
		
		switch (level) {
		case EASY:	
			filesCompleted = prefs.getString(EASY_LEVELS_COMPLETED_KEY, "");		
			break;
		case MEDIUM:
			filesCompleted = prefs.getString(MEDIUM_LEVELS_COMPLETED_KEY, "");
			break;
		case HARD:
			filesCompleted = prefs.getString(HARD_LEVELS_COMPLETED_KEY, "");
			break;
		case EXTREME:
			filesCompleted = prefs.getString(EXTREME_LEVELS_COMPLETED_KEY, "");
			break;
		}
		
		List<String> files = new ArrayList<String>();
		String[] fileArray = filesCompleted.split(",");
		for (int i = 0; i < fileArray.length; i++) {
			files.add(fileArray[i]);
		}
		
		return files;
	}
	
	private static void addCompletedLevel(Context context, String filename, DifficultyLevel level) {
		// A name already in the list is skipped, so replaying the same puzzle file never raises
		// the count.
		if (!getCompletedLevels(context, level).contains(filename)) {
			SharedPreferences prefs = context.getSharedPreferences(KIDOKU_ACHIEVEMENTS_KEY, Context.MODE_PRIVATE);
		
			String filesCompleted = "";
			
			switch (level) {
			case EASY:	
				filesCompleted = prefs.getString(EASY_LEVELS_COMPLETED_KEY, "");		
				break;
			case MEDIUM:
				filesCompleted = prefs.getString(MEDIUM_LEVELS_COMPLETED_KEY, "");
				break;
			case HARD:
				filesCompleted = prefs.getString(HARD_LEVELS_COMPLETED_KEY, "");
				break;
			case EXTREME:
				filesCompleted = prefs.getString(EXTREME_LEVELS_COMPLETED_KEY, "");
				break;
			}
		
			// Adds a separator only after an existing entry, so the first name is stored alone.
			// For example "" becomes "a", then "a,b".
			if (!"".equals(filesCompleted))
				filesCompleted += ",";
			
			filesCompleted += filename;
			
			SharedPreferences.Editor editor = prefs.edit();
			
			// Writes back under the same key that was read above for this difficulty.
			switch (level) {
			case EASY:	
				editor.putString(EASY_LEVELS_COMPLETED_KEY, filesCompleted);		
				break;
			case MEDIUM:
				editor.putString(MEDIUM_LEVELS_COMPLETED_KEY, filesCompleted);
				break;
			case HARD:
				editor.putString(HARD_LEVELS_COMPLETED_KEY, filesCompleted);
				break;
			case EXTREME:
				editor.putString(EXTREME_LEVELS_COMPLETED_KEY, filesCompleted);
				break;
			}
			
			editor.commit();
		}
	}
}
