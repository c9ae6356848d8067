/*
 * Closes the delete confirmation without deleting; the dialog's dismiss listener then refreshes
 * the adapter's list.
 */
package reza.com.myclass;

import android.app.Dialog;
import android.view.View;

class DeleteCancelListener implements View.OnClickListener {
    private final DeleteClickListener deleteListener;
    private final Dialog dialog;

    DeleteCancelListener(DeleteClickListener deleteClickListener, Dialog myDilaog) {
        this.deleteListener = deleteClickListener;
        this.dialog = myDilaog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
