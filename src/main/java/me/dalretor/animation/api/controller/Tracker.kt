/*
 * Holds a tracker's id, match rule, animation ids and transforms.
 */
package me.dalretor.animation.api.controller

class Tracker(
    val id: String,
    val match: TrackerMatch,
    val animations: MutableList<String>,
    val transform: MutableList<Controller.Transform>
)
