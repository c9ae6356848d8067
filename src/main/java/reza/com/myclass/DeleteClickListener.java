/*
 * Replaces the student menu with a non-cancelable yes/no dialog that names the student and asks
 * whether to remove them from the class. Yes goes to DeleteConfirmListener and no goes to
 * DeleteCancelListener. Both close the dialog, which fires DeleteDismissListener to refresh the
 * list.
 */
package reza.com.myclass;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class DeleteClickListener implements View.OnClickListener {
    /**
     * Exposes the adapter and student to the confirm and dismiss listeners.
     */
    final StudentLongClickListener longClickListener;
    private final Dialog dialog;

    DeleteClickListener(StudentLongClickListener studentLongClickListener, Dialog mydialog) {
        this.longClickListener = studentLongClickListener;
        this.dialog = mydialog;
    }


    @Override
    public void onClick(View view) {
        dialog.dismiss();
        Dialog myDilaog = new Dialog(longClickListener.adapter.context);
        myDilaog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDilaog.setContentView(R.layout.ok_cancel_dialog);
        // The back key and outside taps cannot close it, so only the two buttons end the dialog.
        myDilaog.setCancelable(false);
        TextView delDialogTitle = myDilaog.findViewById(R.id.ok_dialog_title);
        TextView delDialogMessage = myDilaog.findViewById(R.id.ok_cancel_content);
        Button delDialogOK = myDilaog.findViewById(R.id.ok_dialog_ok);
        Button delDialogCancel = myDilaog.findViewById(R.id.ok_dialog_cancel);
        LinearLayout okRoot = myDilaog.findViewById(R.id.ok_dialog_root);
        AppUtil.applyFontToView(okRoot, longClickListener.adapter.context);
        delDialogTitle.setText(longClickListener.adapter.context.getResources().getString(R.string.delete_warning));
        // The message is sure_student, the name, then delete_from_class, joined by spaces.
        delDialogMessage.setText(longClickListener.adapter.context.getResources().getString(R.string.sure_student) + " " + longClickListener.student.name + " " + longClickListener.adapter.context.getResources().getString(R.string.delete_from_class));
        delDialogCancel.setText(longClickListener.adapter.context.getResources().getString(R.string.no));
        delDialogOK.setText(longClickListener.adapter.context.getResources().getString(R.string.yes));
        myDilaog.show();
        delDialogOK.setOnClickListener(new DeleteConfirmListener(this, myDilaog));
        delDialogCancel.setOnClickListener(new DeleteCancelListener(this, myDilaog));
        // The refresh runs on every later dismissal, whichever button caused it.
        myDilaog.setOnDismissListener(new DeleteDismissListener(this));

    }
}
