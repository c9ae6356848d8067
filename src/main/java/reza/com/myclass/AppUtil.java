/*
 * Keeps the app-wide language code and a credit string, gives today's date as a PersianDate
 * formatted with the pattern "Y/m/d", and applies the bundled font byekan.ttf to an activity or to
 * a single view, but only when the language is "fa".
 */
package reza.com.myclass;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Calendar;

class AppUtil
{
    static String language, attribution = "Example Author";

    static String today() {
        Calendar cal = Calendar.getInstance();
        PersianDate persianDate = new PersianDate(cal.getTime());
        return new DateFormatter("Y/m/d").format(persianDate);
    }

    public static void applyFont(Activity activity) {
        // language must be set before this runs, because it is dereferenced directly.
        if(!language.equals("en") && !language.equals("tr")) {
            TypefaceManager t = new TypefaceManager(activity);
            if (language.equals("fa")) {
                t.applyToActivity(activity, "byekan.ttf", true);
            }
        }
    }

    static void applyFontToView(View view, Context context) {
        if(!language.equals("en") && !language.equals("tr")) {
            TypefaceManager t = new TypefaceManager(context);
            if (language.equals("fa")) {
                t.applyToView(view, "byekan.ttf");
            }
        }
    }
}
