/*
 * Holds one order's summary in public fields with chaining getters and setters. It also declares
 * four groups of int constants: order status, driver state, list filter, and a two-value progress
 * pair. The groups reuse the same small numbers with different meanings, so a value must be
 * compared only against the group it came from. Lists are null until set, and every setter stores
 * its argument as given.
 */
package com.wellaria.huolala.model;

import java.util.List;

public class OrderInfo {
    //订单状态
    public static final int ORDER_STATUS_CANCELLED = 0;//已取消
    /**
     * Value 1 here means rejected, while ORDER_FILTER_IN_PROCESS, DRIVER_CALLED_USER and ON_GOING
     * are also 1, so an order_status of 1 must not be read with the filter constants.
     */
    public static final int ORDER_STATUS_REJECTED = 1;//已拒绝
    public static final int ORDER_STATUS_COMPLETED = 2;//已完成
    public static final int ORDER_STATUS_ASSIGNING = 3;//分配订单
    public static final int ORDER_STATUS_IN_PROCESS = 4;//进行中
    /**
     * -1 lies outside the 0 to 4 range of the other status codes, so it cannot collide with them.
     */
    public static final int ORDER_STATUS_NONE = -1;//未知

    //司机的状态
    public static final int DRIVER_CALLED_USER = 1;
    /**
     * Driver states run from 1 to 4; USER_CANCELLED is 3 here, whereas ORDER_STATUS_ASSIGNING is
     * also 3 in the status group.
     */
    public static final int DRIVER_LOADED = 2;
    public static final int USER_CANCELLED = 3;//用户取消
    public static final int DRIVER_REJECTED = 4;

    //订单列表筛选
    public static final int ORDER_FILTER_IN_PROCESS = 1;//进行中
    /**
     * Filter codes start at 1, not 0, so they do not line up with the status codes: filter 3 is
     * cancelled, while status 3 is assigning and status 0 is cancelled.
     */
    public static final int ORDER_FILTER_COMPLETED = 2;//已完成
    public static final int ORDER_FILTER_CANCELED = 3;//已取消

    /**
     * ON_GOING and COMPLETED repeat the values of the first two filter codes.
     */
    public static final int ON_GOING = 1;//进行中
    public static final int COMPLETED = 2;//已完成

    //地址信息
    public List<AddrInfo> addr_info;
    //价格明细
    public List<Price> price_item;
    //附加信息
    public List<Integer> spec_req_type;
    //车辆标准类型
    public List<Integer> vehicle_std_type;
    //有效订单
    public int is_valid;
    //是否收藏订单
    public int collection;
    //city_id
    public int city_id;
    //订单备注
    public String remark;
    //收藏订单
    public int is_favorite;
    //收藏订单id
    public String interest_id;
    //订单id
    public String order_id;
    //uuid
    public String uuid;
    //订单时间
    public long order_time;
    //订单状态
    public int order_status;
    public int subset;
    //总价
    public int total_price;
    //车辆类型
    public int vehicle_type;

    /**
     * is_valid, collection and is_favorite are ints rather than booleans, so any value the caller
     * sets is kept, not only 0 or 1.
     */
    public int getIs_valid() {
        return is_valid;
    }

    public OrderInfo setIs_valid(int is_valid) {
        this.is_valid = is_valid;
        return this;
    }

    public int getCollection() {
        return collection;
    }

    public OrderInfo setCollection(int collection) {
        this.collection = collection;
        return this;
    }

    public int getCity_id() {
        return city_id;
    }

    public OrderInfo setCity_id(int city_id) {
        this.city_id = city_id;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public OrderInfo setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public OrderInfo setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
        return this;
    }

    public String getInterest_id() {
        return interest_id;
    }

    public OrderInfo setInterest_id(String interest_id) {
        this.interest_id = interest_id;
        return this;
    }

    public String getOrder_id() {
        return order_id;
    }

    public OrderInfo setOrder_id(String order_id) {
        this.order_id = order_id;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public OrderInfo setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    /**
     * order_time is kept as a long and stored without conversion.
     */
    public long getOrder_time() {
        return order_time;
    }

    public OrderInfo setOrder_time(long order_time) {
        this.order_time = order_time;
        return this;
    }

    public int getOrder_status() {
        return order_status;
    }

    /**
     * No check ties this to the ORDER_STATUS constants; any int, including values outside -1 to 4,
     * is stored.
     */
    public OrderInfo setOrder_status(int order_status) {
        this.order_status = order_status;
        return this;
    }

    public int getSubset() {
        return subset;
    }

    public OrderInfo setSubset(int subset) {
        this.subset = subset;
        return this;
    }

    public int getTotal_price() {
        return total_price;
    }

    public OrderInfo setTotal_price(int total_price) {
        this.total_price = total_price;
        return this;
    }

    public int getVehicle_type() {
        return vehicle_type;
    }

    public OrderInfo setVehicle_type(int vehicle_type) {
        this.vehicle_type = vehicle_type;
        return this;
    }

    public List<Integer> getVehicle_std_type() {
        return vehicle_std_type;
    }

    public OrderInfo setVehicle_std_type(List<Integer> vehicle_std_type) {
        this.vehicle_std_type = vehicle_std_type;
        return this;
    }

    public List<Integer> getSpec_req_type() {
        return spec_req_type;
    }

    public OrderInfo setSpec_req_type(List<Integer> spec_req_type) {
        this.spec_req_type = spec_req_type;
        return this;
    }

    /**
     * Returns the stored list reference, which is null until set, so callers iterating it must
     * handle null.
     */
    public List<AddrInfo> getAddr_info() {
        return addr_info;
    }

    public OrderInfo setAddr_info(List<AddrInfo> addr_info) {
        this.addr_info = addr_info;
        return this;
    }

    public List<Price> getPrice_item() {
        return price_item;
    }

    public OrderInfo setPrice_item(List<Price> price_item) {
        this.price_item = price_item;
        return this;
    }
}
