/*
 * Static helpers that format and parse dates, times and durations: fixed MM/dd/yyyy patterns,
 * locale short and long forms, compact codes such as "3d", "2h" or "90m", and colon-separated
 * elapsed times with an optional fraction. Every elapsed-time writer goes through
 * internalToDurationString. It splits the milliseconds into hours, minutes, seconds and a
 * remainder, and appendZeroLeadValue pads each part. parseDurationString reads the same
 * colon-and-dot layout back. The shared DateFormat fields and the per-unit millisecond constants
 * are static state read by many methods, and the calendar helpers work in the JVM's default time
 * zone.
 */
package com.aldelix.util;

import com.dalvinia.util.Duration;

import java.io.PrintWriter;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * This class is a helper for dealing with dates.
 */
public class DateUtil {

    /**
     * Return the duration string between two dates. The balance of the two
     * dates is returned in minutes and seconds, as produced by toString(long).
     */
    public static String getDurationString(Date d1, Date d2) {
        // The difference is d1 minus d2, so a d1 earlier than d2 gives a negative count before
        // formatting.
        long lDur = d1.getTime() - d2.getTime();
        return DateUtil.toString(lDur);
    }

    /**
     * Return the given time as a string, without the first three characters
     * of the hh:mm:ss form.
     * 
     * NOTE: Assumes the duration is less than a day.
     */
    public static String toString(long l) {
        // java.sql.Time renders its value as a time of day in hh:mm:ss form in the default zone, so
        // the zone's offset is taken off first. Whole days in l are lost and index 3 is always where
        // the minutes begin, e.g. 12:34:56 ends as 34:56.
        Time d = new Time(l - TimeZone.getDefault().getOffset(l));
        String str = d.toString();
        // drop the hours part (hh:)
        return str.substring(3, str.length());
    }

    /**
     * SimpleDateFormat is lenient by default, so an out-of-range field such as month 13 rolls
     * forward instead of failing; text that does not fit the pattern at all throws ParseException.
     */
    public static synchronized Date parseSimpleDate(String date) throws ParseException {
        return SIMPLE_DATE_FORMAT.parse(date);
    }

    public static synchronized String toSimpleDateString(Date date) {
        return SIMPLE_DATE_FORMAT.format(date);
    }

    // Always uses the US MM/dd/yyyy format.
    public static synchronized Date parseSimpleDateUS(String date) throws ParseException {
        // Pinning Locale.US keeps the result independent of the machine's default locale, unlike
        // parseSimpleDate.
        return SIMPLE_DATE_FORMAT_US.parse(date);
    }

    public static synchronized String toSimpleDateStringUS(Date date) {
        return SIMPLE_DATE_FORMAT_US.format(date);
    }
    
    /**
     * The pattern ends in a zone name (z), so the text must carry a zone for parsing to succeed,
     * and the instant is adjusted by that zone.
     */
    public static synchronized Date parseSimpleDateTimeUS(String date) throws ParseException {
        return SIMPLE_DATE_TIME_FORMAT_US.parse(date);
    }
    
    /**
     * Writes the 0–23 hour and the short name of the default zone, which parseSimpleDateTimeUS
     * accepts back.
     */
    public static synchronized String toSimpleDateTimeStringUS(Date date) {
        return SIMPLE_DATE_TIME_FORMAT_US.format(date);
    }
    

    /**
     * Parse a duration as "m" (minute), "h" (hour) or "d" (day) and return the
     * equivalent number of milliseconds. If no suffix is included, "d" is
     * assumed.
     */
    public static long parseSimpleDurationString(String duration) {
        // trim records whether the last character is a unit suffix that must be cut off before the
        // number is parsed.
        boolean trim = true;
        long factor;

        // Only the final character is checked, and it is case-sensitive: "90m" gives 90 × 60,000 =
        // 5,400,000 ms, while "2H" reaches Long.parseLong unchanged and throws
        // NumberFormatException.
        if (duration.endsWith("m")) {
            factor = 60 * 1000;
        } else if (duration.endsWith("h")) {
            factor = 60 * 60 * 1000;
        } else {
            // The factor products are int arithmetic, and the largest, 86,400,000, fits easily;
            // the final multiplication with number is done in long.
            factor = 24 * 60 * 60 * 1000;
            if (!duration.endsWith("d")) {
                // No suffix - assume "d" - don't trim.
                trim = false;
            }
        }
        if (trim) {
            // trim the suffix:
            duration = duration.substring(0, duration.length() - 1);
        }
        // An empty string, a bare suffix such as "d", or other non-numeric text throws
        // NumberFormatException here. "2" with no suffix yields 2 × 86,400,000 = 172,800,000 ms.
        long number = Long.parseLong(duration);
        return number * factor;
    }

