/*
 * Describes one selectable vehicle standard with a name, an int active flag and a price that,
 * unlike the int prices elsewhere, is kept as a String.
 */
package com.wellaria.huolala.model;

public class Standard {
    //价格
    public String price;
    //是否选择
    public int active;
    //车辆类型的名字
    public String name;

    public String getPrice() {
        return price;
    }

    public Standard setPrice(String price) {
        this.price = price;
        return this;
    }

    public int getActive() {
        return active;
    }

    public Standard setActive(int active) {
        this.active = active;
        return this;
    }

    public String getName() {
        return name;
    }

    public Standard setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Fields are joined with no separator, so active 1, name Van and price 30 print as
     * Standard{active=1name=Vanprice=30}, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "Standard{" +
                "active=" + active +
                "name=" + name +
                "price=" + price +
                '}';
    }
}
