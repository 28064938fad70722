/*
 * Declares a single registAccount action that takes no arguments and returns nothing.
 */
package com.wellaria.huolala.model;

public interface IRegistBaseInfo {
    void registAccount();
}
