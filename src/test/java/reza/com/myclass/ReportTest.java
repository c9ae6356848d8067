/*
 * Tests the student and class reports and the screen that shows them. Before each test, the class
 * Art gets two students and two dates, D1 at index 0 and D2 at index 1, and one of Ali's entries
 * is changed so the students' points differ. An output stream is registered at the MediaStore Uri
 * that the first saved file is expected to get. This lets each test compare the saved bytes with
 * the HTML passed to HtmlView, and check the folder and name of the MediaStore row.
 */
package reza.com.myclass;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportTest extends AppTest {
    /**
     * D1 comes before D2, so inserting them at index 0 and then index 1 keeps the dates in
     * ascending order.
     */
    static final String D1 = "1404/02/10", D2 = "1404/06/20";
    private final ByteArrayOutputStream saved = new ByteArrayOutputStream();
    private ShadowContentResolver resolver;

    @Before
    public void createArtWithTwoDates() {
        createClass("Art", "Sara", "09120000003", "Ali", "09120000001");
        recordDate("Art", D1, "n1", 0, 0);
        // Index 1 puts D2 after D1 in both the entries and the dates.
        recordDate("Art", D2, "n2", 1, 2);
        StudentStore store = new StudentStore(RuntimeEnvironment.getApplication(), "Art").open();
        store.updateEntry("Ali", 2, 2, "", 2, 0);
        store.close();
        resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // The stream is tied to id 1, the id the first insert is expected to get. If the id
        // differs, saved stays empty and html() fails.
        resolver.registerOutputStream(Uri.parse(MediaStore.Files.getContentUri("external") + "/1"), saved);
    }

    // the MediaStore row of the saved report: its folder and file name
    private ContentValues savedRow() {
        // Only the first insert is read, since each test saves one report.
        return resolver.getInsertStatements().get(0).getContentValues();
    }

    private String html(Intent intent) {
        String html = intent.getStringExtra("html");
        // The saved file must hold exactly the HTML that is shown.
        assertEquals(html, new String(saved.toByteArray(), StandardCharsets.UTF_8));
        return html;
    }

    @Test
    public void studentReportRefusesStartAfterEndThenSavesAndShowsRange() {
        StudentList list = openClass("Art");
        student(list, "Ali").performLongClick();
        click(dialog(), R.id.student_activity);
        Dialog picker = dialog();
        pick(picker, D2);
        // A start of D2 and an end of D1 is refused, and the picker goes back to asking for the
        // start date.
        pick(picker, D1);
        assertEquals(string(R.string.enter_date_correctly), toast());
        assertEquals(string(R.string.submit_start_date), text(picker, R.id.date_picker_btn));

        pick(picker, D1);
        // D1 as both the start and the end gives a one-day range.
        pick(picker, D1);
        assertEquals("Documents/baQuran/Art", savedRow().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The name joins the class, the student and the two dates, with "/" in each date turned
        // into "-".
        assertEquals("Art_Ali_1404-02-10_1404-02-10.html", savedRow().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        Dialog done = dialog();
        assertEquals(string(R.string.submited), text(done, R.id.ok_dialog_title));
        // The cancel button of the done dialog opens the report in HtmlView.
        click(done, R.id.ok_dialog_cancel);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(HtmlView.class.getName(), view.getComponent().getClassName());
        String html = html(view);
        // Only D1's row is in the range; D2 is left out.
        assertTrue(html.contains("<td>" + D1 + "</tr>") && !html.contains(D2 + "</tr>"));
        assertTrue(html.contains("<td>60</td><td>" + string(R.string.great) + "</td><td>" + string(R.string.great) + "</td><td>"
                + string(R.string.present) + "</td>"));
        assertEquals("Ali", view.getStringExtra("title"));
    }

    @Test
    public void classReportSortsStudentsByPointsOverTheRange() {
        MainActivity main = main();
        card(main, "Art").performLongClick();
        click(dialog(), R.id.class_details);
        Dialog picker = dialog();
        pick(picker, D2);
        pick(picker, D1);
        assertEquals(string(R.string.enter_date_correctly), toast());
        pick(picker, D1);
        // Ending at today puts both recorded dates inside the range.
        pick(picker, today);
        assertEquals("Documents/baQuran/Art", savedRow().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        click(dialog(), R.id.ok_dialog_cancel);
        String html = html(shadowOf(main).getNextStartedActivity());
        // The header lists the newest date first.
        assertTrue(html.contains("<td>" + D2 + "</td><td>" + D1 + "</td>"));
        int ali = html.indexOf("<td>80</td><td>Ali</td>"), sara = html.indexOf("<td>20</td><td>Sara</td>");
        // Ali, with 80 points, comes before Sara, with 20, because rows are sorted by points in
        // descending order.
        assertTrue(ali > 0 && sara > ali);
        assertTrue(html.contains("<td style='word-break: break-word;'>n2</td><td style='word-break: break-word;'>n1</td>"));
    }

    @Test
    public void htmlViewShowsReportAndSharesItsFile() {
        Uri file = Uri.parse("content://media/external/file/7");
        // These are the four extras that HtmlView reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlView.class).putExtra("html", "<table></table>")
                .putExtra("title", "Art_1").putExtra("file_url", file).putExtra("share_text", "Report of class Art");
        HtmlView view = Robolectric.buildActivity(HtmlView.class, intent).setup().get();
        assertEquals("<table></table>", shadowOf((WebView) view.findViewById(R.id.html_web)).getLastLoadDataWithBaseURL().data);
        assertEquals("Art 1", ((TextView) view.findViewById(R.id.html_title)).getText().toString());

        view.findViewById(R.id.html_share).performClick();
        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(file, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Report of class Art", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
