/*
 * Turns a PersianDate into text by replacing single-letter tokens in a pattern with the date's
 * fields, such as l for the day name, j for the day, F for the month name and Y for the year.
 * formatWith and the instance format build the same value array, parallel to the token array, and
 * can switch its digits to Persian ones before substituting. formatDefault calls formatWith with
 * English digits, and the instance form uses the pattern given to its constructor.
 */
package reza.com.myclass;

public class DateFormatter {
    public static String formatDefault(PersianDate persianDate, String string) {

        return formatWith(persianDate, string, Language.ENGLISH);
    }
    public enum Language {
        ENGLISH, FARSI;
    }

    public static String formatWith(PersianDate persianDate, String string, Language language) {
        String pattern = "l j F Y H:i:s";

        // A null pattern means the default "l j F Y H:i:s"; an empty pattern gives an empty
        // result.
        pattern = string==null?pattern:string;

        String[] formatChars = new String[]{"a", "l", "j", "F", "Y", "H", "i", "s", "d", "g", "n", "m", "t", "w", "y", "z", "A", "L", "X", "C", "E", "P", "Q", "R"};

        String year2digit;
        // Builds the two-digit year for token y: 1402 gives "02" from characters 2 to 4, a
        // three-digit year such as 140 gives only "0", and a two-digit year is kept whole.
        if(((persianDate.getYear() + "").length()==2)){
            year2digit=persianDate.getYear()+"";
        }else if(((persianDate.getYear() + "").length()==3)){
            year2digit=(persianDate.getYear() + "").substring(2, 3);
        }else {
            year2digit=(persianDate.getYear() + "").substring(2, 4);
        }
        // Entry i replaces formatChars[i], so both arrays must keep the same order and length of
        // 24; the values for H, i, s, d and m are zero-padded to two characters.
        String[] replacements = new String[]{persianDate.getAmPm(), persianDate.getDayName(), persianDate.getDay() + "",
                persianDate.getMonthName(), persianDate.getYear() + "", padToTwoDigits(persianDate.getHour() + ""),
                padToTwoDigits(persianDate.getMinute() + ""), padToTwoDigits(persianDate.getSecond() + ""),
                padToTwoDigits(persianDate.getDay() + ""), persianDate.getHour12() + "", persianDate.getMonth() + "",
                padToTwoDigits(persianDate.getMonth() + ""), persianDate.getMonthLength() + "", persianDate.getDayOfWeek() + "",year2digit,
                persianDate.getDayOfYear() + "", persianDate.getAmPmUpper() , persianDate.isLeap() ? "1" : "0",
                persianDate.valueForX(), persianDate.valueForC(), persianDate.valueForE(), persianDate.valueForP(),
                persianDate.valueForQ(), persianDate.valueForR()};

        // The returned array is ignored because toPersianDigits rewrites this array in place.
        if (language == Language.FARSI)
            toPersianDigits(replacements);

        // Tokens are replaced one after another over the whole string, so text inserted for an
        // earlier token is still scanned for later tokens, and the order of the arrays matters.
        for (int i = 0; i < formatChars.length; i++)
            pattern = pattern.replace(formatChars[i], replacements[i]);
        return pattern;
    }

    /**
     * Rewrites each element of st in place, swapping every ASCII digit for the matching Persian
     * digit, and returns the same array; for example "12" becomes the Persian digits for one and
     * two.
     */
    public static String[] toPersianDigits(String[] st) {
        String[] persianDigits = new String[]{"\u06f0", "\u06f1", "\u06f2", "\u06f3", "\u06f4", "\u06f5", "\u06f6", "\u06f7", "\u06f8", "\u06f9"};
        String[] digits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        for (int i = 0; i < st.length; i++) {
            String s = st[i];
            for (int j = 0; j < 10; j++)
                s = s.replaceAll(digits[j], persianDigits[j]);
            st[i] = s;
        }
        return st;
    }

    private final String[] formatChars = {"a", "l", "j", "F", "Y", "H", "i", "s", "d", "g", "n", "m", "t", "w", "y", "z", "A", "L", "X", "C", "E", "P", "Q", "R"};
    private String pattern = "l j F Y H:i:s";
    private Language language = Language.ENGLISH;

    public DateFormatter(String string) {
        pattern = string;
    }

    /**
     * Replaces strings[i] by newSubs[i] for each i in order, so newSubs must be at least as long
     * as strings.
     */
    private String replaceTokens(String string, String[] strings, String[] newSubs) {
        for (int i = 0; i < strings.length; i++)
            string = string.replace(strings[i], newSubs[i]);
        return string;
    }

    private final String[] patternTokens = new String[]{"yyyy", "MM", "dd", "HH", "mm", "ss"};
    /**
     * Prefixes one zero to strings shorter than two characters: "5" becomes "05", while "12" or
     * "123" stay unchanged.
     */
    private String padToTwo(String n) {
        return (n.length() < 2 ? "0" + n : n);
    }

    public static String padToTwoDigits(String n) {
        return (n.length() < 2 ? "0" + n : n);
    }

    /**
     * Performs the same substitution as formatWith, but uses the pattern passed to the constructor
     * and the instance language field.
     */
    public String format(PersianDate persianDate) {
        String year2digit;
        if(((persianDate.getYear() + "").length()==2)){
            year2digit=persianDate.getYear()+"";
        }else if(((persianDate.getYear() + "").length()==3)){
            year2digit=(persianDate.getYear() + "").substring(2, 3);
        }else {
            year2digit=(persianDate.getYear() + "").substring(2, 4);
        }
        String[] replacements = new String[]{persianDate.getAmPm(), persianDate.getDayName(), persianDate.getDay() + "",
                persianDate.getMonthName(), persianDate.getYear() + "", padToTwo(persianDate.getHour() + ""),
                padToTwo(persianDate.getMinute() + ""), padToTwo(persianDate.getSecond() + ""),
                padToTwo(persianDate.getDay() + ""), persianDate.getHour12() + "", persianDate.getMonth() + "",
                padToTwo(persianDate.getMonth() + ""), persianDate.getMonthLength() + "", persianDate.getDayOfWeek() + "",year2digit,
                persianDate.getDayOfYear() + "", persianDate.getAmPmUpper() , persianDate.isLeap() ? "1" : "0",
                persianDate.valueForX(), persianDate.valueForC(), persianDate.valueForE(), persianDate.valueForP(),
                persianDate.valueForQ(), persianDate.valueForR()};

        if (language == Language.FARSI)
            toPersianDigits(replacements);

        return replaceTokens(pattern, formatChars, replacements);
    }

}
