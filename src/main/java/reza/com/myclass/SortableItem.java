/*
 * Holds one person's name, phone and per-session arrays of statuses, disciplines, notes, homeworks
 * and points, and derives a points total and counts of each status at construction. Items compare
 * by name, and sortList orders a list by that comparison in place.
 */
package reza.com.myclass;

import java.util.List;

public class SortableItem implements Comparable<SortableItem> {
    public String name;
    int[] statuses;
    int[] disciplines;
    String[] notes;
    int[] homeworks;
    int[] points;
    int total = 0;
    String phone = "";
    int status = 2;
    int discipline = 5;
    String note = "";
    int homework = 5;
    boolean flagged = false;
    private int absentCount;
    private int allowedCount;
    private int presentCount;
    private int lateCount;

    SortableItem(String name, int[] statuses, int[] disciplines, String[] notes, int[] homeworks, int[] points, String phone) {
        this.name = name;
        this.statuses = statuses;
        this.disciplines = disciplines;
        this.notes = notes;
        this.homeworks = homeworks;
        this.phone = phone;
        this.points = points;

        // A null points array leaves total at 0; the arrays are kept by reference, so later
        // changes to them don't update total or the counts.
        if(points != null) {
            for (int point : points) {
                total += point;
            }
        }

        if(statuses !=null) {
            for (int status : statuses) {
                // Status codes 0 to 3 count as absent, allowed, present and late; any other value
                // is ignored.
                switch (status) {
                    case 0:
                        absentCount++;
                        break;
                    case 1:
                        allowedCount++;
                        break;
                    case 2:
                        presentCount++;
                        break;
                    case 3:
                        lateCount++;
                        break;
                }
            }
        }
    }

    /**
     * Selection sort in place: each pass finds the smallest remaining name and swaps it to
     * position i, for example [c, a, b] becomes [a, c, b] and then [a, b, c].
     */
    private static void sortByName(List<SortableItem> itemList){
        int len = itemList.size();
        int min;

        for (int i = 0; i < len-1; i++)
        {
            /* assume the min is the first element */
            min = i;
            /* test against elements after i to find the smallest */
            for (int j = i+1; j < len; j++)
            {
                /* if this element is less, then it is the new minimum */
                if (itemList.get(j).compareTo(itemList.get(min))<0)
                {
                    /* found new minimum; remember its index */
                    min = j;
                }
            }

            if (min != i)
            {
                SortableItem swap = itemList.get(min);
                itemList.set(min,itemList.get(i));
                itemList.set(i,swap);
            }
        }
    }

    /**
     * Returns the same list object it was given, now sorted.
     */
    static List<SortableItem> sortList(List<SortableItem> itemList) {
        sortByName(itemList);
        return itemList;
    }

    @Override
    public int compareTo(SortableItem sortableItem) {
        // Uses case-sensitive String ordering, so uppercase ASCII names come before lowercase
        // ones.
        return this.name.compareTo(sortableItem.name);
    }
}
