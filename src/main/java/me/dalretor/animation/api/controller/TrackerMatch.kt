/*
 * Pairs an optional tracker id and condition with a priority that defaults to 999.
 */
package me.dalretor.animation.api.controller

import me.dalretor.animation.common.DataContainer
import me.dalretor.animation.taboolib.common5.Coerce
import me.dalretor.animation.taboolib.library.configuration.ConfigurationSection

class TrackerMatch(val tracker: String?, val condition: DataContainer?, var priority: Int = 999) {

    constructor(config: ConfigurationSection, condition: DataContainer?) : this(config.getString("tracker"), condition, config.getInt("priority"))

    constructor(map: Map<*, *>, condition: DataContainer?) : this(
        map["tracker"]?.toString(),
        condition,
        map["priority"]?.let { Coerce.toInteger(it) } ?: 999)
}
