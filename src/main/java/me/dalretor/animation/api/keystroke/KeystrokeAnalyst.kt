package me.dalretor.animation.api.keystroke

import me.dalretor.animation.common.Data

/**
 * Base for key-command matchers; each subclass declares one matching type and reads the given
 * player's keystrokes.
 */
abstract class KeystrokeAnalyst(val keystroke: PlayerKeystroke) {

    /**
     * 这个分析器的匹配类型
     */
    abstract val type: MatchingType

    /**
     * 分析器方法，判断是否满足条件
     * @param data 当前注册的按键指令
     * @param keystroke 当前按下的按键
     * @return 如果满足返回 true
     */
    abstract fun analyse(data: Data, keystroke: Keystroke): Boolean

    enum class MatchingType {
        // 普通类型
        DEFAULT,

        // 组合按键类型
        COMBINED,

        // 长按类型
        LONG
    }

}
