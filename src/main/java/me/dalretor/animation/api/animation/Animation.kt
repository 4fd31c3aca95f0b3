/*
 * Holds one resolved animation with its speed, duration, internal value and source AnimationItem.
 */
package me.dalretor.animation.api.animation

class Animation(
    val name: String,
    val speed: Float,
    val duration: Long,
    val internal: Long,
    val source: AnimationItem
) {

    override fun toString(): String {
        return "Animation(name='$name', speed=$speed, duration=$duration, source=$source)"
    }
}
