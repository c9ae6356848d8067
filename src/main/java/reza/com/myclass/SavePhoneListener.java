/*
 * Saves the edited phone number for the student and confirms with a toast, or rejects input that
 * is too long.
 */
package reza.com.myclass;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class SavePhoneListener implements View.OnClickListener {
    private final ChangePhoneClickListener changePhoneListener;
    private final EditText phoneText;
    private final Dialog dialog;

    SavePhoneListener(ChangePhoneClickListener changePhoneClickListener, EditText editText, Dialog myDialog) {
        this.changePhoneListener=changePhoneClickListener;
        this.phoneText=editText;
        this.dialog= myDialog;
    }

    @Override
    public void onClick(View view) {
        // Anything over 11 characters is refused and the dialog stays open, so 12 characters shows
        // wrong_phone. Empty text falls to the save branch, so the stored number can be cleared.
        // No check is made beyond length.
        if (phoneText.getText().toString().length() > 11 && phoneText.getText().toString().length() != 0) {
            Toast.makeText(changePhoneListener.longClickListener.adapter.context, changePhoneListener.longClickListener.adapter.context.getResources().getString(R.string.wrong_phone), Toast.LENGTH_LONG).show();
        } else {
            StudentStore studentStore = new StudentStore(changePhoneListener.longClickListener.adapter.context, changePhoneListener.longClickListener.adapter.className);
            studentStore.open();
            // The student is looked up by name in the store for the adapter's class.
            studentStore.updatePhone(changePhoneListener.longClickListener.student.name, phoneText.getText().toString());
            studentStore.close();
            // Dismissing fires PhoneDismissListener, which refreshes the list.
            dialog.dismiss();
            Toast.makeText(changePhoneListener.longClickListener.adapter.context, changePhoneListener.longClickListener.adapter.context.getResources().getString(R.string.phone_submited), Toast.LENGTH_LONG).show();

        }
    }
}
