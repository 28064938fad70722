package com.wellaria.huolala.object;

import java.io.Serializable;

/**
 * One stop of a VanOrder: its street address and the place name shown with it.
 */
public class AddressInfo implements Serializable {
    private String address;
    private String name;

    public AddressInfo(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
