package com.elsator.apps.kidoku.ui;

/**
 * Enum of the available piece styles
 */
public enum StyleSelector {
	/**
	 * Each constant is handled in every style switch and in the shape lookup.
	 */
	numbers, shapes, sea_creatures, letters
}
