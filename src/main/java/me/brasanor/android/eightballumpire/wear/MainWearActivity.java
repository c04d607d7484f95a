/*
 * Runs a shot clock on a Wear device. It counts down from the configured shot time, turns red and
 * vibrates at the warning time, vibrates long at zero, and shows total game time. A background
 * HandlerThread runs mTimerUpdate every TIMER_INTERVAL while view changes go through
 * runOnUiThread. Tapping the timer resets it and sends "/reset", and Courier delivers incoming
 * "/reset", "/time_out", "/time_in" and "/stop" messages. Views are injected once the stub
 * inflates, and only then does startGame run, since refreshViews writes to them.
 */
package me.brasanor.android.eightballumpire.wear;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.wearable.view.WatchViewStub;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTouch;

import java.text.DecimalFormat;

import me.brasanor.android.eightballumpire.Settings;
import me.brasanor.courier.Courier;
import me.brasanor.courier.ReceiveMessages;

public class MainWearActivity extends Activity {

	/**
	 * Tick period in milliseconds for mTimerUpdate.
	 */
	private static final long TIMER_INTERVAL = 100;
	// Pattern for issuing a single pulse for warning the user
	private static final long[] VIBRATE_PATTERN_WARNING = new long[] {0, 500};
	// Pattern for issuing a short, single pulse when the timer is touched; give haptic feedback
	private static final long[] VIBRATE_PATTERN_HAPTIC = new long[] {0, 150};
	// Pattern for issuing a long, single pulse when interrupting the timer due to a time foul
	private static final long[] VIBRATE_PATTERN_TIMEOUT = new long[] {0, 3000};

	private SharedPreferences mPrefs;

	private Vibrator mVibrator;
	private Handler mHandler;
	private Looper mHandlerLooper;

	@InjectView(R.id.timer)
	TextView mTimer;

	@InjectView(R.id.game_time)
	TextView mGameTime;

	/**
	 * Set by onTouch and read by onWarning and onTimeFoul to mute vibration while a finger is
	 * down.
	 */
	private boolean mTouching = false;
	/**
	 * These latches make each cue fire at most once per reset, and resetTimer clears them.
	 */
	private boolean mWarned = false;
	private boolean mTimeFoulWarned = false;

	/**
	 * Set only in startGame, so game time keeps counting across shot resets.
	 */
	private long mGameStart = 0;

	private long mTimerStart = 0;
	/**
	 * Seconds left, clamped at 0 by the tick.
	 */
	private float mTimeRemaining = 0f;
	/**
	 * 0 means not timed out; otherwise it holds the elapsedRealtime value at which the time out
	 * began.
	 */
	private long mTimeOutStartTime = 0;

	/**
	 * Seconds, re-read from preferences on every reset.
	 */
	private int mMaxTime = 0;
	private int mWarnTime = 0;

