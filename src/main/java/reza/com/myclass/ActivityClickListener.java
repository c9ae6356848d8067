/*
 * Replaces the student menu dialog with a borderless date-range picker whose year, month and day
 * wheels start at today's date. It hands two empty result slots and all the widgets to a
 * DatePickerOkListener, which fills the slots on successive OK clicks. The adapter's context,
 * reached through the shared StudentLongClickListener, supplies the dialog, fonts and strings.
 */
package reza.com.myclass;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

class ActivityClickListener implements View.OnClickListener {
    /**
     * Gives the picker's OK listener a path to the adapter and to the student being reported on.
     */
    final StudentLongClickListener longClickListener;
    private final Dialog dialog;

    ActivityClickListener(StudentLongClickListener studentLongClickListener, Dialog mydialog) {
        this.longClickListener = studentLongClickListener;
        this.dialog = mydialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissing the menu fires its dismiss listener, which refreshes the adapter's list.
        dialog.dismiss();
        Dialog pickerDialog = new Dialog(longClickListener.adapter.context);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setContentView(R.layout.date_picker_dialog);
        Button okButton= pickerDialog.findViewById(R.id.date_picker_btn);
        TextView dateTextView= pickerDialog.findViewById(R.id.date_picker_tv);
        LinearLayout pickerRoot= pickerDialog.findViewById(R.id.date_picker_root);
        AppUtil.applyFontToView(pickerRoot, longClickListener.adapter.context);
        // One-element arrays let the OK listener keep the chosen start and end across clicks; they
        // are created fresh on each opening, so every picker starts with no start date.
        String[] startDate= new String[1];
        String[] endDate=new String[1];
        // Expected as year/month/day separated by slashes; parts 0, 1 and 2 seed the three wheels,
        // so 1399/07/15 gives 1399, 7 and 15.
        String todayDate=AppUtil.today();
        NumberPicker yearPicker= pickerDialog.findViewById(R.id.year_picker);
        yearPicker.setMaxValue(1450);
        yearPicker.setMinValue(1397);
        yearPicker.setValue(Integer.valueOf(todayDate.split("/")[0]));
        // With wrapping off, scrolling stops at 1397 or 1450 instead of cycling to the other end.
        yearPicker.setWrapSelectorWheel(false);
        NumberPicker monthPicker= pickerDialog.findViewById(R.id.month_picker);
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        monthPicker.setValue(Integer.valueOf(todayDate.split("/")[1]));
        NumberPicker dayPicker= pickerDialog.findViewById(R.id.day_picker);
        dayPicker.setMaxValue(31);
        dayPicker.setMinValue(1);
        dayPicker.setValue(Integer.valueOf(todayDate.split("/")[2]));
        okButton.setOnClickListener(new DatePickerOkListener(this,startDate,yearPicker,monthPicker,dayPicker,okButton,dateTextView,todayDate,endDate,pickerDialog));

        pickerDialog.show();
    }

}
