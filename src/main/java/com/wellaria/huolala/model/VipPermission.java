/*
 * Holds one permission entry as three strings, a description, a title and an icon, each with a
 * getter and a setter that returns the object for chaining.
 */
package com.wellaria.huolala.model;

public class VipPermission {
    public String des;
    public String title;
    public String icon;

    public String getDes() {
        return des;
    }

    public VipPermission setDes(String des) {
        this.des = des;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public VipPermission setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public VipPermission setIcon(String icon) {
        this.icon = icon;
        return this;
    }
}
