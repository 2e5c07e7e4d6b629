package com.elvaria.android.application.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvaria.android.application.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Handy utilities for working with dates for the UI layer. In this case, you only want to handle
 * times for the clients local TZ. In all cases, UTC format strings are in.
 */
public class SLUIDateUtil {

    /**
     * No fraction or zone. parseUTC uses this for strings that have a T between digits but no
     * three-digit millisecond Z suffix.
     */
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DAY_MONTH_DATE_FORMAT = "EEE, MMM d";
    public static final String HOUR_MINUTE_AM_PM_FORMAT = "h:mm a";
    public static final String ISO_8601 = "yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'";

    public static final String TWITTER_TIME_FORMAT = "EEE MMM dd HH:mm:ss ZZZZZ yyyy";
    public static final String TWITTER_AGO_DISPLAY_FORMAT = "MMM d";

    public static final String DAYS_AGO_DISPLAY_FORMAT = "MMM d, yyyy";

    public static final String DAY_MONTH_HOUR_MINUTE_AM_PM_DATE_FORMAT = "EEE, MMM d, h:mm a z";

    // These are formats which will contain timezone data
    public static final String HOUR_MINUTE_AM_PM_TIMEZONE_FORMAT = "h:mm a z";
    public static final String FULL_MONTH_DAY_YEAR_HOUR_MINUTE_AM_PM_TIMEZONE_FORMAT = "MMMM d, yyyy, h:mm a z";

    /**
     * Convert a UTC time string to the local timezone, using the specified format.
     *
     * @param format an output format, such as one of the formats defined in this class
     * @return a string that represents the date for this format, using the client's locale
     *         TZ, or the input unchanged if it cannot be converted.
     */
    public static String formatDateTimeToLocal(final String timeAsUTC, final String format) {
        if (!TextUtils.isEmpty(timeAsUTC) && !TextUtils.isEmpty(format)) {
            try {
                // Output names follow the device default locale.
                SimpleDateFormat formatter = new SimpleDateFormat(format);
                // The parsed instant is UTC; only the output is rendered in the device zone.
                formatter.setTimeZone(TimeZone.getDefault());
                Date date = parseUTC(timeAsUTC);
                // A null from parseUTC makes format throw, and the catch then returns the input
                // unchanged.
                return formatter.format(date);
            } catch (Throwable t) {
                Log.e("SLUIDateUtil", "Error paring dateTime: " + t.getMessage());
            }
        }
        return timeAsUTC;
    }

    public static String formatTimeFromDate(Context ctx, String format, String dateString) {
        if (dateString == null || ctx == null) {
            return "";
        }

        // The input is read strictly, as UTC, with English month and day names.
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.ENGLISH);
        String formattedTime;
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        df.setLenient(false);
        Date time = new Date();
        try {
            time = df.parse(dateString);
        } catch (ParseException e) {
            Log.e("SLUIDateUtil", "Parsing creation date threw exception");
            return ctx.getResources().getString(R.string.just_now);
        }

        Date today = new Date();
        // A future timestamp gives a negative difference and shows as just now.
        Long timePassed = today.getTime() - time.getTime();
        Long minute = 1000l * 60;
        Long hour = minute * 60;
        Long day = hour * 24;

        if (timePassed < minute) {
            formattedTime = ctx.getResources().getString(R.string.just_now);
        } else if (timePassed < (minute * 2)) {
            formattedTime = "1 " + ctx.getResources().getString(R.string.minute_ago_singular);
        } else if(timePassed < hour) {
            // Long division already truncates: 150000 ms / 60000 gives 2, shown as 2 minutes ago.
            formattedTime = (int)Math.floor((timePassed / minute)) + " " + ctx.getResources().getString(R.string.minutes_ago_plural);
        } else if (timePassed < (hour * 2)) {
            formattedTime = "1 " +  ctx.getResources().getString(R.string.hour_ago_singular);
        } else if (timePassed < day){
            formattedTime = (int)Math.floor(timePassed / hour) + " " +  ctx.getResources().getString(R.string.hours_ago_plural);
        } else {
            // Anything a day or older switches to an absolute date in the device zone.
            SimpleDateFormat agoFormat = new SimpleDateFormat(DAYS_AGO_DISPLAY_FORMAT, Locale.ENGLISH);
            agoFormat.setTimeZone(TimeZone.getDefault());
            formattedTime = agoFormat.format(time);
        }

