package com.elsator.apps.kidoku.ui;

import android.content.ClipData;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elsator.apps.kidoku.R;
import com.elsator.apps.kidoku.gamelogic.Board;
import com.elsator.apps.kidoku.gamelogic.BoardPosition;
import com.elsator.apps.kidoku.gamelogic.DifficultyLevel;
import com.elsator.apps.kidoku.gamelogic.Util;
import com.elsator.apps.kidoku.ui.utils.BoardConfigs;

import java.util.ArrayList;

/**
 * Adapter for a 3x3, 4x4, 6x6 or 8x8 Grid
 * This grid will be used for both the preview and game layouts
 */

public class GridAdapter extends BaseAdapter {

    private final DifficultyLevel mLevel;
    private final Context mContext;
    private final LayoutInflater mInflater;
    private final BoardMoveListener mBoardMoveListener;
    private final ArrayList<Integer> prePlacedPositions;
    private final Board mBoard;
    private final int mCount;
    private final int mDimen;
    private final boolean mIsPreview;
    private StyleSelector mSelector;
    private final MyDragEventListener mDragListener;
    private final PieceTouchListener mTouchEventListener;
    private int mItemWidthHeight;

    public GridAdapter(final Context context,
                       final Board originalBoard,
                       final Board currentBoard,
                       final DifficultyLevel level,
                       final boolean isPreview,
                       final BoardMoveListener listener,
                       final StyleSelector style) {
        mLevel = level;
        mBoard = currentBoard;
        mIsPreview = isPreview;
        mSelector = style;
        mDragListener = new MyDragEventListener();

        switch(mLevel) {
            case EASY: {
               mCount = 9;
               mDimen = Util.EASY_BOARD_DIM;
               break;
            }
            case MEDIUM: {
                mCount = 16;
                mDimen = Util.MEDIUM_BOARD_DIM;
                break;
            }
            case HARD: {
                mCount = 36;
                mDimen = Util.HARD_BOARD_DIM;
                break;
            }
            case EXTREME: {
                mCount = 64;
                mDimen = Util.EXTREME_BOARD_DIM;
                break;
            }
            default: {
                // Any other level gives an empty grid, with a count and dimension of 0.
                mCount = 0;
                mDimen = 0;
                break;
            }
        }

        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        mBoardMoveListener = listener;
        prePlacedPositions = new ArrayList<Integer>();

        // Set the positions that are already placed from the last board
        if (originalBoard != null) {
            int[][] myGrid = originalBoard.getBoardGrid();
            for (int i = 0; i < mDimen; i++) {
                for (int j = 0; j < mDimen; j++) {
                    // Negative values mean empty, so only filled cells count as pre-placed.
                    if (myGrid[i][j] > -1) {
                       // Cells are stored as row-major linear indices, the same scheme used for
                       // the view tags. For example, on a 4x4 board row 2, column 1 gives 2*4+1 =
                       // 9.
                       prePlacedPositions.add(i * mDimen + j);
                    }
                }
            }
        }

        // Preview grids get no touch listener, so nothing can be dragged. The drag listener is
        // still set on every cell.
        if (!isPreview) {
            mTouchEventListener = new PieceTouchListener();
        } else {
            mTouchEventListener = null;
        }

    }

    @Override
    public int getCount() {
       // With no board, the grid reports no items, so getView never reads a null board.
       return mBoard == null ? 0 : mCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView;
        if (convertView == null) {
            gridView = mInflater.inflate(R.layout.grid_view_item, parent, false);

            // Determine dimensions of the Grid View from XML resources
            final Resources r = mContext.getResources();
            final float margin = r.getDimension(R.dimen.preview_board_edge_margin) * 2;
            final float previewGridSize;

            if (mIsPreview) {
                previewGridSize = r.getDimension(R.dimen.preview_board_dimension);
            } else {
                previewGridSize = r.getDimension(R.dimen.gameplay_board_dimension);
            }

            // Each cell is the board size minus both edge margins, split evenly by the dimension.
            // For example, a 300 board with a 10 margin on each side and dimension 4 gives
            // (300-20)/4 = 70.
            final float gridSize = (previewGridSize - margin) / mDimen;
            gridView.getLayoutParams().height = (int)gridSize;
            gridView.getLayoutParams().width = (int)gridSize;

            // This is set only when a new view is inflated, so it stays 0 until the first getView
            // call.
            mItemWidthHeight = (int)gridSize;// since its square, just save the width

        } else {
            gridView = convertView;
        }

        final ImageView itemImage = (ImageView) gridView.findViewById(R.id.item_image);

        // Set the image for the new board position for this item
        int boardValue = mBoard.getBoardGrid()[position/mBoard.getBoardDim()][position%mBoard.getBoardDim()];
        if (boardValue >= 0) {
            itemImage.setImageResource(ShapeResourceConverter.getResourceIdForShape(boardValue, mSelector));
        } else {
            // clear any image left over in a reused view
            itemImage.setImageDrawable(null);
        }

        itemImage.setOnDragListener(mDragListener);
        // Both listeners read the cell's linear position back from this tag.
        itemImage.setTag(position); // Keep track of position by using tag
        // Pre-placed cells get no touch listener, so their pieces can't be picked up. A reused
        // view loses the one it had.
        if (!prePlacedPositions.contains(position)) {
            itemImage.setOnTouchListener(mTouchEventListener);
        } else {
            itemImage.setOnTouchListener(null);
        }

        final ImageView itemBackground = (ImageView)gridView.findViewById(R.id.item_bg);
        itemBackground.setBackgroundResource(BoardConfigs.getResourceBackgroundIdForDifficulty(position, mLevel, prePlacedPositions));

        return gridView;
    }

