/*
 * Tests the main screen through its own views and dialogs: listing and coloring class cards,
 * creating a class through the dialog and StudentInput, refusing bad input, the Persian font, the
 * exit dialog, and the long-press options to close, reopen, rename, insert a student, text the
 * class and delete it. Each test builds its state with the shared helpers, then checks both what
 * the screen shows and what ClassDatabase and StudentStore hold. Cards are found again after each
 * action, because the list is rebuilt.
 */
package reza.com.myclass;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    private static int background(View card) {
        // The card's back view must carry a ColorDrawable, or this cast fails.
        return ((ColorDrawable) card.findViewById(R.id.class_card_back).getBackground()).getColor();
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    // long-presses the class card, opens its insert-student dialog, fills it and presses its button
    private static Dialog insertStudent(MainActivity main, String className, String name, String phone) {
        // The long press opens the options dialog, and clicking class_insert makes the insert
        // dialog the latest one.
        card(main, className).performLongClick();
        click(dialog(), R.id.class_insert);
        Dialog insert = dialog();
        type(insert, R.id.insert_student_et, name);
        type(insert, R.id.insert_student_phone_et, phone);
        click(insert, R.id.insert_student_btn);
        return insert;
    }

    @Test
    public void launchShowsNoClassTextThenActiveClassesFirstInTwoColumns() {
        // No class exists yet, so the empty-list text is shown.
        MainActivity empty = main();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_class_tv).getVisibility());

        createClass("Zoology", "Ali", "09120000001");
        createClass("Art", "Sara", "09120000002");
        ClassDatabase db = new ClassDatabase(RuntimeEnvironment.getApplication()).open();
        // The class is closed directly in the database, so this test does not depend on the close
        // option.
        db.setClassActive("Art", false);
        db.close();

        MainActivity main = main();
        RecyclerView recycler = main.findViewById(R.id.class_recycler);
        assertEquals(View.GONE, main.findViewById(R.id.no_class_tv).getVisibility());
        assertEquals(2, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Zoology comes first although Art sorts before it by name, because active classes are
        // listed ahead of inactive ones.
        assertEquals(Arrays.asList("Zoology", "Art"), shown(recycler, R.id.class_rv_name));
        assertEquals(color(R.color.inactive_class), background(card(main, "Art")));
    }

    @Test
    public void createClassThroughDialogAndStudentInput() {
        MainActivity main = main();
        main.findViewById(R.id.fab).performClick();
        Dialog create = dialog();
        // The expected name "Math_1" shows the typed "Ma_th 1" losing its underscore and having
        // its space stored as an underscore.
        type(create, R.id.class_name, "Ma_th 1");
        type(create, R.id.student_number, "3");
        click(create, R.id.btndone);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("Math_1", started.getStringExtra("name"));

        StudentInput input = Robolectric.buildActivity(StudentInput.class, started).setup().get();
        assertEquals(3, input.nameInputs.size());
        // "Re,za" is expected to be stored as "Reza", so a comma in a name cannot break the
        // comma-joined student column.
        String[] names = {"Re,za", "Ali", "Sara"};
        for (int i = 0; i < 3; i++) {
            input.nameInputs.get(i).setText(names[i]);
            // Ali, at i == 1, gets an empty phone, which is accepted and stored as "".
            input.phoneInputs.get(i).setText(i == 1 ? "" : "0912000000" + i);
        }
        input.submitButton.performClick();
        assertTrue(input.isFinishing());

        assertEquals("Reza,Ali,Sara", String.join(",", classRow("Math_1").students));
        assertEquals("09120000002", record("Math_1", "Sara").phone);
        assertEquals("", record("Math_1", "Ali").phone);
        // The card shows the stored name "Math_1" with its underscore turned back into a space.
        View card = card(main(), "Math 1");
        assertEquals(string(R.string.student_no) + 3, text(card, R.id.class_rv_stu_no));
        assertEquals(string(R.string.no_sessions_yet), text(card, R.id.class_rv_date));
        assertEquals(string(R.string.done_sessions) + 0, text(card, R.id.class_rv_ses));
    }

    @Test
    public void createClassRefusesEachWrongInput() {
        createClass("Taken", "Ali", "");
        MainActivity main = main();
        // Each case holds a name, a student count and the expected toast: an empty name, a taken
        // name, a count of 201 (out of range) and a non-number.
        String[][] cases = {{"", "3", string(R.string.enter_class_name)}, {"Taken", "3", string(R.string.repeated_class)},
                {"New", "201", string(R.string.class_outofrange)},
                {"New", "x", string(R.string.enter_student_no)}};
        for (String[] c : cases) {
            main.findViewById(R.id.fab).performClick();
            Dialog create = dialog();
            type(create, R.id.class_name, c[0]);
            type(create, R.id.student_number, c[1]);
            click(create, R.id.btndone);
            assertEquals(c[2], toast());
            // A refused entry leaves the dialog open and starts no activity.
            assertTrue(create.isShowing());
            assertNull(shadowOf(main).getNextStartedActivity());
        }

        // The student-name cases: the first name empty, the second name empty, and two equal
        // names, reported by their positions 1 and 2.
        String[][] students = {{"", "Ali", string(R.string.no_student_name_first)},
                {"Ali", "", string(R.string.student_name) + " 2" + string(R.string.not_entered)},
                {"Ali", "Ali", string(R.string.srong_name_i) + 1 + " " + string(R.string.and) + " " + 2 + string(R.string.is_same) + "!"}};
        for (String[] c : students) {
            StudentInput input = createClass("Pair", c[0], "", c[1], "");
            assertEquals(c[2], toast());
            assertFalse(input.isFinishing());
            // A refused submit writes no class row.
            assertNull(classRow("Pair"));
        }
    }

    @Test
    @Config(qualifiers = "fa-w400dp-h2400dp")
    public void persianScreensUseTheAssetFont() {
        createClass("Art", "Sara", "");
        MainActivity main = main();
        for (TextView view : new TextView[]{main.findViewById(R.id.no_class_tv), card(main, "Art").findViewById(R.id.class_rv_name)})
            assertEquals("byekan.ttf", shadowOf(view.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void backAsksAndYesFinishes() {
        MainActivity main = main();
        // Back asks first; only the dialog's OK finishes the activity.
        main.onBackPressed();
        Dialog exit = dialog();
        assertEquals(string(R.string.wanna_exit), text(exit, R.id.ok_cancel_content));
        click(exit, R.id.ok_dialog_cancel);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        click(dialog(), R.id.ok_dialog_ok);
        assertTrue(main.isFinishing());
    }

    @Test
    public void closeAndReopenClass() {
        createClass("Art", "Sara", "");
        MainActivity main = main();
        // performLongClick returns true only when a long-click listener handled it.
        assertTrue(card(main, "Art").performLongClick());
        click(dialog(), R.id.class_close);
        assertFalse(classRow("Art").active);
        assertEquals(color(R.color.inactive_class), background(card(main, "Art")));

        // Tapping an inactive card opens the options again instead of starting the class screen.
        card(main, "Art").performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog options = dialog();
        assertEquals(View.GONE, options.findViewById(R.id.class_close).getVisibility());
        click(options, R.id.class_reopen);
        assertTrue(classRow("Art").active);
        assertEquals(color(R.color.active_class), background(card(main, "Art")));
    }

    @Test
    public void renameClassRefusesEmptyOrTakenName() {
        createClass("Art", "Sara", "", "Reza", "");
        createClass("Music", "Ali", "");
        MainActivity main = main();
        card(main, "Art").performLongClick();
        click(dialog(), R.id.class_rename);
        Dialog rename = dialog();
        // The same rename dialog stays open through each refused attempt, so it is reused for the
        // next name.
        renameTo(rename, "");
        assertEquals(string(R.string.empty_new_name), toast());
        renameTo(rename, "Music");
        assertEquals(string(R.string.class_name_exists), toast());

        // "Fine Art-2" is stored as "Fine_Art-2" and shown with a space. The students and the
        // student table move to the new name.
        renameTo(rename, "Fine Art-2");
        assertNull(classRow("Art"));
        assertEquals("Sara,Reza", String.join(",", classRow("Fine_Art-2").students));
        assertEquals(2, new StudentStore(main, "Fine_Art-2").open().getAllRecords().size());
        card(main, "Fine Art-2");
    }

    @Test
    public void insertStudentGetsBlankEntryForEachPastDate() {
        createClass("Art", "Sara", "09120000001");
        StudentList list = openClass("Art");
        // Submitting once records one date, so the class has one past session before Ali is added.
        list.submitButton.performClick();
        MainActivity main = main();
        // The wrong inputs: an empty name, a name already in the class, and a phone that is too
        // short.
        String[][] wrong = {{"", "", string(R.string.empty_new_name)}, {"Sara", "", string(R.string.repeated_student)},
                {"Ali", "0912", string(R.string.wrong_phone)}};
        for (String[] c : wrong) {
            Dialog insert = insertStudent(main, "Art", c[0], c[1]);
            assertEquals(c[2], toast());
            assertTrue(insert.isShowing());
            // The dialog is dismissed so the next round opens a fresh one.
            insert.dismiss();
        }

        assertFalse(insertStudent(main, "Art", "Ali", "09120000002").isShowing());
        SortableItem ali = record("Art", "Ali");
        // Ali has one entry, holding 5, for the single past date, so his entries line up with the
        // dates.
        assertEquals("[5]", Arrays.toString(ali.statuses));
        assertEquals("09120000002", ali.phone);
        assertEquals("Sara,Ali", String.join(",", classRow("Art").students));
        assertEquals(string(R.string.student_no) + 2, text(card(main, "Art"), R.id.class_rv_stu_no));
    }

    @Test
    public void smsWholeClassOpensMessagingToAllPhones() {
        createClass("Art", "Sara", "09120000001", "Ali", "09120000002");
        MainActivity main = main();
        card(main, "Art").performLongClick();
        click(dialog(), R.id.class_send_sms);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The phones are joined by ";" after the "smsto:" scheme, in the class's student order.
        assertEquals("smsto:09120000001;09120000002", sms.getData().toString());

        ClassDatabase db = new ClassDatabase(main).open();
        // A class with no students is added directly, and createTable then gives it its student
        // table.
        db.addClass("Empty", "", null);
        db.close();
        new StudentStore(main, "Empty").open().createTable();
        // refresh reloads the list, so the directly added class gets a card.
        main.refresh();
        card(main, "Empty").performLongClick();
        click(dialog(), R.id.class_send_sms);
        // With no phones, the Uri is the bare scheme.
        assertEquals("smsto:", shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void deleteClassRemovesRowAndStudentTable() {
        createClass("Art", "Sara", "");
        createClass("Music", "Ali", "");
        MainActivity main = main();
        card(main, "Art").performLongClick();
        click(dialog(), R.id.class_delete);
        Dialog confirm = dialog();
        click(confirm, R.id.ok_dialog_cancel);
        assertTrue(classRow("Art") != null);
        card(main, "Art").performLongClick();
        click(dialog(), R.id.class_delete);
        click(dialog(), R.id.ok_dialog_ok);
        assertNull(classRow("Art"));
        // The student table is named after the class; looking it up by name in sqlite_master shows
        // it was dropped with the row.
        Cursor table = main.openOrCreateDatabase("myDB", 0, null).rawQuery("SELECT name FROM sqlite_master WHERE name=?", new String[]{"Art"});
        assertEquals(0, table.getCount());
        assertEquals(Arrays.asList("Music"), shown((RecyclerView) main.findViewById(R.id.class_recycler), R.id.class_rv_name));
    }
}
