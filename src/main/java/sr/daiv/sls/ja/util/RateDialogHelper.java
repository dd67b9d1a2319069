/*
 * Decides when to prompt for a rating from three stored values, and shows the prompt. Call order
 * matters. init must supply a Config before either show method runs. onStart runs once per launch
 * to count it, and showRateDialogIfNeeded checks the thresholds. Tapping rate now sets the stop
 * flag so the prompt never returns, while rate later leaves all state as it is.
 */
package sr.daiv.sls.ja.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import sr.daiv.sls.ja.R;

/**
 * Asks for a rating once the app has been installed for the configured days and launched the
 * configured times. Install date, launch count and whether to keep asking live in preferences.
 */
public class RateDialogHelper {
    private static final String PREFS = "rate_dialog";
    private static final String INSTALL_DATE = "install_date";
    private static final String LAUNCH_TIMES = "launch_times";
    private static final String STOP_ASKING = "stop_asking";
    /**
     * One day in milliseconds, held as a long so that multiplying it by a day count stays in long
     * arithmetic.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Static and set only by init; the show methods read it without a null check.
     */
    private static Config config;

    /**
     * The thresholds are fixed at construction; the title and message resource ids stay 0 until
     * their setters are called.
     */
    public static class Config {
        final int installDays;
        final int launchTimes;
        int titleId;
        int messageId;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }

        public void setTitleId(int titleId) {
            this.titleId = titleId;
        }

        public void setMessageId(int messageId) {
            this.messageId = messageId;
        }
    }

    public static void init(Config config) {
        RateDialogHelper.config = config;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stores the install date on the first call and counts every call as a launch.
     */
    public static void onStart(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Only the first call writes the install time, so later launches never move it.
        if (!prefs.contains(INSTALL_DATE)) {
            editor.putLong(INSTALL_DATE, System.currentTimeMillis());
        }
        // One editor carries both writes, and apply saves them without blocking.
        editor.putInt(LAUNCH_TIMES, prefs.getInt(LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    public static void showRateDialogIfNeeded(Context context) {
        SharedPreferences prefs = prefs(context);
        // With no stored install time the default is now, so installedFor is about zero and the
        // day test fails until onStart has run.
        long installedFor = System.currentTimeMillis() - prefs.getLong(INSTALL_DATE, System.currentTimeMillis());
        // All three must hold. For example, with 3 days and 5 launches, the prompt needs at least
        // 5 counted launches and at least 3 × DAY_MILLIS = 259,200,000 ms since install.
        if (!prefs.getBoolean(STOP_ASKING, false)
                && prefs.getInt(LAUNCH_TIMES, 0) >= config.launchTimes
                && installedFor >= config.installDays * DAY_MILLIS) {
            showRateDialog(context);
        }
    }

    public static void showRateDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(config.titleId)
                .setMessage(config.messageId)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is saved before leaving the app, so the prompt stays off even
                        // if no store page can be opened.
                        prefs(context).edit().putBoolean(STOP_ASKING, true).apply();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // With no app for the market scheme, the same details page is opened
                            // as a web address instead.
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                        }
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }
}
