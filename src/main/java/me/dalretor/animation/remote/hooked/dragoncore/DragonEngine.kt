/*
 * Loads animation JSON files as raw bytes and controller YAML files as text from the plugin data
 * folder, then pushes them to clients through the inherited sendPluginMessage with fixed packet
 * ids. onEnable fills both stores and must run before addAnimation or sendController have anything
 * to send. onReload clears the stores, reloads them and resends the animations to every online
 * player. The other methods write an entity UUID, a name and optional numbers into single packets,
 * sent either to one player or to that player and nearby players.
 */
package me.dalretor.animation.remote.hooked.dragoncore

import eos.moe.dragoncore.api.CoreAPI
import eos.moe.dragoncore.network.PacketSender
import me.dalretor.animation.taboolib.module.configuration.Configuration
import me.dalretor.animation.taboolib.platform.util.getBukkitPlugin
import org.bukkit.Bukkit
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.entity.Player
import java.io.File
import java.util.UUID

class DragonEngine : PacketSender() {

    /**
     * Both folders are scanned recursively by onEnable; a bundled default file is written only
     * when the folder itself is missing.
     */
    private val animationFolder = File(getBukkitPlugin().dataFolder, "dragon/animation")
    private val controllerFolder = File(getBukkitPlugin().dataFolder, "dragon/controller")

    /**
     * dragoncore 动画列表
     */
    private val animations = mutableListOf<ByteArray>()

    /**
     * dragoncore 控制器列表
     */
    private val controllers = HashMap<String, String>()

    fun onEnable() {
        // saveResource with true overwrites an existing file. An existing but empty folder gets no
        // default and loads nothing.
        if (!animationFolder.exists()) getBukkitPlugin().saveResource("dragon/animation/default.json", true)
        if (!controllerFolder.exists()) getBukkitPlugin().saveResource("dragon/controller/default.yml", true)

        // Files are sorted by extension, not by folder, so a .yml inside the animation folder
        // becomes a controller. Other extensions are skipped, and a null listFiles result is
        // skipped too.
        fun process(file: File) {
            if (file.isDirectory) {
                file.listFiles()?.forEach {
                    process(it)
                }
            } else if (file.extension == "json") {
                loadAnimation(file)
            } else if (file.extension == "yml") {
                loadController(file)
            }
        }

        process(animationFolder)
        process(controllerFolder)
    }

    fun onReload() {
        // Clearing comes first because animations is an appended list; without it, onEnable would
        // add duplicates and shift the indexes.
        animations.clear()
        controllers.clear()
        onEnable()
        // Only animations are resent here; controllers reach clients only through later
        // sendController calls.
        Bukkit.getOnlinePlayers().forEach { addAnimation(it) }
    }

    /**
     * 注册DC自定义按键
     */
    fun registerKey(keys: List<String>) {
        keys.forEach { CoreAPI.registerKey(it) }
    }

    /**
     * 解注册DC自定义按键
     */
    fun unregisterKey(keys: List<String>) {
        keys.forEach { CoreAPI.unregisterKey(it) }
    }

    /**
     * 为指定玩家添加DC动画
     */
    fun addAnimation(player: Player) {
        // The index follows load order, so the first file loaded becomes PlayerAnimation/0.
        // File.listFiles does not guarantee any order.
        animations.forEachIndexed { index, bytes ->
            sendPluginMessage(player, 30) { buffer ->
                buffer.writeString("PlayerAnimation/$index")
                buffer.writeBytes(bytes)
            }
        }
    }

    /**
     * 发送dragoncore控制器
     *
     * @param player   玩家
     * @param uniqueId 实体uuid
     * @param name     控制器
     */
    fun sendController(player: Player, uniqueId: UUID, name: String?) {
        // A blank or unknown name, such as "" or "missing", falls back to defaultController().
        val controller = if (name.isNullOrBlank()) {
            defaultController()
        } else if (controllers.containsKey(name)) {
            // containsKey was just checked, and the map never stores null values, so this lookup
            // is non-null.
            controllers[name]!!
        } else {
            defaultController()
        }
        sendPluginMessage(player, 29) { buffer ->
            buffer.writeUniqueId(uniqueId)
            buffer.writeString(controller)
        }
    }

    /**
     * 发送dragoncore动画
     *
     * @param player 玩家
     * @param name   动画
     * @param speed  速度
     */
    fun sendAnimation(player: Player, name: String, speed: Float) {
        // The sender is added explicitly, then every player in a 32-block box around them. Each
        // packet carries the sender's UUID, so every viewer animates the same entity.
        val players = mutableListOf<Player>()
        players.add(player)
        players.addAll(player.getNearbyEntities(32.0, 32.0, 32.0).filterIsInstance<Player>())
        players.forEach { target ->
            sendPluginMessage(target, 27) {
                it.writeUniqueId(player.uniqueId)
                it.writeString(name)
                it.writeFloat(speed)
            }
        }
    }

    /**
     * 发送dragoncore动画函数
     *
     * @param player   玩家
     * @param function 函数
     */
    fun runFunction(player: Player, function: String) {
        // This uses the same audience and UUID rule as sendAnimation.
        val players = mutableListOf<Player>()
        players.add(player)
        players.addAll(player.getNearbyEntities(32.0, 32.0, 32.0).filterIsInstance<Player>())
        players.forEach { p ->
            sendPluginMessage(p, 36) {
                it.writeUniqueId(player.uniqueId)
                it.writeString(function)
            }
        }
    }

    /**
     * 发送dragoncore局部动画
     *
     * @param player     玩家
     * @param uniqueId   实体uuid
     * @param name       局部动画
     * @param transition 过渡
     */
    fun subEntityAnimation(player: Player, uniqueId: UUID, name: String, transition: Int) {
        // Goes only to the given player and, unlike setEntityAnimation, carries no speed.
        sendPluginMessage(player, 0) { buffer ->
            buffer.writeUniqueId(uniqueId)
            buffer.writeString(name)
            buffer.writeInt(transition)
        }
    }

    /**
     * 发送dragoncore局部动画
     *
     * @param player     玩家
     * @param uniqueId   实体uuid
     * @param name       局部动画
     * @param transition 过渡
     * @param speed      速度
     */
    fun setEntityAnimation(player: Player, uniqueId: UUID, name: String, transition: Int, speed: Float) {
        sendPluginMessage(player, 1) { buffer ->
            buffer.writeUniqueId(uniqueId)
            buffer.writeString(name)
            buffer.writeInt(transition)
            buffer.writeFloat(speed)
        }
    }

    fun stopAnimation(player: Player) {
        // Delegates to the inherited removePlayerAnimation.
        removePlayerAnimation(player)
    }

    private fun defaultController(): String {
        // The bundled base.yml is read and reserialized on every call, with no caching. If the
        // resource is absent, the literal string "base" is sent instead.
        getBukkitPlugin().getResource("dragon/controller/base.yml").let { input ->
            if (input != null) {
                val config = Configuration.loadFromInputStream(input)
                return config.saveToString()
            } else {
                return "base"
            }
        }
    }

    private fun loadAnimation(file: File) {
        // The file is stored unparsed, so its bytes reach clients exactly as written.
        animations.add(file.readBytes())
    }

    private fun loadController(file: File) {
        val config = YamlConfiguration.loadConfiguration(file)
        // The key is the bare file name, so same-named files in different subfolders overwrite
        // each other and the last one loaded wins.
        controllers[file.nameWithoutExtension] = config.saveToString()
    }

}
