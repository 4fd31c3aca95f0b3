package me.dalretor.animation.common

import java.util.concurrent.ConcurrentHashMap

/**
 * Named Data values that remember which keys changed or were removed since the last flush.
 */
class DataContainer {

    private val map = ConcurrentHashMap<String, Data>()
    private var changed = false
    private var record = true

    /** Keys removed since the last flush. */
    val drops: MutableSet<String> = ConcurrentHashMap.newKeySet()

    operator fun get(key: String): Data? = map[key]

    fun get(key: String, default: Any): Data = map[key] ?: unsafeData(default)

    /** A null value removes the key. */
    operator fun set(key: String, value: Any?) {
        if (value == null) {
            remove(key)
            return
        }
        map[key] = unsafeData(value)
        drops.remove(key)
        if (record) changed = true
    }

    fun remove(key: String) {
        if (map.remove(key) != null && record) {
            drops.add(key)
            changed = true
        }
    }

    fun containsKey(key: String) = map.containsKey(key)

    fun forEach(action: (Map.Entry<String, Data>) -> Unit) = map.entries.forEach(action)

    fun isChanged() = changed

    /** Runs the block without marking what it sets as changed. */
    fun unchanged(block: (DataContainer) -> Unit) {
        record = false
        try {
            block(this)
        } finally {
            record = true
        }
    }

    /** Called once the changes and drops are saved. */
    fun flush() {
        changed = false
        drops.clear()
    }

    companion object {

        fun unsafeData(value: Any) = value as? Data ?: Data(value)
    }
}
