/*
 * Gives the Robolectric tests shared helpers: helpers that build activities, find RecyclerView
 * rows by the text of a name view, drive the latest dialog, and read stored state straight through
 * ClassDatabase and StudentStore. Every helper that opens a store or database here also closes it
 * before it returns. The tall screen qualifier lets the list helpers find every row among the
 * laid-out children. Subclasses inherit both the helpers and the today field.
 */
package reza.com.myclass;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Drives the app's own screens as a person would: its activities built by Robolectric, views clicked and typed into.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public abstract class AppTest {
    /**
     * Set before each test, so a test can pick today's date as the end of a range.
     */
    String today;

    @Before
    public void setToday() {
        today = AppUtil.today();
    }

    static MainActivity main() {
        // setup() takes the activity through create, start and resume, so its views are ready to
        // use.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // StudentInput as the main screen starts it, filled with name and phone pairs and submitted
    static StudentInput createClass(String className, String... namesAndPhones) {
        // The main screen is built first, just as in the app, where StudentInput is reached only
        // from it.
        main();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentInput.class)
                .putExtra("name", className).putExtra("n", namesAndPhones.length / 2);
        StudentInput input = Robolectric.buildActivity(StudentInput.class, intent).setup().get();
        for (int i = 0; i < namesAndPhones.length / 2; i++) {
            input.nameInputs.get(i).setText(namesAndPhones[2 * i]);
            input.phoneInputs.get(i).setText(namesAndPhones[2 * i + 1]);
        }
        input.submitButton.performClick();
        return input;
    }

    static View item(RecyclerView recycler, int nameId, String name) {
        // Running pending main-looper work lets the adapter's rows be laid out before the children
        // are read.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            if (((TextView) child.findViewById(nameId)).getText().toString().equals(name))
                return child;
        }
        // Failing with the missing name makes a test's message point at the row that was not
        // shown.
        throw new AssertionError("not shown: " + name);
    }

    static List<String> shown(RecyclerView recycler, int nameId) {
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++)
            names.add(((TextView) recycler.getChildAt(i).findViewById(nameId)).getText().toString());
        return names;
    }

    static View card(MainActivity main, String className) {
        return item((RecyclerView) main.findViewById(R.id.class_recycler), R.id.class_rv_name, className);
    }

    // taps the class card on a fresh main screen and starts the StudentList that it asks for
    static StudentList openClass(String className) {
        MainActivity main = main();
        card(main, className).performClick();
        // This removes the intent the click started from the queue; the next check of that queue
        // sees only later starts.
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(StudentList.class, started).setup().get();
    }

    static View student(StudentList list, String name) {
        return item((RecyclerView) list.findViewById(R.id.student_rv), R.id.student_name, name);
    }

    static Dialog dialog() {
        // This returns the most recent dialog shown anywhere, so call it right after the action
        // that opens the dialog.
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        // performClick returns false when no click listener is set, so a button without a handler
        // fails the test here.
        assertTrue(dialog.findViewById(id).performClick());
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // the rename dialog that a class and a student share: the new name typed and its button pressed
    static void renameTo(Dialog dialog, String name) {
        type(dialog, R.id.rename_et, name);
        click(dialog, R.id.rename_class_btn);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    // sets the picker dialog to a "yyyy/MM/dd" date and presses its button
    static void pick(Dialog dialog, String date) {
        // The month and day may have leading zeros, such as "02", which parseInt reads as 2.
        String[] part = date.split("/");
        ((NumberPicker) dialog.findViewById(R.id.year_picker)).setValue(Integer.parseInt(part[0]));
        ((NumberPicker) dialog.findViewById(R.id.month_picker)).setValue(Integer.parseInt(part[1]));
        ((NumberPicker) dialog.findViewById(R.id.day_picker)).setValue(Integer.parseInt(part[2]));
        click(dialog, R.id.date_picker_btn);
    }

    // a student as StudentStore reads it back
    static SortableItem record(String className, String name) {
        StudentStore store = new StudentStore(RuntimeEnvironment.getApplication(), className).open();
        List<SortableItem> records = store.getAllRecords();
        store.close();
        for (SortableItem item : records)
            if (item.name.equals(name))
                return item;
        // Returns null when the class has no student with that name.
        return null;
    }

    // records a date as StudentList's first submit does: an entry for each student at index, then the date and its note
    static void recordDate(String className, String date, String note, int index, int status) {
        StudentStore store = new StudentStore(RuntimeEnvironment.getApplication(), className).open();
        for (SortableItem student : store.getAllRecords())
            store.addScore(student.name, status, 5, "", 5, index);
        store.close();
        ClassDatabase db = new ClassDatabase(RuntimeEnvironment.getApplication()).open();
        // The index must match the one the entries were inserted at, or the dates and entries will
        // not line up.
        db.saveNoteForDate(className, date, note, index);
        db.close();
    }

    static Student classRow(String className) {
        ClassDatabase db = new ClassDatabase(RuntimeEnvironment.getApplication()).open();
        List<Student> classes = db.getAllClasses();
        db.close();
        for (Student c : classes)
            if (c.name.equals(className))
                return c;
        return null;
    }
}
