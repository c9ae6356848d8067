/*
 * Checks that PersianDate, formatted with DateFormatter, maps Gregorian days to Jalali dates, leap
 * flags and month lengths around Nowruz and in mid-year. Each case builds noon of one local day
 * and compares one "Y/m/d leap? length" string. The last check confirms that AppUtil.today() gives
 * a ten-character date.
 */
package reza.com.myclass;

import org.junit.Test;

import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

public class PersianDateTest extends AppTest {

    // noon of a Gregorian day in the device's zone, as AppUtil.today() formats it, with the year's leap flag
    private static String jalali(int year, int month, int day) {
        // Noon keeps the moment inside the same local day.
        PersianDate date = new PersianDate(new GregorianCalendar(year, month - 1, day, 12, 0).getTime());
        return new DateFormatter("Y/m/d").format(date) + (date.isLeap() ? " leap " : " ") + date.getMonthLength();
    }

    @Test
    public void convertsAcrossYearEndsAndLeapYears() {
        // 19 March 2024 is the last day of 1402, a common year whose last month has 29 days; the
        // next day starts the leap year 1403.
        assertEquals("1402/12/29 29", jalali(2024, 3, 19));
        assertEquals("1403/01/01 leap 31", jalali(2024, 3, 20));
        // In leap year 1403 the last month has 30 days, so 20 March 2025 is still 1403/12/30.
        assertEquals("1403/12/30 leap 30", jalali(2025, 3, 20));
        assertEquals("1404/01/01 31", jalali(2025, 3, 21));
        assertEquals("1404/07/01 30", jalali(2025, 9, 23));
        assertEquals("1404/12/29 29", jalali(2026, 3, 20));
        assertEquals("1405/09/27 30", jalali(2026, 12, 18));
        // Ten characters is the length of a "yyyy/MM/dd" date.
        assertEquals(10, today.length());
    }
}
