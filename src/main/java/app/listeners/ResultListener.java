/*
 * Callback given an event string and a ParamsHolder exposing a values map.
 */
package app.listeners;

import java.util.Map;

public interface ResultListener {

    void notify(ParamsHolder handler, String event);

    interface ParamsHolder {
        Map getValues();
    }
}
