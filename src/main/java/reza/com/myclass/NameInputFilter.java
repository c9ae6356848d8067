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
    public CharSequence filter(CharSequence source, int i, int i1, Spanned spanned, int i2, int i3) {

        if (source != null && source.toString().contains(","))
            return source.subSequence(i, i1).toString().replace(",", "");
        return null;
    }
}
