/*
 * Turns a "type:value" source into an Equipment, or null when the type is not known.
 */
package me.dalretor.animation.remote

import me.dalretor.animation.api.EquipmentFactory
import me.dalretor.animation.api.controller.Controller
import me.dalretor.animation.remote.hooked.dragoncore.DragonEquipment

class DefaultEquipmentFactory : EquipmentFactory {

    override fun get(source: String): Controller.Equipment? {
        // Without a colon, type and value are both the whole text, so "hand" becomes type "HAND"
        // and returns null.
        val type = source.substringBefore(":").trim().uppercase()
        val value = source.substringAfter(":").trim()
        return when(type) {
            "BUKKIT"->BukkitEquipment(value)
            "DRAGON"->DragonEquipment(value)
            else->null
        }
    }

}
