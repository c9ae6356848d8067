/*
 * Runs the OK button of the date-range picker as a two-step state machine held in the shared
 * startDate and endDate slots. A click with no start stored records the wheels as the start,
 * relabels the button and caption for the end date, and resets the wheels to today. The next click
 * records the end. If the end is not before the start, the dialog closes and the adapter shows the
 * student's report for that range. Otherwise both slots are cleared, the labels return to
 * start-date mode and a toast asks for correct dates.
 */
package reza.com.myclass;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

class DatePickerOkListener implements View.OnClickListener {
    /**
     * Path to the adapter's context, strings and showReport, and to the student.
     */
    private final  ActivityClickListener activityListener;
    /**
     * Shared one-element slot; null in startDate[0] means the next click picks the start.
     */
    private final  String[] startDate;
    private final  NumberPicker yearPicker;
    private final  NumberPicker monthPicker;
    private final  NumberPicker dayPicker;
    private final  Button okButton;
    private final  TextView dateTextView;
    /**
     * Slash-separated year/month/day used to reset all three wheels after each step.
     */
    private final  String todayDate;
    private final  String[] endDate;
    private final  Dialog pickerDialog;

    DatePickerOkListener(ActivityClickListener activityClickListener, String[] startDate, NumberPicker yearPicker, NumberPicker monthPicker, NumberPicker dayPicker, Button okButton, TextView dateTextView, String todayDate, String[] endDate, Dialog pickerDialog) {
        this.activityListener=activityClickListener;
        this.startDate=startDate;
        this.yearPicker=yearPicker;
        this.monthPicker =monthPicker;
        this.dayPicker=dayPicker;
        this.okButton=okButton;
        this.dateTextView=dateTextView;
        this.todayDate=todayDate;
        this.endDate=endDate;
        this.pickerDialog=pickerDialog;

    }



    // The first click takes the start date, the second one the end date.
    @Override
    public void onClick(View view) {
        if (startDate[0] == null) {
            // Month and day are zero-padded with English digits so the string sorts like the date;
            // 1399, 3 and 7 give 1399/03/07.
            startDate[0] = yearPicker.getValue() + "/" +
                    String.format(Locale.ENGLISH, "%02d", monthPicker.getValue()) + "/" +
                    String.format(Locale.ENGLISH, "%02d", dayPicker.getValue());
            okButton.setText(activityListener.longClickListener.adapter.context.getResources().getString(R.string.submit_end_date));
            dateTextView.setText(activityListener.longClickListener.adapter.context.getResources().getString(R.string.to_date));
            yearPicker.setValue(Integer.valueOf(todayDate.split("/")[0]));
            monthPicker.setValue(Integer.valueOf(todayDate.split("/")[1]));
            dayPicker.setValue(Integer.valueOf(todayDate.split("/")[2]));
        } else {
            endDate[0] = yearPicker.getValue() + "/" +
                    String.format(Locale.ENGLISH, "%02d", monthPicker.getValue()) + "/" +
                    String.format(Locale.ENGLISH, "%02d", dayPicker.getValue());
            // Plain string comparison matches date order because every year the picker allows has
            // four digits and the other parts are padded: 1399/12/30 against 1400/01/01 compares
            // negative. Equal dates are accepted as a one-day range.
            if (startDate[0].compareTo(endDate[0]) <= 0) {
                pickerDialog.dismiss();
                activityListener.longClickListener.adapter.showReport(activityListener.longClickListener.student, startDate[0], endDate[0]);
            }else {
                // Clearing both slots puts the next click back into start-date mode.
                startDate[0]=null;
                endDate[0]=null;
                okButton.setText(activityListener.longClickListener.adapter.context.getResources().getString(R.string.submit_start_date));
                dateTextView.setText(activityListener.longClickListener.adapter.context.getResources().getString(R.string.from_date));
                Toast.makeText(activityListener.longClickListener.adapter.context,activityListener.longClickListener.adapter.context.getResources().getString(R.string.enter_date_correctly),Toast.LENGTH_LONG).show();
                yearPicker.setValue(Integer.valueOf(todayDate.split("/")[0]));
                monthPicker.setValue(Integer.valueOf(todayDate.split("/")[1]));
                dayPicker.setValue(Integer.valueOf(todayDate.split("/")[2]));
                }
            }
        }


}
