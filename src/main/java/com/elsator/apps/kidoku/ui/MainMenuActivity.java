/*
 * Main menu screen. Each of the four buttons gets the shared font and uses this activity as its
 * click listener. onClick maps the id of the clicked view to the screen that gets started, and an
 * analytics session runs from onStart to onStop.
 */
package com.elsator.apps.kidoku.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.kahuna.sdk.KahunaAnalytics;
import com.elsator.apps.kidoku.R;

/**
 * The launcher: opens level selection, piece style, achievements and about screens
 */
public class MainMenuActivity extends Activity implements View.OnClickListener {

	//Member objects
	private Typeface mTypeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu_screen);

		// Loaded once and assigned before the setupButton calls, which read it.
		mTypeface = Typeface.createFromAsset(this.getAssets(), "hobo_std.otf");
		setupButton(R.id.main_menu_play_button);
		setupButton(R.id.main_menu_pieces_button);
		setupButton(R.id.main_menu_achievements_button);
		setupButton(R.id.main_menu_about_button);
	}

	private void setupButton(int id) {
		Button button = (Button) findViewById(id);
		button.setTypeface(mTypeface);
		button.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		KahunaAnalytics.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		KahunaAnalytics.stop();
	}

	@Override
	public void onClick(View v) {
		// A view id that is not listed here starts nothing.
		switch (v.getId()) {
		case R.id.main_menu_play_button:
			startActivity(new Intent(this, LevelSelectionActivity.class));
			break;
		case R.id.main_menu_pieces_button:
			startActivity(new Intent(this, PieceSelectionActivity.class));
			break;
		case R.id.main_menu_achievements_button:
			startActivity(new Intent(this, AchievementsActivity.class));
			break;
		case R.id.main_menu_about_button:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		}
	}
}
