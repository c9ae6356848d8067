/*
 * Data-entry screen for a new class's students. It reads the class name and student count from the
 * launching intent's "name" and "n" extras and builds a name field, a phone field and a separator
 * line for each student. Submit joins the names and the phones into comma-separated strings,
 * requires every name, rejects duplicate names, and then stores the class in ClassDatabase. It
 * then stores the students and phones in a StudentStore table named after the class and finishes.
 */
package reza.com.myclass;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class StudentInput extends BaseActivity {

    /**
     * Parallel lists: index i holds the name and phone fields of student i+1.
     */
    List<EditText> nameInputs = new ArrayList<>();
    List<EditText> phoneInputs = new ArrayList<>();
    LinearLayout inputContainer;
    Button submitButton;
    String className;
    ClassDatabase classDatabase;
    StudentStore studentDatabase;
    int studentCount;

    /**
     * Compares each name with every later one and reports the first match by 1-based positions.
     * For "a,b,a", the first "a" has i=1 and matches at j=2, so it reports positions 1 and 3. The
     * comparison is exact, so "a" and "a " count as different.
     */
    private boolean hasUniqueNames(String names) {
        String[] nameList = names.split(",");

        int i = 0;
        for (String name : nameList) {
            ++i;
            for (int j = i; j < nameList.length; j++)
                if (nameList[j].equals(name)) {
                    Toast.makeText(StudentInput.this, getResources().getString(R.string.srong_name_i) + i + " " + getResources().getString(R.string.and) + " " + (j + 1) + getResources().getString(R.string.is_same) + "!", Toast.LENGTH_LONG).show();
                    return false;
                }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_input);

        inputContainer = findViewById(R.id.student_input_root);
        submitButton = findViewById(R.id.student_input_submit);

        Bundle extras = getIntent().getExtras();
        studentCount = extras.getInt("n");
        className = extras.getString("name");
        // Fields are numbered from 1 in their hints to match the positions shown in error
        // messages.
        for (int i = 1; i <= studentCount; i++) {

            EditText nameEt = new EditText(this);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixel values, not density-scaled.
            nameParams.setMargins(110, 0, 110, 20);
            nameEt.setGravity(Gravity.RIGHT);
            nameEt.setHint(getResources().getString(R.string.student_name) + String.valueOf(i));
            nameEt.setMaxLines(1);
            nameEt.setInputType(InputType.TYPE_CLASS_TEXT);
            nameEt.setLayoutParams(nameParams);
            nameEt.setFilters(new InputFilter[]{new InputFilter() {//blocks "," since the names are joined with commas
                @Override
                public CharSequence filter(CharSequence sequence, int start, int end, Spanned dest, int dstart, int dend) {
                    if (sequence != null && sequence.toString().contains(","))
                        return sequence.subSequence(start, end).toString().replace(",", "");
                    return null;
                }
            }, new InputFilter.LengthFilter(25)});

            inputContainer.addView(nameEt);
            nameInputs.add(nameEt);

            EditText phoneEt = new EditText(this);
            LinearLayout.LayoutParams phoneParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            phoneParams.setMargins(110, 40, 110, 20);
            phoneEt.setGravity(Gravity.RIGHT);
            phoneEt.setHint(getResources().getString(R.string.phone_number));
            phoneEt.setMaxLines(1);
            // Numeric keyboard for phones. A phone may be left empty.
            phoneEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            phoneEt.setLayoutParams(phoneParams);
            inputContainer.addView(phoneEt);
            phoneInputs.add(phoneEt);

            View separator = new View(this);
            // The separator line is 3 pixels tall.
            LinearLayout.LayoutParams separParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
            separParams.setMargins(80, 30, 80, 0);
            separator.setLayoutParams(separParams);
            separator.setBackgroundResource(R.color.colorAccent);
            inputContainer.addView(separator);
        }

        AppUtil.applyFont(this);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String toastContent;
                // The first name is checked on its own and seeds both strings, so the loop from
                // index 1 prefixes each later entry with a comma.
                if (!(nameInputs.get(0).getText().toString().isEmpty())) {
                    String students = nameInputs.get(0).getText().toString();
                    String phones = phoneInputs.get(0).getText().toString();
                    for (int i = 1; i < studentCount; i++) {
                        String student = nameInputs.get(i).getText().toString();
                        String phone = phoneInputs.get(i).getText().toString();
                        // The first missing name stops the submit and is reported by its 1-based
                        // number.
                        if (student.isEmpty()) {
                            toastContent = getResources().getString(R.string.student_name) + " " + (i + 1) + getResources().getString(R.string.not_entered);
                            Toast.makeText(StudentInput.this, toastContent, Toast.LENGTH_LONG).show();
                            return;
                        }
                        students += "," + student;
                        // Phones are joined without any check, so an empty phone still takes its
                        // place, as in "x,,y".
                        phones += "," + phone;
                    }
                    //duplicate names are checked once all names are collected
                    if (!hasUniqueNames(students))
                        return;

                    classDatabase = new ClassDatabase(StudentInput.this);
                    studentDatabase = new StudentStore(StudentInput.this, className);

                    classDatabase.open();
                    classDatabase.addClass(className, students, null);
                    classDatabase.close();

                    studentDatabase.open();
                    // The student table must exist before students are added to it.
                    studentDatabase.createTable();
                    // The -1 limit keeps trailing empty strings, so "x," splits into ["x", ""]
                    // instead of ["x"]. This keeps one phone for each name. Names are never empty,
                    // so a plain split is enough for them.
                    studentDatabase.addStudents(students.split(","), phones.split(",",-1));
                    studentDatabase.close();

                    // Finishing returns to MainActivity, whose onResume reloads the class list.
                    finish();
                    return;
                } else
                    toastContent = getResources().getString(R.string.no_student_name_first);
                Toast.makeText(StudentInput.this, toastContent, Toast.LENGTH_LONG).show();
            }
        });

    }

}