    public int getItemWidthAndHeight() {
        return mItemWidthHeight;
    }

    /**
     * Handles events on the Individual piece's {@link android.view.View}.
     */
    private class PieceTouchListener implements View.OnTouchListener {

        /**
         * Called when the user interact with the view. Starts dragging this piece if
         * it's {@link android.view.MotionEvent#ACTION_DOWN}
         *
         * @param v - the {@link android.view.View} that was touched
         * @param event - the {@link android.view.MotionEvent}
         * @return true if consumed, false otherwise
         */
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            final int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                        final int position = (Integer)v.getTag();
                        final int row = position/mDimen;
                        final int col = position%mDimen;
                        final int value = mBoard.getBoardGrid()[row][col];

                    // An empty cell has nothing to drag, so the touch is not consumed.
                    if (value < 0) {
                        return false;
                    }

                    final ClipData.Item item = new ClipData.Item(Integer.toString(value));
                    String[] clipDescription = { "text/plain" };

                    final ClipData dragData = new ClipData(Integer.toString(value),
                            clipDescription,
                            item);

                    // Remove value so we get a valid board state
                    mBoard.updateBoard(row, col,-1);

                    // Create a new MyDragShadowBuilder
                    final ImageView iv = (ImageView) v;
                    // The shadow builder reads the ImageView's drawable in its constructor, so it
                    // must be built before the image is cleared below, or the shadow would have
                    // nothing to draw.
                    final MyDragShadowBuilder myShadow = new MyDragShadowBuilder(v, mItemWidthHeight);

                    // Set to null since when we drop the piece, the onDrag listener will re-place it
                    iv.setImageDrawable(null);

                    v.startDrag(dragData,
                            myShadow,
                            null,
                            0);

                    return true;
                }

