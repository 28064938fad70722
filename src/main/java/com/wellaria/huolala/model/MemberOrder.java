/*
 * Holds an order's serial number and integer price, with setters that return this so both can be
 * set in one chained expression.
 */
package com.wellaria.huolala.model;

public class MemberOrder {
    public String serial_no;
    public int price;

    public String getSerial_no() {
        return serial_no;
    }

    public MemberOrder setSerial_no(String serial_no) {
        this.serial_no = serial_no;
        return this;
    }

    public int getPrice() {
        return price;
    }

    public MemberOrder setPrice(int price) {
        this.price = price;
        return this;
    }
}
