package com.melnovex.mb.periodictable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

public class WelcomeActivity extends Activity {
	protected volatile boolean _active = true;
	protected int _splashTime = 900;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome); // link to layout activity_welcome.xml

		// thread for displaying the SplashScreen
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				int waited = 0;
				try {
					while (_active && (waited < _splashTime)) {
						sleep(100);
						if (_active) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					return;
				}
				// Back during the splash has finished it already, so the main screen stays closed.
				if (isFinishing()) return;
				finish();
				Intent goMain = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(goMain);
			}
		};
		splashTread.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			_active = false;

		return true;
	}
}
