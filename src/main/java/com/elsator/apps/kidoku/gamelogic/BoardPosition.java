/*
 * Mutable cell coordinate with row, column and a dimension value carried alongside.
 */
package com.elsator.apps.kidoku.gamelogic;

public class BoardPosition {

	public int row;
	public int column;
	public int dimen;
	
	public BoardPosition(int row, int column, int dimen) {
		this.row = row;
		this.column = column;
		this.dimen = dimen;
	}
}
