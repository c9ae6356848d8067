/*
 * Deletes the student, matched by name, from the class's student store, then removes that name's
 * records for the class from the class database, and finally closes the confirmation dialog.
 */
package reza.com.myclass;

import android.app.Dialog;
import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {
    private final DeleteClickListener deleteListener;
    private final Dialog dialog;

    DeleteConfirmListener(DeleteClickListener deleteClickListener, Dialog myDilaog) {
        this.deleteListener = deleteClickListener;
        this.dialog = myDilaog;
    }

    @Override
    public void onClick(View view) {
        // Each store is opened, used and closed in turn; the adapter's class name selects which
        // class's data is touched.
        StudentStore studentStore = new StudentStore(deleteListener.longClickListener.adapter.context, deleteListener.longClickListener.adapter.className);
        studentStore.open();
        studentStore.deleteStudent(deleteListener.longClickListener.student.name);
        studentStore.close();
        ClassDatabase classDatabase = new ClassDatabase(deleteListener.longClickListener.adapter.context);
        classDatabase.open();
        classDatabase.deleteStudentRecords(deleteListener.longClickListener.adapter.className, deleteListener.longClickListener.student.name);
        classDatabase.close();
        // Dismissing last lets the dismiss listener's refresh see both deletions.
        dialog.dismiss();
    }
}