	/**
	 * Pads seconds to two digits, so 7 becomes "07".
	 */
	private DecimalFormat mSecondsFormat = new DecimalFormat("00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main_wear);

		// Background looper thread that runs mTimerUpdate. getLooper waits until the thread's looper
		// is ready, so mHandler is set before the layout callback below posts to it.
		HandlerThread timerThread = new HandlerThread("timer");
		timerThread.start();
		mHandlerLooper = timerThread.getLooper();
		mHandler = new Handler(mHandlerLooper);

		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
		stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
			@Override
			public void onLayoutInflated(WatchViewStub stub) {
				// Injection waits for this callback because the views exist only after the stub
				// inflates. Receiving then starts after startGame, so incoming messages find a
				// running timer.
				ButterKnife.inject(MainWearActivity.this);
				startGame();

				Courier.startReceiving(MainWearActivity.this);
				Courier.deliverMessage(MainWearActivity.this, "/start", 0);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// "/stop" is sent before receiving stops.
		Courier.deliverMessage(MainWearActivity.this, "/stop", 0);
		Courier.stopReceiving(MainWearActivity.this);

		stopTimer();
		// Quitting the looper after stopTimer ends the timer thread.
		mHandlerLooper.quit();
	}

	private void startGame() {
		// Initialise the UI
		mTimeOutStartTime = 0;
		mGameStart = SystemClock.elapsedRealtime();

		refreshViews();

		// Start the timer
		resetTimer();
	}

	private void refreshViews(){
		// Rounds up, so 12.3 s shows 13 and 0 appears only when time has fully run out.
		mTimer.setText(Integer.toString((int) Math.ceil(mTimeRemaining)));
		showTotalDuration();
	}

	@SuppressLint({"NewApi", "ClickableViewAccessibility"})
	@OnTouch(R.id.timer)
	boolean onTouch(View v, MotionEvent event){
		switch (event.getActionMasked()){
			case MotionEvent.ACTION_DOWN:
				mTouching = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				mTouching = false;
				break;
		}
		return false;
	}

	@OnClick(R.id.timer)
	void onTimerClick(){
		// Resets locally first, then tells the other side.
		initiateResetTimer(0);
		Courier.deliverMessage(MainWearActivity.this, "/reset", 0);
	}

    @ReceiveMessages("/reset")
    void initiateResetTimer(int token){
        // Reset the timer and give haptic feedback to the user
        mTouching = false;
        resetTimer();
		refreshViews();
        doHapticFeedback();
    }

    @ReceiveMessages("/time_out")
    void timeOut(int token){
        mTimeOutStartTime = SystemClock.elapsedRealtime();
        refreshViews();
    }

    @ReceiveMessages("/time_in")
    void timeIn(int token){
        // Moves the start forward by the paused span, if paused, so time spent in a time out is not
        // counted, e.g. 5 s paused adds 5000 ms.
        if(mTimeOutStartTime > 0){
            mTimerStart += (SystemClock.elapsedRealtime() - mTimeOutStartTime);
        }
        mTimeOutStartTime = 0;
        refreshViews();
    }

	@ReceiveMessages("/stop")
	void onStopGame(int token){
		finish();
	}

	private void stopTimer(){
		mVibrator.cancel();
		mHandler.removeCallbacks(mTimerUpdate);
	}

	/**
	 * stopTimer runs first, cancelling any pending tick and vibration so that only one tick chain
	 * runs.
	 */
	private void resetTimer(){
		stopTimer();

		try {
			// Stored as a string, so an empty value throws NumberFormatException and falls back to
			// the resource default.
			mMaxTime = Integer.parseInt(mPrefs.getString(Settings.PREF_SHOT_TIME, getString(R.string.pref_shot_time_default)));
		} catch (NumberFormatException e) {
			// Revert to the default value when time is an empty string
			mMaxTime = Integer.parseInt(getString(R.string.pref_shot_time_default));
		}
		try {
			mWarnTime = Integer.parseInt(mPrefs.getString(Settings.PREF_WARN_TIME, getString(R.string.pref_warning_time_default)));
		} catch (NumberFormatException e) {
			// Revert to the default value when time is an empty string
			mWarnTime = Integer.parseInt(getString(R.string.pref_warning_time_default));
		}
		mTimerStart = SystemClock.elapsedRealtime();
		mTimeOutStartTime = 0;
		mTimeRemaining = mMaxTime;
		// Starts true when warnings are disabled, so the warning branch never fires.
		mWarned = !mPrefs.getBoolean(Settings.PREF_DO_WARNING, Settings.PREF_DO_WARNING_DEFAULT);
		mTimeFoulWarned = false;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTimer.setTextColor(getResources().getColor(R.color.accent_green));
			}
		});

		updateTimeRemaining();

		mHandler.postDelayed(mTimerUpdate, TIMER_INTERVAL);
	}

	private void doHapticFeedback(){
		// Defaults to true, because Settings defines no constant for this key.
		if(mPrefs.getBoolean(Settings.PREF_HAPTIC_FEEDBACK, true)){
			mVibrator.vibrate(VIBRATE_PATTERN_HAPTIC, -1);
		}
	}

	private void updateTimeRemaining() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshViews();
			}
		});
	}

	private void showTotalDuration(){
		// For example, 125500 ms gives 2 minutes and 5 seconds, shown as "05".
		final long gameTime = SystemClock.elapsedRealtime() - mGameStart;
		final long minutes = gameTime / 60000;
		final long seconds = (gameTime % 60000) / 1000;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGameTime.setText(getString(R.string.game_time, minutes, mSecondsFormat.format(seconds)));
			}
		});
	}

	private void onWarning() {
		final boolean suppressOnTouch = mPrefs.getBoolean(Settings.PREF_SUPPRESS_WHILE_PRESSED, Settings.PREF_SUPPRESS_WHILE_PRESSED_DEFAULT);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTimer.setTextColor(getResources().getColor(R.color.accent_red));
			}
		});

		// The colour always turns red, but vibration is skipped when suppression is on and the
		// timer is being pressed.
		if(!suppressOnTouch || !mTouching){
			mVibrator.vibrate(VIBRATE_PATTERN_WARNING, -1);
		}

	}

	private void onTimeFoul() {
		final boolean suppressOnTouch = mPrefs.getBoolean(Settings.PREF_SUPPRESS_WHILE_PRESSED, Settings.PREF_SUPPRESS_WHILE_PRESSED_DEFAULT);

		if(!suppressOnTouch || !mTouching){
			mVibrator.vibrate(VIBRATE_PATTERN_TIMEOUT, -1);
		}

	}

	private Runnable mTimerUpdate = new Runnable() {
		@Override
		public void run() {
			// Reposts itself first, so the loop continues until stopTimer removes it.
			mHandler.postDelayed(this, TIMER_INTERVAL);

			showTotalDuration();

			// While timed out, only the game time advances and the countdown stays frozen.
			if(mTimeOutStartTime == 0 /*Not timed out*/){
				// With mMaxTime 30 and 12.5 s elapsed, this gives 17.5, which refreshViews shows
				// as 18.
				float newTime = mMaxTime - (SystemClock.elapsedRealtime() - mTimerStart) / 1000f;

				mTimeRemaining = Math.max(newTime, 0f);
				updateTimeRemaining();

				// At zero the foul fires once; otherwise the warning fires once when the remaining
				// time is at or below mWarnTime.
				if(mTimeRemaining <= 0){
					if(!mTimeFoulWarned){
						onTimeFoul();
						mTimeFoulWarned = true;
					}

				} else if(mTimeRemaining <= mWarnTime && !mWarned){
					onWarning();
					mWarned = true;
				}
			}
		}
	};
}
