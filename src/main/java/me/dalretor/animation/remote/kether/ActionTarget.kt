/*
 * Kether script actions that drive MythicMobs from a script whose "@target" variable holds a
 * living entity. The parser picks a branch by keyword. "skill" turns an action's value into a
 * mechanic line and runs it on the target. "cast" evaluates optional "vars" actions one after
 * another into skill-scope variables, then casts a named skill. "name" yields the target's name,
 * and "condition" checks MythicMobs conditions in order. The sequential branches recurse from each
 * action's future, and the script's breakLoop flag ends a chain early and is then cleared.
 */
package me.dalretor.animation.remote.kether

import io.lumine.xikage.mythicmobs.MythicMobs
import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter
import io.lumine.xikage.mythicmobs.io.MythicLineConfig
import io.lumine.xikage.mythicmobs.mobs.GenericCaster
import io.lumine.xikage.mythicmobs.skills.Skill
import io.lumine.xikage.mythicmobs.skills.SkillMetadata
import io.lumine.xikage.mythicmobs.skills.SkillTrigger
import io.lumine.xikage.mythicmobs.skills.mechanics.DelaySkill
import io.lumine.xikage.mythicmobs.skills.variables.VariableRegistry
import io.lumine.xikage.mythicmobs.skills.variables.VariableScope
import io.lumine.xikage.mythicmobs.skills.variables.types.FloatVariable
import io.lumine.xikage.mythicmobs.skills.variables.types.IntegerVariable
import io.lumine.xikage.mythicmobs.skills.variables.types.StringListVariable
import io.lumine.xikage.mythicmobs.skills.variables.types.StringVariable

import java.util.Optional
import java.util.concurrent.CompletableFuture

import me.dalretor.animation.taboolib.library.kether.ArgTypes
import me.dalretor.animation.taboolib.library.kether.ParsedAction
import me.dalretor.animation.taboolib.library.kether.QuestContext
import me.dalretor.animation.taboolib.module.kether.ScriptAction
import me.dalretor.animation.taboolib.module.kether.actionNow
import me.dalretor.animation.taboolib.module.kether.expects
import me.dalretor.animation.taboolib.module.kether.script
import me.dalretor.animation.taboolib.module.kether.scriptParser

import org.bukkit.entity.LivingEntity

/**
 * 这个Action用来执行MythicMobs的技能的
 * 并提供一些额外的功能
 */
class ActionTarget {

    /**
     * Runs one mechanic, built from the string value of the wrapped action, with the target as its
     * caster.
     */
    class ActionMechanic(private val action: ParsedAction<*>) : ScriptAction<Void>() {

        override fun run(frame: QuestContext.Frame): CompletableFuture<Void> {
            val target = frame.variables().get<Any>("@target").orElse(null)
            // With no living-entity target the action does nothing and finishes at once.
            if (target !is LivingEntity) return CompletableFuture.completedFuture(null)
            frame.newFrame(action).run<Any>().thenApply {
                // The action's value is passed through unparseBlock, so the script supplies the
                // mechanic text itself.
                val mechanic = MythicMobs.inst().skillManager.getSkillMechanic(MythicLineConfig.unparseBlock(it.toString()))
                // DelaySkill mechanics are not run; every other mechanic is executed.
                if (mechanic !is DelaySkill) {
                    val abstractEntity = BukkitAdapter.adapt(target)
                    // Caster, trigger entity and origin location all come from the target, with
                    // two empty sets and a fixed power of 1f.
                    val metadata = SkillMetadata(
                        SkillTrigger.API,
                        GenericCaster(abstractEntity),
                        abstractEntity,
                        abstractEntity.location,
                        mutableSetOf(),
                        mutableSetOf(),
                        1f
                    )
                    mechanic.executeSkills(metadata)
                }
            }
            // This completes right away and does not wait for the action's value. The script goes on
            // before the mechanic has run.
            return CompletableFuture.completedFuture(null)
        }
    }

    /**
     * 将其定义为一个技能流程
     *
     * 依次执行 vars 中的动作, 结果存为 animation_<序号> 变量后释放技能
     *
     */
    class ActionSkill(private val name: String, private val actions: List<ParsedAction<*>>) : ScriptAction<Void>() {

        override fun run(frame: QuestContext.Frame): CompletableFuture<Void> {
            val future = CompletableFuture<Void>()
            val target = frame.variables().get<Any>("@target").orElse(null)
            if (target !is LivingEntity) return CompletableFuture.completedFuture(null)
            // getSkill returns an Optional; an unknown name finishes the action without evaluating
            // any vars or casting.
            val skill = MythicMobs.inst().skillManager.getSkill(name)
            if (!skill.isPresent) {
                future.complete(null)
                return future
            }
            val abstractEntity = BukkitAdapter.adapt(target)
            val metadata = SkillMetadata(
                SkillTrigger.API,
                GenericCaster(abstractEntity),
                abstractEntity,
                abstractEntity.location,
                mutableSetOf(),
                mutableSetOf(),
                1f
            )
            // The SKILL-scope registry is tied to this metadata, so the values that runProcess
            // writes are the ones the cast skill reads.
            val registry = MythicMobs.inst().variableManager.getRegistry(VariableScope.SKILL, metadata, abstractEntity)
            this.runProcess(frame, skill, metadata, future, registry, 0)
            return future
        }

