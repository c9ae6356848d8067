/*
 * Opens a per-student action menu on long press, with buttons for details, delete, date-range
 * report, phone, SMS and rename. Every button listener is given this object, so they all reach the
 * same adapter and student through its two fields. Each listener except the SMS one also gets the
 * menu dialog and closes it before acting. Closing the menu always refreshes the adapter's list.
 */
package reza.com.myclass;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

class StudentLongClickListener implements View.OnLongClickListener {
    /**
     * Source of the context, class name, student list and the adapter callbacks used by all the
     * action listeners.
     */
    final StudentReportAdapter adapter;
    final SortableItem student;

    StudentLongClickListener(StudentReportAdapter studentReportAdapter, SortableItem student) {
        this.adapter= studentReportAdapter;
        this.student= student;
    }

    @Override
    public boolean onLongClick(View view) {
        // A new dialog is built on every long press; nothing is reused between presses.
        Dialog myDialog= new Dialog(adapter.context);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.student_dilaog);
        LinearLayout studentPanel= myDialog.findViewById(R.id.student_root);
        Button studentInfo= myDialog.findViewById(R.id.student_details);
        Button studentDelete= myDialog.findViewById(R.id.student_delete);
        Button studentActivity= myDialog.findViewById(R.id.student_activity);
        Button studentChangePhone= myDialog.findViewById(R.id.student_change_phone);
        Button studentSMS= myDialog.findViewById(R.id.student_sms);
        Button studentRename= myDialog.findViewById(R.id.student_rename);
        studentSMS.setOnClickListener(new SmsClickListener(this));
        studentInfo.setOnClickListener(new DetailsClickListener(this, myDialog));
        studentDelete.setOnClickListener(new DeleteClickListener(this, myDialog));
        studentActivity.setOnClickListener(new ActivityClickListener(this, myDialog));
        studentChangePhone.setOnClickListener(new ChangePhoneClickListener(this, myDialog));
        studentRename.setOnClickListener(new RenameClickListener(this,myDialog));
        myDialog.setOnDismissListener(new StudentDismissListener(this));
        AppUtil.applyFontToView(studentPanel,adapter.context);
        myDialog.show();
        // Returning false reports the long press as not consumed.
        return false;
    }

}