        return formattedTime;
    }

    public static String formatTweetTime(Context ctx, String dateString) {
        if (dateString == null || ctx == null) {
            return "";
        }

        // No zone is set here, because the ZZZZZ offset in the input fixes the instant.
        SimpleDateFormat df = new SimpleDateFormat(TWITTER_TIME_FORMAT, Locale.ENGLISH);
        String formattedTime;
        df.setLenient(false);
        Date time = new Date();
        try {
            time = df.parse(dateString);
        } catch (ParseException e) {
            return ctx.getResources().getString(R.string.just_now);
        }

        Date today = new Date();
        Long timePassed = today.getTime() - time.getTime();
        Long second =  1000l;
        Long minute = second * 60;
        Long hour = minute * 60;
        Long day = hour * 24;

        if (timePassed < minute) {
            // Whole seconds under a minute, e.g. 42500 ms gives 42 plus the abbreviation.
            formattedTime = (int)Math.floor(timePassed / second) + ctx.getResources().getString(R.string.second_abbreviation);
        } else if (timePassed < hour) {
            formattedTime = (int)Math.floor(timePassed / minute) + ctx.getResources().getString(R.string.minute_abbreviation);
        } else if (timePassed < day){
            formattedTime = (int)Math.floor(timePassed / hour) + ctx.getResources().getString(R.string.hour_abbreviation);
        } else {
            SimpleDateFormat agoFormat = new SimpleDateFormat(TWITTER_AGO_DISPLAY_FORMAT, Locale.ENGLISH);
            agoFormat.setTimeZone(TimeZone.getDefault());
            try {
                formattedTime = agoFormat.format(time);
            } catch (Exception e) {
                e.printStackTrace();
                formattedTime = "";
            }
        }

        return formattedTime;
    }

    /**
     * Parse a UTC date string given in the default format, in ISO 8601 with milliseconds, or in
     * the Twitter format (when it has no 'T' between digits).
     *
     * @return the parsed date, or null if the string is empty or cannot be parsed
     */
    public static Date parseUTC(String dateTime) {
        if(dateTime == null || dateTime.length() == 0) {
            return null;
        }

        Date date = null;
        String format = DEFAULT_FORMAT;
        // A T between digits marks the default or ISO form; a string without one is tried as
        // Twitter format, whose day names Tue and Thu also hold a T.
        if (dateTime.matches(".*\\dT\\d.*")) {
            // ISO 8601 is chosen only when the string ends in a dot, three digits and Z. Otherwise
            // the default pattern parses the leading part and ignores any trailing text, such as
            // an offset.
            boolean iso8601 = dateTime.trim().matches(".*\\.\\d{3}Z");
            if (iso8601) {
                format = ISO_8601;
            }
        } else {
            format = TWITTER_TIME_FORMAT;
        }
        try {
            // Locale.US keeps the English names in the Twitter format parseable whatever the
            // device language is.
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = formatter.parse(dateTime);
        } catch (Throwable e) {
        }
        // Parse failures and unparsable strings both end up as null here.
        return date;
    }

    public static String nowUTC() {
        // Written in the default pattern, so parseUTC reads it back.
        SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_FORMAT);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date());
    }

    public static String midnightTodayAsUTC() {
        // Midnight is taken in the device zone and then written as UTC, so the time field shows
        // the offset. In UTC-5, for example, it reads T05:00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_FORMAT);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(calendar.getTime());
    }

    /**
     * Test if one date is later than another, both given as UTC strings.
     * @param newDate
     * @param oldDate
     * @return true if newDate is a legal date and either 1) oldDate is not legal or 2) newDate is
     * after oldDate; false otherwise
     */
    public static boolean isNewer(String newDate, String oldDate) {
        Date newSyncDate = parseUTC(newDate);
        if (null == newSyncDate) {
            return false;
        }
        Date oldSyncDate = parseUTC(oldDate);
        // Equal instants count as not newer.
        return null == oldSyncDate || !(newSyncDate.compareTo(oldSyncDate) <= 0);
    }
}
