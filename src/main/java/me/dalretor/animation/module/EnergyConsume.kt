/*
 * Holds one animation's configured energy cost, keyed by animation name.
 */
package me.dalretor.animation.module

class EnergyConsume(val animation: String, val value: Int)
