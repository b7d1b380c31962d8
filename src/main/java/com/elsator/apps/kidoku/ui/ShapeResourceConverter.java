/*
 * Converts a board value in the range 0 to 7 into a drawable resource id for one of the four piece
 * styles. The value-to-drawable table is kept in static fields and is rebuilt only when the style
 * passed in differs from the one the table was last built for. Any value outside the range falls
 * back to the circle shape, whatever the style.
 */
package com.elsator.apps.kidoku.ui;

import android.annotation.SuppressLint;

import com.elsator.apps.kidoku.R;

import java.util.HashMap;
import java.util.Map;

/**
 * This class handles the conversion of board values to a specific shape resources
 */
public class ShapeResourceConverter {
	/**
	 * Style the cached table was built for; it is compared on every call to decide whether the
	 * table must be rebuilt.
	 */
	private static StyleSelector mCurrStyle;
	private static Map<Integer, Integer> mShapeLookup;
	
	/**
	 * The lint check is suppressed so that a HashMap with Integer keys can be used where lint
	 * would suggest SparseArray.
	 */
	@SuppressLint("UseSparseArrays")
	public static int getResourceIdForShape(int value, StyleSelector style){
		//See if we need to initialize our lookup table
		if(mCurrStyle != style){
			mShapeLookup = null;
		}
		
		//Initialize lookup table
		if(mShapeLookup == null){
			switch(style){
			case numbers: 
				mShapeLookup = new HashMap<Integer, Integer>();				
				mShapeLookup.put(0, R.drawable.number_1);
				mShapeLookup.put(1, R.drawable.number_2);
				mShapeLookup.put(2, R.drawable.number_3);
				mShapeLookup.put(3, R.drawable.number_4);
				mShapeLookup.put(4, R.drawable.number_5);
				mShapeLookup.put(5, R.drawable.number_6);
				mShapeLookup.put(6, R.drawable.number_7);
				mShapeLookup.put(7, R.drawable.number_8);
				break;
			case shapes: 
				mShapeLookup = new HashMap<Integer, Integer>();
				mShapeLookup.put(0, R.drawable.shape_circle);
				mShapeLookup.put(1, R.drawable.shape_heart);
				mShapeLookup.put(2, R.drawable.shape_star);
				mShapeLookup.put(3, R.drawable.shape_square);
				mShapeLookup.put(4, R.drawable.shape_pentagon);
				mShapeLookup.put(5, R.drawable.shape_moon);
				mShapeLookup.put(6, R.drawable.shape_hexagon);
				mShapeLookup.put(7, R.drawable.shape_triangle);
				break;
			case sea_creatures: 
				mShapeLookup = new HashMap<Integer, Integer>();
				mShapeLookup.put(0, R.drawable.sea_creature_1);
				mShapeLookup.put(1, R.drawable.sea_creature_2);
				mShapeLookup.put(2, R.drawable.sea_creature_3);
				mShapeLookup.put(3, R.drawable.sea_creature_4);
				mShapeLookup.put(4, R.drawable.sea_creature_5);
				mShapeLookup.put(5, R.drawable.sea_creature_6);
				mShapeLookup.put(6, R.drawable.sea_creature_7);
				mShapeLookup.put(7, R.drawable.sea_creature_8);
				break;
			case letters: 
				mShapeLookup = new HashMap<Integer, Integer>();
				mShapeLookup.put(0, R.drawable.letterset_a);
				mShapeLookup.put(1, R.drawable.letterset_b);
				mShapeLookup.put(2, R.drawable.letterset_c);
				mShapeLookup.put(3, R.drawable.letterset_d);
				mShapeLookup.put(4, R.drawable.letterset_e);
				mShapeLookup.put(5, R.drawable.letterset_f);
				mShapeLookup.put(6, R.drawable.letterset_g);
				mShapeLookup.put(7, R.drawable.letterset_h);
				break;
			}
			
			// Recorded only after the table is filled, so the next call with the same style skips
			// the rebuild.
			mCurrStyle = style;
		}
		
		// For example, value 3 with letters returns letterset_d, while -1 or 8 returns
		// shape_circle for any style; the Integer from get is unboxed into the int return value.
		if(value >= 0 && value < 8){
			return mShapeLookup.get(value);
		} else {
			return R.drawable.shape_circle;
		}
	}
}
