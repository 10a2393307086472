package settings

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import org.slf4j.LoggerFactory
import java.lang.ref.SoftReference

class SwitchCompatObserver(
    private val id: Int,
    switchCompat: SwitchCompat
) : Observer<Boolean> {

    private companion object {
        private val LOG = LoggerFactory.getLogger(SwitchCompatObserver::class.java)
    }

    /**
     * The soft reference lets the switch be collected; once cleared, updates are silently dropped.
     */
    private val switchRef = SoftReference(switchCompat)

    fun setChecked(value: Boolean) {
        this.switchRef.get()?.isChecked = value
    }

    /**
     * Pushes each emitted value onto the switch, if it is still reachable.
     */
    override fun onChanged(value: Boolean) {
        setChecked(value)
    }

}
