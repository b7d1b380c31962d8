/*
 * Loads the piece style stored on the application object, highlights the matching button among
 * four, and on each tap moves the highlight, sends the chosen style name to the analytics SDK and
 * writes the style back to the application. The application object is where the selection lives,
 * so it outlasts this activity once it finishes. The sea creatures button is hidden unless the
 * full game is unlocked. The analytics session is opened in onStart and closed in onStop, so
 * events from onClick fall between the two calls.
 */
package com.elsator.apps.kidoku.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kahuna.sdk.KahunaAnalytics;
import com.elsator.apps.kidoku.KidokuApplication;
import com.elsator.apps.kidoku.R;

import java.util.HashMap;

/**
 * An activity that handles the selection of tile style
 */
public class PieceSelectionActivity extends Activity implements View.OnClickListener {

	//Member Objects
	private Typeface mTypeface;
	/**
	 * Shared application object that provides the current style and the full-game unlock flag, and
	 * receives the new style after each click.
	 */
	private KidokuApplication mApplication;
	/**
	 * Style shown as selected; it is read from the application in onCreate and written back at the
	 * end of every onClick.
	 */
	private StyleSelector mSelection;
	
	//Button Instances
	private Button mNumbersButton;
	private Button mShapesButton;
	private Button mSeaCreaturesButton;
	private Button mLettersButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before applyTypefaces and setupStyleButtons, since both look up
		// views with findViewById, and mSelection must be set before setupStyleButtons switches on
		// it.
		setContentView(R.layout.piece_selection_screen);
		
		mApplication = (KidokuApplication) getApplication();
		mSelection = mApplication.getStyle();
		
