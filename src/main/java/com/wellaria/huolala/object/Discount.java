/*
 * Models a discount option that Gson fills from JSON, with a copy constructor and an ordering by
 * order number, then by key. No getter returns null: missing numbers read as -1 and missing
 * strings as empty text.
 */
package com.wellaria.huolala.object;

import com.google.gson.annotations.SerializedName;

public class Discount implements Comparable<Discount>
{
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
    @SerializedName("option")
    private String key = "";
    @SerializedName("order")
    private Integer order;


    /**
     * Reads the other discount's fields directly, so a null argument throws NullPointerException.
     */
    public Discount(Discount discount)
    {
        this.price = discount.price;
        this.count = discount.count;
        this.name = discount.name;
        this.remarks = discount.remarks;
        this.key = discount.key;
        this.order = discount.order;
    }


    @Override
    public int compareTo(Discount discount)
    {
        // Equal orders fall back to the keys. -(other.compareTo(this)) has the same sign as
        // this.compareTo(other), so keys sort ascending.
        if (this.getOrder().equals(discount.getOrder())) {
            return -(discount.getKey().compareTo(this.getKey()));
        }
        else {
            // An order of -1 (missing) sorts after any set order: orders 3 and -1 put 3 first.
            // Between set orders the lower comes first, so 1 comes before 2.
            if (this.getOrder() == -1) {
                return 1;
            }
            else {
                if (discount.getOrder() == -1) {
                    return -1;
                }
                return this.getOrder() > discount.getOrder() ? 1 : -1;
            }
        }

    }

    public String getDescription()
    {
        return description == null ? "" : description;
    }


    /**
     * Returns -1 when the "charge" field was absent from the JSON.
     */
    public Integer getPrice()
    {
        return price == null ? -1 : price;
    }


    public Integer getCount()
    {
        return count == null ? -1 : count;
    }


    public String getName()
    {
        return name == null ? "" : name;
    }


    public String getRemarks()
    {
        return remarks == null ? "" : remarks;
    }

    public String getKey() {
        return key == null ? "" : key;
    }


    public Integer getOrder() {
        if (order == null) {
            return -1;
        }
        else {
            return order;
        }
    }
}
