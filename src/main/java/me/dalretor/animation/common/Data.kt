package me.dalretor.animation.common

import me.dalretor.animation.taboolib.common.util.asList
import me.dalretor.animation.taboolib.common5.Coerce

/**
 * One value of a DataContainer: a config condition or a stored profile entry.
 */
class Data(val data: Any) {

    fun toInt() = Coerce.toInteger(data)

    fun toLong() = Coerce.toLong(data)

    fun asList(): List<String> = data.asList()

    /**
     * Entries written "KEY:milliseconds", e.g. "F:500" gives F to 500; a missing time gives 0.
     */
    fun toKeystrokes(): List<Pair<String, Long>> = asList().map {
        it.substringBefore(':').trim() to Coerce.toLong(it.substringAfter(':', "0").trim())
    }

    override fun toString() = data.toString()
}
