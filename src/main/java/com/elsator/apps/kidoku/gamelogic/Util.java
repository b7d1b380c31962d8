package com.elsator.apps.kidoku.gamelogic;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.Scanner;

/**
 * This class groups methods that do various things and are related to the game
 * logic.
 * 
 * 
 */
public class Util
{

	public final static int EASY_BOARD_DIM = 3;
	public final static int MEDIUM_BOARD_DIM = 4;
	public final static int HARD_BOARD_DIM = 6;
	public final static int EXTREME_BOARD_DIM = 8;

	/**
	 * Creates a board with the configuration specified in a puzzle file.
	 * 
	 * @param context
	 *            The current context of execution.
	 * @param filename
	 *            The name of the text file that contains the puzzle
	 *            configuration.
	 * @return The built board
	 */
	public static Board readAPuzzle(Context context, String filename)
	{
		Board b = null;

		AssetManager am = context.getAssets();
		InputStream is;
		try
		{
			is = am.open(filename + ".txt");
			Scanner scanner = new Scanner(is);

			if (scanner.hasNext())
			{
				int dim = scanner.nextInt();

				b = new Board(dim);

				int cnt = 0;
				while (cnt < dim)
				{
					for (int i = 0; i < dim; i++)
					{
						int value = scanner.nextInt();
						b.updateBoard(cnt, i, value);
					}
					cnt++;
				}
				scanner.close();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return b;
	}

	/**
	 * Removes some numbers from the board in order to create the board that
	 * will be shown to the player.
	 * 
	 * @param b
	 *            The board that will be changed.
	 */
	public static Board prepareBoardForPlay(Board b)
	{
		Board newBoard = new Board(b.getBoardDim());
		newBoard.setBoardGrid(b.getBoardGrid());

		Random r = new Random();

		// BEGIN unique positions method
		ArrayList<Integer> uniquePositions = new ArrayList<Integer>();
		// Each case keeps exactly dim cells out of dim*dim and sets the rest to -1; for 4 that
		// keeps 4 of 16. A size not listed here gets no cells blanked.
		switch (b.getBoardDim())
		{
			case EASY_BOARD_DIM:
			{
				int maxInt = 9;

				while (uniquePositions.size() < b.getBoardDim())
				{
					// maxInt must equal dim*dim so that every position decodes to row p / dim and
					// column p % dim; p = 7 on a 4 board is row 1, column 3.
					int nextRandomPosition = r.nextInt(maxInt);
					// Duplicates are rejected, so the loop ends only once dim distinct positions
					// are chosen.
					if (!uniquePositions.contains(nextRandomPosition))
					{
						uniquePositions.add(nextRandomPosition);
					}
				}

				// remove the numbers on the specific positions that were not
				// chosen by random
				for (int i = 0; i < b.getBoardDim(); i++)
				{
					for (int j = 0; j < b.getBoardDim(); j++)
					{
						if (!uniquePositions.contains(i * b.getBoardDim() + j))
						{
							newBoard.updateBoard(i, j, -1);
						}
					}
				}
				break;
			}
			case MEDIUM_BOARD_DIM:
			{
				int maxInt = 16;
				while (uniquePositions.size() < b.getBoardDim())
				{
					int nextRandomPosition = r.nextInt(maxInt);
					if (!uniquePositions.contains(nextRandomPosition))
					{
						uniquePositions.add(nextRandomPosition);
					}
				}

				// remove the numbers on the specific positions that were not
				// chosen by random
				for (int i = 0; i < b.getBoardDim(); i++)
				{
					for (int j = 0; j < b.getBoardDim(); j++)
					{
						if (!uniquePositions.contains(i * b.getBoardDim() + j))
						{
							newBoard.updateBoard(i, j, -1);
						}
					}
				}

				break;
			}
			case HARD_BOARD_DIM:
			{
				int maxInt = 36;
				while (uniquePositions.size() < b.getBoardDim())
				{
					int nextRandomPosition = r.nextInt(maxInt);
					if (!uniquePositions.contains(nextRandomPosition))
					{
						uniquePositions.add(nextRandomPosition);
					}
				}

				// remove the numbers on the specific positions that were not
				// chosen by random
				for (int i = 0; i < b.getBoardDim(); i++)
				{
					for (int j = 0; j < b.getBoardDim(); j++)
					{
						if (!uniquePositions.contains(i * b.getBoardDim() + j))
						{
							newBoard.updateBoard(i, j, -1);
						}
					}
				}

				break;
			}
			case EXTREME_BOARD_DIM:
			{
				int maxInt = 64;
				while (uniquePositions.size() < b.getBoardDim())
				{
					int nextRandomPosition = r.nextInt(maxInt);
					if (!uniquePositions.contains(nextRandomPosition))
					{
						uniquePositions.add(nextRandomPosition);
					}
				}

				// remove the numbers on the specific positions that were not
				// chosen by random
				for (int i = 0; i < b.getBoardDim(); i++)
				{
					for (int j = 0; j < b.getBoardDim(); j++)
					{
						if (!uniquePositions.contains(i * b.getBoardDim() + j))
						{
							newBoard.updateBoard(i, j, -1);
						}
					}
				}
				break;
			}
		}
		// END unique positions method

		return newBoard;

	}

	/**
	 * Prints the grid to the screen.
	 * 
	 * @param b
	 *            The board to print.
	 */
	public static void printGrid(Board b)
	{
		int[][] grid = b.getBoardGrid();
		int dim = b.getBoardDim();
		for (int i = 0; i < dim; i++)
		{
			for (int j = 0; j < dim; j++)
			{
				System.out.print(grid[i][j] + " ");
			}
			System.out.println();
		}
	}

	/**
	 * 
	 * 
	 * @return A BoardPositin object which contains the first CONFLICTING cell
	 *         found for the value in the cell[i][j]. If a conflicting cell
	 *         exists, it means the value is invalid, no conflicts exist, it
	 *         means the value at the board(i, j) is correct.
	 */
	public static BoardPosition isValid(int i, int j, Board b)
	{

		int dim = b.getBoardDim();
		int[][] grid = b.getBoardGrid();
		// verify if the board is valid

		// check lines and columns for conflict in O(2 * n) time.
		for (int k = 0; k < dim; k++)
		{
			// check for every line
			if (k != j)
			{
				if (grid[i][k] == grid[i][j])
				{
					return new BoardPosition(i, k, dim);
				}
			}
		}

		for (int k = 0; k < dim; k++)
		{
			if (k != i)
			{
				if (grid[k][j] == grid[i][j])
				{
					return new BoardPosition(k, j, dim);
				}
			}
		}

		// check boxes for conflict
		switch (b.getBoardDim())
		{
			// A 3 board is a single 3x3 box, so the row and column checks already cover it.
			case EASY_BOARD_DIM:

				// verify the 3's dimension
				// there is no need to verify the box.

				break;
			case MEDIUM_BOARD_DIM:
				// verify the 4's dimension

				// every box initial row position is (i / 2 * 2)

				for (int k = (i / 2 * 2); k < ((i / 2 * 2) + 2); k++)
				{
					for (int r = (j / 2 * 2); r < ((j / 2 * 2) + 2); r++)
					{
						// Cells in the same row or column were already checked above, so only the
						// other rows and columns of the box are compared.
						if (k != i && r != j)
						{
							if (grid[k][r] == grid[i][j])
							{
								return new BoardPosition(k, r, dim);
							}
						}
					}
				}

				break;
			case HARD_BOARD_DIM:
				// verify the 6's dimension

				// every box initial row position is (i / 2 * 2)

				for (int k = (i / 2 * 2); k < ((i / 2 * 2) + 2); k++)
				{
					for (int r = (j / 3 * 3); r < ((j / 3 * 3) + 3); r++)
					{
						if (k != i && r != j)
						{
							if (grid[k][r] == grid[i][j])
							{
								return new BoardPosition(k, r, dim);
							}
						}
					}
				}

				break;
			case EXTREME_BOARD_DIM:
				// verify the 8's dimension

				// every box initial row position is (i / 2 * 2)

				for (int k = (i / 2 * 2); k < ((i / 2 * 2) + 2); k++)
				{
					for (int r = (j / 4 * 4); r < ((j / 4 * 4) + 4); r++)
					{
						if (k != i && r != j)
						{
							if (grid[k][r] == grid[i][j])
							{
								return new BoardPosition(k, r, dim);
							}
						}
					}
				}

				break;
			default:
				// unsupported dimension is always reported as a conflict
				return new BoardPosition(0, 0, dim);
		}

		return null;
	}

	/**
	 * Checks if a Sudoku puzzle is valid, which means, it has no conflicting
	 * digits in lines, columns and boxes. Note that this method ignores the
	 * number of blank spaces in the array.
	 */
	public static boolean isValid(Board b)
	{
		if (b.getBoardGrid() == null)
		{
			return false;
		}

		int[][] grid = b.getBoardGrid();
		int dim = b.getBoardDim();

		// check elements in a quadratic time.
		for (int i = 0; i < dim; i++)
		{
			for (int j = 0; j < dim; j++)
			{
				// test for blank instead of using isValid to test for validity.
				if (grid[i][j] != -1)
				{
					if (isValid(i, j, b) != null)
					{
						return false;
					}
				}
			}
		}

		return true;

	}

	public static boolean search(Board b)
	{
		// not implemented; always returns false
		return false;
	}

	/**
	 * Gets a solved representation of a specified board.
	 */
	public static Board getSolution(Board original)
	{
		// solves a sudoku with undetermined values using a search algorithm.
		return getSolution(new Board(original), 0);
	}

	/**
	 * Backtracking over cells in row-major order; pos = r * dim + c, so pos 6 on a 4 board is row
	 * 1, column 2. Returns b once pos passes the last cell.
	 */
	private static Board getSolution(Board b, int pos)
	{
		// get row and column from pos.
		if (pos < b.getBoardDim() * b.getBoardDim())
		{
			int r = pos / b.getBoardDim();
			int c = pos % b.getBoardDim();
			int[][] grid = b.getBoardGrid();

			// if board position is blank, we attempt to fill it in with each number.
			if (grid[r][c] <= -1)
			{

				boolean valid;
				boolean posValid;
				for (int i = 0; i < b.getBoardDim(); i++)
				{

					posValid = true;
					b.updateBoard(r, c, i);
					valid = Util.isValid(b);

					// test if the position we are at is valid if we insert number i
					if (!valid)
					{
						posValid = false;
					} else
					{

						// return the board if it is solved.
						if (getSolution(b, pos + 1) != null)
						{
							return b;
						} else
						{
							posValid = false;
						}
					}

					// clear the cell again when number i does not lead to a solution
					if (!posValid)
					{
						// The cell is reset to -1 so later validity checks treat it as blank again
						// before the next value is tried or the call backtracks.
						b.updateBoard(r, c, -1);
					}
				}
			}
			else
			{
				return getSolution(b, pos + 1);
			}

		} else
		{
			return b;
		}

		// if here, it means no solution was computed
		return null;
	}
	
	public static Board getRandomBoard(int boardDim)
	{
		Board b = new Board(boardDim);
		Random ra = new Random();
		for (int i = 0; i < boardDim; i++)
		{
			for (int j = 0; j < boardDim; j++)
			{
				// Values are 0 to dim-1 with no constraint check, so the result is generally not a
				// valid board.
				b.updateBoard(i, j, ra.nextInt(boardDim));
			}
		}


		return b;
	}

}
