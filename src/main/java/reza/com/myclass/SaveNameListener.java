/*
 * Validates and applies a student rename from the rename dialog. An empty name, or one equal to
 * any name already in the adapter's list, is rejected with a toast and the dialog stays open.
 * Otherwise the student store renames the entry, and the class's comma-separated member list is
 * rebuilt with the new name and saved in the class database. The dialog then closes and the list
 * is refreshed.
 */
package reza.com.myclass;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class SaveNameListener implements View.OnClickListener{
    private final RenameClickListener renameListener ;
    private final EditText nameText;
    private final Dialog renameDialog;

    SaveNameListener(RenameClickListener renameClickListener, EditText newName, Dialog myDilaog) {
        this.renameListener= renameClickListener;
        this.nameText= newName;
        this.renameDialog=myDilaog;
    }

    @Override
    public void onClick(View view) {
        // Whitespace-only text passes this check, since it is not trimmed.
        if (!nameText.getText().toString().isEmpty()) {
            boolean insertable = true;
            // Compares exactly against every listed student, including the one being renamed, so
            // saving the unchanged name is reported as a repeat.
            for (int i = 0; i < renameListener.longClickListener.adapter.students.size(); i++) {
                if (renameListener.longClickListener.adapter.students.get(i).name.equals(nameText.getText().toString())) {
                    insertable = false;
                    break;
                }
            }
            if (insertable) {
                StudentStore studentStore = new StudentStore(renameListener.longClickListener.adapter.context, renameListener.longClickListener.adapter.className);
                studentStore.open();
                studentStore.renameStudent(renameListener.longClickListener.student.name, nameText.getText().toString());
                studentStore.close();
                ClassDatabase classDatabase = new ClassDatabase(renameListener.longClickListener.adapter.context);
                classDatabase.open();
                // Rebuild the class's comma-separated student list with the new name
                StringBuilder classMemberStudent = new StringBuilder();
                // Members are written in the adapter's list order, with the new name swapped in
                // wherever the old one appears; students A, B, C with B renamed to D give A,D,C.
                // The first entry is handled separately so that commas go only between names.
                classMemberStudent.append((renameListener.longClickListener.student.name.equals(renameListener.longClickListener.adapter.students.get(0).name) ? nameText.getText().toString() : renameListener.longClickListener.adapter.students.get(0).name));
                for (int i = 1; i < renameListener.longClickListener.adapter.students.size(); i++) {
                    classMemberStudent.append(",");
                    classMemberStudent.append(renameListener.longClickListener.adapter.students.get(i).name.equals(renameListener.longClickListener.student.name) ? nameText.getText().toString() : renameListener.longClickListener.adapter.students.get(i).name);
                }
                // Replaces the whole stored member string for this class.
                classDatabase.updateClassStudents(renameListener.longClickListener.adapter.className, String.valueOf(classMemberStudent));
                classDatabase.close();
                renameDialog.dismiss();
                // The refresh is explicit because this dialog has no dismiss listener.
                renameListener.longClickListener. adapter.refreshListener.refresh();
            } else {
                Toast.makeText(renameListener.longClickListener.adapter.context, renameListener.longClickListener.adapter.context.getResources().getString(R.string.repeated_student), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(renameListener.longClickListener.adapter.context, renameListener.longClickListener.adapter.context.getResources().getString(R.string.empty_new_name), Toast.LENGTH_LONG).show();
        }
    }
}
