package me.dalretor.animation

/**
 * A function of two arguments, usable as a SAM lambda.
 */
fun interface Function2<in P1, in P2, out R> {

    operator fun invoke(p1: P1, p2: P2): R
}
