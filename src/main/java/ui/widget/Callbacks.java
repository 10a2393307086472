/*
 * Callback pair notified when something starts and when it stops.
 */
package ui.widget;

public interface Callbacks {
    void onStart();
    void onStop();
}
