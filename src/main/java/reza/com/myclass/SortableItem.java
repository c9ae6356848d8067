package reza.com.myclass;

import java.util.List;

public class SortableItem implements Comparable<SortableItem> {
    public String name;
    int[] kinds;
    int[] sizes;
    String[] titles;
    int[] ranks;
    int[] counts;
    int total = 0;
    String label = "";
    int priority = 2;
    int limit = 5;
    String tag = "";
    int maxCount = 5;
    boolean flagged = false;
    private int typeZeroCount;
    private int typeOneCount;
    private int typeTwoCount;
    private int typeThreeCount;

    SortableItem(String name, int[] kinds, int[] sizes, String[] titles, int[] ranks, int[] counts, String label) {
        this.name = name;
        this.kinds = kinds;
        this.sizes = sizes;
        this.titles = titles;
        this.ranks = ranks;
        this.label = label;
        this.counts = counts;

        if(counts != null) {
            for (int count : counts) {
                total += count;
            }
        }

        if(kinds !=null) {
            for (int kind : kinds) {
                switch (kind) {
                    case 0:
                        typeZeroCount++;
                        break;
                    case 1:
                        typeOneCount++;
                        break;
                    case 2:
                        typeTwoCount++;
                        break;
                    case 3:
                        typeThreeCount++;
                        break;
                }
            }
        }
    }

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

    static List<SortableItem> sortList(List<SortableItem> itemList) {
        sortByName(itemList);
        return itemList;
    }

    @Override
    public int compareTo(SortableItem sortableItem) {
        return this.name.compareTo(sortableItem.name);
    }
}
