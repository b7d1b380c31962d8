/*
 * Loads one puzzle's boards off the UI thread behind a blocking progress dialog. It then stores
 * the loaded board on the application and replaces the calling activity with the gameplay screen.
 * The same offset indexes the application's puzzle list in both the background step and the result
 * step.
 */
package com.elsator.apps.kidoku.ui.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.elsator.apps.kidoku.KidokuApplication;
import com.elsator.apps.kidoku.R;
import com.elsator.apps.kidoku.gamelogic.Board;
import com.elsator.apps.kidoku.ui.GameplayActivity;

public class LoadPuzzleTask extends AsyncTask<String, Void, String> {

	private Activity mActivity;
	private KidokuApplication mApplication;
	private ProgressDialog mLoadingDialog;
	private int mPuzzleOffset;
	 
	public LoadPuzzleTask(Activity activity, int offset) {
		mApplication = (KidokuApplication) activity.getApplication();
        mActivity = activity;
        mPuzzleOffset = offset;
		mLoadingDialog = new ProgressDialog(mActivity);
        mLoadingDialog.setIndeterminate(true);
        mLoadingDialog.setMessage(mActivity.getString(R.string.loading));
        // Not cancelable, so the user cannot dismiss the dialog and act before loading ends.
        mLoadingDialog.setCancelable(false);
	}
	
	@Override
	protected void onPreExecute() {
		mLoadingDialog.show();
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Runs on a worker thread; onPostExecute reads the board only after this returns.
		mApplication.getAllPuzzles().get(mPuzzleOffset).initBoards(mActivity);
		return "Done!";
	}

	@Override
	protected void onPostExecute(String result) {
		mLoadingDialog.dismiss();
		Board selectedBoard = mApplication.getAllPuzzles().get(mPuzzleOffset).getActualBoard();
        mApplication.setCurrentGameBoard(selectedBoard);
        
        Intent intent = new Intent(mActivity, GameplayActivity.class);
        intent.putExtra("puzzle_key", mPuzzleOffset);
        mActivity.startActivity(intent);
        // Finishing removes the calling screen from the back stack.
        mActivity.finish();
	}
}
