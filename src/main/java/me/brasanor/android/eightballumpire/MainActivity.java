/*
 * Runs a shot clock for pool. A start/stop button begins or ends a game, a tap on the timer starts
 * a fresh countdown of the preferred shot time, and a time-out button pauses the countdown. A
 * Runnable reposts itself every 100 ms on a HandlerThread that onResume creates and onPause quits.
 * It derives the remaining seconds from elapsedRealtime, and it fires the warning and the
 * time-foul alerts at most once per shot. Each local action also sends a Courier message on its
 * path, and the @ReceiveMessages methods apply the same action without sending anything back. A
 * value of 0 in mGameStart or mTimeOutStartTime means no game or no time-out.
 */
package me.brasanor.android.eightballumpire;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTouch;

import fr.nicolaspomepuy.discreetapprate.AppRate;
import fr.nicolaspomepuy.discreetapprate.AppRateTheme;
import fr.nicolaspomepuy.discreetapprate.RetryPolicy;

import java.text.DecimalFormat;

import me.brasanor.courier.Courier;
import me.brasanor.courier.ReceiveMessages;

/**
 * The main activity, as well as the 'controller' for the app.
 */
public class MainActivity extends ActionBarActivity {

	private static final String TAG = "8BallUmpire";
	/**
	 * Milliseconds between ticks of mTimerUpdate, so the remaining time is recomputed ten times a
	 * second.
	 */
	private static final long TIMER_INTERVAL = 100;

	@InjectView(R.id.timer) TextView mTimer;
	@InjectView(R.id.rack) View mRackImage;
	@InjectView(R.id.action_start_end_game) Button mStartStop;
	@InjectView(R.id.action_time) ImageButton mTimeOutIn;
	@InjectView(R.id.hint) TextView mHint;

	private static final String STATE_WARNED = "has_warned";
	private static final String STATE_TIMER_START = "start_time";
	private static final String STATE_TIMEOUT_START = "time_out_start_time";
	private static final String STATE_GAME_START = "game_start_time";
	private static final String STATE_TIMEOUT_WARNED = "time_foul_warned";
	/**
	 * Each pattern is {delay, on} in ms and plays once with repeat -1: 500 ms for a warning, 150
	 * ms for a tap, 5000 ms for a foul.
	 */
	private static final long[] VIBRATE_PATTERN_WARNING = {0, 500};
	private static final long[] VIBRATE_PATTERN_HAPTIC = {0, 150};
	private static final long[] VIBRATE_PATTERN_TIMEOUT = {0, 5000};


	private SharedPreferences mPrefs;
	/**
	 * Seconds, reread from preferences on every onResume.
	 */
	private int mMaxTime = 0;
	private int mWarnTime = 0;
	/**
	 * The start times are elapsedRealtime milliseconds, so they do not jump when the wall clock
	 * changes, and 0 means unset.
	 */
	private long mTimerStart = 0;
	private long mGameStart = 0;
	/**
	 * Seconds as a float, never below 0 because the tick clamps it.
	 */
	private float mTimeRemaining = 0;
	private long mTimeOutStartTime = 0;
	/**
	 * Both flags are cleared by resetTimer and set by the tick, so each alert fires at most once
	 * per shot.
	 */
	private boolean mWarned = false;
	private boolean mTimeFoulWarned = false;
	/**
	 * Set by the timer's touch listener. When the suppress_while_pressed preference is on, it
	 * silences alerts while a finger is down.
	 */
	private boolean mTouching = false;
	private Vibrator mVibrator;
	private Handler mHandler;
	private Looper mHandlerLooper;
	/**
	 * Holds the last ringtone played so stopTimer can silence it.
	 */
	private Ringtone mRingtone = null;
	private DecimalFormat mSecondsFormat = new DecimalFormat("00");


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// mTimeRemaining and the time limits are not saved: the next tick recomputes the remaining
		// time from mTimerStart, and onResume rereads the limits.
		outState.putLong(STATE_GAME_START, mGameStart);
		outState.putLong(STATE_TIMER_START, mTimerStart);
		outState.putLong(STATE_TIMEOUT_START, mTimeOutStartTime);
		outState.putBoolean(STATE_WARNED, mWarned);
		outState.putBoolean(STATE_TIMEOUT_WARNED, mTimeFoulWarned);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().hide();

