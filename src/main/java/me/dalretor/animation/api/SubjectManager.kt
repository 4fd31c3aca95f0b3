/*
 * Contract for registering subjects and finding one by name, null when absent.
 */
package me.dalretor.animation.api

import me.dalretor.animation.authorization.Authentication

/**
 * 主体管理器
 */
@Authentication
interface SubjectManager {

    fun register(subject: Subject<*>)

    operator fun get(name: String): Subject<*>?
}
