/*
 * A screen that can reload what it shows when asked.
 */
package reza.com.myclass;

interface Refreshable {
    void refresh();
}