    /**
     * Write the given milliseconds as a two decimal place string showing
     * seconds, followed by the localized "sec" text.
     */
    public static String toSimpleSecondsString(long duration) {
        // Float division keeps the fraction, so 1234 ms prints as "1.23" followed by the localized
        // unit text. String.format uses the default locale, so the decimal separator follows it,
        // and the 3 is only a minimum width.
        float seconds = duration / 1000.0f;
        return String.format("%3.2f %s", seconds, TextFactory
                .getText("sec"));
    }

    /**
     * Given a duration, return a duration string like NUMd, NUMh or numM
     * representing days, hours or minutes respectively.
     */
    public static String toSimpleDurationString(long duration) {
        // First check for the longest time duration that will be a exact number
        //   of days, hours or minutes.
        if (duration % DateUtil.MILLIS_PER_DAY == 0) {
            // The unit constants are floats, so these remainder tests and divisions run in float
            // before the cast back to long. 7,200,000 ms is not a whole day but is a whole number
            // of hours, so the chain returns "2h".
            return Long.toString((long) (duration / DateUtil.MILLIS_PER_DAY))
                    + "d";
        } else if (duration % DateUtil.MILLISPERHOUR == 0) {
            // The largest exact unit wins over a larger inexact one, so 90,000,000 ms (25 hours)
            // returns "25h", not "1d".
            return Long.toString((long) (duration / DateUtil.MILLISPERHOUR))
                    + "h";
        } else if (duration % DateUtil.MILLISPERMINUTE == 0) {
            return Long.toString((long) (duration / DateUtil.MILLISPERMINUTE))
                    + "m";
        }
        // Else pick the dimension that'll go the most into the value, excluding
        //   everything but minutes.
        else {
            // Reached only when the value is not a whole number of minutes. The largest unit not
            // above it is chosen and the quotient truncated, so 90,030,000 ms gives "1d" and
            // 30,000 ms gives "0m". The text is therefore only an approximation of the input.
            if (duration >= DateUtil.MILLIS_PER_DAY)
                return Long.toString((long) (duration / DateUtil.MILLIS_PER_DAY))
                        + "d";
            else if (duration >= DateUtil.MILLISPERHOUR)
                return Long.toString((long) (duration / DateUtil.MILLISPERHOUR))
                    + "h";
            else
                return Long.toString((long) (duration / DateUtil.MILLISPERMINUTE))
                    + "m";
        }
    }

    /**
     * date format, using MM/DD/YYYY format.
     */
    private static DateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat(
            "MM/dd/yyyy");

    /**
     * date format, always using MM/DD/YYYY format.
     */
    private static DateFormat SIMPLE_DATE_FORMAT_US = new SimpleDateFormat(
            "MM/dd/yyyy", Locale.US);
    
    /**
     * HH is the 0–23 hour and z the zone name, and the same instance serves both DateTimeUS
     * methods.
     */
    private static DateFormat SIMPLE_DATE_TIME_FORMAT_US = new SimpleDateFormat(
        "MM/dd/yyyy HH:mm:ss z", Locale.US);

    /**
     * Number of milliseconds per second.
     */
    public final static float MILLISPERSECOND = 1000.0f;
    /**
     * Number of milliseconds per minute.
     */
    public final static float MILLISPERMINUTE = 60 * DateUtil.MILLISPERSECOND;
    /**
     * Number of milliseconds per hour.
     */
    public final static float MILLISPERHOUR = 60 * DateUtil.MILLISPERMINUTE;
    /**
     * Number of milliseconds per day.
     */
    public final static float MILLIS_PER_DAY = 24 * DateUtil.MILLISPERHOUR;

