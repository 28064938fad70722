/*
 * Holds a VIP level and remaining days, a list of Coupon entries and a list of MemberShip tiers,
 * and each tier carries its own list of MemberPkg packages. All three nested types are non-static
 * inner classes, so creating one with new needs an enclosing VipData, as in data.new Coupon().
 * Every field is public and every setter returns its own object for chaining. Lists are null until
 * set.
 */
package com.wellaria.huolala.model;

import java.util.List;

public class VipData {
    //vip_level
    public int vip_level;
    //剩余天数
    public int vip_days;
    //优惠券
    public List<Coupon> vipcoupon;
    //会员列表
    public List<MemberShip> viplist;

    public int getVip_level() {
        return vip_level;
    }

    public VipData setVip_level(int vip_level) {
        this.vip_level = vip_level;
        return this;
    }

    public int getVip_days() {
        return vip_days;
    }

    public VipData setVip_days(int vip_days) {
        this.vip_days = vip_days;
        return this;
    }

    /**
     * Returns the stored list itself, null until set, so changes made through it affect this
     * VipData.
     */
    public List<Coupon> getVipcoupon() {
        return vipcoupon;
    }

    public VipData setVipcoupon(List<Coupon> vipcoupon) {
        this.vipcoupon = vipcoupon;
        return this;
    }

    public List<MemberShip> getViplist() {
        return viplist;
    }

    public VipData setViplist(List<MemberShip> viplist) {
        this.viplist = viplist;
        return this;
    }

    /**
     * Each coupon keeps its own vip_level and days separately from VipData's vip_level and
     * vip_days, and no code here relates the two.
     */
    public class Coupon {
        //优惠券id
        public int id;
        //剩余天数
        public int days;
        //vip_level
        public int vip_level;
        //状态
        public int status;
        //信息
        public String msg;
        //过期时间
        public long expires;

        public int getId() {
            return id;
        }

        public Coupon setId(int id) {
            this.id = id;
            return this;
        }

        public int getDays() {
            return days;
        }

        public Coupon setDays(int days) {
            this.days = days;
            return this;
        }

        public int getVip_level() {
            return vip_level;
        }

        public Coupon setVip_level(int vip_level) {
            this.vip_level = vip_level;
            return this;
        }

        public int getStatus() {
            return status;
        }

        /**
         * status is a plain int, and this class defines no constants for its values.
         */
        public Coupon setStatus(int status) {
            this.status = status;
            return this;
        }

        public String getMsg() {
            return msg;
        }

        public Coupon setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        /**
         * expires is a long stored as given; nothing here compares it with the current time.
         */
        public long getExpires() {
            return expires;
        }

        public Coupon setExpires(long expires) {
            this.expires = expires;
            return this;
        }
    }

    /**
     * One membership tier, holding its level, a description and the packages listed under it.
     */
    public class MemberShip {
        //vip_level
        public int vip_level;
        /**
         * hot is an int stored as given, with no value range enforced here.
         */
        public int hot;
        //描述
        public String intro;
        //套餐列表
        public List<MemberPkg> pkg;

        public int getVip_level() {
            return vip_level;
        }

        public MemberShip setVip_level(int vip_level) {
            this.vip_level = vip_level;
            return this;
        }

        public int getHot() {
            return hot;
        }

        public MemberShip setHot(int hot) {
            this.hot = hot;
            return this;
        }

        public String getIntro() {
            return intro;
        }

        public MemberShip setIntro(String intro) {
            this.intro = intro;
            return this;
        }

        /**
         * Returns the package list itself, which is null until set.
         */
        public List<MemberPkg> getPkg() {
            return pkg;
        }

        public MemberShip setPkg(List<MemberPkg> pkg) {
            this.pkg = pkg;
            return this;
        }
    }

    /**
     * A package states days and extra_days separately, and both original_price and price; no
     * method here adds or compares them.
     */
    public class MemberPkg {
        //天数
        public int days;
        //额外天数
        public int extra_days;
        //原价
        public int original_price;
        //当前价格
        public int price;

        public int getDays() {
            return days;
        }

        public MemberPkg setDays(int days) {
            this.days = days;
            return this;
        }

        public int getExtra_days() {
            return extra_days;
        }

        public MemberPkg setExtra_days(int extra_days) {
            this.extra_days = extra_days;
            return this;
        }

        public int getOriginal_price() {
            return original_price;
        }

        public MemberPkg setOriginal_price(int original_price) {
            this.original_price = original_price;
            return this;
        }

        public int getPrice() {
            return price;
        }

        public MemberPkg setPrice(int price) {
            this.price = price;
            return this;
        }
    }
}
