package reza.com.myclass;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

import java.util.Date;
import java.util.Locale;

// A moment on the Jalali (Solar Hijri) calendar, in the device's time zone; Android's ICU Persian calendar converts it.
public class PersianDate {
    private static final String[] DAY_NAMES = {"شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنج‌شنبه", "جمعه"};
    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private final Calendar calendar = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));

    public PersianDate(Date date) {
        calendar.setTime(date);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    public int getSecond() {
        return calendar.get(Calendar.SECOND);
    }

    public int getHour12() {
        return calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
    }

    public String getAmPm() {
        return calendar.get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm";
    }

    public String getAmPmUpper() {
        return getAmPm().toUpperCase(Locale.ENGLISH);
    }

    // the Persian week starts on Saturday, day 0
    public int getDayOfWeek() {
        return calendar.get(Calendar.DAY_OF_WEEK) % 7;
    }

    public String getDayName() {
        return DAY_NAMES[getDayOfWeek()];
    }

    public String getMonthName() {
        return MONTH_NAMES[getMonth() - 1];
    }

    public int getDayOfYear() {
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public int getMonthLength() {
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public boolean isLeap() {
        return calendar.getActualMaximum(Calendar.DAY_OF_YEAR) == 366;
    }

    // the letters below are in no pattern of the app. X: the full year
    public String valueForX() {
        return String.valueOf(getYear());
    }

    // C: the century
    public String valueForC() {
        return String.valueOf((getYear() - 1) / 100 + 1);
    }

    // E: the days left in the month
    public String valueForE() {
        return String.valueOf(getMonthLength() - getDay());
    }

    // P: the offset from UTC, as +03:30
    public String valueForP() {
        int minutes = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 60000;
        return String.format(Locale.ENGLISH, "%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    // Q: the season, 1 to 4
    public String valueForQ() {
        return String.valueOf((getMonth() - 1) / 3 + 1);
    }

    // R: the days left in the year
    public String valueForR() {
        return String.valueOf(calendar.getActualMaximum(Calendar.DAY_OF_YEAR) - getDayOfYear());
    }
}
