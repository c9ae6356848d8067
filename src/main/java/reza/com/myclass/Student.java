/*
 * Models a class group with its list of student names and its comma-separated dates and notes, and
 * orders groups for display. Active groups come first, then inactive ones, and each part is
 * ordered by its most recent date. Both the sort and the todayMarked flag read only the last
 * comma-separated entry of dates.
 */
package reza.com.myclass;

import java.util.ArrayList;
import java.util.List;

public class Student implements Comparable<Student>{
    public String name;
    String dates;
    String[] notes;
    String[] students;
    int studentCount;
    boolean active;
    boolean todayMarked;

    Student(String name, String[] students, String date, boolean active, String[] notes) {
        this.name = name;
        this.students = students;
        studentCount = students.length;
        dates = date;
        this.active = active;
        this.notes = notes;
        // True when the last date equals today's formatted date; for dates "x,y" only "y" is
        // checked.
        todayMarked = date.split(",")[date.split(",").length - 1].equals(AppUtil.today());
    }

    private static void selectionSort(List<Student> students) {
        int size = students.size();
        for(int i = 0; i < size - 1; i++) {
            int min = i;
            for (int j = i + 1; j < size; j++) {
                if (students.get(j).compareTo(students.get(min)) < 0) {
                    min = j;
                }
            }
            if (min != i) {
                Student temp = students.get(min);
                students.set(min, students.get(i));
                students.set(i, temp);
            }
        }
    }
    /**
     * Builds new active and inactive lists, sorts each in place and appends inactive after active,
     * so the input list keeps its order.
     */
    static List<Student> partitionAndSort(List<Student> students) {
        List<Student> inactive = new ArrayList<>();
        List<Student> active = new ArrayList<>();
        for (Student student:students) {
            if(!student.active) {
                inactive.add(student);
            } else {
                active.add(student);
            }
        }
        selectionSort(inactive);
        selectionSort(active);
        active.addAll(inactive);
        return active;
    }

    @Override
    public int compareTo(Student student) {
        // Plain string comparison of the last date entries, so the order is lexicographic, not
        // numeric.
        return
                this.dates.split(",")[this.dates.split(",").length - 1]
                        .compareTo(
                                student.dates.split(",")[student.dates.split(",").length - 1]
                        );
    }
}