    // Elapsed time string formats
    public final static int LONG = 1;
    /**
     * These codes pick the layout in internalToDurationString. LONG and MEDIUM_LONG split out
     * hours, and the others fold hours into the minute count. LONG always writes seconds, and only
     * the three SHORT_ codes add a fraction: tenths, hundredths or milliseconds.
     */
    public final static int MEDIUM_LONG = 4;
    public final static int MEDIUM = 3;
    public final static int SHORT_HUNDREDTHS = 0;
    public final static int SHORT_TENTHS = 5;
    public final static int SHORT_MILLIS = 2;

    /**
     * Return a string in the locale's long date format for the Date passed.
     */
    public static String toDateStringLong(Date d) {
        // A new DateFormat is built on each call, so no formatter state is shared between callers.
        // The default zone is read at call time, and surrounding whitespace is trimmed from the
        // output.
        TimeZone tz = TimeZone.getDefault();
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
        df.setTimeZone(tz);
        return df.format(d).trim();
    }

    /**
     * Pads value with leading zeros to digits places only when show_leading_zeroes is set; values
     * already that wide or wider get no zeros and are never cut.
     */
    private static void appendZeroLeadValue(StringBuffer buffer, long value,
            int digits, boolean show_leading_zeroes) {
        // Each pass raises compval to the next power of ten and adds a zero while value is still
        // below it. Value 5 with 2 digits gives "05", 7 with 3 gives "007", 45 with 3 gives "045",
        // and 0 with 2 gives "00".
        long compval = 1;
        while (show_leading_zeroes && --digits > 0) {
            compval = compval * 10;
            if (compval > value) {
                buffer.append('0');
            }
        }
        buffer.append(value);
    }

    /**
     * Used to write an elapsed time. Leading zeroes are always shown.
     */
    public static StringBuffer toElapsedTimeString(long millis,
            int format, StringBuffer buffer) {
        // With leading zeros forced, LONG output always includes hours, e.g. one hour, two minutes
        // and three seconds gives "01:02:03".
        return internalToDurationString(millis, format, buffer, true);
    }

    public static String toElapsedTimeString(long millis, int format) {
        // Same as the buffer overload but always starts from a fresh buffer.
        return internalToDurationString(millis, format, null, true).toString();
    }
    
	public static StringBuffer toDurationString(long millis,
            int format, StringBuffer buffer) {
        // Padding follows the global SHOW_LEADING_ZEROS rather than a parameter, so changing that
        // flag changes every later call to this overload and to toDurationString(long, int).
        return internalToDurationString(millis, format, buffer, SHOW_LEADING_ZEROS);
    }

    /**
     * Public and non-final, and read on every call rather than cached.
     */
    public static boolean SHOW_LEADING_ZEROS = false;

