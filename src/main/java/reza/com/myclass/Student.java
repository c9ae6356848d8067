package reza.com.myclass;

import java.util.ArrayList;
import java.util.List;

public class Student implements Comparable<Student>{
    public String name;
    String dates;
    String[] notes;
    String[] items;
    int count;
    boolean archived;
    boolean todayMarked;

    Student(String name, String[] scores, String date, boolean archived, String[] notes) {
        this.name = name;
        items = scores;
        count = scores.length;
        dates = date;
        this.archived = archived;
        this.notes = notes;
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
    static List<Student> partitionAndSort(List<Student> students) {
        List<Student> unarchived = new ArrayList<>();
        List<Student> archived = new ArrayList<>();
        for (Student student:students) {
            if(!student.archived) {
                unarchived.add(student);
            } else {
                archived.add(student);
            }
        }
        selectionSort(unarchived);
        selectionSort(archived);
        archived.addAll(unarchived);
        return archived;
    }

    @Override
    public int compareTo(Student student) {
        return
                this.dates.split(",")[this.dates.split(",").length - 1]
                        .compareTo(
                                student.dates.split(",")[student.dates.split(",").length - 1]
                        );
    }
}
