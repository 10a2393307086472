/*
 * Callback told when a playlist starts, stops or has its items replaced.
 */
package ads2;

import java.util.List;

public interface PlaylistListener {

    void onStart();
    void onStop();

    void onItemsChanged(List items);
}
