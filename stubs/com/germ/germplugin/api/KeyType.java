// Stand-in for GermPlugin's KeyType: the key names the configuration may list.
package com.germ.germplugin.api;

public enum KeyType {
    A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z,
    F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12,
    SPACE, LSHIFT, LCONTROL, LMENU, TAB, MOUSE_LEFT, MOUSE_RIGHT
}
