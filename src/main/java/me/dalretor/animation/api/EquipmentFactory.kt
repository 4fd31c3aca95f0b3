/*
 * Contract that turns a source string into a Controller.Equipment, or null.
 */
package me.dalretor.animation.api

import me.dalretor.animation.api.controller.Controller
import me.dalretor.animation.authorization.Authentication

@Authentication
interface EquipmentFactory {

    fun get(source: String): Controller.Equipment?
}
