package com.elsator.apps.kidoku.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsator.apps.kidoku.R;
import com.elsator.apps.kidoku.gamelogic.LevelDescriptor;

import java.util.List;

/**
 * Adapter for the GridView in the Level Selection screen
 */
public class LevelSelectorAdapter extends BaseAdapter {

	/**
	 * Taken once in the constructor, so later changes to the list are not reflected in the grid.
	 */
	private int mCount = 0;
	private List<LevelDescriptor> mPuzzleDescriptors;
	private int mItemWidthHeight;
	private final Context mContext;
	private final LayoutInflater mInflater;

	/**
	 * Constructor for the class
	 * @param context context in which the adapter was created
	 * @param puzzles list of puzzles levels
	 */
	public LevelSelectorAdapter(Context context, List<LevelDescriptor> puzzles) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPuzzleDescriptors = puzzles;
		
		// A null list gives a count of 0, so no item is ever requested.
		if(mPuzzleDescriptors != null) {
			mCount = puzzles.size();
		}
	}

	@Override
	public int getCount() {
		return mCount;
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
		View v = convertView;
		// Size is set only when a view is first inflated; recycled views keep the size they
		// already have.
		if (convertView == null) {
			v = mInflater.inflate(R.layout.level_selection_grid_item, parent,
					false);
			
			// Each item is a quarter of the preview board side. For example, a 200px board gives
			// 50px items, and the float is truncated.
			float dimensionInPixel = (mContext.getResources().getDimension(R.dimen.preview_board_dimension) /4f);  //use a tile to base the dimension of tile
			v.getLayoutParams().height = (int)dimensionInPixel;
			v.getLayoutParams().width = (int)dimensionInPixel;
			
			// Stays 0 until the first view has been inflated.
			mItemWidthHeight = (int)dimensionInPixel; //store it for later use
		}
		
		LevelDescriptor currLevelDescriptor = mPuzzleDescriptors.get(position);
	
		//Hide the glow view by default
		ImageView glow = (ImageView) v.findViewById(R.id.item_glow);
		// Reset on every bind so a recycled view does not keep a leftover glow.
		glow.setVisibility(View.GONE);
		
		//Sets the buttons based on the lock state
		ImageView buttonImgView = (ImageView) v.findViewById(R.id.item_image);
		switch (currLevelDescriptor.getLevelLockState()){
		case LOCKED:
			buttonImgView.setImageResource(R.drawable.level_button_locked);
			break;
		case UNLOCKED:
			buttonImgView.setImageResource(R.drawable.level_button);
			break;
		case STARRED:
			buttonImgView.setImageResource(R.drawable.level_button_star);
			break;
		}
		
		//Set the number for the level
		TextView textview = (TextView) v.findViewById(R.id.item_text);
		// Concatenating with "" passes a String, because a bare int would be read as a resource
		// ID.
		textview.setText("" + currLevelDescriptor.getLevelNumber());
		
		return v;
	}
	
	/**
	 * Returns the WidthHeight of the item
	 * @return dimension of the item
	 */
	public int getItemWidthAndHeight() {
		return mItemWidthHeight;
	}
	
}