        /**
         * Evaluates actions[cur], stores its value, and only then calls itself with cur + 1 from
         * that action's future, so actions run strictly in order even when asynchronous. For
         * example, with two vars the values land in animation_0 and animation_1 before the skill
         * is cast.
         */
        private fun runProcess(frame: QuestContext.Frame, skillOptional: Optional<Skill>, data: SkillMetadata, future: CompletableFuture<Void>, variables: VariableRegistry, cur: Int) {
            if (cur < actions.size) {
                frame.newFrame(actions[cur]).run<Any>().thenApply { value ->
                    variables.put("animation_$cur", when (value) {
                        is Number -> if (value.toString().contains(".")) {
                            FloatVariable(value.toFloat())
                        } else {
                            IntegerVariable(value.toInt())
                        }
                        is Collection<*> -> StringListVariable(value.map { "$it" })
                        else -> StringVariable(value?.toString() ?: "")
                    })
                    // A break inside a var action stops the chain without casting, and the flag is
                    // cleared so it does not leak into later parts of the script.
                    if (frame.script().breakLoop) {
                        frame.script().breakLoop = false
                        future.complete(null)
                    } else {
                        runProcess(frame, skillOptional, data, future, variables, cur + 1)
                    }
                }
            } else {
                // 开始执行
                val skill = skillOptional.get()
                // The cast happens only if the skill reports itself usable for the API trigger,
                // but the future completes either way.
                if (skill.usable(data, SkillTrigger.API)) {
                    skill.execute(data)
                }
                future.complete(null)
            }
        }
    }

    /**
     * Yields true only when every condition line holds for the target, and stops at the first one
     * that fails.
     */
    class ActionCondition(private val conditions: List<ParsedAction<*>>) : ScriptAction<Boolean>() {

        override fun run(frame: QuestContext.Frame): CompletableFuture<Boolean> {
            val future = CompletableFuture<Boolean>()
            val target = frame.variables().get<Any>("@target").orElse(null)
            if (target !is LivingEntity) return CompletableFuture.completedFuture(null)
            val abstractEntity = BukkitAdapter.adapt(target)
            val data = SkillMetadata(
                SkillTrigger.API,
                GenericCaster(abstractEntity),
                abstractEntity,
                abstractEntity.location,
                mutableSetOf(),
                mutableSetOf(),
                1f
            )
            this.runProcess(frame, future, data, 0)
            return future
        }

        private fun runProcess(frame: QuestContext.Frame, future: CompletableFuture<Boolean>, data: SkillMetadata, cur: Int) {
            if (cur < conditions.size) {
                frame.newFrame(conditions[cur]).run<Any>().thenApply { value ->
                    if (frame.script().breakLoop) {
                        frame.script().breakLoop = false
                        future.complete(false)
                    } else {
                        // Each action's value is read as a MythicMobs condition line and tested
                        // against the target's metadata.
                        val condition = MythicMobs.inst().skillManager.getCondition(value.toString())
                        if (condition.evaluateTrigger(data)) {
                            runProcess(frame, future, data, cur + 1)
                        } else {
                            future.complete(false)
                        }
                    }
                }
            } else {
                // Reached once all conditions have passed, so an empty list yields true.
                future.complete(true)
            }
        }
    }

    companion object {

        fun parser() = scriptParser { reader ->
            when (reader.expects("skill", "cast", "name", "condition")) {
                "skill" -> ActionMechanic(reader.nextParsedAction())
                "cast" -> {
                    val name = reader.nextToken()
                    // "vars" is optional. The reader is marked first, and on any exception it is
                    // reset to that mark, so the following tokens stay available to the rest of
                    // the script and the cast has no vars.
                    val actions = try {
                        reader.mark()
                        reader.expect("vars")
                        reader.next(ArgTypes.listOf(ArgTypes.ACTION))
                    } catch (e: Exception) {
                        reader.reset()
                        emptyList<ParsedAction<*>>()
                    }
                    ActionSkill(name, actions)
                }
                "name" -> actionNow {
                    val target = variables().get<Any>("@target").orElse(null) as? LivingEntity
                    if (target == null) {
                        "<NULL>"
                    } else {
                        target.name
                    }
                }
                "condition" -> ActionCondition(reader.next(ArgTypes.listOf(ArgTypes.ACTION)))
                else -> error("out of case")
            }
        }
    }
}
