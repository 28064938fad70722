/*
 * Holds a VIP summary: a list of VipPermission entries, an int balance, a list of VipPkg packages
 * and an int vip_value, each with a chaining accessor. VipPkg is a non-static inner class, so
 * building one with new needs an enclosing VipInfo.
 */
package com.wellaria.huolala.model;

import java.util.List;

public class VipInfo {
    //会员权限
    public List<VipPermission> permission;
    //余额
    public int balance;
    //会员套餐
    public List<VipPkg> pkg;
    //vip值
    public int vip_value;

    public List<VipPermission> getPermission() {
        return permission;
    }

    public VipInfo setPermission(List<VipPermission> permission) {
        this.permission = permission;
        return this;
    }

    /**
     * balance is a plain int with no lower bound enforced, so zero or negative values are stored.
     */
    public int getBalance() {
        return balance;
    }

    public VipInfo setBalance(int balance) {
        this.balance = balance;
        return this;
    }

    /**
     * Returns the stored list, null until set; its elements are VipInfo.VipPkg, a different type
     * from the package class in VipData.
     */
    public List<VipPkg> getPkg() {
        return pkg;
    }

    public VipInfo setPkg(List<VipPkg> pkg) {
        this.pkg = pkg;
        return this;
    }

    public int getVip_value() {
        return vip_value;
    }

    public VipInfo setVip_value(int vip_value) {
        this.vip_value = vip_value;
        return this;
    }

    /**
     * Unlike VipData.MemberPkg, it also carries an id, an active flag and a message, along with
     * the same day and price fields.
     */
    public class VipPkg {
        //vip id
        public int id;
        //vip天数
        public int days;
        //额外天数
        public int extra_days;
        //原价
        public int original_price;
        //现价
        public int price;
        //是否激活
        public int active;
        //描述
        public String msg;

        public int getId() {
            return id;
        }

        public VipPkg setId(int id) {
            this.id = id;
            return this;
        }

        public int getDays() {
            return days;
        }

        public VipPkg setDays(int days) {
            this.days = days;
            return this;
        }

        public int getExtra_days() {
            return extra_days;
        }

        public VipPkg setExtra_days(int extra_days) {
            this.extra_days = extra_days;
            return this;
        }

        public int getOriginal_price() {
            return original_price;
        }

        public VipPkg setOriginal_price(int original_price) {
            this.original_price = original_price;
            return this;
        }

        public int getPrice() {
            return price;
        }

        public VipPkg setPrice(int price) {
            this.price = price;
            return this;
        }

        /**
         * active is an int, not a boolean, so any value set is kept as it is.
         */
        public int getActive() {
            return active;
        }

        public VipPkg setActive(int active) {
            this.active = active;
            return this;
        }

        public String getMsg() {
            return msg;
        }

        public VipPkg setMsg(String msg) {
            this.msg = msg;
            return this;
        }
    }
}
