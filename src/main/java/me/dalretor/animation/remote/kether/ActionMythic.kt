/*
 * Kether script actions that hand work to MythicMobs: running one mechanic line, casting a named
 * skill after storing script values as its variables, checking condition lines, and testing for an
 * aura. Each action builds SkillMetadata with the script sender's Player as caster, trigger and
 * origin at its location, and does nothing when the sender is not a player. ActionSkill and
 * ActionCondition step through their action lists one at a time, starting the next action only
 * when the previous one's future resolves. Both use the script's breakLoop flag as an early stop.
 * parser() picks the action from its first keyword.
 */
package me.dalretor.animation.remote.kether

import io.lumine.xikage.mythicmobs.MythicMobs
import io.lumine.xikage.mythicmobs.adapters.AbstractEntity
import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter
import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitPlayer
import io.lumine.xikage.mythicmobs.io.MythicLineConfig
import io.lumine.xikage.mythicmobs.mobs.GenericCaster
import io.lumine.xikage.mythicmobs.skills.Skill
import io.lumine.xikage.mythicmobs.skills.SkillCondition
import io.lumine.xikage.mythicmobs.skills.SkillMetadata
import io.lumine.xikage.mythicmobs.skills.SkillTrigger
import io.lumine.xikage.mythicmobs.skills.mechanics.DelaySkill
import io.lumine.xikage.mythicmobs.skills.variables.VariableRegistry
import io.lumine.xikage.mythicmobs.skills.variables.VariableScope
import io.lumine.xikage.mythicmobs.skills.variables.types.FloatVariable
import io.lumine.xikage.mythicmobs.skills.variables.types.IntegerVariable
import io.lumine.xikage.mythicmobs.skills.variables.types.StringListVariable
import io.lumine.xikage.mythicmobs.skills.variables.types.StringVariable
import io.lumine.xikage.mythicmobs.util.MythicUtil
import me.dalretor.animation.taboolib.library.kether.ArgTypes
import me.dalretor.animation.taboolib.library.kether.ParsedAction
import me.dalretor.animation.taboolib.library.kether.QuestContext
import me.dalretor.animation.taboolib.module.kether.ScriptAction
import me.dalretor.animation.taboolib.module.kether.actionNow
import me.dalretor.animation.taboolib.module.kether.expects
import me.dalretor.animation.taboolib.module.kether.script
import me.dalretor.animation.taboolib.module.kether.scriptParser
import org.bukkit.entity.Player
import java.util.Optional
import java.util.concurrent.CompletableFuture

class ActionMythic {

    /**
     * 执行一条机制
     */
    class ActionMechanic(private val action: ParsedAction<*>) : ScriptAction<Void>() {
        /**
         * Evaluates the action to text, unparses it as a mechanic line and runs it with the player
         * as caster, trigger and origin. The returned future is already complete, so the script
         * goes on without waiting for either the evaluation or the mechanic.
         */
        override fun run(frame: QuestContext.Frame): CompletableFuture<Void> {
            frame.newFrame(action).run<Any>().thenApply {
                val mythic = MythicMobs.inst()
                val line = MythicLineConfig.unparseBlock(it.toString())
                val mechanic = mythic.skillManager.getSkillMechanic(line)

                val player = frame.script().sender?.cast<Player>() ?: return@thenApply

                // 非 delay 机制时才执行
                if (mechanic !is DelaySkill) {
                    val bukkitPlayer = BukkitPlayer(player)
                    val data = SkillMetadata(
                        SkillTrigger.API,
                        GenericCaster(bukkitPlayer), bukkitPlayer, bukkitPlayer.location,
                        HashSet(), HashSet(), 1F
                    )

                    if (mechanic.isUsableFromSkill(data)) {
                        mechanic.execute(data)
                    }
                }
            }
            return CompletableFuture.completedFuture(null)
        }
    }

    /**
     * 施法技能
     */
    class ActionSkill(private val name: String, private val actions: List<ParsedAction<*>>) : ScriptAction<Void>() {
        /**
         * Looks up the skill and the caster first; if either is missing, the future completes with
         * nothing cast. Otherwise runProcess takes over and is the one that completes the future.
         */
        override fun run(frame: QuestContext.Frame): CompletableFuture<Void> {
            val future = CompletableFuture<Void>()
            val skillOptional = MythicMobs.inst().skillManager.getSkill(name)

            // 不存在技能
            if (!skillOptional.isPresent) {
                future.complete(null)
                return future
            }

            val player = frame.script().sender?.cast<Player>()

            if (player == null) {
                future.complete(null)
                return future
            }

            val bukkitPlayer = BukkitPlayer(player)
            val data = SkillMetadata(
                SkillTrigger.API,
                GenericCaster(bukkitPlayer), bukkitPlayer, bukkitPlayer.location,
                HashSet<AbstractEntity>().also {
                    // The target set holds the entity the player is looking at, as found by
                    // MythicUtil.getTargetedEntity, and stays empty when there is none.
                    MythicUtil.getTargetedEntity(player)?.let { target -> it.add(BukkitAdapter.adapt(target)) }
                }, HashSet(), 1F
            )

            // 技能变量
            val variables =
                MythicMobs.inst().variableManager.getRegistry(VariableScope.SKILL, data, bukkitPlayer)

            // The registry is fetched for SKILL scope with this same metadata, so the values
            // runProcess stores sit under the metadata the skill is later executed with.
            runProcess(frame, skillOptional, data, future, variables, 0)

            return future
        }

