package lanvinia

internal abstract class LazyFactory {
    companion object {
        private fun classValueAvailable(): Boolean = try {
            Class.forName("java.lang.ClassValue")
            true
        } catch (e : Throwable) {
            false
        }

        // ClassValue-based caching stays disabled; the probe runs but its result is ignored.
        private val hasClassValue = false

        init {
            // The probe never throws, because every Throwable from the lookup becomes false.
            classValueAvailable()
        }

        /**
         * Because the flag is constant false, this always builds a PageState.
         */
        fun createLazy(compute: (clz: Class<Any>) -> BaseDao): BaseDao =
            if (hasClassValue) {
                LoadKeyComparator(compute)
            } else PageState(compute)
    }
}