		// Get preferences
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Create vibrator
		mVibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));

		// Set full screen where needed
		if( Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN // Newer APIs are set in resume
				&& mPrefs.getBoolean("full_screen", true)) {

			// Flag-based full screen for API levels below Jelly Bean. hideStatusBar handles the
			// newer levels.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Prevent screen lock
		boolean preventLock = mPrefs.getBoolean("prevent_lock", true);
		if(preventLock) {
			// Keeps the display on for as long as this window is visible.
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		setContentView(R.layout.activity_main);

		// Must follow setContentView, because the lookups need the inflated layout.
		ButterKnife.inject(this);

		// Notify this activity about remote events
		Courier.startReceiving(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stop this activity receiving remote events
		Courier.stopReceiving(this);
	}

	@SuppressLint({"InlinedApi", "NewApi"})
	private void hideStatusBar() {
		// Reapplied on each resume and each reset, not only once.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN && 
				mPrefs.getBoolean("full_screen", true)) {

			getWindow().getDecorView()
			.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		hideStatusBar();

		// Start a new thread, and bind a Handler to it. getLooper waits until the thread's looper
		// is ready, so the handler is set before a tap or a pause can use it.
		HandlerThread timerThread = new HandlerThread("timer");
		timerThread.start();
		mHandlerLooper = timerThread.getLooper();
		mHandler = new Handler(mHandlerLooper);

		// Ticks resume only during a game. mTimerStart is unchanged, so time spent paused still
		// counts against the shot.
		if( mGameStart>0 ) {
			mHandler.postDelayed(mTimerUpdate, TIMER_INTERVAL);
		}

		// Lock screen orientation (according to the preference default: user control)
		if(mPrefs.getBoolean("rotation_lock", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		try {
			// A stored value that is not a number falls back to the resource default.
			mMaxTime = Integer.parseInt(mPrefs.getString("shot_time", 
					getString(R.string.pref_shot_time_default)));
		} catch (NumberFormatException e) {
			mMaxTime = Integer.parseInt(getString(R.string.pref_shot_time_default));
		}
		try {
			mWarnTime = Integer.parseInt(mPrefs.getString("warning_time",
					getString(R.string.pref_warning_time_default)));
		} catch (NumberFormatException e) {
			mWarnTime = Integer.parseInt(getString(R.string.pref_warning_time_default));
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Restoring happens before onResume, so onResume sees the restored mGameStart and restarts
		// the ticks.
		mTimerStart = savedInstanceState.getLong(STATE_TIMER_START);
		mGameStart = savedInstanceState.getLong(STATE_GAME_START);
		mTimeOutStartTime = savedInstanceState.getLong(STATE_TIMEOUT_START);
		mWarned = savedInstanceState.getBoolean(STATE_WARNED);
		mTimeFoulWarned = savedInstanceState.getBoolean(STATE_TIMEOUT_WARNED);

		refreshViews();
		if(mGameStart>0) {
			updateTextSize();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Cancels pending ticks, vibration and sound before the thread's looper is quit.
		stopTimer();

		mHandlerLooper.quit();
	}

	@OnClick(R.id.action_start_end_game)
	void onStartEndGameClick() {
		// Toggles on mGameStart and sends a matching message; the 0 payload carries no meaning.
		if(mGameStart>0) {
			onStopGame();
			Courier.deliverMessage(this, "/stop", 0);
		}
		else {
			onStartGame();
			Courier.deliverMessage(this, "/start", 0);
		}
	}

	@ReceiveMessages("/start")
	void onRemoteStart(int magicNumber){
		// The guard stops a remote start from restarting a game already in progress. The remote
		// handlers send nothing back, so messages do not echo.
		if(mGameStart==0) {
			onStartGame();
		}
	}

	@ReceiveMessages("/stop")
	void onRemoteStop(int magicNumber){
		if(mGameStart>0) {
			onStopGame();
		}
	}

	@OnClick(R.id.action_settings)
	void onSettingsClick() {
		Intent i = new Intent(this, SettingsActivity.class);
		startActivity(i);
	}

	@OnClick(R.id.action_time)
	void onTimeOutClick(){
		if(mTimeOutStartTime>0) {
			timeIn(0);
			Courier.deliverMessage(this, "/time_in", 0);
		}
		else {
			timeOut(0);
			Courier.deliverMessage(this, "/time_out", 0);
		}
	}

	@OnClick(R.id.timer)
	void onTimerClick() {
		initiateResetTimer(0);
		Courier.deliverMessage(this, "/reset", 0);
	}

	@ReceiveMessages("/reset")
	void initiateResetTimer(int magicNumber){
		// Clears any press state so alerts in the new shot are not suppressed by an earlier touch.
		mTouching = false;

		if(mGameStart>0) {
			// Ends any time-out first, so a reset during a pause counts down again.
			timeIn(0);
			resetTimer();
			doHapticFeedback();
		}
		else {
			// With no game running, a reset starts a new game instead.
			onStartGame();
		}
	}

	private void onStopGame() {
		stopTimer();
		// Zero marks that no game is running; refreshViews then shows the rack and disables the
		// time-out button.
		mGameStart = 0;
		mTimeOutStartTime = 0;
		refreshViews();

		// A finished game is where the rating prompt may appear. The library decides from its
		// count and interval settings whether to show it.
		AppRate.with(this)
		.theme(AppRateTheme.DARK)
		.fromTop(true)
		.initialLaunchCount(5)
		.minInterval(60000)
		.retryPolicy(RetryPolicy.NONE)
		.checkAndShow();
	}

	private void stopTimer() {
		// Also stops an ongoing 5 s foul vibration or alarm when the game is reset or stopped.
		mVibrator.cancel();
		mHandler.removeCallbacks(mTimerUpdate);
		if(mRingtone!=null) {
			mRingtone.stop();
		}
	}

	private void onStartGame() {
		// The game clock starts at the break, before any dialog, and a retaken break sets it
		// again.
		mGameStart = SystemClock.elapsedRealtime();

		// When enabled, the shot clock waits for two dialogs that cannot be cancelled: a choice of
		// break outcome, then that outcome's prompt text, picked by the index which.
		if(mPrefs.getBoolean("prompt_break_outcome", false)) {
			new AlertDialog.Builder(this)
			.setCancelable(false)
			.setTitle(R.string.title_break)
			.setItems(R.array.break_outcomes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, final int which) {
				
							new AlertDialog.Builder(MainActivity.this)
							.setCancelable(false)
							.setTitle(R.string.title_break_outcome)
							.setMessage(getResources().getStringArray(R.array.break_outcome_prompts)[which])
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int w) {
									// The first two outcomes restart the break
									if(  which==0
											|| which==1) {
										// The recursive call resets mGameStart and shows the
										// outcome list again.
										onStartGame();
									}
									else {
										onPostBreak();
									}
								}
							})
							.show();
						}
					})
					.show();
		}
		else {
			onPostBreak();
		}
	}

	private void onPostBreak() {
		// Clears any time-out, shows the running views and starts the first shot.
		mTimeOutStartTime = 0;
		refreshViews();
		resetTimer();
	}

	@ReceiveMessages("/time_out")
	void timeOut(int magicNumber){
		// While this is nonzero, the tick skips the countdown but still updates the game duration.
		mTimeOutStartTime = SystemClock.elapsedRealtime();
		refreshViews();
	}

	@ReceiveMessages("/time_in")
	void timeIn(int magicNumber){
		// Moves the shot start forward by the length of the time-out, if one is on, so paused time
		// does not count. Example: out at 10,000 ms, in at 13,000 ms, so the start moves 3,000 ms
		// later.
		if(mTimeOutStartTime>0) {
			mTimerStart += SystemClock.elapsedRealtime()-mTimeOutStartTime;
		}
		mTimeOutStartTime = 0;
		refreshViews();
	}

	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	@OnTouch(R.id.timer)
	boolean onTimerTouch(View v, MotionEvent event) {

		// getActionMasked exists only from Froyo on; it strips the pointer index bits that
		// multi-touch adds.
		switch(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO? event.getActionMasked() : event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			mTouching = false;
			break;
		}

		// Not consuming the event lets the click listener still receive the tap.
		return false;
	}

	private Runnable mTimerUpdate = new Runnable() {
		public void run() {
			// Reposting first keeps the 100 ms cadence, and stopTimer's removeCallbacks cancels
			// this pending post.
			mHandler.postDelayed(mTimerUpdate, TIMER_INTERVAL);

			showTotalDuration();

			if(mTimeOutStartTime==0) {
				// Seconds remaining since the timer started
				float newTime = mMaxTime - ((SystemClock.elapsedRealtime()-mTimerStart)/1000f);
				mTimeRemaining = Math.max(newTime, 0);

				updateTimeRemaining();

				// Check time
				if( mTimeRemaining<=0 ) {
					if(!mTimeFoulWarned) {
						onTimeFoul();
						mTimeFoulWarned = true;
					}
				} else if(mTimeRemaining<=mWarnTime && !mWarned) {
					onWarning();
					mWarned = true;
				}
			}
		}
	};

	private void updateTimeRemaining() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Ticks run off the UI thread, so views are set via runOnUiThread. ceil shows 0.1
				// s as 1, so 0 appears only at expiry.
				mTimer.setText(Integer.toString((int) Math.ceil(mTimeRemaining)));
			}
		});
	}

	private void refreshViews() {
		if(mGameStart>0) {
			mRackImage.setVisibility(View.GONE);
			mTimer.setVisibility(View.VISIBLE);
			mHint.setText(R.string.hint_reset);
			mStartStop.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_stop_36dp, 0, 0, 0);
			mTimeOutIn.setEnabled(true);
			updateTextSize();
			mTimer.setText(Integer.toString((int) Math.ceil(mTimeRemaining)));
			showTotalDuration();
			// The pause icon shows while counting and the play icon shows during a time-out.
			mTimeOutIn.setImageResource( (mTimeOutStartTime <= 0) ? 
					R.drawable.ic_pause_36dp : R.drawable.ic_play_arrow_36dp );
		}
		else {
			mTimer.setVisibility(View.GONE);
			mRackImage.setVisibility(View.VISIBLE);
			mHint.setText(R.string.hint_start);
			mStartStop.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_arrow_36dp, 0, 0, 0);
			mTimeOutIn.setEnabled(false);
		}
	}

	/** Resize the text to fill the view **/
	private void updateTextSize() {
		// The view's size is known only after layout, so the listener waits for one global layout
		// and then removes itself, using whichever removal method this API level offers.
		mTimer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
					mTimer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				else {
					@SuppressWarnings("deprecation")
					final ViewTreeObserver.OnGlobalLayoutListener hackL = this;

					mTimer.getViewTreeObserver().removeGlobalOnLayoutListener(hackL);
				}

				int width  = mTimer.getWidth();
				int height = mTimer.getHeight();
				// Example: a 700×500 px view gets 500/1.4 ≈ 357 px text.
				float textSize = Math.min(height, width)/1.4f;

				mTimer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				mTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

				Log.v(TAG, "Timer Size: (" + width + "," + height 
						+ "). Setting text size to " + textSize 
						+ ". It is now " + mTimer.getTextSize() );
			}
		});
	}

	private void resetTimer() {
		hideStatusBar();
		stopTimer();
		// A new shot starts now, with the full time shown at once rather than after the first
		// tick.
		mTimerStart = SystemClock.elapsedRealtime();
		mTimeRemaining = mMaxTime;
		// With warnings disabled, the flag starts as true, so the tick never warns.
		mWarned = !mPrefs.getBoolean("do_warning", true);
		mTimeFoulWarned = false;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTimer.setTextColor(getResources().getColor(R.color.accent_green));
			}
		});
		updateTimeRemaining();

		// stopTimer above removes pending ticks before this one is posted.
		mHandler.postDelayed(mTimerUpdate, TIMER_INTERVAL);
	}

	private void doHapticFeedback() {
		if( mPrefs.getBoolean("haptic_feedback", true) ) {
			// A repeat index of -1 plays the pattern once.
			mVibrator.vibrate(VIBRATE_PATTERN_HAPTIC, -1);
		}
	}

	private void onWarning() {
		// Read on the timer thread, where this runs from the tick.
		final boolean suppressOnTouch = mPrefs.getBoolean("suppress_while_pressed", true);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTimer.setTextColor(getResources().getColor(R.color.accent_red));
			}
		});

		// The text still turns red; only the vibration and sound are suppressed while the timer is
		// pressed.
		if(!suppressOnTouch || !mTouching) {

			// Vibrate
			mVibrator.vibrate(VIBRATE_PATTERN_WARNING, -1);

			// Play sound (skipped if no ringtone is available)
			boolean doSound = mPrefs.getBoolean("warning_sound", false);
			if(doSound) {
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				// Kept in mRingtone so stopTimer can stop it.
				mRingtone = RingtoneManager.getRingtone(
						getApplicationContext(), notification);
				if(mRingtone!=null) {
					mRingtone.play();
				}
			}
		}
	}

	private void onTimeFoul() {
		boolean suppressOnTouch = mPrefs.getBoolean("suppress_while_pressed", true);

		if(!suppressOnTouch || !mTouching) {

			// Vibrate
			mVibrator.vibrate(VIBRATE_PATTERN_TIMEOUT, -1);

			// Play sound (skipped if no ringtone is available)
			boolean doSound = mPrefs.getBoolean("time_foul_sound", false);
			boolean doPrompt = mPrefs.getBoolean("prompt_time_foul", false);
			if(doSound) {
				// A foul uses the alarm sound, while a warning uses the notification sound.
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
				mRingtone = RingtoneManager.getRingtone(
						getApplicationContext(), notification);
				if(mRingtone!=null) {
					mRingtone.play();
				}
			}
			// The prompt appears only when the alerts are not suppressed.
			if(doPrompt) {
				final AlertDialog.Builder prompt = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(R.string.title_time_foul)
				.setMessage(R.string.message_time_foul)
				.setPositiveButton(R.string.action_reset, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog callback already runs on the UI thread, so this runs the
						// reset at once.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onTimerClick();
							}
						});
					}
				});
				// Shown on the UI thread, not this timer thread, so the dialog still answers after a
				// pause ends this thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						prompt.show();
					}
				});
			}
		}
	}
	
	private void showTotalDuration() {
		// Example: 754,000 ms gives 12 minutes and 34 seconds; the "00" format pads 5 seconds to
		// "05".
		final long gameTime = SystemClock.elapsedRealtime()-mGameStart;
		final long minutes = gameTime / 60000;
		final long seconds = (gameTime%60000) / 1000;
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mStartStop.setText(
						getString(R.string.game_time, minutes, mSecondsFormat.format(seconds)));
			}
		});
	}
}
