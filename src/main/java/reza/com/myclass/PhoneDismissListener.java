/*
 * Refreshes the adapter's list through its refresh listener each time the phone dialog closes,
 * whether after saving or by any other route.
 */
package reza.com.myclass;

import android.content.DialogInterface;

class PhoneDismissListener implements DialogInterface.OnDismissListener {
    private final ChangePhoneClickListener changePhoneListener;

    PhoneDismissListener(ChangePhoneClickListener changePhoneClickListener) {
        this.changePhoneListener=changePhoneClickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        changePhoneListener.longClickListener.adapter.refreshListener.refresh();
    }
}
