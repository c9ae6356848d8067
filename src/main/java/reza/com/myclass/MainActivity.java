/*
 * Home screen that lists classes in a two-column grid and lets the user create a class. The
 * floating button opens a dialog for a class name and student count; valid input starts
 * StudentInput with those values. Every resume calls refresh, which reloads classes from
 * ClassDatabase, sorts them with Student.partitionAndSort and installs a new ClassListAdapter.
 * Each database use is wrapped in open and close. Pressing back asks for confirmation before the
 * default back behaviour runs.
 */
package reza.com.myclass;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements Refreshable,ClassListAdapter.SmsListener {

    /**
     * Welcome banner that fades out on its own after the screen opens.
     */
    CardView welcomeCard;
    private RecyclerView classRecycler;
    List<Student> classes;
    ClassDatabase classDatabase;
    TextView noClassText;

    /**
     * Returns true only when the count parses, the name is non-empty and unused, and the count is
     * 1 to 200. Only one message is shown, and the first failing check wins. For example, an
     * unused name with "0" reports class_outofrange, while a used name with "500" reports
     * repeated_class, because the range is checked only after the name passes.
     */
    private boolean validateClassInput(String className,String numberText) {

        int number;
        try {
            number = Integer.valueOf(numberText);
        } catch (NumberFormatException e) {
            Toast.makeText(this, getResources().getString(R.string.enter_student_no), Toast.LENGTH_LONG).show();
            return false;
        }

        Resources res = getResources();
        // An empty message means no check failed.
        String msg = "";
        if (className.equals(""))
            msg = res.getString(R.string.enter_class_name);
        else {
            // The database is opened only when there is a name to look up.
            classDatabase.open();
            if (!classDatabase.isNameAvailable(className))
                msg = res.getString(R.string.repeated_class);
            else if (number > 200 || number < 1)
                msg = res.getString(R.string.class_outofrange);
            classDatabase.close();
        }

        if (!msg.equals("")) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void refresh() {

        // The list is reloaded from the database on every call, so classes added or removed
        // elsewhere appear.
        classDatabase.open();
        classes = classDatabase.getAllClasses();
        classDatabase.close();

        // The empty-state text is toggled before sorting, which does not change whether the list
        // is empty.
        if (classes.isEmpty())
            noClassText.setVisibility(View.VISIBLE);
        else
            noClassText.setVisibility(View.GONE);

        classes= Student.partitionAndSort(classes);
        // A fresh adapter is built on each refresh instead of updating the old one's list.
        ClassListAdapter listAdapter = new ClassListAdapter(this, classes, this,this,this);
        classRecycler.setAdapter(listAdapter);
    }

    @Override
    public void onSmsRequested(Student classItem) {
        // Students are read from the store named after the class.
        StudentStore store = new StudentStore(this, classItem.name);
        store.open();
        List<SortableItem> contacts = store.getAllRecords();
        store.close();

        StringBuilder recipients = new StringBuilder();

        // Each phone is followed by ';', which is the separator used for several SMS recipients.
        for (SortableItem contact : contacts) {
            recipients.append(contact.phone).append(';');
        }
        // The trailing ';' is cut off, so "a;b;" becomes "a;b". Math.max keeps the end index at 0
        // when there are no contacts, leaving just "smsto:".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + recipients.substring(0, Math.max(0, recipients.length() - 1))));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_cancel_dialog);
        // Not cancelable, so only the two buttons can close the dialog.
        dialog.setCancelable(false);
        TextView dialog_title = dialog.findViewById(R.id.ok_dialog_title);
        TextView dialog_content = dialog.findViewById(R.id.ok_cancel_content);
        Button dialog_ok = dialog.findViewById(R.id.ok_dialog_ok);
        Button dialog_cancel = dialog.findViewById(R.id.ok_dialog_cancel);
        LinearLayout dialogRoot = dialog.findViewById(R.id.ok_dialog_root);

        dialog_title.setText(getResources().getString(R.string.exit));
        dialog_content.setText(getResources().getString(R.string.wanna_exit));
        dialog_ok.setText(getResources().getString(R.string.yes));
        dialog_cancel.setText(getResources().getString(R.string.no));

        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The activity's default back behaviour runs only after the user confirms.
                MainActivity.super.onBackPressed();
            }
        });
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The font is applied after the texts are set, to every TextView under the dialog root.
        AppUtil.applyFontToView(dialogRoot, this);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        noClassText = findViewById(R.id.no_class_tv);
        welcomeCard=findViewById(R.id.welcome);


        // The banner fades to half opacity over 1.7 s and then to zero over 1 s.
        welcomeCard.animate().alpha(0.5f).setDuration(1700).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // The listener is cleared before the second fade starts. Otherwise that fade's end
                // would call this method again and restart it.
                welcomeCard.animate().setListener(null).alpha(0f).setDuration(1000);
            }
        });

        classDatabase = new ClassDatabase(this);
        // The list stays empty until onResume calls refresh.
        classes = new ArrayList<>();
        classRecycler = findViewById(R.id.class_recycler);

        classRecycler.setHasFixedSize(true);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        classRecycler.setLayoutManager(layoutManager);

        AppUtil.applyFont(this);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog createClassDialog = new Dialog(MainActivity.this);
                createClassDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                createClassDialog.setContentView(R.layout.create_class_dialog);
                final EditText className = createClassDialog.findViewById(R.id.class_name);
                Button done = createClassDialog.findViewById(R.id.btndone);
                final EditText numberInput = createClassDialog.findViewById(R.id.student_number);
                LinearLayout dialogRoot= createClassDialog.findViewById(R.id.create_class_root);

                InputFilter filter = new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {//"_" stands in for spaces in the stored class name, so it can't be typed
                        // Returning null keeps the typed text unchanged. Otherwise the same text
                        // is returned with every '_' removed.
                        if (source != null && source.toString().contains("_"))
                            return source.subSequence(start, end).toString().replace("_", "");
                        return null;
                    }
                };
                // The underscore filter runs first, and the 20-character limit applies to the
                // result.
                className.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(20)});

                AppUtil.applyFontToView(dialogRoot,MainActivity.this);

                createClassDialog.show();

                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Spaces become underscores before validation, so "Math A" is checked and
                        // stored as "Math_A".
                        String name = className.getText().toString().replace(" ", "_");
                        boolean valid = validateClassInput(name, numberInput.getText().toString());
                        if (valid) {
                            Intent i = new Intent(MainActivity.this, StudentInput.class);
                            i.putExtra("name", name);
                            // Parsing here cannot fail, because validateClassInput already parsed
                            // the same text.
                            i.putExtra("n", Integer.valueOf(numberInput.getText().toString()));
                            // The dialog closes only when the input is valid; after an error it
                            // stays open next to the toast.
                            createClassDialog.dismiss();
                            startActivity(i);
                        }
                    }
                });

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here also reloads the list when the user returns from StudentInput.
        refresh();

    }

}
