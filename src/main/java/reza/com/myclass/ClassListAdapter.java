/*
 * Shows one card per class in a RecyclerView and runs the class actions from those cards. Tapping
 * an active card reads its dates and note from ClassDatabase and opens StudentList. Tapping an
 * inactive card, or long-pressing any card, opens showClassOptions, whose dialogs change
 * ClassDatabase and the class's StudentStore table and call refreshListener.refresh() when they
 * close. Reports flow from buildReport, which reads every student's scores for a date range and
 * builds an HTML page, to saveReport, which writes the page to shared storage and shows a result
 * dialog whose button leads to openReportView and HtmlView.
 */
package reza.com.myclass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ClassHolder> {

    /**
     * Used for every dialog, string lookup, database and activity launch, so it must be able to
     * show dialogs and start activities.
     */
    Context context;
    /**
     * Holds the list passed to the constructor by reference, so changes the caller makes to that
     * list appear here; the empty default is always replaced by the constructor.
     */
    private List<Student> classes = new ArrayList<>();
    /**
     * Called whenever an options, delete or insert dialog is dismissed, so the host can reload
     * classes after database changes.
     */
    private Refreshable refreshListener;
    private Activity activity;
    /**
     * Receives the class when the SMS button is pressed; this adapter does no SMS work itself.
     */
    private SmsListener smsListener;
    ClassListAdapter(Context context, List<Student> classes,  Refreshable r, Activity a, SmsListener sL) {
        this.smsListener = sL;
        this.context = context;
        this.classes = classes;
        this.refreshListener = r;
        activity = a;
    }

    /**
     * Suppresses the lint warning for MediaStore constants used on API levels below where they
     * exist; those constants are only reached inside the SDK_INT >= Q branch.
     */
    @SuppressLint("InlinedApi")
    private void saveReport(String content, String className, String from, String to, String msg) {
        // Builds a file name that has no path separators, because the dates contain slashes; for
        // example class "Math_A" from "1402/01/10" to "1402/01/15" gives
        // "Math_A_1402-01-10_1402-01-15.html".
        String name = className + "_" + from.replace("/", "-") + "_" + to.replace("/", "-") + ".html";
        final Dialog saved_Dialog = new Dialog(context);
        saved_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saved_Dialog.setContentView(R.layout.ok_cancel_dialog);
        // Not cancelable, so the user can only leave through the OK button or the see-report
        // button.
        saved_Dialog.setCancelable(false);
        TextView saved_title = saved_Dialog.findViewById(R.id.ok_dialog_title);
        TextView saved_content = saved_Dialog.findViewById(R.id.ok_cancel_content);
        Button saved_ok = saved_Dialog.findViewById(R.id.ok_dialog_ok);
        Button saved_cancel = saved_Dialog.findViewById(R.id.ok_dialog_cancel);
        LinearLayout saved_root = saved_Dialog.findViewById(R.id.ok_dialog_root);
        AppUtil.applyFontToView(saved_root, context);
        saved_ok.setOnClickListener(view -> saved_Dialog.dismiss());

        // The same folder name is used as a MediaStore relative path on Android 10 and up and is
        // shown to the user in the success message.
        String relativePath = Environment.DIRECTORY_DOCUMENTS + "/baQuran/" + className;
        File finalFile = null;
        // Starts as null and is set either by the MediaStore insert or, on older versions, by
        // FileProvider; a null value reaches openReportView only if neither path produced a Uri.
        Uri fileUri = null; // Initialize fileUri for all Android versions

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+
                ContentValues cv = new ContentValues();
                cv.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                cv.put(MediaStore.MediaColumns.MIME_TYPE, "text/html");
                cv.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
                // Marks the new entry as pending so other apps do not see a half-written file
                // until IS_PENDING is set back to 0 after the write.
                cv.put(MediaStore.MediaColumns.IS_PENDING, 1);

                ContentResolver resolver = context.getContentResolver();
                // A null result from insert means the entry was not created, and the else branch
                // turns that into an IOException so the error dialog is shown.
                fileUri = resolver.insert(MediaStore.Files.getContentUri("external"), cv);
                if (fileUri != null) {
                    // The try-with-resources closes the stream before the pending flag is cleared,
                    // so the published file is complete.
                    try (OutputStream os = resolver.openOutputStream(fileUri, "w")) {
                        if (os != null) {
                            os.write(content.getBytes(StandardCharsets.UTF_8));
                            os.flush();
                        } else {
                            throw new IOException("Failed to open output stream");
                        }
                    }
                    // Clears the earlier columns so the update changes only IS_PENDING and does
                    // not try to rewrite the name, type or path.
                    cv.clear();
                    cv.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(fileUri, cv, null, null);
                } else {
                    throw new IOException("Failed to create MediaStore item");
                }
            } else {
                // Android 9 and below
                File root = Environment.getExternalStorageDirectory();
                File dir = new File(root, "baQuran/" + className);
                // The result of mkdirs is not checked; if the folder cannot be made, the
                // FileOutputStream below throws and the catch shows the error dialog.
                dir.mkdirs(); // Ensure directory exists
                finalFile = new File(dir, name);
                try (FileOutputStream fos = new FileOutputStream(finalFile)) {
                    fos.write(content.getBytes(StandardCharsets.UTF_8));
                    fos.flush();
                }
            }

            // Update UI
            saved_title.setText(context.getString(R.string.submited));
            String message;
            // Arabic and English texts end the sentence with a period, while other languages need
            // the "stored" string appended after the file name.
            if (AppUtil.language.equals("ar") || AppUtil.language.equals("en")) {
                // On Android 10 and up only the relative folder is known, so it is shown; on older
                // versions finalFile is always set before this point, so its absolute path is
                // used.
                message = context.getString(R.string.report_submited) + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? relativePath : finalFile.getAbsolutePath()) +
                        context.getString(R.string.by_name) + name + ".";
            } else {
                message = context.getString(R.string.report_submited) + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? relativePath : finalFile.getAbsolutePath()) +
                        context.getString(R.string.by_name) + name + context.getString(R.string.stored);
            }
            saved_content.setText(message);
            saved_cancel.setText(context.getString(R.string.see_report));

            // Set up FileProvider URI for older Android versions
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && finalFile != null && finalFile.exists()) {
                fileUri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".fileprovider",
                        finalFile);
            }
            // Copied into a final local because fileUri is reassigned above and a lambda can only
            // capture an effectively final variable.
            final Uri reportUri = fileUri;

            // Set OnClickListener for "See Report"
            saved_cancel.setOnClickListener(v -> openReportView(content, className, reportUri, msg, v));
            saved_Dialog.show();

        } catch (Throwable t) {
            Log.e("saveHtmlFile", "Error saving HTML", t);
            saved_title.setText(context.getString(R.string.error));
            saved_content.setText(context.getString(R.string.error_in_storing));
            saved_cancel.setVisibility(View.INVISIBLE);
            saved_Dialog.show();
        }
    }

    /**
     * Called with a class and two date strings; dates are compared as strings, so they must share
     * one fixed-width format that sorts in date order, such as "1402/01/10".
     */
    final void buildReport(Student classItem, String from, String to) {
        // The starting values -1 and -2 make every loop over reportEnd..reportBegin run zero times
        // when the range misses all sessions, so the report still builds, but with no date
        // columns.
        int reportBegin = -1;
        int reportEnd = -2;
        String reportResult;
        String reportName;
        String reportMessage;

        String[] dates = classItem.dates.split(",");
        if (classItem.dates != null) {
            // Finds indexes only if the range overlaps the sessions: it must end on or after the
            // first date and start on or before the last date.
            if(!dates[0].equals("") && to.compareTo(dates[0]) >= 0 && from.compareTo(dates[dates.length - 1]) <= 0){
                // reportBegin becomes the first session on or after from; for dates
                // "1402/01/05,1402/01/12,1402/01/19" and from "1402/01/10" it is 1.
                for (int i = 0; i < dates.length; i++) {
                    if (from.compareTo(dates[i]) <= 0) {
                        reportBegin = i;
                        break;
                    }
                }
                // reportEnd becomes the last session on or before to; with the dates above and to
                // "1402/01/15" it is also 1, so one column is reported.
                for (int i = dates.length - 1; i >= 0; i--) {
                    if (to.compareTo(dates[i]) >= 0) {
                        reportEnd = i;
                        break;
                    }
                }
            }
            StringBuilder result = new StringBuilder();
            result.append(
                    "<html><head><meta charset=\"UTF-8\"><title>")
                    .append(classItem.name)
                    .append("</title>")
                    .append("<style>")
                    .append("table{border:1px solid black;border-collapse:collapse;text-align:center;width:90%; margin:0 auto;}")
                    .append("td{border:1px solid black;padding:10px;}")
                    .append("tr:hover{border:2px solid red}")
                    .append("tr:nth-child(even){background-color:#dddddd;}")
                    .append("p{text-align:center; display:inline; margin-left:35px}")
                    .append("div{width:100%; margin:0 auto; text-align:center}")
                    .append("</style></head>")
                    .append("<body dir='ltr'></br><h2 dir='rtl' style='width:90%; text-align:center; margin:0 auto;'> ")
                    .append(context.getResources().getString(R.string.class_report_h2))
                    .append(" ").append(classItem.name).append("</h2></br><div dir='rtl'>")
                    .append("<p dir='rtl'>").append(context.getResources().getString(R.string.teacher_name)).append(AppUtil.attribution).append("</p>")
                    .append("<p dir='rtl'>").append(context.getResources().getString(R.string.classs)).append(": ").append(classItem.name.replace("_", " ")).append("</p>")
                    .append("<p dir='rtl'>").append(context.getResources().getString(R.string.from_date)).append(":  ").append(from).append("</p>")
                    .append("<p dir='rtl'>").append(context.getResources().getString(R.string.to_date)).append(":  ").append(to).append("</p>")
                    .append("</div><br/><br/>")
                    .append("<table>")
                    .append("<tr>");
            // Header cells run from reportEnd down to reportBegin, so the newest session is
            // leftmost and the points and name columns are last.
            for (int i = reportEnd; i >= reportBegin; i--) {
                result.append("<td>").append(dates[i]).append("</td>");
            }
            result.append("<td>").append(context.getResources().getString(R.string.point)).append("</td><td>").append(context.getResources().getString(R.string.name)).append("</td>");
            result.append("</tr>");
            // The first database pass only sums points for sorting; the connection is closed and
            // reopened for the second pass that writes the rows.
            StudentStore db = new StudentStore(context, classItem.name);
            db.open();
            int[] pointsinfo = new int[classItem.studentCount];
            String[] names = classItem.students;
            //get points info:
            for (int i = 0; i < classItem.studentCount; i++) {
                // Column 1 of the scores cursor is a comma list of points, one per session, in the
                // same order as the class dates, so index j selects the same session in both.
                Cursor c = db.getScores(classItem.students[i]);
                String points = (c.getString(1));
                c.close();
                String[] pointlist = points.split(",");
                //sum:

                for (int j = reportBegin; j <= reportEnd; j++) {
                    // Integer.valueOf throws on an empty or non-numeric entry, which would stop
                    // the report before saveReport runs.
                    pointsinfo[i] += Integer.valueOf(pointlist[j]);
                }
            }
            db.close();
            //sort descending:
            for (int i = 0; i < classItem.studentCount - 1; i++) {
                //position to swap
                int position = i;
                //for all items after the i-th item
                for (int j = i + 1; j < classItem.studentCount; j++)
                    if (pointsinfo[j] > pointsinfo[position])
                        // position will be the index of the maximum item
                        position = j;
                //if maximum item is not i-th item:
                if (position != i) {
                    //swap them
                    int pointTemp = pointsinfo[position];
                    String itemTemp = names[position];
                    pointsinfo[position] = pointsinfo[i];
                    names[position] = names[i];
                    pointsinfo[i] = pointTemp;
                    names[i] = itemTemp;
                }
            }
            // Each student is queried again by sorted name, so rows come out in ranking order with
            // that student's own attendance, points and notes.
            db.open();
            for (int i = 0; i < classItem.studentCount; i++) {
                result.append("<tr>");
                Cursor c = db.getScores(names[i]);
                // Column 0 holds one attendance code per session, column 1 the points and column 2
                // the notes.
                String datesText = c.getString(0);
                String points = c.getString(1);
                String notes_report_text = c.getString(2);
                c.close();
                String[] datesList = datesText.split(",");
                String[] points_list = points.split(",");
                // The limit of -1 keeps trailing empty notes, so the notes array has an entry for
                // every session and notes_report[j] stays in range.
                String[] notes_report = notes_report_text.split(",", -1);
                int Tpoints = 0;
                // Walks the same columns as the header, newest first, and sums the points over the
                // same range as the sorting pass, so Tpoints equals that student's sorting total.
                for (int j = reportEnd; j >= reportBegin; j--) {
                    Tpoints += Integer.valueOf(points_list[j]);
                    String state;
                    // Codes map as 0 absent, 1 allowed, 2 present and 3 late; any other value is
                    // shown as no record.
                    if (datesList[j].equals("0"))
                        state = context.getResources().getString(R.string.absent);
                    else if (datesList[j].equals("1"))
                        state = (context.getResources().getString(R.string.alowed));
                    else if (datesList[j].equals("2"))
                        state = context.getResources().getString(R.string.present);
                    else if (datesList[j].equals("3"))
                        state = context.getResources().getString(R.string.late);
                    else
                        state = context.getResources().getString(R.string.no_record);
                    // A note is put in the cell's title attribute so it shows on hover; it is
                    // HTML-encoded so quotes or tags in it cannot break the attribute, and &#13;
                    // puts a line break after the label.
                    if (!notes_report[j].isEmpty())
                        result.append("<td title='").append(context.getResources().getString(R.string.note)).append(":&#13;")
                                .append(TextUtils.htmlEncode(notes_report[j])).append("'>");
                    else
                        result.append("<td>");
                    result.append(state).append("</td>");
                }
                result.append("<td>");
                result.append(String.valueOf(Tpoints));
                result.append("</td>");
                result.append("<td>");
                // Student names are HTML-encoded here; the class name in the title and heading is
                // inserted as is.
                result.append(TextUtils.htmlEncode(names[i]));
                result.append("</td>");
                result.append("</tr>");

            }
            db.close();
            result.append("<tr>");
            // The last row holds the class note for each session in the same newest-first order,
            // and its label cell spans the points and name columns.
            for (int i = reportEnd; i >= reportBegin; i--) {
                result.append("<td style='word-break: break-word;'>").append(TextUtils.htmlEncode(classItem.notes[i])).append("</td>");
            }
            result.append("<td colspan='2'>").append(context.getResources().getString(R.string.notes)).append("</td>");
            result.append("<table/></body></html>");
            reportName = classItem.name;
            reportResult = result.toString();
            reportMessage =  context.getResources().getString(R.string.class_report_h2) + " " + classItem.name + "\n" +
                    context.getResources().getString(R.string.from_date) + " " +
                    from + "\n" + context.getResources().getString(R.string.to_date) + " " + to;
        } else {
            // The fallback page has no table and only says there is no attendance yet; it is saved
            // the same way as a full report.
            reportResult = "<html><head><meta charset=\"UTF-8\"><title>" + classItem.name + "</title></head><body>" +
                    context.getResources().getString(R.string.no_attendence_yet) + "</body></html>";
            reportName = classItem.name;
            reportMessage = context.getResources().getString(R.string.class_report_h2) + " " + classItem.name + "\n" +
                    context.getResources().getString(R.string.from_date) + " " +
                    from + "\n" + context.getResources().getString(R.string.to_date) + " " + to;
        }
        // Every path ends here, so the report is always written and the result dialog always
        // shown.
        saveReport(reportResult, reportName, from, to, reportMessage);
    }

    /**
     * sessionCount is the number of sessions already held and is given to new students so their
     * records start with that many entries; active decides which buttons are shown.
     */
    private void showClassOptions(final String className, boolean active, final int sessionCount, final Student classItem) {
        final Dialog popup = new Dialog(context);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.setContentView(R.layout.class_dialog);
        Button details = popup.findViewById(R.id.class_details);
        Button reopen = popup.findViewById(R.id.class_reopen);
        Button delete = popup.findViewById(R.id.class_delete);
        Button close = popup.findViewById(R.id.class_close);
        Button rename = popup.findViewById(R.id.class_rename);
        Button insert = popup.findViewById(R.id.class_insert);
        Button send_sms = popup.findViewById(R.id.class_send_sms);
        LinearLayout rv = popup.findViewById(R.id.class_root);
        String title;
        TextView show_title = popup.findViewById(R.id.class_dialog_title);
        // Active classes hide reopen; inactive ones hide close and insert and get a generic title.
        if (active) {
            title = context.getResources().getString(R.string.classs) + " " + className;
            reopen.setVisibility(View.GONE);
        } else {
            title = context.getResources().getString(R.string.inactive_class);
            close.setVisibility(View.GONE);
            insert.setVisibility(View.GONE);
        }
        show_title.setText(title);
        AppUtil.applyFontToView(rv, context);
        // The popup is shown before its listeners are set; this is fine because clicks are only
        // handled after this method returns.
        popup.show();
        send_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smsListener.onSmsRequested(classItem);
            }
        });
        // DatePickerListener gets this adapter, the popup and the class.
        details.setOnClickListener(new DatePickerListener(this, popup, classItem));
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing the options popup fires its refresh listener, and the confirmation
                // dialog then refreshes again when it closes.
                popup.dismiss();
                final Dialog del_Dialog = new Dialog(context);
                del_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                del_Dialog.setContentView(R.layout.ok_cancel_dialog);
                del_Dialog.setCancelable(false);
                TextView del_title = del_Dialog.findViewById(R.id.ok_dialog_title);
                TextView del_content = del_Dialog.findViewById(R.id.ok_cancel_content);
                Button del_ok = del_Dialog.findViewById(R.id.ok_dialog_ok);
                Button del_cancel = del_Dialog.findViewById(R.id.ok_dialog_cancel);
                LinearLayout del_root = del_Dialog.findViewById(R.id.ok_dialog_root);
                AppUtil.applyFontToView(del_root, context);
                String del_msg;
                String del_sub_msg = context.getResources().getString(R.string.delete_warning);
                del_title.setText(del_sub_msg);
                // Arabic ends the question with an Arabic question mark; other languages append
                // the "to delete" string after the class name.
                if(AppUtil.language.equals("ar")){
                    del_msg = context.getResources().getString(R.string.sure_class) + " " + classItem.name + "؟";
                }
                else{
                    del_msg = context.getResources().getString(R.string.sure_class)+ " " + classItem.name+ " " + del_content.getResources().getString(R.string.to_delete);
                }
                del_content.setText(del_msg);
                del_cancel.setText(context.getResources().getString(R.string.no));
                del_ok.setText(context.getResources().getString(R.string.yes));
                del_Dialog.show();
                del_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the class row first, then drops the class's student table, which
                        // is opened by the old class name.
                        ClassDatabase classDB = new ClassDatabase(context);
                        classDB.open();
                        classDB.deleteClass(className);
                        classDB.close();
                        StudentStore database = new StudentStore(context, className);
                        database.open();
                        database.dropTable();
                        database.close();
                        del_Dialog.dismiss();
                    }
                });
                // Fires after yes or no, so the list reloads whether or not the class was deleted.
                del_Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshListener.refresh();
                    }
                });
                del_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        del_Dialog.dismiss();
                    }
                });

            }
        });
        // Close and reopen only flip the active flag; dismissing the popup then refreshes the list
        // so the card colour changes.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClassDatabase database = new ClassDatabase(context);
                database.open();
                database.setClassActive(className, false);
                database.close();
                popup.dismiss();
            }
        });
        reopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassDatabase database = new ClassDatabase(context);
                database.open();
                database.setClassActive(className, true);
                database.close();
                popup.dismiss();
            }
        });

        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes underscores from typed or pasted text, since spaces are saved as
                // underscores and underscores are shown as spaces on the card; returning null
                // keeps the input unchanged.
                InputFilter f = new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String charText = "_";
                        if (source != null && source.toString().contains(charText)) {
                            return source.subSequence(start, end).toString().replace(charText, "");
                        }
                        return null;
                    }
                };
                int maxLength = 20;
                popup.dismiss();
                final Dialog continue_Dialog = new Dialog(context);
                continue_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                continue_Dialog.setContentView(R.layout.rename_dialog);
                final EditText new_name = continue_Dialog.findViewById(R.id.rename_et);
                Button conti_btn = continue_Dialog.findViewById(R.id.rename_class_btn);
                LinearLayout rv = continue_Dialog.findViewById(R.id.rename_root);
                new_name.setFilters(new InputFilter[]{f,new InputFilter.LengthFilter(maxLength)});
                AppUtil.applyFontToView(rv, context);
                continue_Dialog.show();
                conti_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Spaces become underscores, so "Math A" is saved as "Math_A" and
                        // displayed again as "Math A".
                        String class_name = new_name.getText().toString().replace(" ","_");
                        if (!class_name.isEmpty()) {
                            ClassDatabase classdb = new ClassDatabase(context);
                            classdb.open();
                            if (class_name.equals("")) {
                                Toast.makeText(context, context.getResources().getString(R.string.enter_class_name), Toast.LENGTH_LONG).show();
                            } else if (classdb.isNameAvailable(class_name)) {
                                // The class row is renamed first, then the student table, which is
                                // still opened under the old name.
                                classdb.renameClass(className, class_name);
                                StudentStore database = new StudentStore(context, className);
                                database.open();
                                database.renameTable(class_name);
                                database.close();
                                classdb.close();
                                refreshListener.refresh();
                                continue_Dialog.dismiss();
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.class_name_exists), Toast.LENGTH_LONG).show();
                            }
                            classdb.close();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.empty_new_name), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        insert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes any comma from typed or pasted student names; returning null keeps other
                // input unchanged.
                InputFilter f = new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String charText = ",";
                        if (source != null && source.toString().contains(charText)) {
                            return source.subSequence(start, end).toString().replace(charText, "");
                        }
                        return null;
                    }
                };
                // Only the name field gets these filters, so the phone field has no length limit
                // while typing.
                int maxLength = 25;
                popup.dismiss();
                final Dialog insert_Dialog = new Dialog(context);
                insert_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                insert_Dialog.setContentView(R.layout.insert_student);
                final EditText student_name = insert_Dialog.findViewById(R.id.insert_student_et);
                final EditText student_phone = insert_Dialog.findViewById(R.id.insert_student_phone_et);
                Button continue_btn = insert_Dialog.findViewById(R.id.insert_student_btn);
                LinearLayout rv = insert_Dialog.findViewById(R.id.insert_student_root);
                student_name.setFilters(new InputFilter[]{f,new InputFilter.LengthFilter(maxLength)});

                AppUtil.applyFontToView(rv, context);
                insert_Dialog.show();
                continue_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!student_name.getText().toString().isEmpty()) {
                            boolean flag = true;
                            // The duplicate check is an exact, case-sensitive match against the
                            // class's current student names.
                            for (int i = 0; i < classItem.students.length; i++) {
                                if (classItem.students[i].equals(student_name.getText().toString())) {
                                    flag = false;
                                    break;
                                }
                            }
                            if(flag){
                                // Only the length is checked: the phone must be exactly 11
                                // characters or empty.
                                if(student_phone.getText().toString().length() == 11 || student_phone.getText().toString().length() == 0){
                                    // The student's own record is added before the name is added
                                    // to the class row; the dialog closes only after both succeed.
                                    StudentStore db = new StudentStore(context, className);
                                    db.open();
                                    db.addStudent(student_name.getText().toString(), student_phone.getText().toString(), sessionCount);
                                    db.close();
                                    ClassDatabase classDB = new ClassDatabase(context);
                                    classDB.open();
                                    classDB.addStudentToClass(className, student_name.getText().toString());
                                    classDB.close();
                                    insert_Dialog.dismiss();
                                }
                                else{
                                    Toast.makeText(context, context.getResources().getString(R.string.wrong_phone), Toast.LENGTH_LONG).show();
                                }
                            }
                            else{
                                Toast.makeText(context, context.getResources().getString(R.string.repeated_student), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.empty_new_name), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // Refreshes the list after the insert dialog closes, whether or not a student was
                // added.
                insert_Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshListener.refresh();
                    }
                });


            }
        });

        popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshListener.refresh();
            }
        });
    }

    /**
     * Starts HtmlView with the HTML text, the title, the saved file's Uri and the share text; the
     * Uri is passed as a Parcelable extra and may be null.
     */
    private void openReportView(String html, String report_Name, Uri report_File, String sub, View v) {

        Intent i = new Intent(context, HtmlView.class);
        i.putExtra("html", html);
        i.putExtra("title", report_Name);
        i.putExtra("file_url", report_File);
        i.putExtra("share_text", sub);
        context.startActivity(i);
    }

    @Override
    public void onBindViewHolder(ClassHolder holder, int pos) {
        // Card colour shows three states: inactive, active with today not yet marked, and active
        // with today marked.
        final Student item = classes.get(pos);
        if(!item.active){
            holder.backLayout.setBackgroundResource(R.color.inactive_class);
        }
        else{
            if(!item.todayMarked)
                holder.backLayout.setBackgroundResource(R.color.active_class);
            else
                holder.backLayout.setBackgroundResource(R.color.done_class);
        }
        holder.nameView.setText(item.name.replace("_", " "));
        String count = context.getResources().getString(R.string.student_no) + item.studentCount;
        holder.studentCountView.setText(count);
        // Shows the first stored date as the start date; an empty date string shows the
        // no-sessions text instead.
        if (!item.dates.isEmpty()) {
            String st_date = context.getResources().getString(R.string.start_date) + item.dates.split(",",-1)[0];
            holder.dateView.setText(st_date);
        } else {
            holder.dateView.setText(context.getResources().getString(R.string.no_sessions_yet));
        }
        // An empty string has to be handled separately because "".split(",") returns one empty
        // element, which would count as one session.
        if(item.dates.isEmpty()){
            holder.sessionCountView.setText(context.getResources().getString(R.string.done_sessions) + "0");
        }
        else{
            holder.sessionCountView.setText(context.getResources().getString(R.string.done_sessions) + item.dates.split(",").length);
        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Active classes open the student list; inactive ones go straight to the options
                // dialog.
                if (item.active) {
                    ClassDatabase classDB = new ClassDatabase(context);
                    classDB.open();
                    // Column 0 of the class row holds the dates and column 1 the class note, both
                    // passed on to StudentList.
                    Cursor cursor = classDB.queryClass(item.name);
                    String dates = cursor.getString(0);
                    classDB.close();
                    String classNote = cursor.getString(1);
                    cursor.close();
                    Intent i = new Intent(context, StudentList.class);
                    i.putExtra("className", item.name);
                    i.putExtra("dates", dates);
                    i.putExtra("is_done", item.todayMarked);
                    i.putExtra("classNote", classNote);
                    context.startActivity(i);
                } else {
                    // Counts sessions as comma-separated dates, with an empty string counted as 0
                    // rather than 1.
                    int inactiveSessionCount = !item.dates.isEmpty() && !item.dates.equals("") ? item.dates.split(",").length : 0;
                    showClassOptions(item.name, item.active, inactiveSessionCount, item);
                }
            }
        });
        // A long press opens the options for both active and inactive classes.
        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int inactiveSessionCount = !item.dates.isEmpty() && !item.dates.equals("") ? item.dates.split(",").length : 0;
                showClassOptions(item.name, item.active, inactiveSessionCount, item);
                // Returning true consumes the long press, so the normal click does not fire too.
                return true;
            }
        });
    }

    @Override
    public ClassHolder onCreateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent
        // still supplies the layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item, parent, false);
        ClassHolder h = new ClassHolder(view);
        // The font is applied once when a holder is created, and recycled views keep it, so
        // onBindViewHolder does not reapply it.
        AppUtil.applyFontToView(view, context);
        return h;
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    /**
     * Implemented by the host to handle the SMS action for a class chosen in the options dialog.
     */
    interface SmsListener{
        void onSmsRequested(Student classItem);
    }

    /**
     * Finds each card's child views once so binding only sets text, colour and listeners; clicks
     * are handled by the card listeners set in onBindViewHolder.
     */
    public static class ClassHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        TextView studentCountView;
        CardView cardView;
        TextView dateView;
        LinearLayout backLayout;
        TextView sessionCountView;
        ClassHolder(View item) {
            super(item);
            nameView = item.findViewById(R.id.class_rv_name);
            studentCountView = item.findViewById(R.id.class_rv_stu_no);
            cardView = item.findViewById(R.id.class_card);
            sessionCountView = item.findViewById(R.id.class_rv_ses);
            backLayout = item.findViewById(R.id.class_card_back);
            dateView = item.findViewById(R.id.class_rv_date);

        }

        @Override
        public void onClick(View v) {

        }

    }

}
