/*
 * Keeps one SQLite row per class in the table "classes" of the database file "myDB", with every
 * list stored as comma-joined text. Callers must call open() before any other method and close()
 * when done, because every query goes through the database that open() fills in. The list-editing
 * methods read a column into a mutable list, splice it, and write it back through update(). The
 * date methods keep the dates and notes columns the same length by changing both together, and
 * return both joined around the literal separator "bH9A".
 */
package reza.com.myclass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// One row a class: its students, its dates ("yyyy/MM/dd", ascending) and one note a date, each joined by ",".
class ClassDatabase {
    private static final String TABLE = "classes";
    private Context context;
    private SQLiteDatabase database;
    private DbHelper dbHelper;

    ClassDatabase(Context context) {
        this.context = context;
    }

    // Database Helper: the same file as StudentStore, which must be made here first
    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // The version is 1 and onUpgrade is empty, so a file that already holds the table is
            // used as it stands.
            super(context, "myDB", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Because _name is UNIQUE, inserting a taken name fails, and SQLiteDatabase.insert
            // reports that by returning -1 rather than by throwing.
            db.execSQL("CREATE TABLE " + TABLE + " ( _name TEXT NOT NULL UNIQUE, _students TEXT, _dates TEXT, _notes TEXT, _active INTEGER );");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    // open database
    ClassDatabase open() {
        dbHelper = new DbHelper(context);
        // The first call on a device creates the file and runs DbHelper.onCreate; later calls
        // reuse the existing table.
        database = dbHelper.getWritableDatabase();
        return this;
    }

    // close database
    void close() {
        dbHelper.close();
    }

    List<Student> getAllClasses() {
        List<Student> classes = new ArrayList<>();
        // The projection order differs from the table's: index 3 is _active and index 4 is _notes,
        // matching the Student constructor call below.
        Cursor cursor = database.query(TABLE, new String[]{"_name", "_students", "_dates", "_active", "_notes"}, null, null, null, null, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // Students are split without a limit, but notes use -1 so empty trailing notes keep
            // their place. For example, ",x," gives ["", "x", ""] with -1 but ["", "x"] without
            // it, which would leave one fewer note than dates. A null cell makes split throw.
            classes.add(new Student(cursor.getString(0), cursor.getString(1).split(","), cursor.getString(2),
                    cursor.getInt(3) == 1, cursor.getString(4).split(",", -1)));
        }
        cursor.close();
        return classes;
    }

    boolean isNameAvailable(String name) {
        Cursor cursor = database.query(TABLE, new String[]{"_name"}, "_name=?", new String[]{name}, null, null, null);
        // The match is an SQL "=", which compares TEXT case-sensitively under SQLite's default
        // collation.
        boolean available = cursor.getCount() == 0;
        cursor.close();
        return available;
    }

    void addClass(String name, String students, String dates) {
        ContentValues cvs = new ContentValues();
        cvs.put("_name", name);
        cvs.put("_students", students);
        // Null dates are stored as "" so that read() and split never receive null.
        cvs.put("_dates", dates == null ? "" : dates);
        // The notes start empty to match an empty dates cell.
        cvs.put("_notes", "");
        cvs.put("_active", 1);
        database.insert(TABLE, null, cvs);
    }

    // dates of the class in column 0, its notes in column 1
    Cursor queryClass(String name) {
        // The cursor is returned still open and positioned on the row, so the caller must close
        // it. If no row matches, moveToFirst returns false and any read from the cursor fails.
        Cursor cursor = database.query(TABLE, new String[]{"_dates", "_notes"}, "_name=?", new String[]{name}, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    void setClassActive(String name, boolean active) {
        // update() stores the text "1" or "0", and the INTEGER affinity of _active turns it back
        // into a number, so getInt(3) == 1 still works.
        update(name, "_active", active ? 1 : 0);
    }

    void deleteClass(String name) {
        database.delete(TABLE, "_name=?", new String[]{name});
    }

    void renameClass(String oldName, String newName) {
        update(oldName, "_name", newName);
    }

    void addStudentToClass(String className, String student) {
        List<String> students = read(className, "_students");
        // An empty cell reads as [""]; removing that item stops the first student from getting a
        // leading comma. For example, "" gives [] and then ["Ali"], which is stored as "Ali".
        students.remove("");
        students.add(student);
        updateClassStudents(className, TextUtils.join(",", students));
    }

    void deleteStudentRecords(String className, String student) {
        List<String> students = read(className, "_students");
        // remove(Object) drops only the first equal name.
        students.remove(student);
        updateClassStudents(className, TextUtils.join(",", students));
    }

    void updateClassStudents(String className, String students) {
        update(className, "_students", students);
    }

    // inserts the date and its note at index; returns notes + "bH9A" + dates
    String saveNoteForDate(String className, String date, String note, int index) {
        List<String> dates = read(className, "_dates");
        dates.remove("");
        // With no dates, the notes cell "" would read as [""], and inserting into it would leave
        // two notes for one date. A fresh list keeps both counts at 0, then both at 1.
        List<String> notes = dates.isEmpty() ? new ArrayList<String>() : read(className, "_notes");
        // index must lie between 0 and the current size, or add throws; the caller picks it so the
        // dates stay in ascending order.
        dates.add(index, date);
        notes.add(index, note);
        return saveDates(className, dates, notes, true);
    }

    // replaces the note of a stored date; returns the notes
    String saveNote(String className, String note, int dateCount, int index) {
        List<String> notes = read(className, "_notes");
        // set throws if index is not the position of an existing note.
        notes.set(index, note);
        String newNotes = TextUtils.join(",", notes);
        update(className, "_notes", newNotes);
        return newNotes;
    }

    // removes the date and its note at index; returns dates + "bH9A" + notes
    String deleteDate(String className, int index) {
        List<String> dates = read(className, "_dates");
        List<String> notes = read(className, "_notes");
        // Removing the only date leaves both lists empty, so both cells become "", the same state
        // addClass writes for a new class.
        dates.remove(index);
        notes.remove(index);
        return saveDates(className, dates, notes, false);
    }

    private String saveDates(String className, List<String> dates, List<String> notes, boolean notesFirst) {
        String newDates = TextUtils.join(",", dates);
        String newNotes = TextUtils.join(",", notes);
        update(className, "_dates", newDates);
        update(className, "_notes", newNotes);
        // saveNoteForDate puts the notes first and deleteDate puts the dates first, so each caller
        // must split in its own order.
        return notesFirst ? newNotes + "bH9A" + newDates : newDates + "bH9A" + newNotes;
    }

    // a stored list of the class; an empty cell is one empty item, as the note of a single date can be
    private List<String> read(String className, String column) {
        Cursor cursor = database.query(TABLE, new String[]{column}, "_name=?", new String[]{className}, null, null, null);
        cursor.moveToFirst();
        String cell = cursor.getString(0);
        cursor.close();
        // The -1 limit keeps empty trailing items. The list is copied into an ArrayList because
        // Arrays.asList is fixed-size and the callers' add and remove would throw on it.
        return new ArrayList<>(Arrays.asList(cell.split(",", -1)));
    }

    private void update(String className, String column, Object value) {
        ContentValues cvs = new ContentValues();
        // Every value is stored as text through String.valueOf.
        cvs.put(column, String.valueOf(value));
        // If no row has className, no row changes and nothing reports it.
        database.update(TABLE, cvs, "_name=?", new String[]{className});
    }
}
