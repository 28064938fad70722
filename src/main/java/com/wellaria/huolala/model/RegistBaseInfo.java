/*
 * Implements IRegistBaseInfo, and its registAccount returns without doing anything.
 */
package com.wellaria.huolala.model;

public class RegistBaseInfo implements IRegistBaseInfo{
    @Override
    public void registAccount() {
        //注册App账号,暂未实现
    }
}
