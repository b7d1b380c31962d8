/*
 * Runs one puzzle screen. onCreate takes the current board from the application, sets the
 * difficulty from the board's dimension, restores any saved board and play time, and binds the
 * board and the puzzle's original givens to a GridAdapter. Pieces in a side palette are dragged
 * onto the grid, and the adapter reports bad moves and completion back through
 * MyInvalidMoveListener. A one-second Timer counts play time while mState is PLAYING. Pausing
 * cancels that timer and shows a full-screen Dialog, and dismissing the pause dialog restarts it.
 * Progress is saved on pause, stop and level selection, and is reset when a level is finished or
 * replayed.
 */
package com.elsator.apps.kidoku.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.kahuna.sdk.KahunaAnalytics;
import com.elsator.apps.kidoku.KidokuApplication;
import com.elsator.apps.kidoku.R;
import com.elsator.apps.kidoku.gamelogic.BestTimeManager;
import com.elsator.apps.kidoku.gamelogic.Board;
import com.elsator.apps.kidoku.gamelogic.BoardPosition;
import com.elsator.apps.kidoku.gamelogic.BoardSelectorInfo;
import com.elsator.apps.kidoku.gamelogic.DifficultyLevel;
import com.elsator.apps.kidoku.gamelogic.SavedBoardInfo;
import com.elsator.apps.kidoku.gamelogic.Util;
import com.elsator.apps.kidoku.ui.utils.AchievementsManager;
import com.elsator.apps.kidoku.ui.utils.LoadPuzzleTask;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * mState, mPlayTimer and mOverlay decide together whether the clock runs: code that leaves PLAYING
 * cancels and nulls mPlayTimer first, because startPlayTimer makes a new Timer without stopping an
 * old one.
 */
public class GameplayActivity extends Activity {
	
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	
	LinearLayout adLayout;
	/**
	 * Built once in onCreate and reused by every banner that setupBannerAd creates for a pause or
	 * finished overlay.
	 */
	AdRequest adRequest;
	private AdView adView;
	
	/**
	 * Intent extra holding the index of this puzzle in the application's puzzle list; onCreate
	 * reads it with getInt, so callers must supply it.
	 */
	public final static String PUZZLE_INDEX_KEY = "puzzle_key";
	
	/**
	 * UNINITIALIZED lasts until the first onResume. PAUSED is set by the pause button, back,
	 * onPause and the finished overlay. PLAYING is set by the first onResume, by dismissing the
	 * pause overlay and by replaying from the finished overlay.
	 */
	enum GameplayState{
		UNINITIALIZED,
		PLAYING,
		PAUSED
	}
	
	private GameplayState mState = GameplayState.UNINITIALIZED;
	private KidokuApplication mApplication;
	private StyleSelector mSelector;
	private GridAdapter mGridAdapter;
	private GridView mGridView;
	/**
	 * The puzzle as read fresh from its asset file, so it holds only the givens; mBoard is the
	 * board the player fills, which may be a restored save.
	 */
	private Board mOriginalBoard;
	private Board mBoard;
	private DifficultyLevel mCurrDifficulty;
	private String mAssetFileName;
	private Typeface mTypeface;
	private MediaPlayer mWinPlayer;
	private MediaPlayer mBGPlayer;
	private MediaPlayer mPausePlayer;
	private MediaPlayer mInvalidMovePlayer;
	
	/**
	 * Index into getAllPuzzles(); used for saving, for the next-level button (index + 1) and for
	 * the level number shown to the player (also index + 1).
	 */
	private int mBoardIndex;
	
	private Timer mPlayTimer;
	/**
	 * Whole seconds played. The timer thread increments it and the UI thread formats it as mm:ss.
	 */
	private long mCurrentPlayTime;
	/**
	 * The single dialog used for both the pause and the finished screens; each show replaces it
	 * with a new Dialog.
	 */
	private Dialog mOverlay = null;
	private PauseOverlayDismissListener mPauseDismissListener = null;
	private TextView mTimerTextView;
	