                // All other touch actions are consumed, so only ACTION_DOWN starts a drag.
                default:
                    return true;
            }
        }
    }

    protected class MyDragEventListener implements View.OnDragListener {

        /**
         * This is the method that the system calls when it dispatches a drag event to the
         * listener.
         * For this View.OnDragListener, we are implementing {@link android.view.DragEvent#ACTION_DRAG_STARTED},
         * {@link android.view.DragEvent#ACTION_DROP} and {@link android.view.DragEvent#ACTION_DRAG_ENDED}.
         *
         * @param v - the {@link View} where the {@link DragEvent} occurred.
         * @param event - the {@link DragEvent} object.
         *
         * @return {@code boolean} - {@code true} if the method successfully handled the drag event.
         *
         */
        @Override
        public boolean onDrag(View v, DragEvent event) {
            // Defines a variable to store the action type for the incoming event
            final int action = event.getAction();

            // Handles each of the expected events
            switch(action) {

                // Returning false here means this view gets no more events for the current drag,
                // including ACTION_DROP.
                case DragEvent.ACTION_DRAG_STARTED:
                    // Only empty positions accept drops
                    ImageView actualView = (ImageView)v;

                    int currPosition = (Integer)actualView.getTag();
                    // An empty cell has no drawable, so its value is taken as -1 without reading
                    // the board. A cell is refused only when it shows a piece and the board also
                    // holds a value there. Because the touch handler clears both the source image
                    // and its board cell before the drag starts, the source cell accepts a drop,
                    // so a piece can be put back where it was.
                    int currValue = actualView.getDrawable() == null ? -1 : mBoard.getBoardGrid()[currPosition/mBoard.getBoardDim()][
                            currPosition%mBoard.getBoardDim()];

                    if (actualView.getDrawable() != null && currValue != -1) {
                        v.invalidate();
                        return false;
                    }

                    v.invalidate();
                    return true;

                case DragEvent.ACTION_DRAG_LOCATION:
                    return true;

                case DragEvent.ACTION_DRAG_ENTERED:
                    v.invalidate();
                    return true;

                case DragEvent.ACTION_DRAG_EXITED:
                    v.invalidate();
                    return true;

                case DragEvent.ACTION_DROP:

                    // Gets the item containing the dragged data
                    ClipData.Item item = event.getClipData().getItemAt(0);

                    // The dragged value as text
                    String dragData = (String) item.getText();

                    // Turn off color change
                    v.setBackgroundColor(0x00000000);
                    v.invalidate();

                    // Get value and update board
                    int value = Integer.parseInt(dragData);

                    ImageView iv = (ImageView)v;
                    int position = (Integer)iv.getTag();

                    // The listener is detached before cancelling, so the animation's callbacks do
                    // not run against this drop.
                    if (iv.getAnimation() != null) {
                        iv.getAnimation().setAnimationListener(null);
                        iv.getAnimation().cancel();
                    }

                    // Negative values clear the cell. Both branches write the value to the board.
                    if (value >= 0) {
                        iv.setImageResource(ShapeResourceConverter.getResourceIdForShape(value, mSelector));
                        mBoard.updateBoard(position/mBoard.getBoardDim(), position%mBoard.getBoardDim(), value);
                    } else {
                        iv.setImageDrawable(null);
                        mBoard.updateBoard(position/mBoard.getBoardDim(), position%mBoard.getBoardDim(), value);
                    }

                    iv.invalidate();

                    // A non-null result is a conflicting position. The listener gets both cells,
                    // and then the dropped cell is reset to -1 on the board.
                    final BoardPosition invalidMove = Util.isValid(position/mBoard.getBoardDim(), position%mBoard.getBoardDim(), mBoard);
                    if (invalidMove != null) {
                        if (mBoardMoveListener != null) {
                            mBoardMoveListener.moveInvalid(
                                    new BoardPosition(position/mBoard.getBoardDim(), position%mBoard.getBoardDim(), mBoard.getBoardDim()),
                                    invalidMove);
                        }

                        mBoard.updateBoard(position/mBoard.getBoardDim(), position%mBoard.getBoardDim(), -1);
                    }

                    // Test if we reached a finished state
                    int[][] grid = mBoard.getBoardGrid();
                    int gridDim =  mBoard.getBoardDim();
                    boolean finished = true;
                    // The board is finished only when no cell is negative. An invalid drop has
                    // already been reset to -1, so it can never complete the board.
                    for (int i = 0; i < gridDim; i++) {
                        for (int j = 0; j < gridDim; j++) {
                            if (grid[i][j] < 0) {
                                finished = false;
                                break;
                            }
                        }

                        if (!finished) {
                            break;
                        }
                    }

                    if (finished && mBoardMoveListener != null) {
                        mBoardMoveListener.boardFinished();
                    }

                    // Returns true. DragEvent.getResult() will return true.
                    return true;

                case DragEvent.ACTION_DRAG_ENDED:
                    // Turns off any color tints
                    v.setBackgroundColor(0x00000000);

                    // Invalidates the view to force a redraw
                    v.invalidate();

                    event.getResult();
                    return true;

                default:
                    Log.e("DragDrop Example","Unknown action type received by OnDragListener.");
                    // An unknown action type was received.
                    break;
            }

            // Unknown drag actions fall through to here and are reported as not handled.
            return false;
        }
    }

   private static class MyDragShadowBuilder extends View.DragShadowBuilder {

        // The drag shadow image, defined as a drawable thing
        private static Drawable shadow;
        /**
         * These fields are static, so every builder shares them and each new drag overwrites them.
         * The shadow metrics and drawing always use the most recent drag's view.
         */
        private static int mWidth;

        // Defines the constructor for myDragShadowBuilder
        public MyDragShadowBuilder(View v, int width) {

            // Stores the View parameter passed to myDragShadowBuilder.
            super(v);

            // Creates a draggable image that will fill the Canvas provided by the system.
            shadow = ((ImageView)v).getDrawable();
            // The shadow size comes from the view's current width, not from the width argument.
            mWidth = v.getWidth(); // use the ImageView width

        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            int width, height;

            width = mWidth;
            height = mWidth;

            // The drag shadow is the piece's drawable. This sets its dimensions to be the same as the
            // Canvas that the system will provide. As a result, the drag shadow will fill the
            // Canvas.
            shadow.setBounds(0, 0, width, height);

            // Sets the size parameter's width and height values. These get back to the system
            // through the size parameter.
            size.set(width, height);

            // Sets the touch point's position to be in the middle of the drag shadow
            touch.set(width / 2, height / 2);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {

            // Draws the piece's drawable in the Canvas passed in from the system.
            shadow.draw(canvas);
        }
    }
}
