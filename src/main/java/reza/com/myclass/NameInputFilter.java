/*
 * Strips commas from text typed or pasted into the rename field.
 */
package reza.com.myclass;

import android.text.InputFilter;
import android.text.Spanned;

class NameInputFilter implements InputFilter {
    final RenameClickListener renameListener;

    NameInputFilter(RenameClickListener renameClickListener) {
        this.renameListener=renameClickListener;
    }

    // Commas are rejected because student names are stored comma-separated.
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Returning null keeps the input unchanged; otherwise only the inserted range is returned
        // with its commas removed, so pasting a,b inserts ab.
        if (source != null && source.toString().contains(","))
            return source.subSequence(start, end).toString().replace(",", "");
        return null;
    }
}
