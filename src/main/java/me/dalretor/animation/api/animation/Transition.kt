/*
 * Pairs a linked list of transition strings with a mutable variable map.
 */
package me.dalretor.animation.api.animation

import java.util.LinkedList

class Transition(val transitions: LinkedList<String>, val variable: MutableMap<String, Any?>)
