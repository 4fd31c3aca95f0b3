/*
 * Checks a license against a remote service by polling on an async repeating task until a
 * non-retryable result arrives, then reports it through a CompletableFuture and subclass hooks.
 * MagicLicense is built lazily around AuthorizationPlugin on the first poll. On Accept it marks
 * itself authenticated, calls the subclass's authenticated() and then releases the deferred
 * methods in AnnotationLoader. Other final results go to unauthenticated() and complete the future
 * with false.
 */
package me.dalretor.animation.authorization

import java.util.concurrent.CompletableFuture

import me.dalretor.animation.libs.license.MagicLicense
import me.dalretor.animation.taboolib.common.platform.PlatformFactory
import me.dalretor.animation.taboolib.common.platform.function.submit
import me.dalretor.animation.taboolib.common.platform.service.PlatformExecutor
import me.dalretor.animation.taboolib.common.platform.service.PlatformIO

abstract class Authenticate {

    private lateinit var authenticateResult: AuthenticateResult
    private val magicLicense: MagicLicense by lazy { MagicLicense(AuthorizationPlugin()) }
    private var task: PlatformExecutor.PlatformTask? = null
    private var isAuthenticated = false

    fun authenticate(serverIp: String, serverPort: Int, token: String): CompletableFuture<Boolean> {
        val authentication = CompletableFuture<Boolean>()
        // Once a check has been accepted, later calls return an already-completed future without
        // contacting the service again.
        if (isAuthenticated) {
            authentication.complete(true)
            return authentication
        }
        // Cancels a poll left over from an earlier call so two polls do not run side by side.
        task?.cancel()
        // Repeats every second (20 ticks) off the main thread until a final result calls cancel().
        task = submit(async = true, period = 20) {
            try {
                val response = magicLicense.authenticate(
                    serverIp,
                    serverPort,
                    PlatformFactory.getService<PlatformIO>().pluginId,
                    PlatformFactory.getService<PlatformIO>().pluginVersion,
                    token
                )
                authenticateResult = AuthenticateResult.form(response)
                // Retryable results keep the repeating task alive
                if (authenticateResult.retry) {
                    retry(authenticateResult)
                    return@submit
                }
                cancel()
                if (authenticateResult == AuthenticateResult.Accept) {
                    authentication.complete(true)
                    isAuthenticated = true
                    authenticated()
                    AnnotationLoader.authenticated()
                } else {
                    unauthenticated(authenticateResult)
                    authentication.complete(false)
                }
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
        return authentication
    }

    open fun retry(response: AuthenticateResult) {

    }

    abstract fun unauthenticated(response: AuthenticateResult)

    abstract fun authenticated()

}
