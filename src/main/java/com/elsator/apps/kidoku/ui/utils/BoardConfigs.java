/*
 * Chooses the tile drawable for each cell of a board. Fixed per-difficulty tables shade blocks of
 * cells light or dark, and cells listed as pre-placed get the flipped version of their shade.
 */
package com.elsator.apps.kidoku.ui.utils;

import com.elsator.apps.kidoku.R;
import com.elsator.apps.kidoku.gamelogic.DifficultyLevel;
import com.elsator.apps.kidoku.gamelogic.Util;

import java.util.ArrayList;

public class BoardConfigs {
	
	/**
	 * These are declared before the tables, so static initialization assigns them first and the
	 * tables hold real resource ids.
	 */
	private static int lightId = R.drawable.game_board_light_tile;
	private static int darkId = R.drawable.game_board_dark_tile;
	private static int lightIdPlaced = R.drawable.game_board_light_tile_flipped;
	private static int darkIdPlaced = R.drawable.game_board_dark_tile_flipped;
	
	
	private static final int[][] EASY_BOARD_DARK_LOOKUP = {
		{lightId,lightId, lightId },
		{lightId,lightId, lightId },
		{lightId,lightId, lightId },
	};
	
	/**
	 * Dark and light alternate in 2×2 blocks here. The hard table uses blocks three wide and two
	 * tall, the extreme table uses blocks four wide and two tall, and the easy table is all light.
	 */
	private static final int[][] MEDIUM_BOARD_DARK_LOOKUP = {
		{darkId,darkId,lightId,lightId},
		{darkId,darkId,lightId,lightId},
		{lightId,lightId,darkId,darkId},
		{lightId,lightId,darkId,darkId}	
	};
	
	private static final int[][] HARD_BOARD_DARK_LOOKUP = {
		{darkId,darkId,darkId,lightId,lightId,lightId},
		{darkId,darkId,darkId,lightId,lightId,lightId},
		{lightId,lightId,lightId,darkId,darkId,darkId},
		{lightId,lightId,lightId,darkId,darkId,darkId},
		{darkId,darkId,darkId,lightId,lightId,lightId},
		{darkId,darkId,darkId,lightId,lightId,lightId}
	};
	
	private static final int[][] EXTREME_BOARD_DARK_LOOKUP = {
		{darkId,darkId,darkId,darkId,lightId,lightId,lightId,lightId},
		{darkId,darkId,darkId,darkId,lightId,lightId,lightId,lightId},
		{lightId,lightId,lightId,lightId,darkId,darkId,darkId,darkId},
		{lightId,lightId,lightId,lightId,darkId,darkId,darkId,darkId},
		{darkId,darkId,darkId,darkId,lightId,lightId,lightId,lightId},
		{darkId,darkId,darkId,darkId,lightId,lightId,lightId,lightId},
		{lightId,lightId,lightId,lightId,darkId,darkId,darkId,darkId},
		{lightId,lightId,lightId,lightId,darkId,darkId,darkId,darkId}
	};
	
	/**
	 * Any id other than lightId maps to the flipped dark tile.
	 */
	private static int getPrePlacedTileId(int id) {
		return (id == lightId) ? lightIdPlaced : darkIdPlaced;
	}
	
	/**
	 * position is a row-major cell index: dividing by the board dimension gives the row, and the
	 * remainder gives the column. For example, with dimension 4, position 6 gives row 1, column 2.
	 * That cell is light in the medium table, or the flipped light tile if 6 is in prePlaced.
	 */
	public static int getResourceBackgroundIdForDifficulty(int position, DifficultyLevel level, ArrayList<Integer> prePlaced) {
		int iconId = lightId;
		int x; 
		int y;
		switch (level) {
		case EASY:
			x = position / Util.EASY_BOARD_DIM;
			y = position % Util.EASY_BOARD_DIM;
			iconId = (prePlaced.contains(position)) ? getPrePlacedTileId(EASY_BOARD_DARK_LOOKUP[x][y]) : EASY_BOARD_DARK_LOOKUP[x][y];
			break;
		case MEDIUM:
			x = position / Util.MEDIUM_BOARD_DIM;
			y = position % Util.MEDIUM_BOARD_DIM;
			iconId = (prePlaced.contains(position)) ? getPrePlacedTileId(MEDIUM_BOARD_DARK_LOOKUP[x][y]) : MEDIUM_BOARD_DARK_LOOKUP[x][y];
			break;
		case HARD:
			x = position / Util.HARD_BOARD_DIM;
			y = position % Util.HARD_BOARD_DIM;
			iconId = (prePlaced.contains(position)) ? getPrePlacedTileId(HARD_BOARD_DARK_LOOKUP[x][y]) : HARD_BOARD_DARK_LOOKUP[x][y];
			break;
		case EXTREME:
			x = position / Util.EXTREME_BOARD_DIM;
			y = position % Util.EXTREME_BOARD_DIM;
			iconId = (prePlaced.contains(position)) ? getPrePlacedTileId(EXTREME_BOARD_DARK_LOOKUP[x][y]) : EXTREME_BOARD_DARK_LOOKUP[x][y];
			break;
		}
		return iconId;
	}
}