	/**
	 * Set by any hint request and passed to the achievements call when the level is finished;
	 * replayBoard does not clear it.
	 */
	private boolean mHintsUsed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameplay_screen);
		
		mApplication = ((KidokuApplication)getApplication());
		mSelector = mApplication.getStyle();
		// All setup below depends on the application holding a current board; without one these
		// fields stay null.
		if(mApplication.getCurrentGameBoard() != null){
			mBoard = mApplication.getCurrentGameBoard();
			// The dimension alone picks the difficulty. A dimension that matches none of the four
			// constants leaves mCurrDifficulty null, and setupItems then hides every optional
			// palette piece.
			switch(mBoard.getBoardDim()){
				case Util.EASY_BOARD_DIM:
					mCurrDifficulty = DifficultyLevel.EASY;
					break;
				case Util.MEDIUM_BOARD_DIM: 
					mCurrDifficulty = DifficultyLevel.MEDIUM;
					break;
				case Util.HARD_BOARD_DIM:
					mCurrDifficulty = DifficultyLevel.HARD;
					break;
				case Util.EXTREME_BOARD_DIM:
					mCurrDifficulty = DifficultyLevel.EXTREME;
					break;
			}
			// Created before the adapter because the adapter takes mInvalidMoveListener; the
			// dismiss listener must exist before any pause overlay is shown.
			mInvalidMoveListener = new MyInvalidMoveListener();
			mPauseDismissListener = new PauseOverlayDismissListener();
			mGridView = (GridView)findViewById(R.id.gameplay_grid);
			mBoardIndex = getIntent().getExtras().getInt(PUZZLE_INDEX_KEY);
			final BoardSelectorInfo boardInfo = mApplication.getAllPuzzles().get(mBoardIndex);
			mAssetFileName = boardInfo.getBoardName();
			// Saved info restores the clock. Its board replaces the application's current board
			// only when that board is non-null.
			if(boardInfo.getSavedBoardInfo()!= null){
				mCurrentPlayTime = boardInfo.getSavedBoardInfo().getPlayedTime();
				if(boardInfo.getSavedBoardInfo().getSavedBoard() != null)
					mBoard = boardInfo.getSavedBoardInfo().getSavedBoard();
			}
			else{
				mCurrentPlayTime = 0;
			}
			// Re-read from the asset on every start, so the givens never come from the player's
			// saved progress.
			mOriginalBoard = Util.readAPuzzle(this, mAssetFileName);
			mGridAdapter = new GridAdapter(this, mOriginalBoard, mBoard, mCurrDifficulty, false, mInvalidMoveListener, mSelector);
			mGridView.setAdapter(mGridAdapter);
			// One column per board cell, so a cell's child index in the grid is row * dim +
			// column; moveInvalid and showHint rely on this mapping.
			mGridView.setNumColumns(mBoard.getBoardDim());
	
			applyTypefaces();
			setupItems();
			// Left UNINITIALIZED so that the first onResume starts the clock and the music.
			mState = GameplayState.UNINITIALIZED;
			//pick one of the two background tracks at random
			if(new Random().nextInt(2) > 0)
				mBGPlayer = MediaPlayer.create(this, R.raw.background_music_01);
			else
				mBGPlayer = MediaPlayer.create(this, R.raw.background_music_06);
			// The chosen track loops for the whole session; onPause, the pause overlay and onStop
			// pause it, and onDestroy releases it.
			mBGPlayer.setLooping(true);
			mWinPlayer = MediaPlayer.create(this, R.raw.level_finished);
			
			 // Initiate a generic request to load it with an ad
	        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		}
	}
	
	/**
	 * Loads the font from assets once and caches it for the overlays. It also paints the restored
	 * time before the first tick, so a saved 125 seconds shows as 02:05 straight away.
	 */
	private void applyTypefaces(){
		if(mTypeface == null){
			AssetManager mgr = getAssets();
			mTypeface = Typeface.createFromAsset(mgr, "hobo_std.otf");
		}
		Button hintButton = (Button)findViewById(R.id.gameplay_hint_button);
		hintButton.setTypeface(mTypeface);
		
		TextView timerText = (TextView)findViewById(R.id.gameplay_time_text);
		timerText.setTypeface(mTypeface);
		mTimerTextView = (TextView)findViewById(R.id.gameplay_count_timer_text);
		mTimerTextView.setTypeface(mTypeface);
		long minutes = mCurrentPlayTime/60;
		long seconds = mCurrentPlayTime % 60;
		mTimerTextView.setText(String.format("%02d", minutes)+":"+String.format("%02d", seconds));
	}
	
	/**
	 * Sets up the drag palette. Each piece's tag string is parsed as a shape number for its
	 * drawable, and the same tag later becomes the drag clip data. Three pieces are always active;
	 * difficulty adds more, giving 3 for EASY, 4 for MEDIUM, 6 for HARD and 8 for EXTREME, and
	 * GONE hides the rest.
	 */
	private void setupItems(){
		// Assigned here, before any piece gets it as its touch listener; the field is declared
		// further down.
		mTouchListener = new PieceTouchListener();
		
		//initialize all pieces
		ImageView tempImg = (ImageView)findViewById(R.id.table_row_1_col_1);
		//set the listeners
		tempImg.setOnTouchListener(mTouchListener);
		//set the drawable
		tempImg.setImageResource(ShapeResourceConverter.getResourceIdForShape(Integer.parseInt((String)tempImg.getTag()), mSelector));
				
		tempImg = (ImageView)findViewById(R.id.table_row_1_col_2);
		tempImg.setOnTouchListener(mTouchListener);
		tempImg.setImageResource(ShapeResourceConverter.getResourceIdForShape(Integer.parseInt((String)tempImg.getTag()), mSelector));
		
		tempImg = (ImageView)findViewById(R.id.table_row_2_col_1);
		tempImg.setOnTouchListener(mTouchListener);
		tempImg.setImageResource(ShapeResourceConverter.getResourceIdForShape(Integer.parseInt((String)tempImg.getTag()), mSelector));
		
		tempImg = (ImageView)findViewById(R.id.table_row_2_col_2);
		// The fourth piece is shown from MEDIUM upward.
		if(mCurrDifficulty == DifficultyLevel.MEDIUM || mCurrDifficulty == DifficultyLevel.HARD || mCurrDifficulty == DifficultyLevel.EXTREME){
			tempImg.setOnTouchListener(mTouchListener);
			tempImg.setImageResource(ShapeResourceConverter.getResourceIdForShape(Integer.parseInt((String)tempImg.getTag()), mSelector));
		}
		else{
			tempImg.setVisibility(View.GONE);
		}
		
		tempImg = (ImageView)findViewById(R.id.table_row_3_col_1);
		// The row-three pieces are shown from HARD upward, and the row-four pieces only for
		// EXTREME.
		if(mCurrDifficulty == DifficultyLevel.HARD || mCurrDifficulty == DifficultyLevel.EXTREME){
			tempImg.setOnTouchListener(mTouchListener);
			tempImg.setImageResource(ShapeResourceConverter.getResourceIdForShape(Integer.parseInt((String)tempImg.getTag()), mSelector));
		}
		else{
			tempImg.setVisibility(View.GONE);
		}
		
		tempImg = (ImageView)findViewById(R.id.table_row_3_col_2);
		if(mCurrDifficulty == DifficultyLevel.HARD || mCurrDifficulty == DifficultyLevel.EXTREME){
			tempImg.setOnTouchListener(mTouchListener);
			tempImg.setImageResource(ShapeResourceConverter.getResourceIdForShape(Integer.parseInt((String)tempImg.getTag()), mSelector));
		}
		else{
			tempImg.setVisibility(View.GONE);
		}
		
		tempImg = (ImageView)findViewById(R.id.table_row_4_col_1);
		if(mCurrDifficulty == DifficultyLevel.EXTREME){
			tempImg.setOnTouchListener(mTouchListener);
			tempImg.setImageResource(ShapeResourceConverter.getResourceIdForShape(Integer.parseInt((String)tempImg.getTag()), mSelector));
		}
		else{
			tempImg.setVisibility(View.GONE);
		}
		
		tempImg = (ImageView)findViewById(R.id.table_row_4_col_2);
		if(mCurrDifficulty == DifficultyLevel.EXTREME){
			tempImg.setOnTouchListener(mTouchListener);
			tempImg.setImageResource(ShapeResourceConverter.getResourceIdForShape(Integer.parseInt((String)tempImg.getTag()), mSelector));
		}
		else{
			tempImg.setVisibility(View.GONE);
		}
		
		ImageView pauseBtn = (ImageView)findViewById(R.id.gameplay_pause_button);
		// Click sound is off because showPausedOverlay plays its own pause sound.
		pauseBtn.setSoundEffectsEnabled(false);
		pauseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The clock is stopped before the overlay appears; the overlay's dismiss listener
				// starts a new timer when play resumes.
				if(mPlayTimer != null){
					mPlayTimer.cancel();
					mPlayTimer = null;
				}
				mState = GameplayState.PAUSED;
				showPausedOverlay();
			}
		});
		
		Button hintButton = (Button)findViewById(R.id.gameplay_hint_button);
		hintButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHint();
			}
		});
		
	}
	
	private PieceTouchListener mTouchListener;
	
	/**
	 * Must run after mOverlay.setContentView, because it looks up the banner container inside the
	 * current dialog. It creates a fresh AdView for each overlay, and removeAllViews drops any
	 * banner already in the container before the new one is added.
	 */
	private void setupBannerAd(){
		
		 // Create the AdView and load a request.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID);

        // Look up the banner layout inside the overlay
        adLayout = (LinearLayout)mOverlay.findViewById(R.id.admob_banner_paused_layout);
        // Add the AdView to it
        adLayout.removeAllViews();
        adLayout.addView(adView);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// On the first resume play starts. After an onPause the state is PAUSED, so coming back
		// shows the pause overlay rather than silently resuming the clock. An overlay that is
		// still up, such as the finished one, stays.
		if(mState == GameplayState.UNINITIALIZED){
			startPlayTimer();
			mState = GameplayState.PLAYING;
			// Music starts together with the clock on the first resume.
			if(mBGPlayer != null) mBGPlayer.start();
		}
		else if(mState == GameplayState.PAUSED && (mOverlay == null || !mOverlay.isShowing())){
			showPausedOverlay();
			if(mBGPlayer != null) mBGPlayer.pause();
		}
	}
	
	/**
	 * Stops the clock and the music without showing a dialog. The PAUSED state then makes the next
	 * onResume show the pause overlay.
	 */
	@Override
	protected void onPause(){
		super.onPause();
		if(mPlayTimer != null){
			mPlayTimer.cancel();
			mPlayTimer = null;
		}
		mState = GameplayState.PAUSED;
		if(mBGPlayer != null) mBGPlayer.pause();
	}
	
	@Override 
	protected void onStart(){
		super.onStart();
		KahunaAnalytics.start();
	}
	@Override 
	protected void onStop(){
		super.onStop();
		KahunaAnalytics.stop();
		
		//save current board
		if(mBoard != null) saveBoardInfo(mBoard, mCurrentPlayTime);
		if(mBGPlayer != null) mBGPlayer.pause();
	}
	
	/**
	 * Does not call super, so back never closes the screen. While playing it pauses and opens the
	 * overlay; while PAUSED it does nothing here, because a showing dialog receives back itself
	 * and cancels.
	 */
	@Override
	public void onBackPressed(){
		if(mState != GameplayState.PAUSED){
			if(mPlayTimer != null){
				mPlayTimer.cancel();
				mPlayTimer = null;
			}
			mState = GameplayState.PAUSED;
			showPausedOverlay();
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		mState = GameplayState.UNINITIALIZED;
		// The dismiss listener is cleared first, so closing the screen does not start the play timer.
		if(mOverlay!= null && mOverlay.isShowing()){
			mOverlay.setOnDismissListener(null);
			mOverlay.dismiss();
		}
		if(mBGPlayer != null){
			// Each player is stopped and released in its own try, so an exception from one player
			// does not skip releasing the others; the exception is discarded.
			try{
				mBGPlayer.stop();
				mBGPlayer.release();
				mBGPlayer = null;
			}
			catch(Exception e) {}
		}
		if(mPausePlayer != null){
			try{
				mPausePlayer.stop();
				mPausePlayer.release();
				mPausePlayer = null;
			}
			catch(Exception e) {}
		}
		if(mWinPlayer != null){
			try{
				mWinPlayer.stop();
				mWinPlayer.release();
				mWinPlayer = null;
			}
			catch(Exception e) {}
		}
		if(mInvalidMovePlayer != null){
			try{
				mInvalidMovePlayer.stop();
				mInvalidMovePlayer.release();
				mInvalidMovePlayer = null;
			}
			catch(Exception e) {}
		}
	}
	
	private MyInvalidMoveListener mInvalidMoveListener;
	/**
	 * Receives callbacks from GridAdapter when the player drops a piece in a bad place or
	 * completes the board.
	 */
	private class MyInvalidMoveListener implements BoardMoveListener{

		@Override
		public void moveInvalid(final BoardPosition userMove, final BoardPosition firstError) {
			if(mGridView != null){
				final Timer tempTimer = new Timer();
				tempTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								//play alert sound
								if(mInvalidMovePlayer != null)
									mInvalidMovePlayer.release();
								mInvalidMovePlayer = MediaPlayer.create(GameplayActivity.this, R.raw.bad_place);
								mInvalidMovePlayer.start();
								//find view inside of grid
								int userPosition = userMove.row*userMove.dimen + userMove.column;
								int errorPosition = firstError.row*firstError.dimen + firstError.column;

								View userView = mGridView.getChildAt(userPosition);
								final ImageView iv = ((ImageView)userView.findViewById(R.id.item_image));
								iv.setBackgroundColor(Color.RED);
								
								View errorView = mGridView.getChildAt(errorPosition);
								final ImageView errorIV = ((ImageView)errorView.findViewById(R.id.item_image));
								errorIV.setBackgroundColor(Color.RED);
								
								final Animation anim = AnimationUtils.loadAnimation(GameplayActivity.this, R.anim.fade_out);
								anim.setAnimationListener(new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
										//nop
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
										//nop
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										iv.setBackgroundColor(Color.TRANSPARENT);
										iv.setImageDrawable(null);
										errorIV.setBackgroundColor(Color.TRANSPARENT);
									}
								});
								iv.startAnimation(anim);
							}
						});
						// One-shot timer: cancelling it after posting the UI work ends its thread.
						tempTimer.cancel();
					}
				}, 100); //wait for piece to be placed for a bit
			}
		}

		@Override
		public void boardFinished() {
			showFinishedLevelOverlay();
		}
		
	}
	
	/**
	 * Builds a square drag shadow from a new drawable made from the piece's constant state, so
	 * changing the shadow's bounds does not resize the palette image. shadow and mWidth are
	 * static, so each new builder replaces the values that every instance reads.
	 */
	private static class MyDragShadowBuilder extends View.DragShadowBuilder {

        // The drag shadow image, defined as a drawable object
        private static Drawable shadow;
        private static int mWidth;

        // Defines the constructor for myDragShadowBuilder
        public MyDragShadowBuilder(View v, int width) {

            // Stores the View parameter passed to myDragShadowBuilder.
            super(v);

            // Creates a copy of the piece's image to use as the drag shadow.
            shadow = ((ImageView)v).getDrawable().getConstantState().newDrawable();
            // The side is the larger of the grid item size and the piece's own width; for example,
            // a 120 px cell and an 80 px piece give a 120 px shadow.
            if(width > v.getWidth())
            	mWidth = width;
            else
            	mWidth = v.getWidth();
        }

        // Defines a callback that sends the drag shadow dimensions and touch point back to the
        // system.
        @Override
        public void onProvideShadowMetrics (Point size, Point touch){
        	int width = mWidth;
            // Height equals width, so the shadow is always square, and the touch point is its
            // centre.
            int height = mWidth;

            // Sets the drawable's dimensions to be the same as the Canvas that the system
            // will provide. As a result, the drag shadow will fill the Canvas.
            shadow.setBounds(0, 0, width, height);
            // Sets the size parameter's width and height values. These get back to the system
            // through the size parameter.
            size.set(width, height);

            // Sets the touch point's position to be in the middle of the drag shadow
            touch.set(width / 2, height / 2);
        }

        // Defines a callback that draws the drag shadow in a Canvas that the system constructs
        // from the dimensions passed in onProvideShadowMetrics().
        @Override
        public void onDrawShadow(Canvas canvas) {

            // Draws the shadow drawable in the Canvas passed in from the system.
            shadow.draw(canvas);
        }
	}
	
	/**
	 * Saves first so the level selection screen sees current progress. It then passes this index
	 * as landing_key and finishes, so this activity is not left on the back stack.
	 */
	private void selectLevel(){
		
		//save current board
		if(mBoard != null){
			saveBoardInfo(mBoard, mCurrentPlayTime);
		}

		Intent intent = new Intent(this, LevelSelectionActivity.class);
		intent.putExtra("landing_key", mBoardIndex);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}
	
	/**
	 * Resets the puzzle to a fresh start. From the pause overlay, the final dismiss runs
	 * PauseOverlayDismissListener, which restarts the clock. The finished overlay has no dismiss
	 * listener, so its replay button starts the timer itself after this call.
	 */
	private void replayBoard(){
		//notify kahuna
		KahunaAnalytics.trackEvent("Replay Level");
	
		// Resets the application's boards for this puzzle before the new save is written, so both
		// the in-memory entry and the persistent save describe an unstarted game.
		mApplication.getAllPuzzles().get(mBoardIndex).initBoards(mApplication);

		mBoard = Util.readAPuzzle(GameplayActivity.this, mAssetFileName);
		// The freshly read givens are saved with zero time, which makes the stored save match a
		// new start.
		saveBoardInfo(mOriginalBoard, 0);
		mCurrentPlayTime = 0;
		mTimerTextView.setText(String.format("%02d", 0)+":"+String.format("%02d", 0));
		
		// A new adapter is needed because the old one holds the previous mBoard instance.
		mGridAdapter = new GridAdapter(this, mOriginalBoard, mBoard, mCurrDifficulty, false, mInvalidMoveListener, mSelector);
		mGridView.setAdapter(mGridAdapter);
		mGridView.setNumColumns(mBoard.getBoardDim());
		
		//dismiss current dialog
		if(mOverlay != null && mOverlay.isShowing())
			mOverlay.dismiss();
	}

	/**
	 * Writes the persistent save and then updates the in-memory puzzle entry with the same board
	 * and time, so both views of progress agree.
	 */
	private void saveBoardInfo(Board saveBoard, long timePlayed){
		SavedBoardInfo.savePlayedBoardInfo(GameplayActivity.this, mAssetFileName, saveBoard, timePlayed);
		mApplication.getAllPuzzles().get(mBoardIndex).updateSavedBoardInfo(saveBoard, timePlayed);
	}
	
	/**
	 * Ticks once a second after a one-second delay. Each call makes a new Timer, so callers cancel
	 * any earlier timer first. The count changes on the timer thread, and only the text update is
	 * posted to the UI thread.
	 */
	private void startPlayTimer(){
		mPlayTimer = new Timer();
		mPlayTimer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				mCurrentPlayTime++;
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {						//update timer
						long minutes = mCurrentPlayTime/60;
						long seconds = mCurrentPlayTime % 60;
						mTimerTextView.setText(String.format("%02d", minutes)+":"+String.format("%02d", seconds));
					}
				});
			}
		}, 1000, 1000);
	}
	
	/**
	 * Only displays a hint: the correct shape flashes in a random empty cell and fades over 1000
	 * ms, and nothing here writes to mBoard. mHintsUsed is set even when getSolution returns null
	 * and no hint appears.
	 */
	private void showHint(){
		mHintsUsed = true;
		
		final Board solutionBoard = Util.getSolution(mBoard);
		if(solutionBoard != null){
			Random rand = new Random();
			int hintPosition = rand.nextInt(mBoard.getBoardDim()*mBoard.getBoardDim()); 
			//find a position on the board that is not filled
			while(mBoard.getBoardGrid()[hintPosition/mBoard.getBoardDim()][hintPosition%mBoard.getBoardDim()] != -1){
				hintPosition = rand.nextInt(mBoard.getBoardDim()*mBoard.getBoardDim());
			}
			// A flat position splits by the dimension; for example, position 13 on a 4-wide board
			// is row 3, column 1.
			int boardRow = hintPosition/mBoard.getBoardDim();
			int boardColumn = hintPosition%mBoard.getBoardDim();
			
			final int resId = ShapeResourceConverter.getResourceIdForShape(solutionBoard.getBoardGrid()[boardRow][boardColumn], mSelector);
			View hintView = mGridView.getChildAt(boardRow*mBoard.getBoardDim() + boardColumn);
			final ImageView iv = (ImageView) hintView.findViewById(R.id.item_image);
			iv.setImageResource(resId);
			
			//start the view fading out animation
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            anim.setDuration(1000);
            anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					iv.setBackgroundColor(Color.TRANSPARENT);
					iv.setImageDrawable(null);
				}
			});
            iv.startAnimation(anim);
		}
	}
	
	/**
	 * Any overlay already showing has its listeners cleared before it is dismissed, so replacing
	 * it neither restarts the clock nor runs a cancel handler. The board is saved before the
	 * dialog is built.
	 */
	private void showPausedOverlay(){
		if(mOverlay != null && mOverlay.isShowing()){
			mOverlay.setOnDismissListener(null);
			mOverlay.setOnCancelListener(null);
			mOverlay.dismiss();
		}
		
		//save current board
		if(mBoard != null) saveBoardInfo(mBoard, mCurrentPlayTime);

		mOverlay = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mOverlay.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Shares its layout with the finished overlay; the level-complete section is hidden
		// further down.
		mOverlay.setContentView(R.layout.finished_level_dialog);
		
		// Called after setContentView, because it finds the banner container inside this dialog.
		setupBannerAd();
				
		ImageView logoImage = (ImageView)mOverlay.findViewById(R.id.game_overlay_top_logo);
		logoImage.setImageResource(R.drawable.level_pause_icon);	
		
		Button selectButton = (Button)mOverlay.findViewById(R.id.game_overlay_select_level_button);
		selectButton.setTypeface(mTypeface);
		selectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectLevel();
			}
		});

		Button replayButton = (Button)mOverlay.findViewById(R.id.game_overlay_replay_level_button);
		replayButton.setTypeface(mTypeface);
		replayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				replayBoard();
			}
		});
		
		Button playButton = (Button)mOverlay.findViewById(R.id.game_overlay_play_button_button);
		playButton.setTypeface(mTypeface);
		playButton.setText(getString(R.string.continue_playing));
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Continue only dismisses the dialog; mPauseDismissListener then restarts the
				// timer and the music and sets PLAYING.
				if(mOverlay != null && mOverlay.isShowing())
					mOverlay.dismiss();
			}
		});
		
		TextView completedText = (TextView)mOverlay.findViewById(R.id.game_overlay_paused_text);
		completedText.setTypeface(mTypeface);
		
		RelativeLayout finishedLayout = (RelativeLayout)mOverlay.findViewById(R.id.game_overlay_level_complete_layout);
		finishedLayout.setVisibility(View.GONE);

		mOverlay.setOnDismissListener(mPauseDismissListener);
		mOverlay.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Back on the pause overlay lands here. Dismissing also runs the dismiss listener,
				// so back resumes play just as Continue does.
				dialog.dismiss();
				adLayout.setVisibility(View.GONE);
			}
		});
		mOverlay.show();
		adLayout.setVisibility(View.VISIBLE);
		mBGPlayer.pause();
		// The previous pause sound player is released before a new one is created.
		if(mPausePlayer != null)
			mPausePlayer.release();
		mPausePlayer = MediaPlayer.create(this, R.raw.pause_button);
		mPausePlayer.start();
	}
	
	/**
	 * The order matters. The clock stops first, the overlay is built and shown, and
	 * AchievementsManager receives mCurrentPlayTime before the final steps reset it to zero and
	 * store an unstarted board. Leaving after a win therefore reopens the puzzle fresh.
	 */
	private void showFinishedLevelOverlay(){
		//dismiss other dialog
		if(mOverlay != null && mOverlay.isShowing())
			mOverlay.dismiss();
		
		//cancel the play timer
		if(mPlayTimer != null){
			mPlayTimer.cancel();
			mPlayTimer = null;
		}
		// PAUSED makes a later onResume show the pause overlay instead of restarting the clock.
		mState = GameplayState.PAUSED;
		
		//notify kahuna that the user finished a level
		Map<String,String> userAttributes = new HashMap<String,String>();
		userAttributes.put("Last Level Finished", mAssetFileName);
		KahunaAnalytics.setUserAttributes(userAttributes);
		KahunaAnalytics.trackEvent("Finished Level");
		
		mOverlay = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mOverlay.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mOverlay.setContentView(R.layout.finished_level_dialog);

		setupBannerAd();
		
		Button selectButton = (Button)mOverlay.findViewById(R.id.game_overlay_select_level_button);
		selectButton.setTypeface(mTypeface);
		selectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectLevel();
			}
		});

		Button replayButton = (Button)mOverlay.findViewById(R.id.game_overlay_replay_level_button);
		replayButton.setTypeface(mTypeface);
		replayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				replayBoard();
				
				//start the play timer back up
				startPlayTimer();
				mState = GameplayState.PLAYING;
			}
		});
		
		Button playButton = (Button)mOverlay.findViewById(R.id.game_overlay_play_button_button);
		playButton.setTypeface(mTypeface);
		playButton.setText(getString(R.string.next_level));
		// There is no next puzzle after the last index, so the next-level button is hidden but
		// keeps its layout space.
		if(mBoardIndex >= (mApplication.getAllPuzzles().size()-1))
			playButton.setVisibility(View.INVISIBLE);
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Board currBoard;
				// The next puzzle starts from its saved board when it has save info, otherwise
				// from its actual board. The board is set as the application's current board
				// because the next onCreate reads it from there.
				if(mApplication.getAllPuzzles().get(mBoardIndex+1).getSavedBoardInfo() != null){
					SavedBoardInfo sbi = mApplication.getAllPuzzles().get(mBoardIndex+1).getSavedBoardInfo();
					currBoard = sbi.getSavedBoard(); 
				}
				else{
					currBoard = mApplication.getAllPuzzles().get(mBoardIndex+1).getActualBoard();
				}
				mApplication.setCurrentGameBoard(currBoard);
				//open next level
				new LoadPuzzleTask(GameplayActivity.this, mBoardIndex+1).execute("");
			}
		});
		
		LinearLayout pausedLayout = (LinearLayout)mOverlay.findViewById(R.id.game_overlay_paused_layout);
		pausedLayout.setVisibility(View.GONE);
		
		ImageView newBestTime = (ImageView)mOverlay.findViewById(R.id.game_overlay_best_time_image);
		long prevBestTime = BestTimeManager.getSavedBestTime(this, mAssetFileName);
		// A stored best time of 0 means none exists yet, so any finish is recorded. Otherwise only
		// a strictly lower time is saved; for example, with a previous best of 90, a time of 75
		// replaces it but a time of 90 does not.
		if(prevBestTime == 0){
			newBestTime.setVisibility(View.VISIBLE);
			BestTimeManager.saveBestTime(this, mAssetFileName, mCurrentPlayTime);
		}
		else if(mCurrentPlayTime < prevBestTime){
			BestTimeManager.saveBestTime(this, mAssetFileName, mCurrentPlayTime);
			newBestTime.setVisibility(View.VISIBLE);
		}
		else{
			newBestTime.setVisibility(View.INVISIBLE);
		}
		
		long minutes = mCurrentPlayTime/60;
		long seconds = mCurrentPlayTime % 60;
		TextView timeTextView = (TextView)mOverlay.findViewById(R.id.game_overlay_best_time_text);
		timeTextView.setText(getString(R.string.time)+": "+String.format("%02d", minutes)+":"+String.format("%02d", seconds));
		
		TextView completedText = (TextView)mOverlay.findViewById(R.id.game_overlay_completed_text);
		completedText.setText(getString(R.string.completed)+" "+getString(R.string.level)+" "+(mBoardIndex+1)+"!");
		
		// Back on the finished overlay goes to level selection. No dismiss listener is set on this
		// dialog, so the clock stays stopped.
		mOverlay.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				//go to level select
				selectLevel();
			}
		});
		mOverlay.show();
		adLayout.setVisibility(View.VISIBLE);
		//play finished sound
		mWinPlayer.start();
		
		//complete level with achievements manager
		AchievementsManager.CompleteLevel(this, mCurrDifficulty, mCurrentPlayTime, mHintsUsed, mAssetFileName);

		//clear save info
		mApplication.getAllPuzzles().get(mBoardIndex).initBoards(mApplication);
		// A fresh board and a zero clock are set up after the achievements call, which needed the
		// final time.
		mBoard = Util.readAPuzzle(GameplayActivity.this, mAssetFileName);
		mCurrentPlayTime = 0;
		saveBoardInfo(mOriginalBoard, 0);
	}
	
	/**
	 * On ACTION_DOWN it starts a drag whose clip text and label are the piece's tag, with a shadow
	 * sized from the grid adapter's item size. That case falls through to default, which only
	 * breaks. Returning true consumes every touch event.
	 */
	private class PieceTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:{
					// create a new ClipData.Item from the ImageView object's tag 
					ClipData.Item item = new ClipData.Item((CharSequence)v.getTag());
					// create a new ClipData using the tag as a label, the plain text MIME type, and
					// the already-created item.
					ClipData dragData = new ClipData((CharSequence)v.getTag(),new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN },
							item);
					
					// instantiate the drag shadow builder
					View.DragShadowBuilder myShadow = new MyDragShadowBuilder(v, mGridAdapter.getItemWidthAndHeight());
					
					// start the drag
					v.startDrag(dragData,	// the data to be dragged
							myShadow,	// the drag shadow builder
							null,		// no need to use local data
							0	// flags (not currently used, set to 0)
							);
					}
				default:
					break;
								
				}
				return true;
		}
		
	}
	
	/**
	 * Attached only to the pause overlay. When that dialog is dismissed it restarts the clock,
	 * resumes the music if it is not already playing, sets PLAYING and hides the banner.
	 * showPausedOverlay and onDestroy detach it before dismissing, so those dismissals do not
	 * resume play.
	 */
	private class PauseOverlayDismissListener implements DialogInterface.OnDismissListener{

		@Override
		public void onDismiss(DialogInterface dialog) {
			//get the timer going again
			startPlayTimer();
			if(mBGPlayer != null && !mBGPlayer.isPlaying()) mBGPlayer.start();
			mState = GameplayState.PLAYING;
			adLayout.setVisibility(View.GONE);
		}
		
	}
}
