/*
 * Collects a date range for one class in two passes over a single dialog of year, month and day
 * pickers, then passes both dates to the adapter's buildReport. A click on the owning view closes
 * the parent dialog and opens the picker dialog. The done button's handler stores the dates in
 * one-element arrays, which lets the anonymous listener change them between clicks. The first
 * click records the start date. The second records the end date and either builds the report or,
 * if the range runs backwards, returns to the first step.
 */
package reza.com.myclass;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * Click handler for a view inside the parent dialog; the adapter supplies the Context and receives
 * the finished date range.
 */
class DatePickerListener implements View.OnClickListener {
    final Dialog parentDialog;
    final Student classItem;
    final ClassListAdapter adapter;

    DatePickerListener(ClassListAdapter adapter, Dialog dialog, Student classItem) {
        this.adapter = adapter;
        this.parentDialog = dialog;
        this.classItem = classItem;
    }

    @Override
    public void onClick(View view) {

        // The parent dialog is closed first, so only the picker dialog stays on screen.
        parentDialog.dismiss();

        final Dialog datePickerDialog = new Dialog(adapter.context);
        datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePickerDialog.setContentView(R.layout.date_picker_dialog);
        final Button done = datePickerDialog.findViewById(R.id.date_picker_btn);
        final TextView title = datePickerDialog.findViewById(R.id.date_picker_tv);

        LinearLayout dialogRoot = datePickerDialog.findViewById(R.id.date_picker_root);
        AppUtil.applyFontToView(dialogRoot, adapter.context);

        // Captured locals must be final, so each date lives in a one-element array. A null start
        // date marks that the next press of done is the first step.
        final String[] startDate = new String[1];
        final String[] endtDate = new String[1];

        // Today is read once and reused for every reset below, so each reset returns to the same
        // date.
        final String today = AppUtil.today();

        final NumberPicker yearPicker = datePickerDialog.findViewById(R.id.year_picker);
        // The year can only be picked from 1397 to 1450.
        yearPicker.setMaxValue(1450);
        yearPicker.setMinValue(1397);
        yearPicker.setValue(Integer.valueOf(today.split("/")[0]));
        // With wrapping off, scrolling past the last year stops instead of jumping back to the
        // first.
        yearPicker.setWrapSelectorWheel(false);

        final NumberPicker monthPicker = datePickerDialog.findViewById(R.id.month_picker);
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        monthPicker.setValue(Integer.valueOf(today.split("/")[1]));

        final NumberPicker dayPicker = datePickerDialog.findViewById(R.id.day_picker);
        dayPicker.setMaxValue(31);
        dayPicker.setMinValue(1);
        dayPicker.setValue(Integer.valueOf(today.split("/")[2]));


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (startDate[0] == null) {//when submitting start date
                    // Month and day are zero-padded, with Locale.ENGLISH so the digits stay ASCII.
                    // For example, 1398, 3, 7 becomes "1398/03/07", which gives every date the
                    // same width for the string comparison below.
                    startDate[0] = yearPicker.getValue() + "/" + String.format(Locale.ENGLISH, "%02d", monthPicker.getValue()) + "/" + String.format(Locale.ENGLISH, "%02d", dayPicker.getValue());

                    done.setText(adapter.context.getResources().getString(R.string.submit_end_date));
                    title.setText(adapter.context.getResources().getString(R.string.to_date));

                    // The pickers go back to today so the end date is chosen from the same
                    // starting point.
                    yearPicker.setValue(Integer.valueOf(today.split("/")[0]));
                    monthPicker.setValue(Integer.valueOf(today.split("/")[1]));
                    dayPicker.setValue(Integer.valueOf(today.split("/")[2]));
                } else {//when submitting end date
                    endtDate[0] = yearPicker.getValue() + "/" + String.format(Locale.ENGLISH, "%02d", monthPicker.getValue()) + "/" + String.format(Locale.ENGLISH, "%02d", dayPicker.getValue());
                    // Plain string comparison orders fixed-width dates correctly. "1398/03/07"
                    // sorts before "1398/11/01", whereas unpadded "1398/3/7" would sort after
                    // "1398/11/1". Equal dates are accepted as a one-day range.
                    if (startDate[0].compareTo(endtDate[0]) <= 0) { // if start date is older than end date (or is same date)
                        datePickerDialog.dismiss();
                        // The dialog is dismissed before the report is built, and the two date
                        // strings are handed over as they are.
                        adapter.buildReport(classItem, startDate[0], endtDate[0]);
                    } else {
                        //wrong date was entered, back to initial state
                        startDate[0] = null;
                        endtDate[0] = null;

                        done.setText(adapter.context.getResources().getString(R.string.submit_start_date));
                        title.setText(adapter.context.getResources().getString(R.string.from_date));

                        // The user learns why the dialog went back to asking for the start date.
                        Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.enter_date_correctly), Toast.LENGTH_LONG).show();

                        yearPicker.setValue(Integer.valueOf(today.split("/")[0]));
                        monthPicker.setValue(Integer.valueOf(today.split("/")[1]));
                        dayPicker.setValue(Integer.valueOf(today.split("/")[2]));
                    }
                }
            }
        });

        datePickerDialog.show();
    }
}
