/*
 * Closes the student menu dialog and asks the adapter to show the selected student's status view.
 */
package reza.com.myclass;

import android.app.Dialog;
import android.view.View;

class DetailsClickListener implements View.OnClickListener {
    private final StudentLongClickListener longClickListener;
    private final Dialog dialog;

    DetailsClickListener(StudentLongClickListener studentLongClickListener, Dialog mydialog) {
        this.longClickListener = studentLongClickListener;
        this.dialog = mydialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissing first also triggers the menu's refresh before the status view is requested.
        dialog.dismiss();
        longClickListener.adapter.showStudentStatus(longClickListener.student);
    }
}
