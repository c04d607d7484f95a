/*
 * Binds MainActivity's views and listeners. inject looks up each required view by id in source,
 * casts it where a typed field needs it, and stores it in the matching field. It then attaches
 * debounced click listeners, plus one touch listener, that forward to the activity's handler
 * methods. reset nulls the view fields again.
 */
package me.brasanor.android.eightballumpire;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // A single variable is reused for each lookup, so each view's listeners must be attached
        // before it is reassigned.
        View view;
        // The description string names the field and methods the view is for, and it shows up in
        // the error when the id is missing from the layout.
        view = finder.findRequiredView(source, R.id.timer, "field 'mTimer', method 'onTimerClick', and method 'onTimerTouch'");
        target.mTimer = finder.castView(view, R.id.timer, "field 'mTimer'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
              target.onTimerClick();
            }
          });
        // onTimerTouch always returns false, so the touch is not consumed and the debounced click
        // on the same view still fires.
        view.setOnTouchListener(
          new View.OnTouchListener() {
            @Override public boolean onTouch(View p0, MotionEvent p1) {
              return target.onTimerTouch(p0, p1);
            }
          });
        // The rack is stored as a plain View, so no cast is needed.
        view = finder.findRequiredView(source, R.id.rack, "field 'mRackImage'");
        target.mRackImage = view;
        view = finder.findRequiredView(source, R.id.action_start_end_game, "field 'mStartStop' and method 'onStartEndGameClick'");
        target.mStartStop = finder.castView(view, R.id.action_start_end_game, "field 'mStartStop'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
              target.onStartEndGameClick();
            }
          });
        view = finder.findRequiredView(source, R.id.action_time, "field 'mTimeOutIn' and method 'onTimeOutClick'");
        target.mTimeOutIn = finder.castView(view, R.id.action_time, "field 'mTimeOutIn'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
              target.onTimeOutClick();
            }
          });
        view = finder.findRequiredView(source, R.id.hint, "field 'mHint'");
        target.mHint = finder.castView(view, R.id.hint, "field 'mHint'");
        // The settings button gets a click listener but no field.
        view = finder.findRequiredView(source, R.id.action_settings, "method 'onSettingsClick'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
              target.onSettingsClick();
            }
          });
      }

    /**
     * Only the fields are cleared. The listeners stay attached to the views.
     */
    @Override public void reset(T target) {
      target.mTimer = null;
      target.mRackImage = null;
      target.mStartStop = null;
      target.mTimeOutIn = null;
      target.mHint = null;
    }
  }
