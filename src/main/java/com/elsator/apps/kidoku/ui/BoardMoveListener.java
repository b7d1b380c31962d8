package com.elsator.apps.kidoku.ui;

import com.elsator.apps.kidoku.gamelogic.BoardPosition;

/**
 * This listener allows the host activity to get notifications of completion of
 * moves by the player.
 * 
 */
public interface BoardMoveListener
{
	/**
	 * Will be called when board is successfully filled at some stage by the
	 * player.
	 * 
	 */
	void boardFinished();

	/**
	 * Will be called when a move conflicts with another cell of the board.
	 * 
	 * @param positionFilledSuccessfully
	 *            The position that was just set by the player.
	 * @param posConflicting
	 *            The position of the board that conflict with position
	 *            specified.
	 */
	void moveInvalid(BoardPosition positionFilledSuccessfully,
			BoardPosition posConflicting);
}
