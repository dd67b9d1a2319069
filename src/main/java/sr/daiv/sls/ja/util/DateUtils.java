/*
 * Small static helpers: one compares the current time with a fixed deadline string, and the others
 * read the package name and version name from the Context.
 */
package sr.daiv.sls.ja.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date tests for the ad period and the app's own package facts.
 */
public class DateUtils {

    /**
     * True while the current time is before the given "yyyy-MM-dd HH:mm:ss" moment.
     */
    public static boolean isBefore(String dateTime) {
        try {
            // The pattern has no zone, so the string is read in the device's default time zone;
            // Locale.US keeps the parsing of digits fixed.
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime);
            return new Date().before(end);
        } catch (ParseException e) {
            // A malformed string is a caller error and is reported with the string itself as the
            // message.
            throw new IllegalArgumentException(dateTime, e);
        }
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package falls back to an empty name instead of throwing.
            return "";
        }
    }
}
