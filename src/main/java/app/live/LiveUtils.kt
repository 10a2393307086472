package app.live

import androidx.lifecycle.MutableLiveData
import org.slf4j.LoggerFactory

private val logger = LoggerFactory.getLogger("LiveUtils")

// A null value is always pushed, even when it is already the current one
fun <T> MutableLiveData<T>.setIfChanged(newValue: T) {
    // Equal non-null values are skipped so observers aren't notified again.
    if (value != newValue || newValue == null) {
        value = newValue
    }
}
