package com.lorriria.hanguoking.base;

/**
 * Listener that LoginActivity keeps for the third-party sign-in.
 */
public interface OnLoginListener {
}
