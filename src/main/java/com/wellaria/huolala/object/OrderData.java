/*
 * Holds one order as public fields, mostly filled in directly, with a getter for every field and
 * chainable setters only for count_down, message and vip_city. The nested Address type gives a
 * coordinate pair and labels for each entry of addressStr. TimeLatestBeginComparator2 sorts these
 * orders by their time value. The three lists have no initializer, so they stay null until
 * assigned, and callers must check them before iterating.
 */
package com.wellaria.huolala.object;

import com.wellaria.huolala.model.Standard;

import java.util.List;

public class OrderData {
	public String id;
	public String path;
	public String latlong;
	public String place_id;
	/**
	 * TimeLatestBeginComparator2 sorts orders ascending by this value.
	 */
	public int time;
	public int hour;
	public String redeem;
	public String service_type;
	public String name;
	public String text;
	public int txCreate;
	public int city;
	public String vip_city;
	public String ref;

	public boolean is_favorite;
	public int order_type_id;
	public int pay_fee;
	public int start_price;
	public int collection;
	public int perquisite_price;
	public int exceed_distance;
	public int road_fee;
	public int promo_easyvan;
	public int region_fee;
	public int thresholdDelay;
	public int radius_1;
	public int radius_1_delay;
	public int radius_2_delay;
	public int tips; //给司机的小费

	public String type;
	public int cost;
	public int valid;
	public String tel;

	public int charge_price;

	public String message;

	/**
	 * No setter exists, so this is only set by writing the public field; isLoaded reads it back.
	 */
	public boolean loaded;

	public int count_down;

	public List<Special> special_req;
	public List<Standard> standards;
	public List<Address> addressStr;

	public int getCount_down() {
		return count_down;
	}

	/**
	 * Returns this so setter calls can chain on one order.
	 */
	public OrderData setCount_down(int count_down) {
		this.count_down = count_down;
		return this;
	}

	public String getMessage() {
		return message;
	}
	public OrderData setMessage(String message) {
		this.message = message;
		return this;
	}
	public String getVip_city() {
		return vip_city;
	}
	public OrderData setVip_city(String vip_city) {
		this.vip_city = vip_city;
		return this;
	}
	public String getRef() {
		return ref;
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public String getLatlong() {
		return latlong;
	}

	public String getPlace_id() {
		return place_id;
	}

	public int getTime() {
		return time;
	}

	public String getRedeem() {
		return redeem;
	}

	public String getService_type() {
		return service_type;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public int getTxCreate() {
		return txCreate;
	}

	public int getCity() {
		return city;
	}

	public int getHour(){
		return hour;
	}

	/**
	 * Java keeps fields and methods in separate namespaces, so this method can share the field's
	 * name.
	 */
	public boolean is_favorite() {
		return is_favorite;
	}

	public String getTel(){
		return tel;
	}

	public int getCollection(){
		return collection;
	}

	public int getPerquisite_price(){
		return perquisite_price;
	}

	public int getOrder_type_id(){
		return order_type_id;
	}

	public int getPay_fee(){
		return pay_fee;
	}

	public int getStart_price() {
		return start_price;
	}

	public int getExceed_distance() {
		return exceed_distance;
	}

	public int getRoad_fee() {
		return road_fee;
	}

	public int getPromo_easyvan() {
		return promo_easyvan;
	}

	public int getRegion_fee() {
		return region_fee;
	}

	public int getThresholdDelay() {
		return thresholdDelay;
	}

	public int getRadius_1() {
		return radius_1;
	}

	public int getRadius_1_delay() {
		return radius_1_delay;
	}

	public int getRadius_2_delay() {
		return radius_2_delay;
	}

	public String getType() {
		return type;
	}

	public int getCost() {
		return cost;
	}

	public int getValid() {
		return valid;
	}

	public int getCharge_price() {
		return charge_price;
	}

	public int getTips() {
		return tips;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Returns the live list, or null if it was never assigned.
	 */
	public List<Special> getSpecial_req() {
		return special_req;
	}

	public List<Standard> getStandards() {
		return standards;
	}

	public List<Address> getAddressStr() {
		return addressStr;
	}


	/**
	 * Not static, so each Address belongs to an OrderData and is created with outer.new Address().
	 */
	public class Address {
		public double lat;
		public String address;
		public String name;
		public double lng;

		public double getLat() {
			return lat;
		}

		public String getAddress() {
			return address;
		}

		public String getName() {
			return name;
		}

		public double getLng() {
			return lng;
		}

		/**
		 * Returns this so setLat and setLng can chain on one Address.
		 */
		public Address setLat(double lat) {
			this.lat = lat;
			return this;
		}

		public Address setLng(double lng) {
			this.lng = lng;
			return this;
		}
	}
}
