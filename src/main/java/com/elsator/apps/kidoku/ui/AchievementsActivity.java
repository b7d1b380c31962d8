package com.elsator.apps.kidoku.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.kahuna.sdk.KahunaAnalytics;
import com.elsator.apps.kidoku.R;
import com.elsator.apps.kidoku.ui.utils.AchievementsManager;

import java.util.List;

/**
 * This class shows the user their achievements.
 * 
 * 
 */
public class AchievementsActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievements_screen);

		// check achievements of the user and set the button
		// backgrounds based on that

		applyAchievements();

	}

	private void applyAchievements()
	{
		// get the achievements for the user
		List<Integer> ids = AchievementsManager.getAchievementsReceivedById(this);

		int size = ids.size();
		for (int i = 0; i < size; i++)
		{
			// for each achievement, set one of the buttons to the achievement's
			// appearance.

			Button b = (Button) findViewById(ids.get(i));
			b.setBackgroundResource(AchievementsManager
					.getAcheivementResIdById(ids.get(i)));
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Analytics start and stop are paired with onStart and onStop, so tracking covers only the
		// visible period.
		KahunaAnalytics.start();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		KahunaAnalytics.stop();
	}

	@Override
	public void onBackPressed()
	{
		finish();
		// This must follow finish() so the slide-out animation applies to closing this screen.
		overridePendingTransition(R.anim.slide_out_top, R.anim.slide_out_top);
	}
}