        /**
         * 执行动作并存储变量
         */
        private fun runProcess(
            frame: QuestContext.Frame,
            skillOptional: Optional<Skill>,
            data: SkillMetadata,
            future: CompletableFuture<Void>,
            variables: VariableRegistry,
            cur: Int
        ) {
            // 还有动作
            if (cur < actions.size) {
                // 运行下一个动作，并存储变量
                frame.newFrame(actions[cur]).run<Any>().thenApply { value ->
                    // 类型匹配变量
                    val variable = when (value) {
                        is Number -> {
                            // The type is chosen from the printed form: 2.5, and also 3.0 because
                            // it prints as "3.0", become FloatVariable, while 3 becomes
                            // IntegerVariable(3).
                            if (value.toString().contains(".")) {
                                FloatVariable(value.toFloat())
                            } else {
                                IntegerVariable(value.toInt())
                            }
                        }
                        is Collection<*> -> StringListVariable(value.map { it.toString() })
                        else -> StringVariable(value?.toString() ?: "")
                    }
                    // Keys follow the action index, so the first action's value goes under
                    // animation_0, the second under animation_1, and so on.
                    variables.put("animation_$cur", variable)

                    // 判定 break
                    if (frame.script().breakLoop) {
                        // The flag is cleared so that it does not stop a later loop. The future
                        // then completes without running the remaining actions and without casting
                        // the skill.
                        frame.script().breakLoop = false
                        future.complete(null)
                    } else {
                        runProcess(frame, skillOptional, data, future, variables, cur + 1)
                    }
                }
            } else {
                // Reached only after every action has run; run already returned early when the
                // Optional was empty.
                val skill = skillOptional.get()
                if (skill.usable(data, SkillTrigger.API)) {
                    skill.execute(data)
                }
                future.complete(null)
            }
        }
    }

    /**
     * 判定多条件
     */
    class ActionCondition(private val conditions: List<ParsedAction<*>>) : ScriptAction<Boolean>() {
        /**
         * Collects each condition action's value as text, then passes only if every MythicMobs
         * condition parsed from those strings evaluates true for the player.
         */
        override fun run(frame: QuestContext.Frame): CompletableFuture<Boolean> {
            val player = frame.script().sender?.cast<Player>() ?: return CompletableFuture.completedFuture(false)
            val bukkitPlayer = BukkitPlayer(player)
            val data = SkillMetadata(
                SkillTrigger.API,
                GenericCaster(bukkitPlayer), bukkitPlayer, bukkitPlayer.location,
                HashSet(), HashSet(), 1F
            )

            val result = ArrayList<String>()
            val future = CompletableFuture<Void>()
            runProcess(frame, result, future, 0)

            // Looked up once every string has arrived. all() on an empty list is true, so no
            // condition strings means the check passes.
            return future.thenApply {
                val mythicConditions = MythicMobs.inst().skillManager.getConditions(result)
                mythicConditions.all {
                    it.evaluateTrigger(data)
                }
            }
        }

        /**
         * Appends each action's result as text in list order and recurses only once the previous
         * result has arrived. If breakLoop is set, later actions are skipped, and only the strings
         * collected so far are checked.
         */
        private fun runProcess(
            frame: QuestContext.Frame,
            result: MutableList<String>,
            future: CompletableFuture<Void>,
            cur: Int
        ) {
            if (cur < conditions.size) {
                frame.newFrame(conditions[cur]).run<Any>().thenApply { value ->
                    result.add(value.toString())
                    if (frame.script().breakLoop) {
                        frame.script().breakLoop = false
                        future.complete(null)
                    } else {
                        runProcess(frame, result, future, cur + 1)
                    }
                }
            } else {
                future.complete(null)
            }
        }
    }

    companion object {

        /**
         * Expected forms are "condition" with a list of actions, "cast" with a skill name and an
         * optional "vars" list, "has-aura" with an aura name, and "skill" with one action giving
         * the mechanic line.
         */
        fun parser() = scriptParser {
            when (it.expects("skill", "cast", "has-aura", "condition")) {
                "condition" -> {
                    ActionCondition(it.next(ArgTypes.listOf(ArgTypes.ACTION)))
                }
                "cast" -> {
                    val skill = it.nextToken()
                    // The mark lets the parser rewind when no "vars" list follows. The tokens
                    // after the skill name are then left for the next action, and the skill is
                    // cast with no variables.
                    val actions = try {
                        it.mark()
                        it.expect("vars")
                        it.next(ArgTypes.listOf(ArgTypes.ACTION))
                    } catch (ignored: Exception) {
                        it.reset()
                        listOf()
                    }
                    ActionSkill(skill, actions)
                }
                "has-aura" -> {
                    // 光环名在解析时读取
                    val aura = it.nextToken()
                    // Yields getHasAura's result for the sender, or null when the sender is not a
                    // player.
                    actionNow {
                        val player = script().sender?.cast<Player>()
                        player?.let { kthPlayer ->
                            SkillCondition.getPlugin().skillManager.auraManager.getHasAura(
                                BukkitAdapter.adapt(kthPlayer), aura
                            )
                        }
                    }
                }
                "skill" -> {
                    // The mechanic text comes from this action at run time, so it can be computed
                    // by the script.
                    ActionMechanic(it.nextParsedAction())
                }
                else -> error("out of case")
            }
        }

    }
}
