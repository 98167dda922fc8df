/*
 * Splash-style screen that, after four seconds or a tap on its next button, whichever comes first,
 * opens MainDrawerActivity when the isLoggedIn preference is true and PreLoginActivity otherwise,
 * then finishes. A background Thread held in timer does the wait. onClick and onDestroy interrupt
 * it, and the resulting exception from sleep is caught, so the timed launch is skipped.
 */
package com.bratetix.encd.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.ui.main.MainDrawerActivity;

public class AdvertiseActivity extends BaseActivity implements View.OnClickListener{

	Thread timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertise);
		findViewById(R.id.advertiseActivity_next_button).setOnClickListener(this);

		/*
		 * Waits four seconds, then opens the next screen
		 */
		timer = new Thread() {
			@Override
			public void run() {
				try {
					sleep(4000);

					Intent intent;
					// The preference is read after the wait, so the login state at the moment of
					// launch decides the target.
					if(mSharedPreferences.GetBooleanPreferences("isLoggedIn", false)){
						intent = new Intent(mContext, MainDrawerActivity.class);
					}
					else{
						intent = new Intent(mContext, PreLoginActivity.class);
					}


					startActivity(intent);
					finish();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		timer.start();
	}

	@Override
	public void onClick(View v) {

		Intent intent;
		if(mSharedPreferences.GetBooleanPreferences("isLoggedIn", false)){
			intent = new Intent(mContext, MainDrawerActivity.class);
		}
		else{
			intent = new Intent(mContext, PreLoginActivity.class);
		}

		startActivity(intent);

		// Interrupting the sleeping timer keeps it from opening a second screen after this one.
		timer.interrupt();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the screen (Back) ends the wait too, so the timer opens no screen afterwards.
		timer.interrupt();
	}
}
