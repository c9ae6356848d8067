/*
 * Replaces the student menu with a rename dialog prefilled with the student's current name. The
 * name field strips commas and caps input at 25 characters. Saving is delegated to
 * SaveNameListener, which reaches the student and adapter through this object.
 */
package reza.com.myclass;

import android.app.Dialog;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

class RenameClickListener implements View.OnClickListener{
    /**
     * Read by SaveNameListener and NameInputFilter.
     */
    final StudentLongClickListener longClickListener;
    private final Dialog dialog;

    RenameClickListener(StudentLongClickListener studentLongClickListener, Dialog mydialog) {
        this.longClickListener = studentLongClickListener;
        this.dialog = mydialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        Dialog renameDialog = new Dialog(longClickListener.adapter.context);
        renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        renameDialog.setContentView(R.layout.rename_dialog);
        final EditText nameText = renameDialog.findViewById(R.id.rename_et);
        TextView title = renameDialog.findViewById(R.id.rename_title);
        Button saveButton = renameDialog.findViewById(R.id.rename_class_btn);
        LinearLayout rootPanel = renameDialog.findViewById(R.id.rename_root);
        title.setText(longClickListener.adapter.context.getResources().getString(R.string.rename_student));
        saveButton.setText(longClickListener.adapter.context.getResources().getString(R.string.save_changes));
        nameText.setText(longClickListener.student.name);
        // The filters act on later edits; the prefilled name is set before them and stays as
        // stored.
        nameText.setFilters(new InputFilter[] {new NameInputFilter(this),new InputFilter.LengthFilter(25)});
        AppUtil.applyFontToView(rootPanel, longClickListener.adapter.context);
        renameDialog.show();
        // No dismiss listener is set here; SaveNameListener refreshes the list itself after a
        // successful save.
        saveButton.setOnClickListener(new SaveNameListener(this,nameText,renameDialog));
    }
}
