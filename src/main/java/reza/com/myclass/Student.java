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
        todayMarked = date.split(",")[date.split(",").length - 1].equals(AppUtil.today());
    }

    private static void selectionSort(List<Student> classes) {
        int size = classes.size();
        for(int i = 0; i < size - 1; i++) {
            int min = i;
            for (int j = i + 1; j < size; j++) {
                if (classes.get(j).compareTo(classes.get(min)) < 0) {
                    min = j;
                }
            }
            if (min != i) {
                Student temp = classes.get(min);
                classes.set(min, classes.get(i));
                classes.set(i, temp);
            }
        }
    }
    static List<Student> partitionAndSort(List<Student> classes) {
        List<Student> inactive = new ArrayList<>();
        List<Student> active = new ArrayList<>();
        for (Student classItem:classes) {
            if(!classItem.active) {
                inactive.add(classItem);
            } else {
                active.add(classItem);
            }
        }
        selectionSort(inactive);
        selectionSort(active);
        active.addAll(inactive);
        return active;
    }

    @Override
    public int compareTo(Student other) {
        return
                this.dates.split(",")[this.dates.split(",").length - 1]
                        .compareTo(
                                other.dates.split(",")[other.dates.split(",").length - 1]
                        );
    }
}
