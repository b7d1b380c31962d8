/*
 * Shows the about and settings screen: it sets the layout, applies the custom font to its five
 * text views, and makes the facebook text clickable. It opens the analytics session in onStart and
 * closes it in onStop, and when back is pressed it finishes with a slide-out animation.
 */
package com.elsator.apps.kidoku.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import com.kahuna.sdk.KahunaAnalytics;
import com.elsator.apps.kidoku.R;

/**
 * Class that handles the about / settings activity
 */
public class SettingsActivity extends Activity {

	//Member objects
	private Typeface mTypeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_screen);
		
		applyTypefaces();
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
	
	/**
	 * Apply typefaces to UI elements
	 */
	private void applyTypefaces() {
		// The font is created from assets on first use only.
		if (mTypeface == null) {
			mTypeface = Typeface.createFromAsset(this.getAssets(),
					"hobo_std.otf");
		}

		TextView thanksForPlayingText = (TextView) findViewById(R.id.thanks_for_playing_text);
		thanksForPlayingText.setTypeface(mTypeface);

		TextView tellUsText = (TextView) findViewById(R.id.tell_us_what_you_think_text);
		tellUsText.setTypeface(mTypeface);

		TextView facebookText = (TextView) findViewById(R.id.facebook_text);
		facebookText.setTypeface(mTypeface);
		// Linkify.ALL turns any web address, email address, phone number or map address it finds
		// in the text into a tappable link.
		Linkify.addLinks(facebookText, Linkify.ALL);

		TextView designedDevelopedText = (TextView) findViewById(R.id.designed_developed_text);
		designedDevelopedText.setTypeface(mTypeface);
		
		TextView thankYouText = (TextView) findViewById(R.id.thank_you_text);
		thankYouText.setTypeface(mTypeface);
	}
	
	@Override
	public void onBackPressed() {
		// Calling finish first and then overridePendingTransition makes the screen leave with the
		// slide_out_top animation.
		finish();
		overridePendingTransition(R.anim.slide_out_top, R.anim.slide_out_top);
	}
}
