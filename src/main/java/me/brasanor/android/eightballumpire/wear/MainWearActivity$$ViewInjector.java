/*
 * Binds MainWearActivity's views. It finds the required timer view, stores it in mTimer and
 * attaches a debounced click listener and a touch listener that forward to the activity, then
 * binds mGameTime. reset clears both fields.
 */
package me.brasanor.android.eightballumpire.wear;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainWearActivity$$ViewInjector<T extends MainWearActivity> implements ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {

		View view;
		view = finder.findRequiredView(source, R.id.timer, "field 'mTimer', method 'onTimerClick', and method 'onTouch'");
		target.mTimer = finder.castView(view, R.id.timer, "field 'mTimer'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onTimerClick();
			}
		});
		view.setOnTouchListener(new View.OnTouchListener(){
			@Override public boolean onTouch(View v, MotionEvent event) {
				// Passes through the activity's return value, which is false, so the touch is not
				// consumed and the click listener still fires.
				return target.onTouch(v, event);
			}
		});

		view = finder.findRequiredView(source, R.id.game_time, "field 'mGameTime'");
		target.mGameTime = finder.castView(view, R.id.game_time, "field 'mGameTime'");
	}
	@Override public void reset(T target) {
		target.mTimer = null;
		target.mGameTime = null;
	}
}
