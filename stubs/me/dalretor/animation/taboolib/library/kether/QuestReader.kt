// Stand-in for the framework's script library (TabooLib Kether): the script reader and parsed actions.
package me.dalretor.animation.taboolib.library.kether

import me.dalretor.animation.taboolib.module.kether.KetherLoader
import me.dalretor.animation.taboolib.module.kether.ScriptAction
import me.dalretor.animation.taboolib.module.kether.actionNow
import java.util.concurrent.CompletableFuture

/** A script parse or run error; its message is what gets printed. */
class KetherError(message: String) : RuntimeException(message)

class ParsedAction<T>(val action: ScriptAction<T>)

/** A parsed script: its main block. */
class Quest(val main: ParsedAction<*>)

fun interface ArgType<T> {
    fun read(reader: QuestReader): T
}

object ArgTypes {

    val ACTION: ArgType<ParsedAction<*>> = ArgType { it.nextParsedAction() }

    /** `[ a b c ]`. */
    fun <T> listOf(type: ArgType<T>): ArgType<List<T>> = ArgType { reader ->
        reader.expect("[")
        val list = ArrayList<T>()
        while (reader.peek() != ']') list += type.read(reader)
        reader.expect("]")
        list
    }
}

/**
 * Reads script text: quoted strings, `{ }` blocks, `[ ]` lists and bare words. A bare word is an action
 * when a parser is registered for it in [namespaces]; otherwise a number or, in argument position, a
 * string literal.
 */
class QuestReader(private val text: String, private val namespaces: List<String>) {

    private var index = 0
    private var marked = 0

    fun mark() {
        marked = index
    }

    fun reset() {
        index = marked
    }

    internal fun hasNext(): Boolean {
        while (index < text.length && text[index].isWhitespace()) index++
        return index < text.length
    }

    internal fun peek(): Char = if (hasNext()) text[index] else fail("unexpected end of script")

    fun nextToken(): String {
        val c = peek()
        val start = index++
        when (c) {
            '"', '\'' -> {
                val end = text.indexOf(c, index)
                if (end < 0) fail("unclosed string")
                index = end + 1
                return text.substring(start + 1, end)
            }
            '{', '}', '[', ']' -> return c.toString()
        }
        while (index < text.length && !text[index].isWhitespace() && text[index] != '}' && text[index] != ']') index++
        return text.substring(start, index)
    }

    fun expect(value: String) {
        val token = nextToken()
        if (token != value) fail("expected '$value', got '$token'")
    }

    fun <T> next(type: ArgType<T>): T = type.read(this)

    fun nextParsedAction(): ParsedAction<*> = nextAction(false)

    /** A statement: unlike an argument, a bare word that is neither an action nor a number is an error. */
    internal fun nextAction(statement: Boolean): ParsedAction<*> {
        return when (val c = peek()) {
            '{' -> {
                index++
                ParsedAction(Sequence(block('}'), false))
            }
            '[' -> {
                index++
                val list = ArrayList<ParsedAction<*>>()
                while (peek() != ']') list += nextAction(false)
                index++
                ParsedAction(Sequence(list, true))
            }
            '}', ']' -> fail("unexpected '$c'")
            '"', '\'' -> literal(nextToken())
            else -> {
                val word = nextToken()
                val parser = KetherLoader.find(word, namespaces)
                when {
                    parser != null -> {
                        val outer = marked
                        ParsedAction(parser.resolve(this)).also { marked = outer }
                    }
                    NUMBER.matches(word) -> literal(word.toIntOrNull() ?: word.toLongOrNull() ?: word.toDouble())
                    statement -> fail("unknown action '$word'")
                    else -> literal(word)
                }
            }
        }
    }

    /** Statements up to [end] (consumed), or to the end of the text when [end] is null. */
    internal fun block(end: Char?): List<ParsedAction<*>> {
        val list = ArrayList<ParsedAction<*>>()
        while (if (end == null) hasNext() else peek() != end) list += nextAction(true)
        if (end != null) index++
        return list
    }

    private fun literal(value: Any): ParsedAction<*> = ParsedAction(actionNow { value })

    private fun fail(message: String): Nothing {
        val line = text.substring(0, minOf(index, text.length)).count { it == '\n' } + 1
        throw KetherError("$message (line $line, char ${index + 1})")
    }

    private companion object {
        val NUMBER = Regex("-?\\d+(\\.\\d+)?")
    }
}

/**
 * Runs the actions one after another, each in a new child frame, starting each when the previous
 * future completes; stops for good when the script is terminated. The value is the last action's
 * value, or the list of all values when [list] is set.
 */
private class Sequence(val actions: List<ParsedAction<*>>, val list: Boolean) : ScriptAction<Any?>() {

    override fun run(frame: QuestContext.Frame): CompletableFuture<Any?> {
        val future = CompletableFuture<Any?>()
        val values = ArrayList<Any?>()
        fun step(i: Int) {
            if (frame.context.terminated) return
            if (i == actions.size) {
                future.complete(if (list) values else values.lastOrNull())
                return
            }
            val next = try {
                frame.newFrame(actions[i]).run<Any?>()
            } catch (e: Throwable) {
                CompletableFuture.failedFuture(e)
            }
            next.whenComplete { value, e ->
                if (e != null) {
                    future.completeExceptionally(e)
                } else {
                    values += value
                    step(i + 1)
                }
            }
        }
        step(0)
        return future
    }
}

/** Parses a whole script: `def main = { … }` (other `def` blocks are checked and dropped) or a bare body. */
internal fun parseQuest(text: String, namespaces: List<String>): Quest {
    val reader = QuestReader(text, namespaces)
    if (!text.trimStart().startsWith("def ")) {
        return Quest(ParsedAction(Sequence(reader.block(null), false)))
    }
    var main: ParsedAction<*>? = null
    while (reader.hasNext()) {
        reader.expect("def")
        val name = reader.nextToken()
        reader.expect("=")
        reader.expect("{")
        val block = ParsedAction(Sequence(reader.block('}'), false))
        if (name == "main") main = block
    }
    return Quest(main ?: throw KetherError("no 'def main' in script"))
}
