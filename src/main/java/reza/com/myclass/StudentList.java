/*
 * Runs the attendance screen for one class: it lists the students, lets the user pick a date,
 * records or edits each student's attendance for that date, deletes a recorded date, searches by
 * name, and can send an SMS report to each flagged student. Three pieces of shared state drive
 * every path: dates, a comma-separated list of recorded dates; classNote, a comma-separated list
 * of notes in the same order; and selectedIndex, the position of the chosen date in that list.
 * isDone says whether the chosen date is already recorded, or whether selectedIndex is only the
 * slot where it would be inserted. Every change follows the same order: update those fields, call
 * updateSubmitButton, then call refresh. refresh reloads the students from
 * StudentStore and rebuilds the list through the search box's text watcher.
 */
package reza.com.myclass;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StudentList extends BaseActivity implements Refreshable, StudentReportAdapter.StudentActionListener, StudentReportAdapter.AttendanceListener {

    /**
     * Replaced with a new StudentStore for className on every refresh and every delete. It
     * is opened before each batch of reads or writes and closed right after.
     */
    StudentStore repository;
    SmsManager smsManager;
    /**
     * Full, sorted student list from the last refresh. Search results and the adapters share these
     * same SortableItem objects, so an edit made in a filtered view also changes this list.
     */
    List<SortableItem> students = new ArrayList<>();
    /**
     * Subset of students whose name contains the search text. It is rebuilt as a new list on every
     * text change.
     */
    List<SortableItem> filteredStudents = new ArrayList<>();
    private RecyclerView studentRecycler;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    String className;
    /**
     * Index into dates and classNote. It equals dates.split(",").length when the chosen date is
     * newer than every recorded date, so it can point one past the end.
     */
    int selectedIndex;
    Button submitButton;
    Button deleteButton;
    EditText classNoteInput;
    CheckBox sentToAllCheckBox;
    EditText searchInput;
    TextView classNameView;
    ImageView searchImage;
    ImageView datePickerImage;
    LinearLayout rootLayout;
    ClassDatabase dbHelper;
    /**
     * Comma-separated dates, compared as strings in "yyyy/MM/dd" form and kept in ascending order;
     * the index search in the date picker relies on that order. It is replaced by the result of
     * saveNoteForDate and deleteDate.
     */
    String dates;
    /**
     * Comma-separated notes, one per date in dates. Commas are filtered out of the note input so
     * they cannot break this split.
     */
    String classNote;
    String initialNote;
    String today;
    String selectedDate;
    /**
     * True when selectedDate already has recorded attendance. In that case submitting edits the
     * existing entries instead of adding new ones, and refresh loads the stored values for
     * selectedIndex.
     */
    boolean isDone;
    /**
     * Created once in onCreate and registered on the first SMS send after the screen resumes
     * (receiversRegistered), then unregistered in onPause and onDestroy.
     */
    SentReportReceiver sentReceiver;
    DeliveryReportReceiver deliveryReceiver;
    boolean receiversRegistered;

    /**
     * Sends one attendance SMS to student.phone for selectedDate. Both pending intents carry the
     * student's name under "requestCode" so the receivers can tell which report they got. Any
     * exception, such as a missing SEND_SMS permission, is caught and shown as a toast.
     */
    private void sendSmsToStudent(SortableItem student) {

        // Only asks for the permission; the request is asynchronous, so on first use the send
        // below can still fail and land in the catch block.
        requestSmsPermission();

        try {

            smsManager = SmsManager.getDefault();

            Intent sentIntent = new Intent("SMS_SENT");
            sentIntent.putExtra("requestCode", student.name);
            // The student's index is the request code, so each student keeps a PendingIntent of
            // its own, whose extras FLAG_UPDATE_CURRENT refreshes. FLAG_IMMUTABLE is required on
            // newer Android versions.
            int requestCode = students.indexOf(student);
            PendingIntent sentPI = PendingIntent.getBroadcast(this, requestCode, sentIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            Intent deliveredIntent = new Intent("SMS_DELIVERED");
            deliveredIntent.putExtra("requestCode", student.name);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(this,requestCode,deliveredIntent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // From API 33, registering a receiver for non-system broadcasts needs an explicit
            // exported flag, or registerReceiver throws.
            if (!receiversRegistered) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    registerReceiver(sentReceiver,new IntentFilter("SMS_SENT"), RECEIVER_EXPORTED);
                else
                    registerReceiver(sentReceiver,new IntentFilter("SMS_SENT"));
            }

            // Underscores in className are stored in place of spaces, so they are turned back into
            // spaces for display.
            String message = "باسلام" + "\n" +
                    "دانش آموز شما " + student.name + " در تاریخ " + selectedDate + " کلاس " + className.replace("_", " ") + " ";
            // The status picks the phrase: 3, 2, 1 and 0 each have their own phrase, and any
            // other value leaves the sentence without one.
            if (student.status == 3) {
                message += "با تاخیر حضور داشته است";
            } else if (student.status == 2) {
                message += "حاضر بوده است";
            } else if (student.status == 1) {
                message += "غیبت موجه داشته است";
            } else if (student.status == 0) {
                message += "غایب بوده است";
            }

            if (!receiversRegistered) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    registerReceiver(deliveryReceiver,new IntentFilter("SMS_DELIVERED"), RECEIVER_EXPORTED);
                else
                    registerReceiver(deliveryReceiver,new IntentFilter("SMS_DELIVERED"));
                receiversRegistered = true;
            }

            // Short texts go out as one message. Longer ones are split by divideMessage and sent
            // as a multipart message, with the single sent and delivered intents wrapped in
            // one-element lists.
            if (message.length() <= 60)
                smsManager.sendTextMessage(student.phone, null, message, sentPI, deliveredPI);
            else {
                ArrayList<PendingIntent> piList = new ArrayList<>();
                piList.add(sentPI);
                ArrayList<PendingIntent> dList = new ArrayList<>();
                dList.add(deliveredPI);
                smsManager.sendMultipartTextMessage(student.phone, null, smsManager.divideMessage(message), piList, dList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(StudentList.this, "برای ارسال پیامک باید اجازه دسترسی را به برنامه بدهید", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Saves edits to a date that is already recorded: it overwrites each student's entry at
     * selectedIndex, sends SMS to flagged students, saves the note, confirms with a dialog and
     * reloads the list.
     */
    private void submitAttendance() {

        repository.open();

        // Statuses 2 and 3 keep the student's discipline, note and homework. Every other status
        // stores 5, an empty note and 5, which resets those values for that date.
        for (SortableItem student : students) {
            if (student.status == 2 || student.status == 3) {
                repository.updateEntry(student.name, student.status, student.discipline, student.note,student.homework, selectedIndex);
            } else {
                repository.updateEntry(student.name, student.status, 5, "",5, selectedIndex);
            }

            if (student.flagged)
                sendSmsToStudent(student);
        }

        repository.close();

        // Unchecking fires the checkbox listener only if the box was checked. That listener clears
        // flagged on every student, so the next submit sends no SMS unless students are flagged
        // again.
        sentToAllCheckBox.setChecked(false);

        dbHelper = new ClassDatabase(this);
        dbHelper.open();
        // The number of recorded dates is passed along with selectedIndex. This date is already in
        // dates, so the count does not change here.
        classNote = dbHelper.saveNote(className,classNoteInput.getText().toString(),dates.split(",").length,selectedIndex);
        dbHelper.close();

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_cancel_dialog);
        dialog.setCancelable(false);

        TextView title = dialog.findViewById(R.id.ok_dialog_title);
        TextView content = dialog.findViewById(R.id.ok_cancel_content);
        Button ok = dialog.findViewById(R.id.ok_dialog_ok);
        Button cancel = dialog.findViewById(R.id.ok_dialog_cancel);
        LinearLayout dialogRoot = dialog.findViewById(R.id.ok_dialog_root);

        title.setText(getResources().getString(R.string.done));
        content.setText(getResources().getString(R.string.list_updated));
        // Only the OK button is used; INVISIBLE hides the cancel button but keeps its space in the
        // dialog layout.
        cancel.setVisibility(View.INVISIBLE);

        AppUtil.applyFontToView(dialogRoot, this);

        dialog.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Reloads from the store so the list shows exactly what was saved for selectedIndex.
        refresh();

    }

    /**
     * Sets the submit button's label and click behaviour, and the delete button's visibility, from
     * isDone and selectedDate. Call it after isDone or selectedIndex changes and before
     * refresh.
     */
    private void updateSubmitButton() {

        // ---------------- UPDATE SUBMIT BUTTON ---------------- //

        if (!isDone) {
            deleteButton.setVisibility(View.GONE);
            if (selectedDate.equals(today)) {
                // Resource strings hold a literal backslash-n, which is turned into a real line
                // break before the date is appended.
                submitButton.setText(getResources().getString(R.string.today_submit).replace("\\n", "\n") + today);
            } else {
                submitButton.setText(getResources().getString(R.string.oneday_submit).replace("\\n", "\n") + selectedDate);
            }
            // First-time submission for an unrecorded date. After it succeeds the same listener
            // stays attached, and the isDone check inside makes later clicks edit instead of
            // adding again.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View submitView) {

                    if (!isDone) {
                        deleteButton.setVisibility(View.GONE);

                        // addScore adds a new entry at selectedIndex, in contrast to updateEntry
                        // in submitAttendance. The status rules for discipline, note and homework are
                        // the same.
                        repository.open();

                        for (SortableItem student : students) {
                            if (student.status == 2 || student.status == 3) {
                                repository.addScore(student.name, student.status, student.discipline, student.note,student.homework, selectedIndex);
                            } else {
                                repository.addScore(student.name, student.status, 5, "",5, selectedIndex);
                            }

                            if (student.flagged)
                                sendSmsToStudent(student);
                        }

                        repository.close();

                        sentToAllCheckBox.setChecked(false);

                        dbHelper = new ClassDatabase(StudentList.this);
                        dbHelper.open();
                        // the result holds the class notes and the dates, separated by "bH9A"
                        String result = dbHelper.saveNoteForDate(className,selectedDate,classNoteInput.getText().toString(),selectedIndex);
                        // A limit of -1 keeps trailing empty pieces, so an empty note still yields
                        // two parts. Here the notes come first and the dates second; deleteDate
                        // returns them in the opposite order.
                        dates = result.split("bH9A",-1)[1];
                        classNote = result.split("bH9A",-1)[0];
                        dbHelper.close();

                        // Must be set before refresh so the refresh reads the stored
                        // values at selectedIndex instead of clearing the note.
                        isDone = true;

                        refresh();

                        final Dialog dialog = new Dialog(StudentList.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.ok_cancel_dialog);
                        dialog.setCancelable(false);

                        TextView title = dialog.findViewById(R.id.ok_dialog_title);
                        TextView content = dialog.findViewById(R.id.ok_cancel_content);
                        Button ok = dialog.findViewById(R.id.ok_dialog_ok);
                        Button cancel = dialog.findViewById(R.id.ok_dialog_cancel);
                        LinearLayout dialogRoot = dialog.findViewById(R.id.ok_dialog_root);

                        title.setText(getResources().getString(R.string.done));
                        content.setText(getResources().getString(R.string.attendance_done));
                        cancel.setVisibility(View.INVISIBLE);

                        isDone = true;

                        // The date now has saved data, so deleting it becomes possible and the
                        // label switches to the edit wording.
                        deleteButton.setVisibility(View.VISIBLE);

                        if (selectedDate.equals(today)) {
                            submitButton.setText(getResources().getString(R.string.edit_today).replace("\\n","\n") + today);
                        } else {
                            submitButton.setText(getResources().getString(R.string.edit_oneday).replace("\\n","\n") + selectedDate);
                        }

                        AppUtil.applyFontToView(dialogRoot, StudentList.this);

                        dialog.show();

                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // Reached on any click after the first successful submit on this listener,
                        // because isDone is then true.
                        submitAttendance();
                    }
                }
            });
        } else {
            // Already recorded: it shows the delete button and the edit label, and warns at once
            // with a dialog that this date is done. Every click then goes to submitAttendance.
            deleteButton.setVisibility(View.VISIBLE);
            if (selectedDate.equals(today)) {
                submitButton.setText(getResources().getString(R.string.edit_today).replace("\\n","\n") + today);
            } else {
                submitButton.setText(getResources().getString(R.string.edit_oneday).replace("\\n","\n") + selectedDate);
            }

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.ok_cancel_dialog);
            dialog.setCancelable(false);

            TextView title = dialog.findViewById(R.id.ok_dialog_title);
            TextView content = dialog.findViewById(R.id.ok_cancel_content);
            Button ok = dialog.findViewById(R.id.ok_dialog_ok);
            Button cancel = dialog.findViewById(R.id.ok_dialog_cancel);
            LinearLayout dialogRoot = dialog.findViewById(R.id.ok_dialog_root);

            title.setText(getResources().getString(R.string.warning));
            content.setText(selectedDate.equals(today)
                    ? getResources().getString(R.string.today_done)
                    : getResources().getString(R.string.oneday_done));
            cancel.setVisibility(View.INVISIBLE);

            AppUtil.applyFontToView(dialogRoot, this);

            dialog.show();

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Replaces the first-submit listener so clicks only edit entries that already exist.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View submitView) {
                    submitAttendance();
                }
            });
        }
    }

    /**
     * Runtime permission checks exist only from API 23. Below that the manifest grant applies and
     * nothing is requested.
     */
    void requestSmsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int smsPermission = checkSelfPermission(Manifest.permission.SEND_SMS);
            if (smsPermission == PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                // Asks for both SMS and phone state at once with request code 111, which is the
                // code onRequestPermissionsResult checks.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE}, 111);
            }
        }
    }

    /**
     * Receives the outcome of the request made in requestSmsPermission, matched by request code
     * 111.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 111 && grantResults.length > 0) {
            int firstResult = grantResults[0];
        }
    }

    /**
     * Reloads and sorts all students. When the date is recorded, it copies that date's stored
     * values into each student's working fields. Re-setting the search text fires the text
     * watcher, which builds a new adapter, so this is the step that actually redraws the list.
     */
    @Override
    public void refresh() {
        repository = new StudentStore(this, className);
        repository.open();
        students = repository.getAllRecords();
        repository.close();
        // Sorting happens before the per-date fields are copied, so the order comes from the
        // stored records and not from the values of the chosen date.
        SortableItem.sortList(students);

        // statuses, disciplines, notes and homeworks hold one value per recorded date. Index
        // selectedIndex is valid here only because isDone means selectedIndex is an existing date position.
        if (isDone) {
            for (int a = 0; a < students.size(); a++) {
                students.get(a).status = students.get(a).statuses[selectedIndex];
                students.get(a).discipline = students.get(a).disciplines[selectedIndex];
                students.get(a).note = students.get(a).notes[selectedIndex];
                students.get(a).homework = students.get(a).homeworks[selectedIndex];
            }

            // When selectedIndex equals the number of dates there is no note for it. For example,
            // with dates "a,b" and selectedIndex 2 the note field is left unchanged.
            if (selectedIndex != dates.split(",").length)
                classNoteInput.setText(classNote.split(",", -1)[selectedIndex]);
        } else {
            // For an unrecorded date the note starts empty. Students keep whatever working values
            // the store returned.
            classNoteInput.setText("");
        }

        // if the search box is open keep showing its searched list (to avoid sudden ui changes)
        searchInput.setText(searchInput.getText().toString());

        // Moves focus to the root layout, away from the note and search fields.
        rootLayout.requestFocus();
    }

    /**
     * Opens the device's messaging app addressed to the student, with an empty body, for a manual
     * message. Nothing is sent automatically.
     */
    @Override
    public void onStudentAction(SortableItem student) {
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + student.phone));
        sms.putExtra("sms_body", "");
        startActivity(sms);
    }

    /**
     * Intentionally empty: attendance changes are held in the SortableItem objects and are written
     * only on submit.
     */
    @Override
    public void onAttendanceChanged() {
    }

    /**
     * Reads the class data from the launching intent, wires every control, works out the starting
     * selectedIndex for today, and ends with updateSubmitButton and refresh, which build
     * the first list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);

        rootLayout = findViewById(R.id.student_list_root);

        // ---------------- RECEIVE THE CLASS ---------------- //

        Bundle data = getIntent().getExtras();
        // "is_done" says whether today is already recorded. The code below then treats today as
        // the last entry of dates.
        className = data.getString("className");
        dates = data.getString("dates");
        isDone = data.getBoolean("is_done");
        classNote = data.getString("classNote");

        AppUtil.applyFont(this);

        // ---------------- DETECT THE STATUS OF THE SENT MESSAGES ---------------- //

        sentReceiver = new SentReportReceiver();
        // Created once here and reused on every send; sendSmsToStudent registers them.
        deliveryReceiver = new DeliveryReportReceiver();

        // ---------------- IDENTIFY COMPONENTS ---------------- //

        submitButton = findViewById(R.id.submit_today);
        deleteButton = findViewById(R.id.delete_today);
        classNoteInput = findViewById(R.id.class_note);
        sentToAllCheckBox = findViewById(R.id.sent_to_all);
        searchInput = findViewById(R.id.search_student);
        classNameView = findViewById(R.id.student_class_name);
        searchImage = findViewById(R.id.search_image);
        datePickerImage = findViewById(R.id.date_picker_image);

        // ---------------- VIEW DATA ON UI ---------------- //

        classNameView.setText(getResources().getString(R.string.classs) + " " + className.replace("_", " "));

        // ---------------- INITIALIZE VIEW SEARCH BY NAME BUTTON ---------------- //

        searchImage.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // Toggles between the class title and the search
                                               // box. Closing the search box clears its text, which
                                               // fires the watcher and shows the full list again.
                                               if (searchInput.getVisibility() == View.GONE){
                                                   classNameView.setVisibility(View.GONE);
                                                   searchInput.setVisibility(View.VISIBLE);
                                                   searchInput.setAlpha(0);
                                                   searchInput.animate().alpha(1).setDuration(200);
                                                   searchImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
                                                   searchImage.animate().rotation(720).setDuration(400);
                                               }else{

                                                   classNameView.setVisibility(View.VISIBLE);
                                                   searchInput.setVisibility(View.GONE);
                                                   searchInput.setText("");
                                                   classNameView.setAlpha(0);
                                                   classNameView.animate().alpha(1).setDuration(200);
                                                   searchInput.setAlpha(1);
                                                   searchInput.animate().alpha(0).setDuration(200);
                                                   searchImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_black_24dp));
                                                   searchImage.animate().rotation(0).setDuration(400);
                                               }
            }
        });

        // ---------------- INITIALIZE PICK DATE BUTTON ---------------- //

        datePickerImage.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {

                                                   // Shows year, month and day pickers that start at
                                                   // selectedDate. On confirm it rejects future dates,
                                                   // finds where the chosen date sits in dates, and
                                                   // refreshes the screen.
                                                   final Dialog dialog = new Dialog(StudentList.this);
                                                   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                   dialog.setContentView(R.layout.date_picker_dialog);

                                                   Button ok = dialog.findViewById(R.id.date_picker_btn);
                                                   TextView dialogTitle = dialog.findViewById(R.id.date_picker_tv);
                                                   LinearLayout root = dialog.findViewById(R.id.date_picker_root);

                                                   AppUtil.applyFontToView(root, StudentList.this);

                                                   ok.setText(getResources().getString(R.string.go_to_date));
                                                   dialogTitle.setText(getResources().getString(R.string.choose_date));
                                                   dialogTitle.setTextSize(15);


                                                   final NumberPicker yearPicker = dialog.findViewById(R.id.year_picker);
                                                   // The year range bounds what can be picked. Maximum
                                                   // is set before minimum so the minimum never exceeds
                                                   // the current maximum.
                                                   yearPicker.setMaxValue(1450);
                                                   yearPicker.setMinValue(1397);
                                                   // selectedDate is always "yyyy/MM/dd", so splitting
                                                   // on "/" gives year, month and day. Leading zeros
                                                   // are dropped by Integer.valueOf.
                                                   yearPicker.setValue(Integer.valueOf(selectedDate.split("/")[0]));
                                                   yearPicker.setWrapSelectorWheel(false);

                                                   final NumberPicker monthPicker = dialog.findViewById(R.id.month_picker);
                                                   monthPicker.setMaxValue(12);
                                                   monthPicker.setMinValue(1);
                                                   monthPicker.setValue(Integer.valueOf(selectedDate.split("/")[1]));

                                                   final NumberPicker dayPicker = dialog.findViewById(R.id.day_picker);
                                                   dayPicker.setMaxValue(31);
                                                   dayPicker.setMinValue(1);
                                                   dayPicker.setValue(Integer.valueOf(selectedDate.split("/")[2]));

                                                   ok.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {

                                                           // Month and day are zero-padded with an English
                                                           // locale so the string compares in date order. For
                                                           // example, "1402/03/05" sorts before "1402/11/01",
                                                           // which it would not if month 3 were written as "3".
                                                           // The English locale keeps the digits ASCII.
                                                           String choosenDate = String.valueOf(yearPicker.getValue()) + "/" + String.format(Locale.ENGLISH,"%02d",monthPicker.getValue()) + "/" + String.format(Locale.ENGLISH,"%02d",dayPicker.getValue());
                                                           // A plain string comparison against today works
                                                           // because both use the same padded format. Day 31 is
                                                           // accepted for any month, since the pickers do not
                                                           // check it.
                                                           if (choosenDate.compareTo(today) > 0) {
                                                               Toast.makeText(StudentList.this, getResources().getString(R.string.dontz_choose_future), Toast.LENGTH_LONG).show();
                                                               return;
                                                           }

                                                           selectedDate = choosenDate;

                                                           // The checks below find the date's exact position
                                                           // when it is recorded (isDone true) or its insertion
                                                           // position when it is not (isDone false). The
                                                           // isEmpty test must come first because "".split(",")
                                                           // gives [""], and comparing against that would be
                                                           // meaningless.
                                                           String[] allDates = dates.split(",");

                                                           // find the index of the chosen date among the saved dates, or where it would be inserted
                                                           if (dates.isEmpty() || selectedDate.compareTo(allDates[0]) < 0) {
                                                               isDone = false;
                                                               selectedIndex = 0;
                                                           } else if (selectedDate.compareTo(allDates[0]) == 0) {
                                                               isDone = true;
                                                               selectedIndex = 0;
                                                           } else if (selectedDate.compareTo(allDates[allDates.length - 1]) == 0) {
                                                               isDone = true;
                                                               selectedIndex = allDates.length - 1;
                                                           } else if (selectedDate.compareTo(allDates[allDates.length - 1]) > 0) {
                                                               isDone = false;
                                                               selectedIndex = allDates.length;
                                                           } else {
                                                               // Runs only when the date lies strictly between the
                                                               // first and last saved dates, so a match or a larger
                                                               // date is always found. For example, with dates
                                                               // "1402/01/10,1402/01/20,1402/02/01": choosing
                                                               // 1402/01/20 gives index 1 with isDone true, and
                                                               // choosing 1402/01/15 gives index 1 with isDone
                                                               // false.
                                                               for (int i = 1; i < allDates.length; i++) {
                                                                   if (selectedDate.equals(allDates[i])) {
                                                                       isDone = true;
                                                                       selectedIndex = i;
                                                                       break;
                                                                   } else {
                                                                       if (selectedDate.compareTo(allDates[i]) < 0) {
                                                                           selectedIndex = i;
                                                                           isDone = false;
                                                                           break;
                                                                       }
                                                                   }
                                                               }
                                                           }

                                                           // Button state first, then the refresh, because
                                                           // refresh reads the isDone and selectedIndex
                                                           // just set.
                                                           updateSubmitButton();
                                                           refresh();

                                                           dialog.dismiss();

                                                       }
                                                   });

                                                   dialog.show();

                                               }
                                           }
        );

        // ---------------- SET THE INITIAL CLASS NOTE ---------------- //

        classNoteInput.setText(initialNote);

        // ---------------- SET TODAY ---------------- //

        today = AppUtil.today();
        // The screen always opens on today's date.
        selectedDate = today;

        // ---------------- DETERMINE TODAY'S INDEX IF HE WANTS TO EDIT OR SUBMIT TODAY'S ATTENDANCE IF TODAY IS AVAILABLE ---------------- //

        if (isDone) {
            // A recorded today is the last saved date, so with dates "a,b,c" the index is 2.
            selectedIndex = dates.split(",").length - 1;
        } else {
            // Special case because "".split(",") has length 1. Without it an empty history would
            // give index 1 instead of 0.
            if (dates.isEmpty()) {
                selectedIndex = 0;
            } else {
                // An unrecorded today goes after all saved dates, so with "a,b,c" the index is 3.
                selectedIndex = dates.split(",").length;
            }
        }

        // Fetched again before every send in sendSmsToStudent.
        smsManager = SmsManager.getDefault();

        // ---------------- INITIALIZE STUDENTS RECYCLER VIEW ---------------- //

        studentRecycler = findViewById(R.id.student_rv);
        // The list size changes only when a new adapter is set, so fixed-size layout passes can be
        // skipped.
        studentRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        studentRecycler.setLayoutManager(layoutManager);

        // ---------------- SET THE STUDENTS LIST ---------------- //

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Builds a new adapter on every keystroke, and refresh reuses this path.
                // An empty query matches every name, because contains("") is true.
                filteredStudents = new ArrayList<>();
                for (int a = 0; a < students.size(); a++) {
                    // Case-insensitive substring match on the student name only.
                    if (students.get(a).name.toLowerCase().contains(searchInput.getText().toString().toLowerCase())) {
                        filteredStudents.add(students.get(a));
                    }
                }
                // The activity is passed four times, covering the listener roles the adapter
                // takes; it implements Refreshable and both adapter listener interfaces.
                adapter = new StudentReportAdapter(StudentList.this, filteredStudents, dates, className, StudentList.this, StudentList.this, StudentList.this, StudentList.this);
                studentRecycler.setAdapter(adapter);
            }
        });

        // ---------------- INITIALIZE CLASS NOTE INPUT ---------------- //

        // commas are not allowed in the note, they separate the notes of the dates
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Drops the commas of an inserted text, typed or pasted. Returning null accepts
                // the input unchanged.
                if (source != null && source.toString().contains(",")) {
                    return source.subSequence(start, end).toString().replace(",", "");
                }
                return null;
            }
        };

        // The comma filter and a 100-character cap both apply to every edit.
        classNoteInput.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(100)});

        // ---------------- INITIALIZE SEND TO ALL CHECKBOX ---------------- //

        sentToAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                // Flags or unflags every student, not only those in the current search results.
                // Flagged students receive an SMS on the next submit.
                for (int a = 0; a < students.size(); a++) {
                    students.get(a).flagged = isChecked;
                }

                // Closes an open search so the rebuilt list below shows all students, matching the
                // checked state of the whole class.
                if (classNameView.getVisibility() == View.GONE){
                    classNameView.setVisibility(View.VISIBLE);
                    searchInput.setVisibility(View.GONE);
                    searchInput.setText("");
                    classNameView.setAlpha(0);
                    classNameView.animate().alpha(1).setDuration(200);
                    searchInput.setAlpha(1);
                    searchInput.animate().alpha(0).setDuration(200);
                    searchImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_black_24dp));
                    searchImage.animate().rotation(0).setDuration(400);
                }

                // Built straight from students instead of through the watcher, since the search
                // text was just cleared.
                adapter = new StudentReportAdapter(StudentList.this, students, dates, className, StudentList.this, StudentList.this, StudentList.this,StudentList.this);
                studentRecycler.setAdapter(adapter);
                // Takes focus back from the search field after it is hidden.
                rootLayout.requestFocus();
            }
        });

        // ---------------- INITIALIZE DELETE TODAY BUTTON ---------------- //

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for confirmation, then removes the selected date from the class record and
                // each student's entry at selectedIndex. The screen returns to the unrecorded
                // state for the same date.
                final Dialog dialog = new Dialog(StudentList.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.ok_cancel_dialog);
                dialog.setCancelable(false);

                TextView title = dialog.findViewById(R.id.ok_dialog_title);
                TextView content = dialog.findViewById(R.id.ok_cancel_content);
                Button ok = dialog.findViewById(R.id.ok_dialog_ok);
                Button cancel = dialog.findViewById(R.id.ok_dialog_cancel);
                LinearLayout dialogRoot = dialog.findViewById(R.id.ok_dialog_root);

                title.setText(getResources().getString(R.string.warning));

                if (AppUtil.language.equals("en")) {
                    content.setText("delete attendance for " + selectedDate + "?");
                }

                content.setText(getResources().getString(R.string.attendance) + " " + selectedDate + getResources().getString(R.string.to_delete2));

                ok.setText(getResources().getString(R.string.yes));
                cancel.setText(getResources().getString(R.string.no));

                AppUtil.applyFontToView(dialogRoot, StudentList.this);

                dialog.show();
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // deleteDate returns the remaining dates, then the separator, then the
                        // remaining notes, which is the reverse of the order saveNoteForDate uses.
                        dbHelper = new ClassDatabase(StudentList.this);
                        dbHelper.open();
                        // the result holds the dates and the class notes, separated by "bH9A"
                        String result = dbHelper.deleteDate(className, selectedIndex);
                        dbHelper.close();
                        dates = result.split("bH9A", -1)[0];
                        classNote = result.split("bH9A", -1)[1];

                        // A new store is opened because repository may have been closed after the
                        // last refresh.
                        repository = new StudentStore(StudentList.this, className);
                        repository.open();

                        // Only students in the loaded list have their entry at selectedIndex
                        // removed.
                        for (SortableItem student : students) {
                            repository.removeEntry(student.name, selectedIndex);
                        }

                        repository.close();

                        // selectedIndex is not changed: once the date is removed from dates, the
                        // same index is where that date would be inserted again.
                        isDone = false;

                        // updateSubmitButton with isDone false hides delete and restores the
                        // first-submit label and listener before the list reloads.
                        updateSubmitButton();
                        refresh();

                        dialog.dismiss();

                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        updateSubmitButton();
        refresh();

    }

    /**
     * Unregistering a receiver that is not registered throws, which happens when no SMS was sent
     * or onPause already removed it, so the error is caught and logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(sentReceiver);
            unregisterReceiver(deliveryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also runs before onDestroy, so the catch there covers the already-removed case.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(sentReceiver);
            unregisterReceiver(deliveryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        receiversRegistered = false;
    }
}