    /**
     * Write a duration to a string buffer.
     */
    private static StringBuffer internalToDurationString(long lMillis,
            int iFormat, StringBuffer buffer, boolean show_leading_zeroes) {
        // An existing buffer is appended to, not cleared, so callers can build longer text; 9 is
        // only a sizing hint and the buffer grows as needed.
        if (buffer != null) {
            buffer.ensureCapacity(buffer.length() + 9);
        } else {
            buffer = new StringBuffer(9);
        }
        // The sign is written once up front and everything after works on the magnitude. With
        // padding off, -1,500 ms in SHORT_TENTHS gives "-1.5".
        if (lMillis < 0) {
            buffer.append("-");
            lMillis *= -1;
        }

        long iNumHours = 0;
        // Only LONG and MEDIUM_LONG take the hours out. For the other formats hours stay inside
        // the minute count, so 1 h 2 min 3.456 s in SHORT_MILLIS becomes 62 minutes, 3 seconds and
        // 456 ms.
        if (iFormat == LONG || iFormat == MEDIUM_LONG) {
            iNumHours = lMillis / Duration.Unit.HOURS.getMilliSeconds();
            lMillis %= Duration.Unit.HOURS.getMilliSeconds();
        }

        // Each division takes the whole units and the %= passes the remainder to the next smaller
        // unit, so after these steps lMillis holds only the sub-second part.
        long iNumMinutes = lMillis / Duration.Unit.MINUTES.getMilliSeconds();
        lMillis %= Duration.Unit.MINUTES.getMilliSeconds();
        long iNumSeconds = lMillis / Duration.Unit.SECONDS.getMilliSeconds();
        lMillis %= Duration.Unit.SECONDS.getMilliSeconds();

        // Hours are written when nonzero, or for LONG when padding is on. Once any field is
        // written, show_leading_zeroes turns on and pads every later field to two digits, so 1 h 2
        // min 3 s in LONG prints "1:02:03" with padding off.
        if (((iFormat == LONG) && show_leading_zeroes) || iNumHours != 0) {
            appendZeroLeadValue(buffer, iNumHours, 2, show_leading_zeroes);
            buffer.append(':');
            show_leading_zeroes = true;
        }

        // Minutes follow the same rule, so zero fields are dropped only at the front: 5 s in
        // MEDIUM with padding off prints just "5".
        if (show_leading_zeroes || iNumMinutes != 0) {
            appendZeroLeadValue(buffer, iNumMinutes, 2, show_leading_zeroes);
            buffer.append(':');
            show_leading_zeroes = true;
        }
        // Seconds, unless there is nothing to show.
        if (iFormat == LONG || show_leading_zeroes || iNumSeconds != 0) {
            appendZeroLeadValue(buffer, iNumSeconds, 2, show_leading_zeroes);
        }
        // From here on padding is always on so the fraction keeps its place value: 5 ms in
        // SHORT_MILLIS ends in ".005", and 50 ms in SHORT_HUNDREDTHS ends in ".05".
        show_leading_zeroes = true;

        // Do tenths, hundredths or millis.
        if (iFormat == SHORT_TENTHS) {
            // Tenths and hundredths truncate rather than round: 199 ms gives ".1" in SHORT_TENTHS
            // and ".19" in SHORT_HUNDREDTHS.
            buffer.append('.');
            appendZeroLeadValue(buffer, lMillis / 100, 1, show_leading_zeroes);
        } else if (iFormat == SHORT_HUNDREDTHS) {
            buffer.append('.');
            appendZeroLeadValue(buffer, lMillis / 10, 2, show_leading_zeroes);
        } else if (iFormat == SHORT_MILLIS) {
            buffer.append('.');
            appendZeroLeadValue(buffer, lMillis, 3, show_leading_zeroes);
        }

        return buffer;
    }

    /**
     * Return a duration string for the given time in the given format.
     */
    public static String toDurationString(long time, int format) {
        // Uses the overload that honours SHOW_LEADING_ZEROS, with a new buffer.
        return toDurationString(time, format, null).toString();
    }

    @Deprecated
	public static long parseDurationString(String s, int format) throws NumberFormatException {
        // The format argument is ignored; any layout the one-argument form accepts is accepted
        // here.
        return DateUtil.parseDurationString(s);
    }
    
    /**
     * Return the duration in milliseconds.
     */
    public static long parseDurationString(String s) throws NumberFormatException {
        // Returning the delimiters as tokens lets the loop tell a colon from a dot or a minus
        // sign, and the digits between them arrive as one token.
        StringTokenizer tokenizer = new StringTokenizer(s, ":.-", true);
        long duration = 0;
        try {
            long colons = 0;
            while (tokenizer.hasMoreTokens()) {
                String segment = tokenizer.nextToken();
                // Each colon shifts the running total up one unit (×60), so "1:02:03" builds 1 →
                // 60 → 62 → 3,720 → 3,723 seconds. A trailing colon shifts too ("1:" is 60,000
                // ms), and a third colon is rejected, so hours are the largest unit.
                if (segment.equals(":")) {
                    duration *= 60L;
                    colons++;
                    if (colons > 2) {
                        throw new NumberFormatException("Too many ':'s in duration.");
                    }
                } else if (segment.equals(".")) {
                    // The dot ends the whole-seconds part, and the single token after it is read
                    // as the fraction below.
                    break;
                } else if (segment.equals("-")) {
                    throw new NumberFormatException("Can't parse negative durations.");
                } else {
                    // Tokens that are not integers, such as ones with spaces or letters, throw
                    // here and are rewrapped by the catch.
                    duration = duration + Integer.parseInt(segment);
                }
            }
            // Now we multiply the final time by 1000 to get it in millis, 
            //   then we look for a decimal and handle anything after that.
            duration *= 1000L;
            if (tokenizer.hasMoreTokens()) {
            	// Only the first three fraction digits count, and shorter fractions are scaled up.
            	// ".5" adds 500 ms, ".05" adds 50 and ".34567" adds 345, so "1:02:03.5" returns
            	// 3,723,500.
            	final int MILLI_DIGITS = 3;
                String segment = tokenizer.nextToken();
                if (segment.length() > MILLI_DIGITS) {
                    segment = segment.substring(0, MILLI_DIGITS);
                }
                long millis = Integer.parseInt(segment);
                // Now adjust the parsed value to be milliseconds based on the 
                //   number of digits:
                for (int i = 0; i < MILLI_DIGITS - segment.length(); i++) {
                    millis *= 10L;
                }
                duration += millis;
            }
            // Anything after the fraction, such as the second dot in "1.5.6", is an error rather
            // than being ignored.
            if (tokenizer.hasMoreTokens()) {
                throw new NumberFormatException("Too many components.");
            }
        }
        catch (NumberFormatException e) {
            // Every failure, including those from Integer.parseInt, is rethrown as
            // NumberFormatException with the original input in the message.
            throw new NumberFormatException("Cannot parse Duration string: " +
                                            s + " (" + e.getMessage() + ")");
        }
        return duration;
    }

