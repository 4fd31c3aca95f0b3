// Stand-in for the framework that was shaded into the plug-in (TabooLib): lenient conversions.
package me.dalretor.animation.taboolib.common5

/** Numbers convert, strings are parsed leniently; anything unreadable gives 0 or false. */
object Coerce {

    private fun toNumber(value: Any?): Double = when (value) {
        is Number -> value.toDouble()
        is Boolean -> if (value) 1.0 else 0.0
        null -> 0.0
        else -> value.toString().trim().toDoubleOrNull() ?: 0.0
    }

    @JvmStatic
    fun toInteger(value: Any?): Int = if (value is Number) value.toInt() else value?.toString()?.trim()?.toIntOrNull() ?: toNumber(value).toInt()

    @JvmStatic
    fun toLong(value: Any?): Long = if (value is Number) value.toLong() else value?.toString()?.trim()?.toLongOrNull() ?: toNumber(value).toLong()

    @JvmStatic
    fun toDouble(value: Any?): Double = toNumber(value)

    @JvmStatic
    fun toFloat(value: Any?): Float = toNumber(value).toFloat()

    /** true, yes, or a non-zero number. */
    @JvmStatic
    fun toBoolean(value: Any?): Boolean = when (value) {
        is Boolean -> value
        is Number -> value.toDouble() != 0.0
        null -> false
        else -> value.toString().trim().let { it.equals("true", true) || it.equals("yes", true) || (it.toDoubleOrNull() ?: 0.0) != 0.0 }
    }
}

val Any?.cbool: Boolean
    get() = Coerce.toBoolean(this)
