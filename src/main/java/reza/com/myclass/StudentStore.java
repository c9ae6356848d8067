/*
 * Stores one class roster as an SQLite table in the database "myDB", with one row per student
 * keyed by a unique name. Scores are kept as five parallel comma-separated lists in the _status,
 * _dicipline, _note, _homework and _point columns, where position i in every list belongs to the
 * same date. addScore inserts an entry at a position, updateEntry replaces one, removeEntry
 * deletes one, and getAllRecords parses them back into arrays. open() must run before any other
 * method, and the static tableName decides which table every instance uses.
 */
package reza.com.myclass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

class StudentStore {
    private Context context;
    private SQLiteDatabase database;
    private DbHelper dbHelper;

    /**
     * Static, so every instance and the nested DbHelper share it; the latest constructor call or
     * renameTable decides which table all of them address.
     */
    static String tableName;

    // constructor
    StudentStore(Context context, String tableName)
    {
        // Overwrites the shared table name for every existing instance too.
        StudentStore.tableName = tableName;
        this.context = context;
    }

    // Database Helper
    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // Database file "myDB" at schema version 1; onUpgrade runs only if this number is
            // raised.
            super(context, "myDB", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created, so it builds just the table named
            // by tableName at that moment; later tables need createTable. _name is unique, and the
            // five score columns hold comma-separated lists.
            db.execSQL("CREATE TABLE '" + StudentStore.tableName + "' ( _name TEXT NOT NULL UNIQUE, _status TEXT, _dicipline INTEGER DEFAULT 0 , _note TEXT , _homework TEXT , _phone TEXT , _point TEXT  );");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops and recreates only the table currently named by tableName, losing its rows;
            // other tables in the file are left as they were.
            db.execSQL("DROP TABLE IF EXISTS '" + StudentStore.tableName + "'");
            onCreate(db);
        }
    }

    // open database
    StudentStore open() {
        // Creates the helper and takes a writable connection; every query and update below needs
        // this to have run first.
        dbHelper = new DbHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    // close database
    void close() {
        // Closing the helper closes the connection it handed out, so the store must be reopened
        // with open() before further use.
        dbHelper.close();
    }

    // drop table
    void dropTable() {
        // Removes the current table and all its rows; createTable must follow before the store is
        // used again.
        database.execSQL("DROP TABLE IF EXISTS '" + StudentStore.tableName + "'");
    }

    void createTable() {
        // Same schema as DbHelper.onCreate; the statement fails if the table already exists.
        database.execSQL("CREATE TABLE '" + StudentStore.tableName + "' ( _name TEXT NOT NULL UNIQUE, _status TEXT, _dicipline INTEGER DEFAULT 0 , _note TEXT , _homework TEXT , _phone TEXT , _point TEXT  );");
    }

    /**
     * Adds a student with every score list empty, which addScore treats as having no entries yet.
     */
    private void insertStudent(String name, String phone) {
        ContentValues contentValue = new ContentValues();
        contentValue.put("_name", name);
        contentValue.put("_status", "");
        contentValue.put("_homework", "");
        contentValue.put("_note", "");
        contentValue.put("_dicipline", "");
        contentValue.put("_point", "");
        contentValue.put("_phone", phone);

        // A duplicate name breaks the UNIQUE constraint; SQLiteDatabase.insert then returns -1 and
        // the row is not added.
        database.insert("'" + tableName + "'", null, contentValue);
    }

    void deleteStudent(String name) {
        // Deletes by exact name; an unknown name deletes nothing.
        database.delete("'" + tableName + "'", "_name = ?", new String[]{name}) ;
    }

    // rename table
    void renameTable(String newName) {
        database.execSQL("ALTER TABLE '" + tableName + "' RENAME TO '" + newName + "'");
        // Set only after the SQL succeeds, so a failing ALTER leaves the old name in place; the
        // new name applies to all instances.
        tableName = newName;
    }

    // result of a student
    private Cursor queryRecord(String name) {
        // This column order fixes the getString indexes used by addScore, removeEntry and
        // updateEntry: 0 status, 1 discipline, 2 note, 3 homework, 4 point.
        String[] columns = {"_status","_dicipline","_note","_homework","_point"};
        // Closes the current connection and takes a fresh writable one before querying, so open()
        // must have run. The cursor is moved to the first row and callers read it without a check,
        // so the name must exist.
        database.close();
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.query("'" + tableName + "'", columns, "_name=?", new String[]{name}, null, null, null);
        if(cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    // status, point and note of a student
    Cursor getScores(String name) {
        // Returns status, point and note for one student, positioned on the first row; the caller
        // reads and closes it. Like queryRecord, it replaces the connection first.
        String[] columns = new String[]{"_status","_point","_note"};
        database.close();
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.query("'" + tableName + "'", columns, "_name=?", new String[]{name}, null, null, null);
        if(cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    // add result
    void addScore(String name, int status, int dicipline, String note, int homework, int dateIdx)
    {
        // Inserts a new entry at position dateIdx in all five lists, shifting later entries right;
        // a dateIdx equal to the list length appends. All lists must have the same length, since
        // they are indexed together by position.
        ContentValues cvs = new ContentValues();
        Cursor cursor = queryRecord(name);
        String statusCell = cursor.getString(0);
        String disciplineCell = cursor.getString(1);
        String noteCell = cursor.getString(2);
        String homeworkCell = cursor.getString(3);
        String pointCell = cursor.getString(4);
        cursor.close();
        String newStatus;
        String newDiscipline;
        String newHomework;
        String newNote;
        String newPoint;
        int point;

        // point from status, homework and discipline; 5 means not set
        switch (status) {
            case 3:
                point = 15;
                break;
            case 2:
                point = 20;
                break;
            case 1:
                point = 10;
                break;
            default:
                point = 0;
        }

        // For example status 2, homework 0 and discipline 1 give 20 + (2+0)*5 + (2+1)*5 = 45.
        switch (homework) {
            case 5:
                break;
            default:
                point += (2 + homework) * 5;
        }

        switch (dicipline) {
            case 5:
                break;
            default:
                point += (2 + dicipline) * 5;
        }

        // With no entries yet, each list becomes a single value regardless of dateIdx.
        if(statusCell.equals("") || statusCell.isEmpty()) {
            newStatus = String.valueOf(status);
            newDiscipline = String.valueOf(dicipline);
            newNote = String.valueOf(note);
            newHomework = String.valueOf(homework);
            newPoint = String.valueOf(point);
        } else {
            String[] statusParts = statusCell.split(",", -1);
            String[] disciplineParts = disciplineCell.split(",", -1);
            String[] noteParts = noteCell.split(",", -1);
            String[] homeworkParts = homeworkCell.split(",", -1);
            String[] pointParts = pointCell.split(",", -1);

            // The note list length is taken as the entry count for all five lists; a note
            // containing a comma would add an extra part and misalign the positions.
            int size = noteParts.length;

            StringBuilder statusBuilder = new StringBuilder();
            StringBuilder newDisciplineBuilder = new StringBuilder();
            StringBuilder newNoteBuilder = new StringBuilder();
            StringBuilder newHomeworkBuilder = new StringBuilder();
            StringBuilder newPointBuilder = new StringBuilder();

            // At position 0 the new value goes before the first old entry: "a,b" becomes
            // "new,a,b".
            if(dateIdx == 0) {
                statusBuilder.append(status).append(",").append(statusParts[0]);
                newDisciplineBuilder.append(dicipline).append(",").append(disciplineParts[0]);
                newNoteBuilder.append(note).append(",").append(noteParts[0]);
                newHomeworkBuilder.append(homework).append(",").append(homeworkParts[0]);
                newPointBuilder.append(point).append(",").append(pointParts[0]);
            } else if(size > 0) {
                statusBuilder.append(statusParts[0]);
                newDisciplineBuilder.append(disciplineParts[0]);
                newNoteBuilder.append(noteParts[0]);
                newHomeworkBuilder.append(homeworkParts[0]);
                newPointBuilder.append(pointParts[0]);
            }


            // Copies old entries 1 to size-1, putting the new value before entry dateIdx; for
            // "a,b,c" and dateIdx 1 this yields "a,new,b,c". A dateIdx greater than size inserts
            // nothing.
            for (int i = 1; i < size; i++) {
                statusBuilder.append(",");
                if(i == dateIdx) {
                    statusBuilder.append(status).append(",").append(statusParts[i]);
                    newDisciplineBuilder.append(",").append(dicipline).append(",").append(disciplineParts[i]);
                    newNoteBuilder.append(",").append(note).append(",").append(noteParts[i]);
                    newHomeworkBuilder.append(",").append(homework).append(",").append(homeworkParts[i]);
                    newPointBuilder.append(",").append(point).append(",").append(pointParts[i]);
                } else {
                    statusBuilder.append(statusParts[i]);
                    newDisciplineBuilder.append(",").append(disciplineParts[i]);
                    newNoteBuilder.append(",").append(noteParts[i]);
                    newHomeworkBuilder.append(",").append(homeworkParts[i]);
                    newPointBuilder.append(",").append(pointParts[i]);
                }
            }

            // Appending case: "a,b,c" with dateIdx 3 becomes "a,b,c,new".
            if(dateIdx == size) {
                statusBuilder.append(",").append(status);
                newDisciplineBuilder.append(",").append(dicipline);
                newNoteBuilder.append(",").append(note);
                newHomeworkBuilder.append(",").append(homework);
                newPointBuilder.append(",").append(point);
            }

            newStatus = String.valueOf(statusBuilder);
            newDiscipline = String.valueOf(newDisciplineBuilder);
            newNote = String.valueOf(newNoteBuilder);
            newHomework = String.valueOf(newHomeworkBuilder);
            newPoint = String.valueOf(newPointBuilder);
        }

        cvs.put("_status", newStatus);
        cvs.put("_dicipline", newDiscipline);
        cvs.put("_homework", newHomework);
        cvs.put("_note", newNote);
        cvs.put("_point", newPoint);

        // Writes all five rebuilt lists back to the student's row in one update.
        database.update("'" + tableName + "'", cvs, "_name=?", new String[]{name});
    }

    /**
     * Creates a student row that already holds resultCount placeholder entries, so its lists line
     * up with existing dates. For resultCount 3, status, discipline and homework are "5,5,5",
     * point is "0,0,0" and note is ",,". A resultCount of 0 or less leaves every list empty.
     */
    void addStudent(String name, String phone, int resultCount) {
        ContentValues cvs = new ContentValues();
        StringBuilder status = new StringBuilder(), discipline = new StringBuilder(), note = new StringBuilder(), homework = new StringBuilder(), point = new StringBuilder();
        if(resultCount > 0) {
            status = new StringBuilder("5");
            discipline = new StringBuilder("5");
            note = new StringBuilder("");
            homework = new StringBuilder("5");
            point = new StringBuilder("0");
            for(int i = 1; i < resultCount; i++) {
                status.append(",5");
                discipline.append(",5");
                note.append(",");
                homework.append(",5");
                point.append(",0");
            }
        }
        cvs.put("_name", name);
        cvs.put("_status", String.valueOf(status));
        cvs.put("_dicipline", String.valueOf(discipline));
        cvs.put("_note", String.valueOf(note));
        cvs.put("_homework", String.valueOf(homework));
        cvs.put("_point", String.valueOf(point));
        cvs.put("_phone", phone);
        database.insert("'" + tableName + "'", null, cvs);
    }

    void addStudents(String[] names, String[] phones) {
        // names and phones are paired by index, so phones must be at least as long as names; a
        // duplicate name is not added, because insert returns -1.
        for (int i = 0; i < names.length; i++) {
            insertStudent(names[i], phones[i]);
        }
    }

    void updatePhone(String name, String phone) {
        ContentValues cvs = new ContentValues();
        cvs.put("_phone", phone);
        // Only _phone changes; an unknown name updates no row.
        database.update("'" + tableName + "'", cvs, "_name=?", new String[]{name});
    }

    void removeEntry(String name, int dateIdx) {
        // Deletes entry dateIdx from all five lists, shifting later entries left: "a,b,c,d" with
        // dateIdx 2 becomes "a,b,d". Removing the only entry leaves empty strings, which is the
        // no-entries state.
        Cursor cursor = queryRecord(name);
        String statusCell = cursor.getString(0);
        String disciplineCell = cursor.getString(1);
        String noteCell = cursor.getString(2);
        String homeworkCell = cursor.getString(3);
        String pointCell = cursor.getString(4);
        cursor.close();

        String[] statusParts = statusCell.split(",", -1);
        String[] disciplineParts = disciplineCell.split(",", -1);
        String[] noteParts = noteCell.split(",", -1);
        String[] homeworkParts = homeworkCell.split(",", -1);
        String[] pointParts = pointCell.split(",", -1);

        // Here the status list length sets the count; the other lists must match it.
        int size = statusParts.length;

        StringBuilder newStatusBuilder = new StringBuilder();
        StringBuilder newDisciplineBuilder = new StringBuilder();
        StringBuilder newNoteBuilder = new StringBuilder();
        StringBuilder newHomeworkBuilder = new StringBuilder();
        StringBuilder newPointBuilder = new StringBuilder();

        // Removing position 0 starts the result at old entry 1, or leaves it empty when there was
        // only one entry.
        if(dateIdx == 0) {
            if(size > 1) {
                newStatusBuilder.append(statusParts[1]);
                newDisciplineBuilder.append(disciplineParts[1]);
                newNoteBuilder.append(noteParts[1]);
                newHomeworkBuilder.append(homeworkParts[1]);
                newPointBuilder.append(pointParts[1]);
            }
        } else {
            newStatusBuilder.append(statusParts[0]);
            newDisciplineBuilder.append(disciplineParts[0]);
            newNoteBuilder.append(noteParts[0]);
            newHomeworkBuilder.append(homeworkParts[0]);
            newPointBuilder.append(pointParts[0]);
            // Old entry 1 is kept unless it is the one removed.
            if(size > 1 && dateIdx != 1) {
                newStatusBuilder.append(",").append(statusParts[1]);
                newDisciplineBuilder.append(",").append(disciplineParts[1]);
                newNoteBuilder.append(",").append(noteParts[1]);
                newHomeworkBuilder.append(",").append(homeworkParts[1]);
                newPointBuilder.append(",").append(pointParts[1]);
            }
        }

        // Remaining entries from 2 on are copied, skipping dateIdx; a dateIdx at or beyond size
        // removes nothing.
        for (int i = 2; i < size; i++) {
            if(i != dateIdx) {
                newStatusBuilder.append(",").append(statusParts[i]);
                newDisciplineBuilder.append(",").append(disciplineParts[i]);
                newNoteBuilder.append(",").append(noteParts[i]);
                newHomeworkBuilder.append(",").append(homeworkParts[i]);
                newPointBuilder.append(",").append(pointParts[i]);
            }
        }

        ContentValues cvs = new ContentValues();
        cvs.put("_point", String.valueOf(newPointBuilder));
        cvs.put("_homework", String.valueOf(newHomeworkBuilder));
        cvs.put("_dicipline", String.valueOf(newDisciplineBuilder));
        cvs.put("_note", String.valueOf(newNoteBuilder));
        cvs.put("_status", String.valueOf(newStatusBuilder));

        database.update("'" + tableName + "'", cvs, "_name=?", new String[]{name});
    }

    void updateEntry(String name, int status, int discipline, String note, int homework, int idx) {
        ContentValues cvs = new ContentValues();

        // Replaces entry idx in all five lists with the new values and keeps the count: "a,b,c"
        // with idx 1 becomes "a,new,c". An idx at or beyond the list length changes nothing,
        // except that idx 0 is always written.
        Cursor cursor = queryRecord(name);
        String newStatus;
        String newDiscipline;
        String newHomework;
        String newNote;
        String newPoint;
        String statusCell = cursor.getString(0);
        String disciplineCell = cursor.getString(1);
        String noteCell = cursor.getString(2);
        String homeworkCell = cursor.getString(3);
        String pointCell = cursor.getString(4);
        cursor.close();

        int point;
        // Same point table as addScore; both must change together to keep points consistent.
        switch (status) {
            case 3:
                point = 15;
                break;
            case 2:
                point = 20;
                break;
            case 1:
                point = 10;
                break;
            default:
                point = 0;
                break;
        }

        switch (homework) {
            case 5:
                break;
            default:
                point += (2 + homework) * 5;
        }

        switch (discipline) {
            case 5:
                break;
            default:
                point += (2 + discipline) * 5;
        }

        StringBuilder newStatusBuilder = new StringBuilder();
        StringBuilder newDisciplineBuilder = new StringBuilder();
        StringBuilder newHomeworkBuilder = new StringBuilder();
        StringBuilder newNoteBuilder = new StringBuilder();
        StringBuilder newPointBuilder = new StringBuilder();

        String[] statusParts = statusCell.split(",", -1);
        String[] disciplineParts = disciplineCell.split(",", -1);
        String[] homeworkParts = homeworkCell.split(",", -1);
        String[] noteParts = noteCell.split(",", -1);
        String[] pointParts = pointCell.split(",", -1);
        // Entry count taken from the note list, as in addScore.
        int lenght = noteParts.length;
        // On an empty row the lists split to one empty part, so idx 0 stores the first entry and
        // any other idx leaves the row empty.
        if(idx == 0)
        {
            newStatusBuilder.append(status);
            newDisciplineBuilder.append(discipline);
            newHomeworkBuilder.append(homework);
            newNoteBuilder.append(note);
            newPointBuilder.append(point);
        } else {
            newStatusBuilder.append(statusParts[0]);
            newDisciplineBuilder.append(disciplineParts[0]);
            newHomeworkBuilder.append(homeworkParts[0]);
            newNoteBuilder.append(noteParts[0]);
            newPointBuilder.append(pointParts[0]);
        }

        for(int i = 1; i < lenght; i++)
            if(i == idx) {
                newStatusBuilder.append(",").append(status);
                newDisciplineBuilder.append(",").append(discipline);
                newHomeworkBuilder.append(",").append(homework);
                newNoteBuilder.append(",").append(note);
                newPointBuilder.append(",").append(point);
            } else {
                newStatusBuilder.append(",")
                        .append(statusParts[i]);
                newDisciplineBuilder.append(",")
                        .append(disciplineParts[i]);
                newHomeworkBuilder.append(",")
                        .append(homeworkParts[i]);
                newNoteBuilder.append(",")
                        .append(noteParts[i]);
                newPointBuilder.append(",")
                        .append(pointParts[i]);
            }

        newStatus = String.valueOf(newStatusBuilder);
        newDiscipline = String.valueOf(newDisciplineBuilder);
        newHomework = String.valueOf(newHomeworkBuilder);
        newNote = String.valueOf(newNoteBuilder);
        newPoint = String.valueOf(newPointBuilder);

        cvs.put("_status", newStatus);
        cvs.put("_dicipline", newDiscipline);
        cvs.put("_note", newNote);
        cvs.put("_homework", newHomework);
        cvs.put("_point", newPoint);

        database.update("'" + tableName + "'", cvs, "_name=?", new String[]{name});
    }

    public void renameStudent(String oldName, String newName) {
        ContentValues cvs = new ContentValues();
        cvs.put("_name", newName);
        // Only the key changes; every score list stays with the row.
        database.update("'" + tableName + "'", cvs, "_name=?", new String[]{oldName});
    }

    List<SortableItem> getAllRecords() {
        // Reads every row of the current table into a SortableItem, parsing the numeric lists into
        // int arrays while notes stay strings.
        String[] columns = {"_name", "_status", "_dicipline", "_note", "_homework", "_point", "_phone"};
        List<SortableItem> records = new ArrayList<>();
        Cursor cursor = database.query("'" + tableName + "'", columns, null, null, null, null, null);

        int nameIdx = cursor.getColumnIndex("_name");
        int statusIdx = cursor.getColumnIndex("_status");
        int disciplineIdx = cursor.getColumnIndex("_dicipline");
        int noteIdx = cursor.getColumnIndex("_note");
        int homeworkIdx = cursor.getColumnIndex("_homework");
        int pointIdx = cursor.getColumnIndex("_point");
        int phoneIdx = cursor.getColumnIndex("_phone");

        // On an empty table the cursor starts after the last row, so the list comes back empty.
        for(cursor.moveToFirst();!cursor.isAfterLast(); cursor.moveToNext()) {
            String name = cursor.getString(nameIdx);
            // A row whose status list is empty has no entries; its SortableItem gets null for
            // every list but keeps the phone.
            if(!cursor.getString(statusIdx).isEmpty()) {

                // Numeric lists use a plain split; each entry must be an integer, or
                // Integer.valueOf throws NumberFormatException.
                String[] statusParts =  cursor.getString(statusIdx).split(",");
                String[] disciplineParts = cursor.getString(disciplineIdx).split(",");
                String[] homeworkParts = cursor.getString(homeworkIdx).split(",");
                String[] pointParts = cursor.getString(pointIdx).split(",");
                int[] status = new int[statusParts.length];
                int[] discipline = new int[disciplineParts.length];
                int[] homework = new int[homeworkParts.length];
                int[] point = new int[pointParts.length];

                // The loop runs over the status count, so the discipline, homework and point lists
                // must have at least that many entries.
                for (int i = 0; i < statusParts.length; i++) {
                    status[i] = Integer.valueOf(statusParts[i]);
                    discipline[i] = Integer.valueOf(disciplineParts[i]);
                    homework[i] = Integer.valueOf(homeworkParts[i]);
                    point[i] = Integer.valueOf(pointParts[i]);
                }

                // The -1 limit keeps trailing empty notes, so ",," yields three empty notes and
                // stays aligned with the other lists.
                String[] note = cursor.getString(noteIdx).split(",", -1);

                String phone = cursor.getString(phoneIdx);

                records.add(new SortableItem(name, status, discipline, note, homework, point, phone));
            } else {
                String phone = cursor.getString(phoneIdx);
                records.add(new SortableItem(name, null, null, null, null, null, phone));
            }
        }
        cursor.close();
        return records;
    }
}
