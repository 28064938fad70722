/*
 * Holds the data of one order in public fields, each paired with a getter and a setter that
 * returns the same object, so setters can be chained as in
 * detail.setOrder_id(id).setTotal_price(500). Beside scalar order, user and price values it keeps
 * lists of AddrInfo and Price entries, lists of integer codes, and a nested RatingComment. No
 * method computes or checks anything. Every accessor reads or writes exactly one field, and
 * because the fields are public, direct access and the accessors see the same state. Every list
 * and object field starts as null except step_node, which starts as an empty ArrayList.
 */
package com.wellaria.huolala.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares most fields with OrderInfo and adds the user, distance, fee, rating and step fields;
 * OrderInfo's city_id, interest_id and subset are absent here.
 */
public class OrderDetail {
    //车辆类型
    public int vehicle_type;
    //用户手机号
    public String user_tel;
    //订单状态
    public int order_status;
    //订单id
    public String order_id;
    //是否收藏
    public int is_favorite;
    //用户id
    public String user_id;
    //用户姓名
    public String user_name;
    //备注
    public String remark;
    //超出距离
    public int exceed_distance;
    //总价
    public int total_price;
    //司机付的钱
    public int price_hll_pay;
    //超出距离价格
    public int price_exceed_distance ;
    //司机付的服务费
    public int price_pay_fee;
    //是否有效订单
    public int is_valid;
    //订单时间
    public long order_time;
    //uuid
    public String uuid;
    //是否收藏订单
    public int collection;
    //评价和评论
    public RatingComment rating_comment;
    //地址信息
    public List<AddrInfo> addr_info;
    //价格标准
    public List<Price> price_item;
    //附加信息
    public List<Integer> spec_req_type;
    //车辆类型
    public List<Integer> vehicle_std_type;
    //订单步骤节点
    public List<Integer> step_node = new ArrayList<>();


    /**
     * The amount and distance fields are plain ints with no range check, so zero, negative or any
     * other value is stored as given.
     */
    public int getExceed_distance() {
        return exceed_distance;
    }

    public OrderDetail setExceed_distance(int exceed_distance) {
        this.exceed_distance = exceed_distance;
        return this;
    }

    public int getTotal_price() {
        return total_price;
    }

    public OrderDetail setTotal_price(int total_price) {
        this.total_price = total_price;
        return this;
    }

    public int getPrice_hll_pay() {
        return price_hll_pay;
    }

    public OrderDetail setPrice_hll_pay(int price_hll_pay) {
        this.price_hll_pay = price_hll_pay;
        return this;
    }

    public int getPrice_exceed_distance() {
        return price_exceed_distance;
    }

    public OrderDetail setPrice_exceed_distance(int price_exceed_distance) {
        this.price_exceed_distance = price_exceed_distance;
        return this;
    }

    public int getPrice_pay_fee() {
        return price_pay_fee;
    }

    public OrderDetail setPrice_pay_fee(int price_pay_fee) {
        this.price_pay_fee = price_pay_fee;
        return this;
    }

    /**
     * Returns null until a RatingComment has been set, as the field has no initial value.
     */
    public RatingComment getRating_comment() {
        return rating_comment;
    }

    public OrderDetail setRating_comment(RatingComment rating_comment) {
        this.rating_comment = rating_comment;
        return this;
    }

    public String getOrder_id() {
        return order_id;
    }

    public OrderDetail setOrder_id(String order_id) {
        this.order_id = order_id;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public OrderDetail setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    /**
     * order_time is kept as a long and stored without any conversion.
     */
    public long getOrder_time() {
        return order_time;
    }

    public OrderDetail setOrder_time(long order_time) {
        this.order_time = order_time;
        return this;
    }

    public int getVehicle_type() {
        return vehicle_type;
    }

    public OrderDetail setVehicle_type(int vehicle_type) {
        this.vehicle_type = vehicle_type;
        return this;
    }

    public String getUser_tel() {
        return user_tel;
    }

    public OrderDetail setUser_tel(String user_tel) {
        this.user_tel = user_tel;
        return this;
    }

    public int getOrder_status() {
        return order_status;
    }

    public OrderDetail setOrder_status(int order_status) {
        this.order_status = order_status;
        return this;
    }

    public int getCollection() {
        return collection;
    }

    public OrderDetail setCollection(int collection) {
        this.collection = collection;
        return this;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public OrderDetail setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
        return this;
    }

    public int getIs_valid() {
        return is_valid;
    }

    public OrderDetail setIs_valid(int is_valid) {
        this.is_valid = is_valid;
        return this;
    }

    public String getUser_id() {
        return user_id;
    }

    public OrderDetail setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public String getUser_name() {
        return user_name;
    }

    public OrderDetail setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public OrderDetail setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * OrderDetail; it is null until set.
     */
    public List<AddrInfo> getAddr_info() {
        return addr_info;
    }

    public OrderDetail setAddr_info(List<AddrInfo> addr_info) {
        this.addr_info = addr_info;
        return this;
    }

    /**
     * Each Price entry holds a type and a value; Price declares codes 1 to 7 for the type, but
     * nothing here checks the entries against them.
     */
    public List<Price> getPrice_item() {
        return price_item;
    }

    public OrderDetail setPrice_item(List<Price> price_item) {
        this.price_item = price_item;
        return this;
    }

    public List<Integer> getSpec_req_type() {
        return spec_req_type;
    }

    public OrderDetail setSpec_req_type(List<Integer> spec_req_type) {
        this.spec_req_type = spec_req_type;
        return this;
    }

    public List<Integer> getVehicle_std_type() {
        return vehicle_std_type;
    }

    public OrderDetail setVehicle_std_type(List<Integer> vehicle_std_type) {
        this.vehicle_std_type = vehicle_std_type;
        return this;
    }

    /**
     * Unlike the other list getters, this returns an empty list rather than null when nothing was
     * set, unless setStep_node was called with null.
     */
    public List<Integer> getStep_node() {
        return step_node;
    }

    /**
     * Replaces the list object rather than copying into it, so later changes to the caller's list
     * show here too.
     */
    public OrderDetail setStep_node(List<Integer> step_node) {
        this.step_node = step_node;
        return this;
    }

   /**
    * A non-static inner class, so code that builds one with new needs an enclosing OrderDetail, as
    * in detail.new RatingComment().
    */
   public class RatingComment {
        public float rating;
        public String comment;

        /**
         * The rating is a float and is stored without rounding or range limits.
         */
        public float getRating() {
            return rating;
        }

        public RatingComment setRating(float rating) {
            this.rating = rating;
            return this;
        }

        public String getComment() {
            return comment;
        }

        public RatingComment setComment(String comment) {
            this.comment = comment;
            return this;
        }
    }

}
