/*
 * Authenticates on enable before anything else starts. The licence address, port and token come
 * from config.yml and go to an anonymous Authenticate. Acceptance schedules the remote init()
 * through submit. A refusal logs the server's message and disables the plug-in.
 */
package me.dalretor.animation

import me.dalretor.animation.authorization.Authenticate
import me.dalretor.animation.authorization.AuthenticateResult
import me.dalretor.animation.remote.init
import me.dalretor.animation.taboolib.common.platform.Plugin
import me.dalretor.animation.taboolib.common.platform.function.disablePlugin
import me.dalretor.animation.taboolib.common.platform.function.info
import me.dalretor.animation.taboolib.common.platform.function.submit

/**
 * The plug-in's start: authenticates with the licence server named in config.yml, and starts the
 * remote part only when accepted.
 */
object AckmanAnimation : Plugin() {

    /**
     * The !! calls throw if license.address or license.token is missing from the config, so no
     * request is made without both values.
     */
    override fun onEnable() {
        object : Authenticate() {
            override fun authenticated() {
                submit { init() }
            }

            override fun unauthenticated(response: AuthenticateResult) {
                info(response.message)
                disablePlugin()
            }
        }.authenticate(
            AnimationAPI.config.getString("license.address")!!,
            AnimationAPI.config.getInt("license.port"),
            AnimationAPI.config.getString("license.token")!!
        )
    }
}
