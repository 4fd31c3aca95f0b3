// Stand-in for the framework's script module (TabooLib Kether): actions, parsers, script contexts and the shell.
package me.dalretor.animation.taboolib.module.kether

import me.dalretor.animation.taboolib.common.platform.ProxyCommandSender
import me.dalretor.animation.taboolib.common.platform.ProxyPlayer
import me.dalretor.animation.taboolib.common.platform.function.adaptCommandSender
import me.dalretor.animation.taboolib.library.kether.KetherError
import me.dalretor.animation.taboolib.library.kether.Quest
import me.dalretor.animation.taboolib.library.kether.QuestContext
import me.dalretor.animation.taboolib.library.kether.QuestReader
import me.dalretor.animation.taboolib.library.kether.parseQuest
import org.bukkit.Bukkit
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionException
import java.util.concurrent.ConcurrentHashMap
import java.util.logging.Level

abstract class ScriptAction<T> {
    abstract fun run(frame: QuestContext.Frame): CompletableFuture<T>
}

class ScriptActionParser(val resolve: (QuestReader) -> ScriptAction<*>)

fun scriptParser(resolve: (QuestReader) -> ScriptAction<*>) = ScriptActionParser(resolve)

/** An action whose value is computed at once. */
fun actionNow(func: QuestContext.Frame.() -> Any?): ScriptAction<Any?> = object : ScriptAction<Any?>() {
    override fun run(frame: QuestContext.Frame): CompletableFuture<Any?> = CompletableFuture.completedFuture(func(frame))
}

/** Reads the next token, which must be one of [args]. */
fun QuestReader.expects(vararg args: String): String {
    val token = nextToken()
    if (token !in args) throw KetherError("expected one of ${args.joinToString()}, got '$token'")
    return token
}

fun QuestContext.Frame.script(): ScriptContext = context

fun QuestContext.Frame.player(): ProxyPlayer = context.sender as? ProxyPlayer ?: throw KetherError("the script has no player")

object KetherLoader {

    private val namespaces = ConcurrentHashMap<String, MutableMap<String, ScriptActionParser>>()
    private val shared = ConcurrentHashMap<String, ScriptActionParser>()

    /** A [shared] parser is found in every namespace. */
    fun registerParser(parser: ScriptActionParser, id: Array<String>, namespace: String, shared: Boolean) {
        val target = if (shared) this.shared else namespaces.computeIfAbsent(namespace) { ConcurrentHashMap() }
        id.forEach { target[it] = parser }
    }

    internal fun find(name: String, namespace: List<String>): ScriptActionParser? =
        namespace.firstNotNullOfOrNull { namespaces[it]?.get(name) } ?: shared[name]
}

fun parseKetherScript(text: String, namespace: List<String>): Quest = parseQuest(text, namespace)

class ScriptContext private constructor(quest: Quest) : QuestContext {

    var id = "kether"
    var sender: ProxyCommandSender? = null
    var breakLoop = false

    @Volatile
    internal var terminated = false
    private val closables = ArrayList<AutoCloseable>()
    private val root = QuestContext.Frame(this, null, quest.main)

    fun rootFrame() = root

    /** Runs the main block; an error is printed and gives null. A terminated script's future never completes. */
    fun runActions(): CompletableFuture<Any?> = root.run<Any?>().exceptionally {
        it.printKetherErrorMessage()
        null
    }

    /** Stops the script before its next action and closes what its frames registered. */
    fun terminate() {
        terminated = true
        synchronized(closables) { closables.toList().also { closables.clear() } }.forEach { it.close() }
    }

    internal fun addClosable(closable: AutoCloseable) {
        synchronized(closables) { if (!terminated) closables += closable }
        if (terminated) closable.close()
    }

    companion object {
        fun create(quest: Quest) = ScriptContext(quest)
    }
}

object ScriptService {
    fun terminateQuest(context: ScriptContext) = context.terminate()
}

class ScriptOptions {

    internal var proxy: ProxyCommandSender? = null
    internal var variables: Map<String, Any?> = emptyMap()
    internal var namespaces: List<String> = emptyList()

    /** A server sender or a ProxyCommandSender. */
    fun sender(sender: Any) {
        proxy = adaptCommandSender(sender)
    }

    fun vars(vars: Map<String, Any?>) {
        variables = vars
    }

    fun namespace(namespace: List<String>) {
        namespaces = namespace
    }

    companion object {
        fun new(builder: ScriptOptions.() -> Unit) = ScriptOptions().apply(builder)
    }
}

object KetherShell {

    class Cache {
        /** Parsed scripts by their text. */
        val scriptMap: MutableMap<String, Quest> = ConcurrentHashMap()
    }

    val mainCache = Cache()

    /** Runs the lines, joined by newlines, as one script; parse errors are thrown. */
    fun eval(source: List<String>, options: ScriptOptions): CompletableFuture<Any?> {
        val quest = mainCache.scriptMap.computeIfAbsent(source.joinToString("\n")) { parseKetherScript(it, options.namespaces) }
        val context = ScriptContext.create(quest)
        context.sender = options.proxy
        options.variables.forEach { (name, value) -> context.rootFrame().variables().set(name, value) }
        return context.runActions()
    }
}

object KetherFunction {

    private val inline = Regex("\\{\\{(.*?)\\}\\}", RegexOption.DOT_MATCHES_ALL)

    /** Replaces each `{{ script }}` in the text with the script's value. */
    fun parse(text: String, options: ScriptOptions): String =
        inline.replace(text) { KetherShell.eval(listOf(it.groupValues[1]), options).getNow(null).toString() }
}

/** Runs the block; an exception is printed and gives [default]. */
fun <T> runKether(default: T? = null, function: () -> T): T? = try {
    function()
} catch (e: Exception) {
    e.printKetherErrorMessage()
    default
}

fun Throwable.printKetherErrorMessage() {
    val error = if (this is CompletionException) cause ?: this else this
    if (error is KetherError) {
        Bukkit.getLogger().warning("Kether error: ${error.message}")
    } else {
        Bukkit.getLogger().log(Level.WARNING, "Kether error: $error", error)
    }
}
