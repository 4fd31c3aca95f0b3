/*
 * Answers the "ackmananimation" placeholders with a player's stored energy, or with the stored cap
 * when the argument is "energy_maximum".
 */
package me.dalretor.animation.module

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.taboolib.platform.compat.PlaceholderExpansion
import org.bukkit.entity.Player

object PlaceholderHooker : PlaceholderExpansion {

    override val identifier: String = "ackmananimation"

    override fun onPlaceholderRequest(player: Player?, args: String): String {
        // A null player or a player without a profile gives "<FOUND>", reload time and unknown
        // keys give "<ERROR>", and a missing stored value gives "0".
        val profile = AnimationAPI.playerProfiles[player?.name] ?: return "<FOUND>"
        val context = args.split("_")
        if (AnimationAPI.isReload) {
            return "<ERROR>"
        }

        // %ackmananimation_energy%
        // %ackmananimation_energy_maximum%
        return when (context[0]) {
            "energy" -> if (context.size == 2 && context[1] == "maximum") {
                profile.dataContainer["energy-maximum"]?.toString()
            } else {
                profile.dataContainer["energy"]?.toString()
            } ?: "0"

            else -> "<ERROR>"
        }
    }
}
