package app.state;

import androidx.lifecycle.m1_2;

public interface StateProvider {
    /**
     * Returns the state live data kept under the given name.
     */
    m1_2 getStateLiveData(String str);
}
