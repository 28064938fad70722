/*
 * Maps one surcharge from JSON through Gson, renaming keys such as option to key and charge to
 * price. Getters turn a missing number into -1 and missing text into an empty string, and
 * compareTo uses those values to sort surcharges by order.
 */
package com.wellaria.huolala.object;

import com.google.gson.annotations.SerializedName;

public class Surcharge implements Comparable<Surcharge> {

    @SerializedName("option")
    private String key = "";
    @SerializedName("charge")
    private Integer price;
    @SerializedName("count")
    private Integer count;
    @SerializedName("name_zh_cn")
    private String name = "";
    @SerializedName("remarks_zh_cn")
    private String remarks = "";
    @SerializedName("description")
    private String description;
    @SerializedName("order")
    private Integer order;

    /**
     * Copies price, count, name, remarks, key and order from the given surcharge.
     */
    public Surcharge(Surcharge surcharge) {
        this.price = surcharge.price;
        this.count = surcharge.count;
        this.name = surcharge.name;
        this.remarks = surcharge.remarks;
        this.key = surcharge.key;
        this.order = surcharge.order;
    }


    /**
     * Equal orders fall back to ascending key order, since negating another.compareTo(this) gives
     * this key's order against the other. Otherwise -1, meaning no order, sorts last: orders 2 and
     * 5 give -1, so 2 comes first; order -1 against 3 gives 1, so -1 goes after 3.
     */
    public int compareTo(Surcharge another) {
        int cpResult =
                getOrder().intValue() == another.getOrder().intValue() ? another.getKey().compareTo(getKey()) * -1
                        : (getOrder().intValue() == -1 ? 1
                        : (another.getOrder().intValue() == -1 ? -1
                        : (getOrder().intValue() > another.getOrder().intValue() ? 1
                        : -1)));
        return cpResult;
    }

    public String getDescription(){
        return description == null ? "" : description;
    }

    public Integer getPrice() {

        return price == null ? -1 : price;
    }

    public Integer getCount() {
        return count == null ? -1 : count;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getRemarks() {
        return remarks == null ? "" : remarks;
    }

    public String getKey() {
        return key == null ? "" : key;
    }

    public Integer getOrder() {
        return order == null ? -1 : order;
    }



}
