/*
 * Refreshes the adapter's student list whenever a student's long-press menu closes, including when
 * a menu button dismisses it to open another dialog.
 */
package reza.com.myclass;

import android.content.DialogInterface;

class StudentDismissListener implements DialogInterface.OnDismissListener {
    final StudentLongClickListener longClickListener;

    StudentDismissListener(StudentLongClickListener studentLongClickListener) {
        this.longClickListener=studentLongClickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        longClickListener.adapter.refreshListener.refresh();
    }
}
