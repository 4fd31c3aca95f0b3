package me.dalretor.animation.api.controller

import me.dalretor.animation.authorization.Authentication
import me.dalretor.animation.common.AutomatedFolder

/**
 * Manages Controller items loaded from the "controller" folder, with mingle set to false, so each file is one controller.
 */
@Authentication
abstract class ControllerManager : AutomatedFolder<Controller>("controller", mingle = false)
