/*
 * Holds stop and reset flags plus an optional finishing script.
 */
package me.dalretor.animation.api.animation

class FinishHandler(val stop: Boolean, val reset: Boolean, val script: String?)
