/*
 * A square grid of ints where -1 marks an empty cell and 0 to dim-1 are values. updateBoard
 * silently ignores out-of-range cells or values.
 */
package com.elsator.apps.kidoku.gamelogic;

public class Board{
	
	private int dim=3;
	private int[][] boardGrid;

	
	public Board(int demension) {
		super();
		dim=demension;
		boardGrid=new int[dim][dim];
		for(int i=0;i<dim;i++) {
			for (int j=0;j<dim;j++) {
				boardGrid[i][j]=-1;
			}
		}

	}
	
	
	/**
	 * Copies every cell, so later changes to the copy leave the original untouched.
	 */
	public Board(Board oldBoard) {
		super();
		dim=oldBoard.dim;
		boardGrid=new int[dim][dim];
		
		for(int i=0;i<dim;i++) {
			for (int j=0;j<dim;j++) {
				boardGrid[i][j]=oldBoard.boardGrid[i][j];
			}
		}
		
	}

	public int getBoardDim(){
		return dim;
	}

	// out-of-range cells and values are ignored
	public void updateBoard(int i, int j, int value) {
		//-1 for deleting value
		if(i>=0 && j>=0 && i<dim && j<dim){
			if(value<dim && value>=-1){
				boardGrid[i][j]=value;
			}
		}
	}

	/**
	 * Returns the live array, not a copy, so writes through it bypass the range checks in
	 * updateBoard.
	 */
	public int[][] getBoardGrid() {
		return boardGrid;
	}
	
	protected void setBoardGrid(int[][] boardGrid) {
		this.boardGrid = boardGrid;
	}
	
	public String toString() {
		StringBuilder stringBuilder=new StringBuilder();
		//get sudoku dimension
		stringBuilder.append(dim + "\n");
		//get sudoku content
		for(int i=0;i<dim;i++) {
			for(int j=0;j<dim;j++) {
				if(j<dim-1) stringBuilder.append(boardGrid[i][j] + " ");
				else stringBuilder.append(boardGrid[i][j] + "\n");
			}
		}
		return stringBuilder.toString();
	}
}