    /**
     * Return a string in the locale's short date format for the given time.
     */
    public static String toDateString(Date d) {
        // Same per-call construction as toDateStringLong, but in the locale's SHORT style.
        TimeZone tz = TimeZone.getDefault();
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
        df.setTimeZone(tz);
        return df.format(d).trim();
    }

    /**
     * Return the short date followed by the short time for the given time.
     */
    public static String toDateTimeString(Date d) {
        // Separate formatters are needed because a date instance and a time instance each cover
        // only one part; both get the same zone so the halves agree. Unlike toDateString, the
        // result is not trimmed.
        TimeZone tz = TimeZone.getDefault();
        DateFormat dfTime = DateFormat.getTimeInstance(DateFormat.SHORT);
        DateFormat dfDate = DateFormat.getDateInstance(DateFormat.SHORT);
        dfTime.setTimeZone(tz);
        dfDate.setTimeZone(tz);

        String strDate = dfDate.format(d);
        String strTime = dfTime.format(d);
        return strDate + " " + strTime;
    }

    /**
     * Return the short time followed by the short date for the given time.
     */
    public static String toTimeDateString(Date d) {
        // Same as toDateTimeString with the parts swapped, time first.
        TimeZone tz = TimeZone.getDefault();
        DateFormat dfTime = DateFormat.getTimeInstance(DateFormat.SHORT);
        DateFormat dfDate = DateFormat.getDateInstance(DateFormat.SHORT);
        dfTime.setTimeZone(tz);
        dfDate.setTimeZone(tz);

        String strDate = dfDate.format(d);
        String strTime = dfTime.format(d);
        return strTime + " " + strDate;
    }

    /**
     * Return the short time followed by the short date for the given time,
     * in the given time zone.
     */
    public static String toTimeDateString(Date d, TimeZone tz) {
        // The caller's zone replaces the default, so the same instant can show a different time
        // and even a different day.
        DateFormat dfTime = DateFormat.getTimeInstance(DateFormat.SHORT);
        DateFormat dfDate = DateFormat.getDateInstance(DateFormat.SHORT);
        dfTime.setTimeZone(tz);
        dfDate.setTimeZone(tz);

        String strDate = dfDate.format(d);
        String strTime = dfTime.format(d);
        return strTime + " " + strDate;
    }

    public static String toTimeDateString(long time) {
        // Treats time as epoch milliseconds and formats it in the default zone.
        return DateUtil.toTimeDateString(new Date(time));
    }
    
    /**
     * Return a string that is just the time part of Date.toString().
     */
    public static String toTimeString(Date d) {
        // sample date string from Date.toString():
        // Fri Dec 16 13:37:57 PST 2005
        StringTokenizer st = new StringTokenizer(d.toString());
        // Date.toString has the fixed layout "EEE MMM dd HH:mm:ss zzz yyyy", so the fourth
        // whitespace-separated token is always the 24-hour time in the default zone.
        st.nextToken(); // 'ignore day of week
        st.nextToken(); // 'ignore month
        st.nextToken(); // 'ignore date
        return st.nextToken(); // 'time -- HH:mm:ss
    }


