/*
 * Callers use this interface to get a MutableLiveData for a string key and can then observe or
 * post state through it.
 */
package app.state;

import androidx.lifecycle.MutableLiveData;

public interface StateProvider {
    MutableLiveData getStateLiveData(String str);
}
