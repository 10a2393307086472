/*
 * Updates a LiveData safely from any thread.
 */
package livedata

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** Sets the value at once on the main thread, or posts it from any other thread. */
fun <T> publishValue(liveData: MutableLiveData<T>, value: T) {
    // On the main thread the value applies at once; postValue delivers it later, and several posts
    // before delivery keep only the last one.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        liveData.value = value
    } else {
        liveData.postValue(value)
    }
}
