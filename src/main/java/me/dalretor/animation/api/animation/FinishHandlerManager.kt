/*
 * Contract with enable and reload hooks, and lookup of a FinishHandler by name.
 */
package me.dalretor.animation.api.animation

import me.dalretor.animation.authorization.Authentication

@Authentication
interface FinishHandlerManager {

    fun onEnable()

    fun onReload()

    fun get(name: String): FinishHandler?

}
