/*
 * Three scroll states: up, down, or unchanged.
 */
package com.wellaria.huolala.customview;

public enum ScrollDriction {
    UP, DOWN, SAME
}
