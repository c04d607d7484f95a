/*
 * Stand-in for the Attributr library, which no registry serves: opens LicenseActivity, which
 * lists the libraries of a raw XML config, in the given theme, with the given title and icon.
 */
package com.ftinc.attributr;

import android.content.Context;
import android.content.Intent;

public class Attributr {

    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONFIG = "config";
    static final String EXTRA_ICON = "icon";
    static final String EXTRA_THEME = "theme";

    public static void openLicenseActivity(Context context, String title, int configResId,
                                           int iconResId, int themeResId) {
        context.startActivity(new Intent(context, LicenseActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_CONFIG, configResId)
                .putExtra(EXTRA_ICON, iconResId)
                .putExtra(EXTRA_THEME, themeResId));
    }
}