    /**
     * Formats the given time in hour:min:sec.milliseconds format.
     */
    public static synchronized String toDetailedTimeString(Date d) {
        // The pattern's H is the 0–23 hour and is not zero-padded, so a time in the first hour
        // after midnight prints as 0:05:00.000, for example.
        return DETAILED_TIME_FORMATTER.format(d);
    }

    /**
     * used in toDetailedTimeString()
     */
    private static DateFormat DETAILED_TIME_FORMATTER = new SimpleDateFormat(
            "H:mm:ss.SSS");

    /**
     * Add the given number of days to a date, and return the result as a new
     * date. Does not modify the original date.
     */
    public static Date addDays(Date start, int days) {
        // Calendar.add carries into months and years, so one day past a month's last day is the
        // first of the next. It works in the default zone, and across a daylight-saving change it
        // keeps the wall-clock time rather than adding exactly 24 hours.
        Calendar cal = Calendar.getInstance();
        cal.setTime(start);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return cal.getTime();
    }

    /**
     * Add the given number of years to a date, and return the result as a new
     * date. Does not modify the original date.
     */
    public static Date addYears(Date start, int years) {
        // Calendar.add clamps the day to the target month, so a year added to a leap day lands on
        // the last day of February.
        Calendar cal = Calendar.getInstance();
        cal.setTime(start);
        cal.add(Calendar.YEAR, years);
        return cal.getTime();
    }

    /**
     * Return the number of days between the given dates. If the result is
     * negative, then dLater actually happened before dSooner. This function
     * cannot round fractions, so the numbers may not be exact.
     */
    public static long getDays(Date dSooner, Date dLater) {
        // Days are counted from whole hours since the epoch, so day boundaries fall at UTC
        // midnight rather than local midnight, and partial days are dropped. Two instants two
        // hours apart across UTC midnight count as 1 day, while 23 hours inside one UTC day count
        // as 0.
        long lTimeSooner = dSooner.getTime();
        long lTimeLater = dLater.getTime();
        long lHoursSooner = lTimeSooner / (long) DateUtil.MILLISPERHOUR;
        long lDaysSooner = lHoursSooner / 24L;
        long lHoursLater = lTimeLater / (long) DateUtil.MILLISPERHOUR;
        long lDaysLater = lHoursLater / 24L;
        return lDaysLater - lDaysSooner;
    }

    /**
     * Return a day number for the given time, computed with the Julian day
     * formula from the calendar's year, month and day of month.
     */
    public static int getJulianDay(long time) {
        // Year, month and day come from a default-zone Calendar, so the same instant can give a
        // different day number in another zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        int Y = calendar.get(Calendar.YEAR);
        int M = calendar.get(Calendar.MONTH) + 1;
        int D = calendar.get(Calendar.DAY_OF_MONTH);
        
        // The formula depends on Java's int division truncating toward zero, so it must stay in
        // int; floating point or reordered terms change the result.
        return D - 32075 + 1461 * (Y + 4800 + (M - 14 ) / 12) / 4 
               + 367 * (M - 2 - (M - 14) / 12 * 12) / 12 
               - 3 * ((Y + 4900 + (M - 14) / 12) / 100) / 4;
    }
    
    /**
     * Print a time that is nanoseconds, but format it in either ns, us, ms, or s.
     * Right justify the time up to four spaces.
     */
    public static void writeMeasuredNanoTime(long time, PrintWriter out) {
        // A larger unit is chosen only once its value reaches 10, and the conversions truncate.
        // 12,345,678 ns prints "  12ms", and 5,000,000 ns prints "5000μs".
        String sTime;
        String unit = "ns";
        if (TimeUnit.NANOSECONDS.toSeconds(time) >= 10) {
            time = TimeUnit.NANOSECONDS.toSeconds(time);
            // The trailing space makes the seconds unit two characters wide like ns, ms and μs, so
            // columns line up.
            unit = "s ";
        } else if (TimeUnit.NANOSECONDS.toMillis(time) >= 10) {
            time = TimeUnit.NANOSECONDS.toMillis(time);
            unit = "ms";
        } else if (TimeUnit.NANOSECONDS.toMicros(time) >= 10) {
            time = TimeUnit.NANOSECONDS.toMicros(time);
            unit = "\u03bcs";
        }
        sTime = Long.toString(time);
        // Format as many whitespace characters as needed:
        for (int spacing = 4 - sTime.length(); spacing-- > 0;) {
            out.print(' ');
        }
        out.print(sTime);
        out.print(unit);
    }
    