		applyTypefaces();
		setupStyleButtons();
	}
	
	/**
	 * Apply typefaces to UI elements
	 */
	private void applyTypefaces() {
		// The font is loaded from assets only once per activity instance and reused on later
		// calls.
		if (mTypeface == null) {
			mTypeface = Typeface.createFromAsset(this.getAssets(),
					"hobo_std.otf");
		}

		TextView chooseStyleText = (TextView) findViewById(R.id.acheivements_choose_style_text);
		chooseStyleText.setTypeface(mTypeface);

	}
	
	/**
	 * Sets up the piece style selection buttons
	 */
	private void setupStyleButtons() {
		mNumbersButton = (Button) findViewById(R.id.acheivements_numbers_button);
		mNumbersButton.setOnClickListener(this);
		mShapesButton = (Button) findViewById(R.id.acheivements_shapes_button);
		mShapesButton.setOnClickListener(this);
		mSeaCreaturesButton = (Button) findViewById(R.id.acheivements_sea_creatures_button);
		mSeaCreaturesButton.setOnClickListener(this);
		//Hide sea creatures if full game not unlocked
		if (!mApplication.getFullGameUnlocked()) {
			mSeaCreaturesButton.setVisibility(View.GONE);
		}
		mLettersButton = (Button) findViewById(R.id.acheivements_letters_button);
		mLettersButton.setOnClickListener(this);
		
		// Each case gives exactly one of the four buttons its selected background and the other
		// three their unselected ones; mSelection must not be null here, because a switch on a
		// null enum throws NullPointerException.
		switch (mSelection) {
		case numbers:
			mShapesButton.setBackgroundResource(R.drawable.shapes_unselected);
			mNumbersButton.setBackgroundResource(R.drawable.number_set_selected);
			mSeaCreaturesButton.setBackgroundResource(R.drawable.sea_creatures_unselected);
			mLettersButton.setBackgroundResource(R.drawable.letterset_unselected);
			break;
		case shapes:
			mShapesButton.setBackgroundResource(R.drawable.shapes_selected);
			mNumbersButton.setBackgroundResource(R.drawable.number_set_unselected);
			mSeaCreaturesButton.setBackgroundResource(R.drawable.sea_creatures_unselected);
			mLettersButton.setBackgroundResource(R.drawable.letterset_unselected);
			break;
		case sea_creatures:
			mShapesButton.setBackgroundResource(R.drawable.shapes_unselected);
			mNumbersButton.setBackgroundResource(R.drawable.number_set_unselected);
			mSeaCreaturesButton.setBackgroundResource(R.drawable.sea_creatures_selected);
			mLettersButton.setBackgroundResource(R.drawable.letterset_unselected);
			break;
		case letters:
			mShapesButton.setBackgroundResource(R.drawable.shapes_unselected);
			mNumbersButton.setBackgroundResource(R.drawable.number_set_unselected);
			mSeaCreaturesButton.setBackgroundResource(R.drawable.sea_creatures_unselected);
			mLettersButton.setBackgroundResource(R.drawable.letterset_selected);
			break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the stop call in onStop, so the analytics session only spans the time this
		// screen is visible.
		KahunaAnalytics.start();		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		KahunaAnalytics.stop();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// Called after finish so that the closing transition uses slide_out_top for both the
		// incoming and the outgoing animation.
		overridePendingTransition(R.anim.slide_out_top, R.anim.slide_out_top);
	}
	

	@Override
	public void onClick(View v) {
		// Each branch puts a single "Piece Style" entry into this map, sets it as a user
		// attribute, and then logs a "Changed Pieces" event.
		HashMap<String, String> map = new HashMap<String, String>();
		
		// Each branch repeats the same four-way background pattern as setupStyleButtons; if the id
		// matches none of the cases, mSelection keeps its old value, and that value is still
		// stored back after the switch.
		switch (v.getId()){
		case R.id.acheivements_shapes_button:
			mSelection = StyleSelector.shapes;
			mShapesButton.setBackgroundResource(R.drawable.shapes_selected);
			mNumbersButton.setBackgroundResource(R.drawable.number_set_unselected);
			mSeaCreaturesButton.setBackgroundResource(R.drawable.sea_creatures_unselected);
			mLettersButton.setBackgroundResource(R.drawable.letterset_unselected);
			map = new HashMap<String, String>();
			map.put("Piece Style", "Shapes");
			KahunaAnalytics.setUserAttributes(map);
			KahunaAnalytics.trackEvent("Changed Pieces");
			break;
		case R.id.acheivements_numbers_button:
			mSelection = StyleSelector.numbers;
			mShapesButton.setBackgroundResource(R.drawable.shapes_unselected);
			mNumbersButton.setBackgroundResource(R.drawable.number_set_selected);
			mSeaCreaturesButton.setBackgroundResource(R.drawable.sea_creatures_unselected);
			mLettersButton.setBackgroundResource(R.drawable.letterset_unselected);
			map.put("Piece Style", "Numbers");
			KahunaAnalytics.setUserAttributes(map);
			KahunaAnalytics.trackEvent("Changed Pieces");
			break;
		case R.id.acheivements_sea_creatures_button:
			mSelection = StyleSelector.sea_creatures;
			mShapesButton.setBackgroundResource(R.drawable.shapes_unselected);
			mNumbersButton.setBackgroundResource(R.drawable.number_set_unselected);
			mSeaCreaturesButton.setBackgroundResource(R.drawable.sea_creatures_selected);
			mLettersButton.setBackgroundResource(R.drawable.letterset_unselected);
			map.put("Piece Style", "Sea Creatures");
			KahunaAnalytics.setUserAttributes(map);
			KahunaAnalytics.trackEvent("Changed Pieces");
			break;
		case R.id.acheivements_letters_button:
			mSelection = StyleSelector.letters;
			mShapesButton.setBackgroundResource(R.drawable.shapes_unselected);
			mNumbersButton.setBackgroundResource(R.drawable.number_set_unselected);
			mSeaCreaturesButton.setBackgroundResource(R.drawable.sea_creatures_unselected);
			mLettersButton.setBackgroundResource(R.drawable.letterset_selected);
			map.put("Piece Style", "Letters");
			KahunaAnalytics.setUserAttributes(map);
			KahunaAnalytics.trackEvent("Changed Pieces");
			break;
		}
		
		//Store the selection in the application
		mApplication.setStyle(mSelection);
	}
	
}
