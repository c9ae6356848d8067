/*
 * Calls StudentStore and ClassDatabase directly, with no screen, and compares their results as
 * strings. Each test starts from Art with Sara and Ali and two recorded dates. A student's entries
 * are five parallel arrays indexed by date position, so entries flattens them into one string, and
 * one comparison shows whether an insert or removal moved all five together.
 */
package reza.com.myclass;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

// The rules that attendance rests on: where StudentStore puts, overwrites and removes a date's entry, its
// points, and how ClassDatabase keeps the dates and their notes in step.
public class StoreTest extends AppTest {
    private StudentStore store;
    private ClassDatabase db;

    @Before
    public void createArtWithTwoDates() {
        createClass("Art", "Sara", "", "Ali", "");
        // Going by the arrays asserted below, the fourth argument is the date's index and the
        // fifth is every student's status there, so both students start with statuses [0, 1].
        recordDate("Art", "1404/01/10", "a", 0, 0);
        recordDate("Art", "1404/01/20", "b", 1, 1);
        store = new StudentStore(RuntimeEnvironment.getApplication(), "Art").open();
        db = new ClassDatabase(RuntimeEnvironment.getApplication()).open();
    }

    private static String entries(SortableItem s) {
        return Arrays.toString(s.statuses) + Arrays.toString(s.disciplines) + Arrays.toString(s.notes) + Arrays.toString(s.homeworks)
                + Arrays.toString(s.points);
    }

    @Test
    public void addScoreInsertsAtFirstMiddleAndEnd() {
        // Sara's new entry (status 3, discipline 0, homework 1) is worth 40 and lands at the loop
        // index; recorded entries keep discipline 5, homework 5, and 0 or 10 points.
        String[] expected = {"[3, 0, 1][0, 5, 5][n, , ][1, 5, 5][40, 0, 10]", "[0, 3, 1][5, 0, 5][, n, ][5, 1, 5][0, 40, 10]",
                "[0, 1, 3][5, 5, 0][, , n][5, 5, 1][0, 10, 40]"};
        for (int index = 0; index < 3; index++) {
            createClass("C" + index, "Sara", "");
            recordDate("C" + index, "1404/01/10", "", 0, 0);
            recordDate("C" + index, "1404/01/20", "", 1, 1);
            StudentStore c = new StudentStore(RuntimeEnvironment.getApplication(), "C" + index).open();
            c.addScore("Sara", 3, 0, "n", 1, index);
            assertEquals(expected[index], entries(record("C" + index, "Sara")));
        }
    }

    @Test
    public void updateEntryOverwritesOnlyItsIndex() {
        // Arguments run name, status, discipline, note, homework, index; only that student's entry
        // at that index changes.
        store.updateEntry("Sara", 2, 2, "x", 2, 0);
        store.updateEntry("Ali", 3, 5, "y", 0, 1);
        assertEquals("[2, 1][2, 5][x, ][2, 5][60, 10]", entries(record("Art", "Sara")));
        assertEquals("[0, 3][5, 5][, y][5, 0][0, 25]", entries(record("Art", "Ali")));
    }

    @Test
    public void removeEntryAtFirstAndLastAndOnlyOne() {
        // After addScore Sara has [0, 1, 2]; the middle, first and only entries then go in turn,
        // and removing the last leaves the arrays null, not empty.
        store.addScore("Sara", 2, 5, "", 5, 2);
        store.removeEntry("Sara", 1);
        assertEquals("[0, 2]", Arrays.toString(record("Art", "Sara").statuses));
        store.removeEntry("Sara", 0);
        assertEquals("[2]", Arrays.toString(record("Art", "Sara").statuses));
        store.removeEntry("Sara", 0);
        assertEquals(null, record("Art", "Sara").statuses);
        store.removeEntry("Ali", 1);
        assertEquals("[0][5][][5][0]", entries(record("Art", "Ali")));
    }

    @Test
    public void pointsComeFromStatusHomeworkAndDiscipline() {
        // Rows are status, discipline, homework, points: with both at 5, statuses 2, 3, 1 and 0
        // give 20, 15, 10 and 0; discipline 0 adds 10 and homework 1 adds 15.
        int[][] cases = {{2, 5, 5, 20}, {3, 5, 5, 15}, {1, 5, 5, 10}, {0, 5, 5, 0}, {2, 0, 5, 30}, {2, 5, 1, 35}, {3, 2, 0, 45}};
        for (int[] c : cases) {
            store.updateEntry("Sara", c[0], c[1], "", c[2], 0);
            assertEquals(c[3], record("Art", "Sara").points[0]);
        }
    }

    @Test
    public void classDatesAndNotesStayInStep() {
        // saveNoteForDate inserts at the index and returns the notes, a marker string, then the
        // dates; deleteDate returns the dates before the marker and the notes after it, and both
        // sides are empty once the last date goes.
        assertEquals("a,c,bbH9A1404/01/10,1404/01/15,1404/01/20", db.saveNoteForDate("Art", "1404/01/15", "c", 1));
        assertEquals("z,a,c,bbH9A1403/12/01,1404/01/10,1404/01/15,1404/01/20", db.saveNoteForDate("Art", "1403/12/01", "z", 0));
        assertEquals("z,a,c,b,dbH9A1403/12/01,1404/01/10,1404/01/15,1404/01/20,1404/02/01",
                db.saveNoteForDate("Art", "1404/02/01", "d", 4));
        assertEquals("z,a,C,b,d", db.saveNote("Art", "C", 5, 2));
        assertEquals("1403/12/01,1404/01/10,1404/01/20,1404/02/01bH9Az,a,b,d", db.deleteDate("Art", 2));
        db.deleteDate("Art", 0);
        db.deleteDate("Art", 2);
        assertEquals("1404/01/10bH9Aa", db.deleteDate("Art", 1));
        assertEquals("bH9A", db.deleteDate("Art", 0));
        assertEquals("ebH9A1404/03/01", db.saveNoteForDate("Art", "1404/03/01", "e", 0));
        // An empty note keeps its place, hence the leading comma in the next result.
        assertEquals("", db.saveNote("Art", "", 1, 0));
        assertEquals(",fbH9A1404/03/01,1404/04/01", db.saveNoteForDate("Art", "1404/04/01", "f", 1));
    }
}
