/*
 * Stand-in for the Firebase Realtime Database (no registry here serves it, and its servers can't be
 * had): one in-memory tree per process. Writes and removals change the tree at once; value listeners
 * hear the node's value when added and after each change, on the main thread as Firebase calls them.
 */
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp

class FirebaseDatabase private constructor() {
    internal val root = HashMap<String, Any?>()
    internal val listeners = ArrayList<Pair<List<String>, ValueEventListener>>()

    fun getReference(): DatabaseReference = DatabaseReference(this, emptyList())

    fun getReference(path: String): DatabaseReference = getReference().child(path)

    internal fun valueAt(path: List<String>): Any? =
        path.fold(root as Any?) { node, key -> (node as? Map<*, *>)?.get(key) }

    internal fun write(path: List<String>, value: Any?) {
        synchronized(root) {
            var node: MutableMap<String, Any?> = root
            for (key in path.dropLast(1)) {
                @Suppress("UNCHECKED_CAST")
                node = node.getOrPut(key) { HashMap<String, Any?>() } as? MutableMap<String, Any?>
                    ?: HashMap<String, Any?>().also { node[key] = it }
            }
            if (value == null) node.remove(path.last()) else node[path.last()] = value
        }
        // Every listener on this node, on one of its parents or on one of its children hears the change.
        synchronized(listeners) { listeners.toList() }
            .filter { (at, _) -> at.size <= path.size && path.take(at.size) == at || at.take(path.size) == path }
            .forEach { (at, listener) -> deliver(at, listener) }
    }

    internal fun deliver(path: List<String>, listener: ValueEventListener) {
        // Each change is heard with the node's value at that change, as Firebase calls its listeners.
        val value = synchronized(root) { copy(valueAt(path)) }
        Handler(Looper.getMainLooper()).post {
            if (synchronized(listeners) { listeners.any { it.second === listener } }) {
                listener.onDataChange(DataSnapshot(path.lastOrNull(), value))
            }
        }
    }

    private fun copy(value: Any?): Any? = (value as? Map<*, *>)?.mapValues { copy(it.value) } ?: value

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseDatabase = instance
    }
}

fun Firebase.database(app: FirebaseApp): FirebaseDatabase = FirebaseDatabase.getInstance(app)

val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase.getInstance()

class DatabaseError internal constructor(val code: Int, val message: String)

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DataSnapshot internal constructor(val key: String?, val value: Any?) {
    /**
     * Takes path as a single key here, where Firebase also follows slash-separated paths into
     * deeper children.
     */
    fun child(path: String): DataSnapshot = DataSnapshot(path, (value as? Map<*, *>)?.get(path))

    /**
     * Iterates in hash-map order here; Firebase gives children sorted by key.
     */
    val children: Iterable<DataSnapshot>
        get() = (value as? Map<*, *>)?.map { DataSnapshot(it.key as String, it.value) } ?: emptyList()
}

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: List<String>) {
    interface CompletionListener {
        fun onComplete(error: DatabaseError?, ref: DatabaseReference)
    }

    val key: String?
        get() = path.lastOrNull()

    fun child(pathString: String): DatabaseReference = DatabaseReference(database, path + pathString.split('/').filter { it.isNotEmpty() })

    fun setValue(value: Any?): Task<Void> {
        database.write(path, value)
        return Tasks.forResult(null)
    }

    fun updateChildren(update: Map<String, Any>, listener: CompletionListener) {
        // Each key is written and announced on its own, so listeners can hear several partial
        // states; Firebase applies the whole update atomically with one event.
        update.forEach { (key, value) -> database.write(path + key.split('/').filter { it.isNotEmpty() }, value) }
        listener.onComplete(null, this)
    }

    fun removeValue(listener: CompletionListener) {
        database.write(path, null)
        listener.onComplete(null, this)
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        synchronized(database.listeners) { database.listeners.add(path to listener) }
        database.deliver(path, listener)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        // Removes the listener from every path it was added at, not only this reference's location
        // as Firebase does.
        synchronized(database.listeners) { database.listeners.removeAll { it.second === listener } }
    }
}