    public static Date getDaysFromNow(long days) {
        // Days are fixed 24-hour blocks computed in long, unlike addDays, which follows the
        // calendar across daylight-saving changes.
        return new Date(System.currentTimeMillis() + days * 24 * 60 * 60 * 1000);
    }
    
    public static Date getDaysFrom(Date d, long days) {
        // Same fixed-length arithmetic, counted from d instead of the current time.
        return new Date(d.getTime() + days * 24 * 60 * 60 * 1000);
    }

    /**
     * Return the date for the given date set to the 1st millisecond of that day. 
     *   In other words, return the midnight at the beginning of the day.
     */
    public static Date getStartOfDay(Date date) {
        // The Calendar uses the default zone, so this is local midnight. Setting HOUR_OF_DAY
        // rather than HOUR makes the AM/PM field irrelevant.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Return the date for the given date set to the last millisecond of that day. 
     *   In other words, return the midnight at the end of the day.
     */
    public static Date getEndOfDay(Date date) {
        // A null date returns null instead of reaching Calendar.
        if ( date == null )
            return null;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // The result is 23:59:59.999 local time, which isSameDay treats as an inclusive end.
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTime();
    }

    /**
     * Return true if both date objects occur on the same day, false otherwise. 
     *   Time does not count, just months, days, and years.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        // date1 is tested against date2's local day with both ends inclusive, so the answer
        // depends on the default zone.
        long time = date1.getTime();
        if ((time >= getStartOfDay(date2).getTime())
                && (time <= getEndOfDay(date2).getTime()))
            return true;
        return false;
    }

    /**
     * Return true if the given date is within the plus/minus days range of now.
     */
    public static boolean isWithinDays(Date date, int plus_days, int minus_days) {
        // days_left counts from now to date through getDays, so its UTC-day truncation applies; a
        // positive value means date lies ahead.
        long days_left = DateUtil.getDays(new Date(), date);
        // True for a days_left of 1 to plus_days − 1, or of −1 to −(minus_days − 1).
        if (days_left > 0 && days_left < plus_days)
            return true;
        if (days_left < 0 && -days_left < minus_days)
            return true;
        return false;
    }

    /**
     * Return text stating when the given date will expire. This includes expired
     * dates: within plus_days it states the days left, if already expired it
     * states the days since, otherwise it states the formatted date.
     */
    public static String getExpirationText(Date expiration, int plus_days,
            DateFormat formatter) {
        // A days_left of 0, or of plus_days or more, falls through to the formatted-date text.
        long days_left = getDays(new Date(), expiration);
        if (days_left > 0 && days_left < plus_days)
            return TextFactory.getText(
                    "expires_in_NN_days", Long.valueOf(days_left));
        // The count is negated so the message reads positive, e.g. a days_left of −4 is reported
        // as 4 days ago.
        if ( days_left < 0 )
            return TextFactory.getText(
                    "expired_NN_days_ago", Long.valueOf(-days_left));
        String dateText = formatter.format(expiration);
        return TextFactory.getText("expires_XXX", dateText);
    }

    /**
     * Lower bound in epoch milliseconds for isValidCreationDateForLoadTesterObject.
     */
    private final static long JAN_1_Y2K = Math.round( 9.46728E11 );
    /**
     * Return true if the given creation timestamp looks believable for a LoadTester
     * object: after the start of 2000 and no more than an hour in the future.
     */
    public static boolean isValidCreationDateForLoadTesterObject(long timestamp) {
        // Both bounds are strict, and the upper bound accepts timestamps up to 3,600,000 ms past
        // this machine's current clock.
        return JAN_1_Y2K < timestamp && timestamp < System.currentTimeMillis() + (60 * 60 * 1000);
    }
    
}
