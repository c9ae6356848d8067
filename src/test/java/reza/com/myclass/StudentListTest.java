/*
 * Drives the class screen StudentList through its own views under Robolectric, then reads the
 * stored rows back to check what each action saved. Each test starts from Art with Sara and Ali,
 * who have phones, and Reza, who has none; the list shows them in name order. Actions go through
 * clicks, long-press options and the dialogs they open. Results are checked on screen and through
 * record and classRow, with SMS and started activities checked through Robolectric shadows.
 */
package reza.com.myclass;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.internal.telephony.ISms;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentListTest extends AppTest {
    static final String D1 = "1404/02/10", D2 = "1404/06/20";

    @Before
    public void createArt() {
        // Reza's empty phone is what leaves his SMS tick disabled later on.
        createClass("Art", "Sara", "09120000003", "Reza", "", "Ali", "09120000001");
    }

    private static RecyclerView recycler(StudentList list) {
        return list.findViewById(R.id.student_rv);
    }

    /**
     * Resource strings hold a literal backslash-n, which the button shows as a line break, so the
     * expected label converts it before appending the date.
     */
    private static String label(int id, String date) {
        return string(id).replace("\\n", "\n") + date;
    }

    /**
     * Each click moves the row to its next status: from the default 2, one click stores 0, two
     * store 3 and three store 1, as the tests below show.
     */
    private static void tapStatus(StudentList list, String name, int times) {
        for (int i = 0; i < times; i++)
            student(list, name).findViewById(R.id.status_color).performClick();
    }

    /**
     * The clicked button's position in its group is the value stored, as the stored discipline 2
     * and homework 1 below show.
     */
    private static void choose(View item, int group, int child) {
        ((RadioGroup) item.findViewById(group)).getChildAt(child).performClick();
    }

    // long-presses a student and presses one button of its options
    private static void option(StudentList list, String name, int button) {
        student(list, name).performLongClick();
        click(dialog(), button);
    }

    @Test
    public void openClassListsStudentsByNameOnToday() {
        StudentList list = openClass("Art");
        assertEquals("Art", list.className);
        assertEquals(Arrays.asList("Ali", "Reza", "Sara"), shown(recycler(list), R.id.student_name));
        assertEquals(label(R.string.today_submit, today), list.submitButton.getText().toString());
        assertEquals(View.GONE, list.deleteButton.getVisibility());
    }

    @Test
    public void recordTodayStoresEachStudentAndMarksClassDone() {
        StudentList list = openClass("Art");
        // Ali ends at status 0 and Sara at 1, while Reza keeps the default 2 with discipline 2 and
        // homework 1, worth 20 + 20 + 15 = 55 points.
        tapStatus(list, "Ali", 1);
        tapStatus(list, "Sara", 3);
        View reza = student(list, "Reza");
        choose(reza, R.id.student_disciplie_radio_group, 2);
        choose(reza, R.id.student_homework_radio_group, 1);
        ((EditText) reza.findViewById(R.id.student_note)).setText("go,od");
        // Commas are dropped on save: the student note go,od is stored as good and this class note
        // as lesson one.
        list.classNoteInput.setText("lesson, one");
        list.submitButton.performClick();

        assertEquals(string(R.string.attendance_done), text(dialog(), R.id.ok_cancel_content));
        assertEquals("[0]", Arrays.toString(record("Art", "Ali").statuses));
        assertEquals("[1]", Arrays.toString(record("Art", "Sara").statuses));
        assertEquals("[10]", Arrays.toString(record("Art", "Sara").points));
        SortableItem stored = record("Art", "Reza");
        assertEquals("[2] [2] [1] [good] [55]", Arrays.toString(stored.statuses) + " " + Arrays.toString(stored.disciplines) + " "
                + Arrays.toString(stored.homeworks) + " " + Arrays.toString(stored.notes) + " " + Arrays.toString(stored.points));
        Student art = classRow("Art");
        assertEquals(today, art.dates);
        assertEquals("[lesson one]", Arrays.toString(art.notes));
        assertEquals(label(R.string.edit_today, today), list.submitButton.getText().toString());
        assertEquals(View.VISIBLE, list.deleteButton.getVisibility());

        View card = card(main(), "Art");
        assertEquals(string(R.string.done_sessions) + 1, text(card, R.id.class_rv_ses));
        assertTrue(art.todayMarked);
    }

    @Test
    public void submitOnRecordedDateOverwritesEntriesAndNote() {
        // Art already holds D1 at index 0, with status 2 for everyone.
        recordDate("Art", D1, "first", 0, 2);
        StudentList list = openClass("Art");
        // The first submit records today with default entries. The second, after Ali's two taps,
        // overwrites today's entry and note rather than adding a date.
        list.submitButton.performClick();
        tapStatus(list, "Ali", 2);
        list.classNoteInput.setText("second");
        list.submitButton.performClick();

        assertEquals(string(R.string.list_updated), text(dialog(), R.id.ok_cancel_content));
        assertEquals("[2, 3]", Arrays.toString(record("Art", "Ali").statuses));
        assertEquals("[2, 2]", Arrays.toString(record("Art", "Sara").statuses));
        assertEquals("[first, second]", Arrays.toString(classRow("Art").notes));
        assertEquals(D1 + "," + today, classRow("Art").dates);
    }

    @Test
    public void goToDateRefusesFutureLoadsRecordedAndFindsInsertionIndex() {
        recordDate("Art", D1, "n1", 0, 0);
        recordDate("Art", D2, "n2", 1, 3);
        StudentList list = openClass("Art");

        list.datePickerImage.performClick();
        Dialog picker = dialog();
        // A date the screen treats as future is refused with a toast, and the picker stays open
        // for another choice.
        pick(picker, "1450/01/01");
        assertEquals(string(R.string.dontz_choose_future), toast());
        assertTrue(picker.isShowing());

        // Each case is a date, the index its entry would take among the recorded dates, and
        // whether it is already recorded. A date before D1 goes to 0, one between D1 and D2 goes
        // to 1, and today, after both, goes to 2.
        String[][] cases = {{"1403/01/01", "0", "false"}, {D1, "0", "true"}, {"1404/03/01", "1", "false"},
                {D2, "1", "true"}, {today, "2", "false"}};
        for (String[] c : cases) {
            list.datePickerImage.performClick();
            pick(dialog(), c[0]);
            assertEquals(c[0], Integer.parseInt(c[1]), list.selectedIndex);
            assertEquals(c[0], Boolean.parseBoolean(c[2]), list.isDone);
        }

        // Picking a recorded date loads its note and statuses, shows Ali as late for status 3, and
        // switches the button to editing that day.
        list.datePickerImage.performClick();
        pick(dialog(), D2);
        assertEquals(string(R.string.oneday_done), text(dialog(), R.id.ok_cancel_content));
        assertEquals("n2", list.classNoteInput.getText().toString());
        assertEquals(string(R.string.late), text(student(list, "Ali"), R.id.status_text));
        assertEquals(label(R.string.edit_oneday, D2), list.submitButton.getText().toString());

        // An unrecorded date in between starts with an empty note; submitting it inserts the date
        // at index 1 and gives each student the default status 2 there.
        list.datePickerImage.performClick();
        pick(dialog(), "1404/03/01");
        assertEquals("", list.classNoteInput.getText().toString());
        assertEquals(label(R.string.oneday_submit, "1404/03/01"), list.submitButton.getText().toString());
        list.submitButton.performClick();
        assertEquals(D1 + ",1404/03/01," + D2, classRow("Art").dates);
        assertEquals("[0, 2, 3]", Arrays.toString(record("Art", "Ali").statuses));
    }

    @Test
    public void deleteDateRemovesItAndEachEntryAtItsIndex() {
        recordDate("Art", D1, "n1", 0, 0);
        StudentList list = openClass("Art");
        // Records today first, so there is a second date to delete.
        list.submitButton.performClick();
        list.deleteButton.performClick();
        click(dialog(), R.id.ok_dialog_cancel);
        assertEquals(D1 + "," + today, classRow("Art").dates);

        list.deleteButton.performClick();
        // Confirming removes today's date, its note and each student's entry at that index, and
        // the screen returns to submitting today.
        click(dialog(), R.id.ok_dialog_ok);
        assertEquals(D1, classRow("Art").dates);
        assertEquals("[n1]", Arrays.toString(classRow("Art").notes));
        assertEquals("[0]", Arrays.toString(record("Art", "Sara").statuses));
        assertFalse(list.isDone);
        assertEquals(label(R.string.today_submit, today), list.submitButton.getText().toString());
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndClosingShowsAll() {
        StudentList list = openClass("Art");
        list.searchImage.performClick();
        assertEquals(View.VISIBLE, list.searchInput.getVisibility());
        list.searchInput.setText("SA");
        assertEquals(Arrays.asList("Sara"), shown(recycler(list), R.id.student_name));
        list.searchImage.performClick();
        assertEquals(View.GONE, list.searchInput.getVisibility());
        assertEquals(Arrays.asList("Ali", "Reza", "Sara"), shown(recycler(list), R.id.student_name));
    }

    @Test
    public void smsGoesToTickedStudentsWithPhones() {
        StudentList list = openClass("Art");
        // the device's SMS service, which SmsManager.divideMessage asks for its subscription (0)
        Binder binder = new Binder();
        // The proxy answers asBinder with the binder and every other call with the default value
        // of its return type.
        ISms service = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[]{ISms.class},
                (proxy, method, args) -> method.getName().equals("asBinder") ? binder
                        : ReflectionHelpers.defaultValueForType(method.getReturnType().getName()));
        // Binding the proxy to the binder and registering it under the isms name lets the SMS code
        // find it through the service manager.
        binder.attachInterface(service, ISms.class.getName());
        ShadowServiceManager.addBinderService("isms", ISms.class, service);
        assertFalse(student(list, "Reza").findViewById(R.id.student_checkbox).isEnabled());
        ((CheckBox) student(list, "Ali").findViewById(R.id.student_checkbox)).setChecked(true);
        // Submitting with Ali ticked sends a multipart SMS to his phone whose text names him.
        list.submitButton.performClick();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        assertEquals("09120000001", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertTrue(String.join("", sms.getLastSentMultipartTextMessageParams().getParts()).contains("Ali"));
        PendingIntent aliSent = sms.getLastSentMultipartTextMessageParams().getSentIntents().get(0);

        // One tap sets Sara to status 0, and her message carries her name, today and the fixed
        // phrase checked below.
        tapStatus(list, "Sara", 1);
        ((CheckBox) student(list, "Sara").findViewById(R.id.student_checkbox)).setChecked(true);
        list.submitButton.performClick();
        String text = String.join("", sms.getLastSentMultipartTextMessageParams().getParts());
        assertEquals("09120000003", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertTrue(text.contains("Sara") && text.contains(today) && text.contains("غایب بوده است"));
        // each student's report keeps its own name, and the report receivers are registered once
        assertEquals("Ali", shadowOf(aliSent).getSavedIntent().getStringExtra("requestCode"));
        long sentReceivers = shadowOf(list.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction("SMS_SENT")).count();
        assertEquals(1, sentReceivers);

        // After clearing the last message, a submit without new ticks sends nothing, so ticks do
        // not carry over past a send.
        sms.clearLastSentMultipartTextMessageParams();
        list.submitButton.performClick();
        assertNull(sms.getLastSentMultipartTextMessageParams());
        // The result of shown is unused; the call is made only for its effect on the rows before
        // submitting. Sara, last in name order, receives the final message.
        list.sentToAllCheckBox.setChecked(true);
        shown(recycler(list), R.id.student_name);
        list.submitButton.performClick();
        assertEquals("09120000003", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
    }

    @Test
    public void rebindingARowLeavesTheFormerStudentsNoteAndTick() {
        StudentList list = openClass("Art");
        View ali = student(list, "Ali");
        ((EditText) ali.findViewById(R.id.student_note)).setText("kind");
        ((CheckBox) ali.findViewById(R.id.student_checkbox)).setChecked(true);
        // Rebinds Ali's edited row holder to position 1. Ali's item must already hold the typed
        // note and the tick, so both are saved before the row shows another student.
        recycler(list).getAdapter().bindViewHolder(recycler(list).getChildViewHolder(ali), 1);
        SortableItem stored = list.students.get(0);
        assertEquals("Ali kind true", stored.name + " " + stored.note + " " + stored.flagged);
    }

    @Test
    public void detailsListEachDateWithItsStatus() {
        StudentList list = openClass("Art");
        option(list, "Ali", R.id.student_details);
        LinearLayout root = dialog().findViewById(R.id.student_status_dialog_root);
        // With nothing recorded, child 1 of the dialog holds the no-attendance text.
        assertEquals(string(R.string.no_attendence_yet), ((TextView) root.getChildAt(1)).getText().toString());

        recordDate("Art", D1, "", 0, 1);
        recordDate("Art", D2, "", 1, 3);
        // A newly opened list then shows three children, with one row per recorded date after the
        // first two; the row for D2 shows the date and the late label for status 3.
        list = openClass("Art");
        option(list, "Ali", R.id.student_details);
        root = dialog().findViewById(R.id.student_status_dialog_root);
        assertEquals(3, root.getChildCount());
        LinearLayout second = (LinearLayout) root.getChildAt(2);
        assertEquals(D2, ((TextView) second.getChildAt(0)).getText().toString());
        assertEquals(string(R.string.late), ((TextView) second.getChildAt(1)).getText().toString());
    }

    @Test
    public void changePhoneRefusesLongNumberStoresAndCallsIt() {
        StudentList list = openClass("Art");
        option(list, "Ali", R.id.student_change_phone);
        Dialog phone = dialog();
        assertEquals("09120000001", text(phone, R.id.change_phone_et));
        // A twelve-digit number is refused with a toast and the stored phone stays; an
        // eleven-digit one is saved.
        type(phone, R.id.change_phone_et, "091200000011");
        click(phone, R.id.change_phone_btn);
        assertEquals(string(R.string.wrong_phone), toast());
        assertEquals("09120000001", record("Art", "Ali").phone);
        type(phone, R.id.change_phone_et, "09121111111");
        click(phone, R.id.change_phone_btn);
        assertEquals("09121111111", record("Art", "Ali").phone);

        option(list, "Ali", R.id.student_change_phone);
        // The dialog's call button starts ACTION_CALL with a tel URI of the new number.
        click(dialog(), R.id.call_phone_btn);
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:09121111111", call.getData().toString());
    }

    @Test
    public void smsOneStudentOpensMessagingToItsPhone() {
        StudentList list = openClass("Art");
        // This option starts ACTION_SENDTO with an smsto URI of Sara's phone, rather than sending
        // the message itself.
        option(list, "Sara", R.id.student_sms);
        Intent sms = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:09120000003", sms.getData().toString());
    }

    @Test
    public void renameStudentRefusesEmptyOrTakenName() {
        StudentList list = openClass("Art");
        option(list, "Reza", R.id.student_rename);
        Dialog rename = dialog();
        // Empty and taken names are refused with their own toasts; the comma in Ba,bak is dropped,
        // so the student is stored as Babak.
        renameTo(rename, "");
        assertEquals(string(R.string.empty_new_name), toast());
        renameTo(rename, "Sara");
        assertEquals(string(R.string.repeated_student), toast());
        renameTo(rename, "Ba,bak");

        assertNull(record("Art", "Reza"));
        assertTrue(record("Art", "Babak") != null);
        // After the rename, the class row's names come back in name order, and the list shows the
        // new name in its sorted place.
        assertEquals("Ali,Babak,Sara", String.join(",", classRow("Art").students));
        assertEquals(Arrays.asList("Ali", "Babak", "Sara"), shown(recycler(list), R.id.student_name));
    }

    @Test
    public void deleteStudentRemovesRowAndName() {
        StudentList list = openClass("Art");
        option(list, "Reza", R.id.student_delete);
        click(dialog(), R.id.ok_dialog_ok);
        assertNull(record("Art", "Reza"));
        // Deleting leaves the class row's other names in their stored order, Sara before Ali,
        // while the list still shows them by name.
        assertEquals("Sara,Ali", String.join(",", classRow("Art").students));
        assertEquals(Arrays.asList("Ali", "Sara"), shown(recycler(list), R.id.student_name));
    }
}
