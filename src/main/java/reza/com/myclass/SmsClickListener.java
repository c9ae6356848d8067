/*
 * Hands the selected student to the adapter's student listener, without closing the student menu
 * dialog.
 */
package reza.com.myclass;

import android.view.View;

class SmsClickListener implements View.OnClickListener {
    private final StudentLongClickListener longClickListener;

    SmsClickListener(StudentLongClickListener studentLongClickListener) {
        this.longClickListener = studentLongClickListener;

    }

    @Override
    public void onClick(View view) {
        longClickListener.adapter.studentListener.onStudentAction(longClickListener.student);
    }
}
