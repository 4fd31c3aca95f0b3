/*
 * Keeps registered conditions in order and, for each one whose name is a key of the container,
 * runs its check with the data under that key. Conditions whose key is absent are skipped, and the
 * first refusal returns false.
 */
package me.dalretor.animation.remote.condition

import me.dalretor.animation.api.controller.Condition
import me.dalretor.animation.api.controller.ConditionManager
import me.dalretor.animation.common.DataContainer
import org.bukkit.entity.Player

class DefaultConditionManager : ConditionManager {

    private val conditions = ArrayList<Condition>()

    override fun register(condition: Condition) {
        // Duplicate names are not rejected, so conditions that share a name are all checked.
        conditions += condition
    }

    override fun checker(player: Player, container: DataContainer): Boolean {
        conditions.forEach {
            if (container.containsKey(it.name)) {
                if (!it.checker(player, container.get(it.name)!!)) {
                    return false
                }
            }
        }
        return true
    }
}
