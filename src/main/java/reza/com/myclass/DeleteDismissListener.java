/*
 * Refreshes the adapter's student list through its refresh listener whenever the delete
 * confirmation dialog closes, whether the deletion happened or was cancelled.
 */
package reza.com.myclass;

import android.content.DialogInterface;

class DeleteDismissListener implements DialogInterface.OnDismissListener {
    private final DeleteClickListener deleteListener;

    DeleteDismissListener(DeleteClickListener deleteClickListener) {
        this.deleteListener = deleteClickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        deleteListener.longClickListener.adapter.refreshListener.refresh();
    }
}
