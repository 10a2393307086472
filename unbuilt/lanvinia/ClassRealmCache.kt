/*
 * Keeps one k_2 per class loader key in a shared map of weak references, so an entry can be
 * reclaimed once nothing else holds it; getCacheFor returns a live cached value or stores a newly
 * made one.
 */
package lanvinia

import az.f_2
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import zy.k_2

abstract class ClassRealmCache {
    companion object {
        private val realmCache = ConcurrentHashMap<ClassLoaderKey, WeakReference<k_2>>()

        fun getCacheFor(klass: Class<*>): k_2 {
            val classLoader = f_2.j(klass)
            val pre = ClassLoaderKey(classLoader)
            realmCache[pre]?.let { weakReference ->
                weakReference.get()?.let {
                    return it
                } ?: run {
                    // remove(key, value) drops only this cleared reference and leaves any newer
                    // entry that another thread stored.
                    realmCache.remove(pre, weakReference)
                }
            }

            val created = k_2.c.a(classLoader)

            try {
                // Repeats until this thread's value is stored or a live value from another thread
                // is found; a cleared existing entry is removed and the put is tried again.
                while (true) {
                    val existing = realmCache.putIfAbsent(pre, WeakReference(created)) ?: return created
                    val existingS = existing.get()
                    existingS?.let {
                        return it
                    } ?: run {
                        realmCache.remove(pre, existing)
                    }
                }
            } finally {
                // Runs on every exit from the loop, whether the new value or an existing one is
                // returned.
                pre.setLoaderRef(null)
            }
        }
    }
}
