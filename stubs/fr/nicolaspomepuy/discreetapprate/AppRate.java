/*
 * Stand-in for the DiscreetAppRate library, which no registry serves: counts launches and, once
 * there are enough, asks once to rate the app on its store page. It asks for a rating only:
 * nothing is paid or unlocked.
 */
package fr.nicolaspomepuy.discreetapprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;

public class AppRate {

    private static final String PREFS_NAME = "app_rate";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_LAST_COUNTED = "last_counted";
    private static final String KEY_SHOWN = "shown";

    private final Activity mActivity;
    private AppRateTheme mTheme;
    private boolean mFromTop = false;
    private int mInitialLaunchCount = 0;
    private long mMinInterval = 0;
    private RetryPolicy mRetryPolicy;

    private AppRate(Activity activity) {
        mActivity = activity;
    }

    public static AppRate with(Activity activity) {
        return new AppRate(activity);
    }

    public AppRate theme(AppRateTheme theme) {
        mTheme = theme;
        return this;
    }

    public AppRate fromTop(boolean fromTop) {
        mFromTop = fromTop;
        return this;
    }

    public AppRate initialLaunchCount(int count) {
        mInitialLaunchCount = count;
        return this;
    }

    public AppRate minInterval(long millis) {
        mMinInterval = millis;
        return this;
    }

    public AppRate retryPolicy(RetryPolicy policy) {
        mRetryPolicy = policy;
        return this;
    }

    /**
     * Counts this launch if at least minInterval ms passed since the last counted one, and asks
     * for a rating once the count reaches initialLaunchCount.
     */
    public void checkAndShow() {
        SharedPreferences prefs = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_SHOWN, false) && mRetryPolicy == RetryPolicy.NONE) {
            return;
        }
        long now = System.currentTimeMillis();
        int count = prefs.getInt(KEY_LAUNCH_COUNT, 0);
        if (count > 0 && now - prefs.getLong(KEY_LAST_COUNTED, 0) < mMinInterval) {
            return;
        }
        count++;
        boolean show = count >= mInitialLaunchCount;
        prefs.edit().putInt(KEY_LAUNCH_COUNT, count).putLong(KEY_LAST_COUNTED, now)
                .putBoolean(KEY_SHOWN, show).apply();
        if (show) {
            show();
        }
    }

    private void show() {
        AlertDialog dialog = new AlertDialog.Builder(mActivity, mTheme == AppRateTheme.DARK
                ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage("Enjoying the app? Rate it on the store.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + mActivity.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // No store app: nothing happens.
                        }
                    }
                })
                .setNegativeButton("Not now", null)
                .create();
        if (mFromTop) {
            dialog.getWindow().setGravity(Gravity.TOP);
        }
        dialog.show();
    }
}
