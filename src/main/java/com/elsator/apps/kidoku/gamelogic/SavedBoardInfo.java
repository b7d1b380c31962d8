package com.elsator.apps.kidoku.gamelogic;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Scanner;

/**
 * Contains the logic for reading, writing, and keeping track of saved boards.
 *
 */
public class SavedBoardInfo
{

	/**
	 * Saved games are stored per puzzle as boardName + "_saved.txt" in app-private storage, so
	 * each puzzle keeps at most one saved game.
	 */
	private static final String SAVED_SUFFIX_NAME = "_saved.txt";

	private Board mSavedBoard;
	private long mPlayedTime;

	protected SavedBoardInfo(Board b, long ptime)
	{
		mSavedBoard = b;
		mPlayedTime = ptime;
	}

	protected void updateSavedBoard(Board b)
	{
		mSavedBoard = b;
	}

	protected void updatePlayedTime(long time)
	{
		mPlayedTime = time;
	}

	public Board getSavedBoard()
	{
		return mSavedBoard;
	}

	public long getPlayedTime()
	{
		return mPlayedTime;
	}

	/**
	 * Returns true only when the save file exists and can actually be opened; any I/O error counts
	 * as no saved board.
	 */
	public static boolean getHasSavedBoardInfo(Context context,
			String boardName)
	{
		try
		{
			boolean savedFileExists = false;
			File f = context.getFileStreamPath(boardName + SAVED_SUFFIX_NAME);
			if (f.exists())
			{
				FileInputStream fis = context.openFileInput(boardName
						+ SAVED_SUFFIX_NAME);
				if (fis != null)
				{
					savedFileExists = true;
					fis.close();
				}
			}
			return savedFileExists;

		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return false;
	}

	public static void savePlayedBoardInfo(Context context, String boardName,
			Board b, long playedTime)
	{
		// The puzzle asset with this name must load before anything is saved, but the original
		// board itself is never written.
		Board originalBoard = Util.readAPuzzle(context, boardName);
		if (originalBoard == null)
		{
			Log.e("Saving Board Error",
					"Could not retrieve original board configuration!");
		} else
		{
			// populate board info
			SavedBoardInfo sbi = new SavedBoardInfo(b, playedTime);
			writeSavedBoardToStorage(context, sbi, boardName);
		}
	}

	/**
	 * 
	 * returns actual SavedBoardInfo if it exists or null if not.
	 * 
	 */
	public static SavedBoardInfo getSavedBoardInfo(Context context,
			String boardName)
	{
		// The existence check runs first so a missing file returns null without opening a stream.
		if (getHasSavedBoardInfo(context, boardName) == false)
		{
			return null;
		} else
		{
			SavedBoardInfo sbi = null;
			Scanner scanner = null;
			try
			{
				FileInputStream fis = context.openFileInput(boardName
						+ SAVED_SUFFIX_NAME);
				scanner = new Scanner(fis);

				// An empty file leaves sbi null. A truncated or malformed file throws inside the
				// loop, is caught below, and also returns null.
				if (scanner.hasNext())
				{
					// Fields are read in exactly the order writeSavedBoardToStorage writes them:
					// size, then size rows of size values, then played time.
					int dim = scanner.nextInt();

					// We don't care about the original board.
					Board b = new Board(dim);

					int numbersRead = 0;
					while (numbersRead < dim)
					{
						for (int i = 0; i < dim; i++)
						{
							int value = scanner.nextInt();
							b.updateBoard(numbersRead, i, value);
						}
						numbersRead++;
					}

					long playedTime = scanner.nextLong();
					// create a new SavedBoardInfo and set the data contained in
					// it
					sbi = new SavedBoardInfo(b, playedTime);
				}

			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				if (scanner != null)
					scanner.close();
			}

			return sbi;
		}
	}

	public static void writeSavedBoardToStorage(Context context,
			SavedBoardInfo info, String boardName)
	{
		// opens a handle to write to the file
		BufferedWriter bw = null;
		try
		{
			// MODE_PRIVATE replaces any earlier save for this puzzle instead of appending to it.
			FileOutputStream fos = context.openFileOutput(boardName
					+ SAVED_SUFFIX_NAME, Context.MODE_PRIVATE);

			// convenience methods to write to the file
			bw = new BufferedWriter(new OutputStreamWriter(fos));

			int size = info.getSavedBoard().getBoardDim();

			// File layout for size 3 is five lines: "3", three rows such as "1 -1 2" with blanks
			// kept as -1, then the played time.
			String line = Integer.toString(size);

			bw.write(line);
			bw.newLine();

			int[][] savedBoard = info.getSavedBoard().getBoardGrid();

			// writes playing numbers
			for (int i = 0; i < size; i++)
			{
				for (int j = 0; j < size; j++)
				{
					line = Integer.toString(savedBoard[i][j]);
					bw.write(line);
					if (j < size - 1)
					{
						bw.write(" ");
					}
				}
				bw.newLine();
			}

			// write playedTime
			line = Long.toString(info.getPlayedTime());
			bw.write(line);
			bw.newLine();

			// close the file
			bw.close();

		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
		} finally
		{
			// A failed write still closes the file. Closing twice does nothing.
			try
			{
				if (bw != null)
					bw.close();
			} catch (IOException e)
			{
			}
		}
	}
}
