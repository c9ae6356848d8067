/*
 * Swaps the student menu for a dialog titled with the student's name, where the stored phone
 * number can be edited and then saved or called. The save and call buttons get listeners that
 * reach back through this object to the student and adapter. Closing the dialog by any route
 * refreshes the adapter's list.
 */
package reza.com.myclass;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

class ChangePhoneClickListener implements View.OnClickListener{
    /**
     * Read by SavePhoneListener, CallPhoneListener and PhoneDismissListener to reach the student
     * and adapter.
     */
    final StudentLongClickListener longClickListener;
    private final Dialog dialog;

    ChangePhoneClickListener(StudentLongClickListener studentLongClickListener, Dialog mydialog) {
        this.longClickListener = studentLongClickListener;
        this.dialog = mydialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        Dialog phoneDialog = new Dialog(longClickListener.adapter.context);
        phoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        phoneDialog.setContentView(R.layout.change_number_dialog);
        final EditText phoneText = phoneDialog.findViewById(R.id.change_phone_et);
        Button phoneSubmit = phoneDialog.findViewById(R.id.change_phone_btn);
        Button phoneCall = phoneDialog.findViewById(R.id.call_phone_btn);
        LinearLayout phoneRoot= phoneDialog.findViewById(R.id.change_phone_root);
        TextView phoneTitle=phoneDialog.findViewById(R.id.change_phone_title);
        // The title is the phone_number string, a space, then the student's name.
        phoneTitle.setText(longClickListener.adapter.context.getResources().getString(R.string.phone_number) + " " + longClickListener.student.name);
        AppUtil.applyFontToView(phoneRoot, longClickListener.adapter.context);
        // Prefilled with the current number, so saving without edits keeps it.
        phoneText.setText(longClickListener.student.phone);
        phoneDialog.show();
        phoneSubmit.setOnClickListener(new SavePhoneListener(this, phoneText, phoneDialog));
        phoneCall.setOnClickListener(new CallPhoneListener(this));
        phoneDialog.setOnDismissListener(new PhoneDismissListener(this));
    }
}
