package me.dalretor.animation.api.controller

import me.dalretor.animation.authorization.Authentication
import me.dalretor.animation.common.AutomatedFolder

/**
 * Manages Controller items loaded from the "controller" folder, with deep set to false.
 */
@Authentication
abstract class ControllerManager : AutomatedFolder<Controller>("controller", deep = false)
