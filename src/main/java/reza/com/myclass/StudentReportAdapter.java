/*
 * Binds a list of SortableItem students to cards in a RecyclerView, where each card edits the
 * student's attendance status, discipline, homework, note and flag by writing straight into the
 * shared SortableItem objects. The same adapter also builds per-student output from the
 * comma-separated class dates given at construction. showStudentStatus lists every stored status
 * in a dialog. showReport builds an HTML table for a date range and hands it to saveReport, which
 * writes it to shared storage and offers openHtmlView from the result dialog. Status codes are 0
 * absent, 1 allowed absence, 2 present and 3 late; 5 marks an unset discipline or homework.
 */
package reza.com.myclass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StudentReportAdapter extends RecyclerView.Adapter<StudentReportAdapter.StudentViewHolder> {

    /**
     * Holds the caller's own list once the constructor runs, so edits made on the cards change the
     * same SortableItem objects the caller sees.
     */
    List<SortableItem> students = new ArrayList<>();

    final StudentActionListener studentListener;
    final Context context;
    /**
     * Split from the constructor's comma-separated string; index i lines up with index i of each
     * student's statuses, notes, points, homeworks and disciplines arrays.
     */
    private final String[] dates; // days of classes for arrange show attendance
    /**
     * Called from the card checkbox listener only when a student is unflagged.
     */
    private final AttendanceListener attendanceListener;
    final String className; // title of custom view report
    final Refreshable refreshListener;
    private final Activity activity;

    /**
     * Lets the owner react when a student's flag checkbox is cleared.
     */
    interface AttendanceListener {
        void onAttendanceChanged();
    }

    interface StudentActionListener{
        void onStudentAction(SortableItem studentObj);
    }

    StudentReportAdapter(Context _context, List<SortableItem> sortableItems,
                         String validDates, String _className, Refreshable option,
                         Activity activity, StudentActionListener _studentListener,
                         AttendanceListener attendanceListener) {
        this.studentListener = _studentListener;
        context = _context;
        students = sortableItems;
        // split drops trailing empty strings, but an empty input still gives a one-element array
        // holding "", which showReport tests before it compares any dates.
        dates = validDates.split(",");
        className = _className;
        refreshListener = option;
        this.activity = activity;
        this.attendanceListener = attendanceListener;
    }

    /**
     * Opens HtmlView with the rendered HTML, the report title, the saved file's Uri and a share
     * text; the view argument is not read.
     */
    private void openHtmlView(String html, String className, Uri uri, String message, View view) {
        Intent htmlView = new Intent(context, HtmlView.class);
        htmlView.putExtra("html", html);
        htmlView.putExtra("title", className);
        htmlView.putExtra("file_url", uri);
        htmlView.putExtra("share_text", message);
        context.startActivity(htmlView);
    }

    /**
     * Asks for CALL_PHONE only on API 23 and later, and only when the permission is not yet
     * granted; older versions grant it at install, so nothing is requested there.
     */
    final void requestCallPermission() {
        final String[] call = new String[] { Manifest.permission.CALL_PHONE };
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, call, 222);
            }
        }
    }

    // writes the html report to shared storage and shows the result dialog
    @SuppressLint("InlinedApi")
    private void saveReport(final String html, final String name, final String from, final String to, final String msg) {
        // Slashes in the from and to dates become dashes because a slash would act as a path
        // separator in the file name; for example, class "Math", name "Ali", 1400/01/01 to
        // 1400/02/01 gives Math_Ali_1400-01-01_1400-02-01.html.
        final String fileName = className + "_" + name + "_" + from.replace("/", "-") + "_" + to.replace("/", "-") + ".html";
        // result dialog
        final Dialog okCancel = new Dialog(context);
        // The dialog is built before the write so that both the success path and the IOException
        // path can fill in and show the same views.
        okCancel.requestWindowFeature(Window.FEATURE_NO_TITLE);
        okCancel.setContentView(R.layout.ok_cancel_dialog);
        okCancel.setCancelable(false);
        final TextView titleDialog = okCancel.findViewById(R.id.ok_dialog_title);
        final TextView content = okCancel.findViewById(R.id.ok_cancel_content);
        final Button okBtn = okCancel.findViewById(R.id.ok_dialog_ok);
        final Button cancelBtn = okCancel.findViewById(R.id.ok_dialog_cancel);
        final LinearLayout okDialogRoot = okCancel.findViewById(R.id.ok_dialog_root);
        AppUtil.applyFontToView(okDialogRoot, context);

        // OK only closes the dialog; the second button's role is set later, once the outcome of
        // the write is known.
        okBtn.setOnClickListener(v -> okCancel.dismiss());

        // decide save destination: API 29+ writes directly to public Documents via MediaStore
        final String relativePath = Environment.DIRECTORY_DOCUMENTS + "/baQuran/" + className;
        // Only one of these is set, depending on the API branch taken, and the code after the
        // write reads whichever one applies.
        Uri savedUri = null;
        File storedFile = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "text/html");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
                // IS_PENDING 1 keeps the new MediaStore item hidden from other apps while its
                // bytes are written; it is reset to 0 after the stream closes.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                final ContentResolver resolver = context.getContentResolver();
                savedUri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
                // Turning a null insert or stream into an IOException sends these failures to the
                // same error dialog as a failed write.
                if (savedUri == null) throw new IOException("Failed to create MediaStore item");
                try (OutputStream os = resolver.openOutputStream(savedUri, "w")) {
                    if (os == null) throw new IOException("Failed to open output stream");
                    os.write(html.getBytes(StandardCharsets.UTF_8));
                    os.flush();
                }
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                // Publishes the item by clearing IS_PENDING; the values object is cleared first so
                // that only this column is updated.
                resolver.update(savedUri, values, null, null);
            } else {
                // older APIs: plain File API on external storage
                final File directory = new File(Environment.getExternalStorageDirectory(), "baQuran/" + className);
                // The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream
                // below throws and the catch block reports the error.
                directory.mkdirs();
                storedFile = new File(directory, fileName);
                try (FileOutputStream fos = new FileOutputStream(storedFile)) {
                    fos.write(html.getBytes(StandardCharsets.UTF_8));
                    fos.flush();
                }
            }

            // display path for the success message: relative path on API 29+, absolute path of the stored file before
            final String displayPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? relativePath : (storedFile != null ? storedFile.getAbsolutePath() : fileName);
            titleDialog.setText(context.getResources().getString(R.string.submited));
            // For languages other than ar and en, the message ends with the stored string; for
            // those two it ends with a period.
            final String submitedMsg =
                    !AppUtil.language.equals("ar") && !AppUtil.language.equals("en") ? context.getResources().getString(R.string.report_submited) +
                    displayPath + context.getResources().getString(R.string.by_name) + fileName + context.getResources().getString(R.string.stored) :
                            context.getResources().getString(R.string.report_submited) +
                            displayPath + context.getResources().getString(R.string.by_name) + fileName + ".";
            content.setText(submitedMsg);
            // On success the second button is relabelled so it opens the saved report rather than
            // cancelling.
            cancelBtn.setText(context.getResources().getString(R.string.see_karnameh));

            // uri passed to the html view: MediaStore uri on API 29+, FileProvider uri of the stored file otherwise
            final Uri shareUri;
            // The FileProvider authority is the package name plus ".fileprovider", so the
            // manifest's provider must declare exactly that authority or getUriForFile throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) shareUri = savedUri;
            else if (storedFile.exists())
                shareUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", storedFile);
            else shareUri = null;
            // The Uri is fixed at this point, so the HTML view gets the location that was just
            // written, or null if the file vanished before the check above.
            cancelBtn.setOnClickListener(vFile -> openHtmlView(html, name, shareUri, msg, vFile));
            okCancel.show();
        } catch (IOException e) {
            // On failure the second button is hidden, leaving only OK, because there is no saved
            // file to open.
            e.printStackTrace();
            titleDialog.setText(context.getResources().getString(R.string.error));
            content.setText(context.getResources().getString(R.string.error_in_storing));
            cancelBtn.setVisibility(View.INVISIBLE);
            okCancel.show();
        }
    }

    /**
     * The from and to dates are compared to the class dates as plain strings, so all of them must
     * share one zero-padded format, and dates must be in ascending order, for the range search to
     * be right.
     */
    final void showReport(SortableItem student, String from, String to) {
        String html;
        // A null statuses array means no attendance was ever taken, so a short placeholder page is
        // saved in place of the table.
        if (student.statuses != null) {
            // index range of class dates between from and to
            int first = -1;
            // These starting values make the row loop run zero times when no class date falls
            // inside the range.
            int last = -2;
            // Searches only when the class date list is not empty and the range overlaps it; that
            // is, to is not before the first date and from is not after the last.
            if (!dates[0].equals("") && to.compareTo(dates[0]) >= 0 &&
                    from.compareTo(dates[dates.length - 1]) <= 0) {
                // first becomes the earliest date not before from; for example, with dates 01/05,
                // 01/12 and 01/19 and from 01/10, first is 1.
                for (int i = 0; i < dates.length; i++) if (from.compareTo(dates[i]) <= 0) {
                    first = i;
                    break;
                }
                // last becomes the latest date not after to; with the same dates and to 01/15,
                // last is 1, so only the 01/12 row is printed.
                for (int i = dates.length - 1; i >= 0; i--) if (to.compareTo(dates[i]) >= 0) {
                    last = i;
                    break;
                }
            }
            final StringBuilder builder = new StringBuilder();
            // The student name and the notes go through htmlEncode because they are free text,
            // while the date and resource strings are inserted as they are.
            builder.append("<html><head><meta charset=\"UTF-8\"><title>").append(TextUtils.htmlEncode(student.name))
                    .append("</title>")
                    .append("<style>")
                    .append("table{border:1px solid black;border-collapse:collapse;text-align:center;width:90%; margin:0 auto;}")
                    .append("td{border:1px solid black;padding:8px;}")
                    .append("tr:hover{border: 2px solid red}")
                    .append("tr:nth-child(even){background-color:#dddddd;}")
                    .append("p{width:800px;margin:0 auto;text-align:center; margin-left:35px; display:inline;}")
                    .append("div{width:100%; margin:0 auto; text-align:center}")
                    .append(".note{width:30%;word-break: break-word;}")
                    .append("</style></head>")
                    .append("<body></br><h2 dir='rtl' style='width:90%; text-align:center; margin:0 auto;'> ")
                    .append(context.getResources().getString(R.string.student_report_h2))
                    .append(" ").append(TextUtils.htmlEncode(student.name)).append(" </h2></br>");
            builder.append("<div dir='rtl'>");
            // Underscores in the class name are shown as spaces in the report header.
            builder.append("<p dir='rtl'>").append(context.getResources().getString(R.string.classs)).append(": ").append(className.replace("_", " ")).append("</p>");
            builder.append("<p dir='rtl'>").append(context.getResources().getString(R.string.teacher_name)).append(" ").append(AppUtil.attribution).append("</p>");
            builder.append("<p dir='rtl'>").append(context.getResources().getString(R.string.from_date)).append(": ").append(from).append("</p>");
            builder.append("<p dir='rtl'>").append(context.getResources().getString(R.string.to_date)).append(": ").append(to).append("</p>");
            builder.append("</div></br></br>");
            builder
                    .append("<table>")
                    .append("<tr>")
                    .append("<td>").append(context.getResources().getString(R.string.note)).append("</td>")
                    .append("<td>").append(context.getResources().getString(R.string.point)).append("</td>")
                    .append("<td>").append(context.getResources().getString(R.string.dicipline)).append("</td>")
                    .append("<td>").append(context.getResources().getString(R.string.do_homework)).append("</td>")
                    .append("<td>").append(context.getResources().getString(R.string.attendance)).append("</td>")
                    .append("<td>").append(context.getResources().getString(R.string.date)).append("</td>");
            // Each of the student's per-date arrays must be at least last+1 long, because all of
            // them are read with the date index.
            for (int i = first; i <= last; i++) {
                String note = student.notes[i];
                int point = student.points[i];
                String homework, discipline;
                // Homework and discipline share one scale: 0 weak, 1 normal, 2 great, and any
                // other value, 5 included, is shown as no record.
                if (student.homeworks[i] == 0) {
                    homework = context.getResources().getString(R.string.weak);
                } else if (student.homeworks[i] == 1) {
                    homework = context.getResources().getString(R.string.normal);
                } else
                    homework = student.homeworks[i] == 2 ? context.getResources().getString(R.string.great) :
                            context.getResources().getString(R.string.no_record);
                if (student.disciplines[i] == 0) {
                    discipline = context.getResources().getString(R.string.weak);
                } else if (student.disciplines[i] == 1) {
                    discipline = context.getResources().getString(R.string.normal);
                } else
                    discipline = student.disciplines[i] == 2 ? context.getResources().getString(R.string.great) :
                            context.getResources().getString(R.string.no_record);
                String presence;
                // Attendance codes map to absent, allowed, present and late; any other value is
                // printed as no record.
                if (student.statuses[i] == 0) {
                    presence = context.getResources().getString(R.string.absent);
                } else if (student.statuses[i] == 1) {
                    presence = context.getResources().getString(R.string.alowed);
                } else if (student.statuses[i] == 2) {
                    presence = context.getResources().getString(R.string.present);
                } else if (student.statuses[i] == 3) {
                    presence = context.getResources().getString(R.string.late);
                } else
                    presence = context.getResources().getString(R.string.no_record);
                builder
                        .append("<tr>")
                        .append("<td class='note'>").append(TextUtils.htmlEncode(note)).append("</td>")
                        .append("<td>").append(point).append("</td>")
                        .append("<td>").append(discipline).append("</td>")
                        .append("<td>").append(homework).append("</td>")
                        .append("<td>").append(presence).append("</td>")
                        .append("<td>").append(dates[i]).append("</tr>");
            }
            builder.append("<table/></body></html>");
            html = builder.toString();
        } else {
            html = "<html><head><meta charset=\"UTF-8\"><title>" + className + "</title></head>" +
                    "<body>" +
                    context.getResources().getString(R.string.no_attendence_yet) +
                    "</body></html>";
        }
        // save the report to storage
        saveReport(html, student.name, from, to, context.getResources().getString(R.string.student_report_h2) + " " + student.name + "\n"
                + context.getResources().getString(R.string.from_date) + " " + from + "\n"
                + context.getResources().getString(R.string.to_date) + " " + to);
    }

    // show attendance status for each class date
    final void showStudentStatus(SortableItem student) {
        // Each status gets one row pairing dates[i] with a coloured label, so dates must have at
        // least as many entries as statuses.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.show_student_status_dialog);
        final LinearLayout root = dialog.findViewById(R.id.student_status_dialog_root);
        final TextView studentName = dialog.findViewById(R.id.student_status_dialog_name);
        studentName.setText(context.getResources().getString(R.string.student_properties) + " " + student.name);
        // When nothing has been recorded, a single padded message is added to the dialog in place
        // of any rows.
        if (student.statuses == null) {
            TextView children;
            LinearLayout.LayoutParams lpsChildren;
            lpsChildren = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lpsChildren.setMargins(150, 50, 150, 100);
            children = new TextView(context);
            children.setLayoutParams(lpsChildren);
            children.setText(context.getResources().getString(R.string.no_attendence_yet));
            root.addView(children);
        } else {
            for (int i = 0; i < student.statuses.length; i++) {
                final LinearLayout.LayoutParams rootLps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                final LinearLayout content = new LinearLayout(context);
                content.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lps.setMargins(15, 20, 0, 20);
                final TextView dateView = new TextView(context);
                dateView.setLayoutParams(lps);
                dateView.setText(dates[i]);
                LinearLayout.LayoutParams presenceLps;
                presenceLps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                presenceLps.setMargins(0, 20, 15, 20);
                final TextView presence = new TextView(context);
                presence.setGravity(Gravity.RIGHT);
                presence.setLayoutParams(presenceLps);
                String condition = "";
                // The colour and label follow the same codes as the cards; unknown values get the
                // no-record colour and text.
                if (student.statuses[i] == 2) {
                    presence.setTextColor(context.getResources().getColor(R.color.present));
                    condition = context.getResources().getString(R.string.present);
                } else if (student.statuses[i] == 3) {
                    presence.setTextColor(context.getResources().getColor(R.color.late));
                    condition = context.getResources().getString(R.string.late);
                } else if (student.statuses[i] == 0) {
                    presence.setTextColor(context.getResources().getColor(R.color.absent));
                    condition = context.getResources().getString(R.string.absent);
                } else if (student.statuses[i] == 1) {
                    presence.setTextColor(context.getResources().getColor(R.color.alowed_absent));
                    condition = context.getResources().getString(R.string.alowed);
                } else {
                    presence.setTextColor(context.getResources().getColor(R.color.no_record));
                    condition = context.getResources().getString(R.string.no_record);
                }
                presence.setText(condition);
                content.addView(dateView);
                content.addView(presence);
                root.addView(content);
            }
        }
        // The font is applied after all rows are added, so the rows created at run time pick it up
        // too.
        AppUtil.applyFontToView(root, context);
        dialog.show();
    }

    // holder for binding objects to card view
    public static class StudentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView cardView;
        TextView pointsText, studentName, statusText;
        EditText noteField;
        /**
         * Kept on the holder so onBindViewHolder can detach the watcher from the previously bound
         * student before binding a new one.
         */
        TextWatcher noteWatcher;
        View statusColor;
        RadioGroup disciplineGroup, homeworkGroup;
        CheckBox checkBox;

        StudentViewHolder(View itemView) {
            super(itemView);
            statusColor = itemView.findViewById(R.id.status_color);
            statusText = itemView.findViewById(R.id.status_text);
            pointsText = itemView.findViewById(R.id.points);
            studentName = itemView.findViewById(R.id.student_name);
            cardView = itemView.findViewById(R.id.student_cv);
            // restrict input in note edittext
            noteField = itemView.findViewById(R.id.student_note);
            disciplineGroup = itemView.findViewById(R.id.student_disciplie_radio_group);
            homeworkGroup = itemView.findViewById(R.id.student_homework_radio_group);
            checkBox = itemView.findViewById(R.id.student_checkbox);
            // The flag checkbox is forced visible for every card built by this holder.
            checkBox.setVisibility(View.VISIBLE);

            // Strips commas from any inserted text; for example, typing "a,b" inserts "ab".
            // Returning null accepts input that has no comma unchanged.
            InputFilter filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (source != null && source.toString().contains(","))
                        return source.subSequence(start, end).toString().replace(",", "");
                    return null;
                }
            };
            // The comma filter runs first and the LengthFilter then caps the note at 80
            // characters.
            noteField.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(80)});
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public void onBindViewHolder(final StudentViewHolder stHolder, final int i) {
        // Binding reads the student and also writes to it, so the object's fields, not the views,
        // hold the real state for each row.
        final SortableItem student = this.students.get(i);
        stHolder.pointsText.setText(context.getResources().getString(R.string.point) + " :    " + student.total);
        stHolder.studentName.setText(student.name);
        // The old listener is cleared first so that setting the checked state for this student
        // does not fire a listener left from the last student bound to the recycled holder.
        stHolder.checkBox.setOnCheckedChangeListener(null);
        if (student.flagged) stHolder.checkBox.setChecked(true);
        else stHolder.checkBox.setChecked(false);
        // A student without a phone number cannot be flagged, and any earlier flag is cleared on
        // the object itself.
        if (student.phone.equals("")) {
            stHolder.checkBox.setEnabled(false);
            stHolder.checkBox.setChecked(false);
            student.flagged = false;
        } else {
            stHolder.checkBox.setEnabled(true);
        }
        // 0 = absent, 1 = allowed absence, 2 = present, 3 = late; 5 is shown as absent
        if (student.status == 0 || student.status == 5) {
            // Status 5 is stored back as 0, so after binding, the click cycle below only ever sees
            // the codes 0 to 3.
            student.status = 0;
            stHolder.statusColor.setBackgroundResource(R.color.absent);
            stHolder.statusText.setText(context.getResources().getString(R.string.absent));
            // Absent and allowed-absent students cannot have discipline, homework or a note
            // entered, so the three radio buttons in each group and the note field are disabled.
            for (int j = 0; j < 3; j++) {
                ((RadioButton) stHolder.disciplineGroup.getChildAt(j)).setEnabled(false);
                ((RadioButton) stHolder.homeworkGroup.getChildAt(j)).setEnabled(false);
            }
            stHolder.noteField.setEnabled(false);
        } else if (student.status == 1) {
            stHolder.statusColor.setBackgroundResource(R.color.alowed_absent);
            stHolder.statusText.setText(R.string.alowed);
            for (int j = 0; j < 3; j++) {
                ((RadioButton) stHolder.disciplineGroup.getChildAt(j)).setEnabled(false);
                ((RadioButton) stHolder.homeworkGroup.getChildAt(j)).setEnabled(false);
            }
            stHolder.noteField.setEnabled(false);
        } else if (student.status == 3) {
            stHolder.statusColor.setBackgroundResource(R.color.late);
            stHolder.statusText.setText(context.getResources().getString(R.string.late));
            for (int j = 0; j < 3; j++) {
                ((RadioButton) stHolder.disciplineGroup.getChildAt(j)).setEnabled(true);
                ((RadioButton) stHolder.homeworkGroup.getChildAt(j)).setEnabled(true);
            }
            stHolder.noteField.setEnabled(true);
        } else if (student.status == 2) {
            stHolder.statusColor.setBackgroundResource(R.color.present);
            stHolder.statusText.setText(context.getResources().getString(R.string.present));
            for (int j = 0; j < 3; j++) {
                ((RadioButton) stHolder.disciplineGroup.getChildAt(j)).setEnabled(true);
                ((RadioButton) stHolder.homeworkGroup.getChildAt(j)).setEnabled(true);
            }
            stHolder.noteField.setEnabled(true);
        }
        // The watcher is removed before setText; otherwise the text of the new student would be
        // written into the note of the previous student's object.
        stHolder.noteField.removeTextChangedListener(stHolder.noteWatcher);
        stHolder.noteField.setText(student.note);
        // The stored value is used as a child index, so discipline and homework must be 0 to 2 to
        // check a button, or 5 to clear the group.
        if (student.discipline != 5) {
            stHolder.disciplineGroup.check(stHolder.disciplineGroup.getChildAt(student.discipline).getId());
        } else stHolder.disciplineGroup.clearCheck();
        if (student.homework != 5) {
            stHolder.homeworkGroup.check(stHolder.homeworkGroup.getChildAt(student.homework).getId());
        } else stHolder.homeworkGroup.clearCheck();
        // Each tap advances the status through the cycle present → absent → late → allowed →
        // present; any other value leaves everything as it is.
        stHolder.statusColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus moves to the card, which takes it away from the note field before the
                // field may be disabled.
                stHolder.cardView.requestFocus();
                if (student.status == 2) {
                    student.status = 0;
                    stHolder.statusColor.setBackgroundResource(R.color.absent);
                    stHolder.statusText.setText(context.getResources().getString(R.string.absent));
                } else if (student.status == 0) {
                    student.status = 3;
                    stHolder.statusColor.setBackgroundResource(R.color.late);
                    stHolder.statusText.setText(context.getResources().getString(R.string.late));
                } else if (student.status == 3) {
                    student.status = 1;
                    stHolder.statusColor.setBackgroundResource(R.color.alowed_absent);
                    stHolder.statusText.setText(context.getResources().getString(R.string.alowed));
                } else if (student.status == 1) {
                    student.status = 2;
                    stHolder.statusColor.setBackgroundResource(R.color.present);
                    stHolder.statusText.setText(context.getResources().getString(R.string.present));
                } else {
                    return;
                }
                // Inputs are enabled only for present (2) and late (3), which matches the rule
                // applied at bind time.
                for (int i = 0; i < 3; i++) {
                    ((RadioButton) stHolder.disciplineGroup.getChildAt(i)).setEnabled(student.status == 2 || student.status == 3);
                    ((RadioButton) stHolder.homeworkGroup.getChildAt(i)).setEnabled(student.status == 2 || student.status == 3);
                }
                stHolder.noteField.setEnabled(student.status == 2 || student.status == 3);
            }
        });
        // A new long-click listener is made for each bind, so it always refers to the student
        // currently shown on the card.
        stHolder.cardView.setOnLongClickListener(new StudentLongClickListener(this, student));
        stHolder.noteWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int begin, int before, int after) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int begin, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field's text, not the Editable passed in, and stores it straight on
                // the student while the user types.
                student.note = stHolder.noteField.getText().toString();
            }
        };
        stHolder.noteField.addTextChangedListener(stHolder.noteWatcher);
        stHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only unchecking notifies the attendance listener; checking just sets the flag.
                student.flagged = isChecked;
                if (!isChecked) attendanceListener.onAttendanceChanged();
            }
        });
        // Tapping the already selected level clears the group and stores 5 (unset); tapping any
        // other level stores its index. Each of the six buttons below follows this rule with its
        // own index.
        stHolder.disciplineGroup.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison uses the value stored before this click, so a second tap on the
                // same button is seen as a deselect.
                if (student.discipline == 0) {
                    stHolder.disciplineGroup.clearCheck();
                    student.discipline = 5;
                } else student.discipline = 0;
            }
        });
        stHolder.disciplineGroup.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (student.discipline == 1) {
                    stHolder.disciplineGroup.clearCheck();
                    student.discipline = 5;
                } else student.discipline = 1;
            }
        });
        stHolder.disciplineGroup.getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (student.discipline == 2) {
                    stHolder.disciplineGroup.clearCheck();
                    student.discipline = 5;
                } else student.discipline = 2;
            }
        });
        // The homework buttons use the same toggle rule and the same 5-for-unset value as the
        // discipline buttons above.
        stHolder.homeworkGroup.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (student.homework == 0) {
                    stHolder.homeworkGroup.clearCheck();
                    student.homework = 5;
                } else student.homework = 0;
            }
        });
        stHolder.homeworkGroup.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (student.homework == 1) {
                    stHolder.homeworkGroup.clearCheck();
                    student.homework = 5;
                } else student.homework = 1;
            }
        });
        stHolder.homeworkGroup.getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (student.homework == 2) {
                    stHolder.homeworkGroup.clearCheck();
                    student.homework = 5;
                } else student.homework = 2;
            }
        });
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The card is inflated against the parent without attaching, so the RecyclerView can add
        // it itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.student_item, viewGroup, false);
        StudentViewHolder stHolder = new StudentViewHolder(itemView);
        // The app font is applied once, when the holder is created, so rebinding a recycled holder
        // does not apply it again.
        AppUtil.applyFontToView(itemView, context);
        return stHolder;
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared list, so changes the caller makes to it show only after
        // the adapter is notified.
        return students.size();
    }

}
