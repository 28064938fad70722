/*
 * City record with an id, a name, and int flags for stickers and VIP; each setter returns this, so
 * updates can be chained.
 */
package com.wellaria.huolala.model;

import java.io.Serializable;

/**
 * Serializable requires every field added later to be serializable as well, or writing a City will
 * throw.
 */
public class City implements Serializable{
    public int city_id;
    public int enable_sticker;

    public int getEnable_vip() {
        return enable_vip;
    }

    public City setEnable_vip(int enable_vip) {
        this.enable_vip = enable_vip;
        return this;
    }

    public int enable_vip;
    public String name;

    public int getEnable_sticker() {
        return enable_sticker;
    }

    public City setEnable_sticker(int enable_sticker) {
        this.enable_sticker = enable_sticker;
        return this;
    }

    public int getCity_id() {
        return city_id;
    }

    public City setCity_id(int city_id) {
        this.city_id = city_id;
        return this;
    }

    public String getName() {
        return name;
    }

    public City setName(String name) {
        this.name = name;
        return this;
    }
}
