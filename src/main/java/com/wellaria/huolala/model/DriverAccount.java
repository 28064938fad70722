/*
 * Holds a driver's account snapshot: VIP level, deposit state, banner text, profile and vehicle
 * details, rating and ban counts, and order and income tallies by day, month, seven days and in
 * total. Every field is public and starts with a default, so an object filled only in part still
 * yields zeros, empty strings, false or -1; standards is the one field left null. Some setters
 * return this for chaining, while many fields have only a getter or none at all.
 */
package com.wellaria.huolala.model;

import java.util.List;

public class DriverAccount {

    public int vip_level;
    public int deposit;

    public int getVip_level() {
        return vip_level;
    }

    public DriverAccount setVip_level(int vip_level) {
        this.vip_level = vip_level;
        return this;
    }

    /**
     * pay_deposit starts at -1 and has no setter here, so -1 means no value ever replaced the
     * default.
     */
    public int getPay_deposit() {
        return pay_deposit;
    }

    public int getDeposit(){
        return deposit;
    }

    public DriverAccount setDeposit(int deposit) {
        this.deposit = deposit;
        return this;
    }

    public int getBanner_type() {
        return banner_type;
    }

    public DriverAccount setBanner_type(int banner_type) {
        this.banner_type = banner_type;
        return this;
    }

    public String getBanner_msg() {
        return banner_msg;
    }

    public DriverAccount setBanner_msg(String banner_msg) {
        this.banner_msg = banner_msg;
        return this;
    }

    public List<Standard> getStandards() {
        return standards;
    }

    public DriverAccount setStandards(List<Standard> standards) {
        this.standards = standards;
        return this;
    }

    public int getIdvanLocality() {
        return idvanLocality;
    }

    public DriverAccount setIdvanLocality(int idvanLocality) {
        this.idvanLocality = idvanLocality;
        return this;
    }

    public int getSevenDaysBans() {
        return sevenDaysBans;
    }

    public int getTotalBans() {
        return totalBans;
    }

    public float getCompletionRate() {
        return completionRate;
    }

    public int getSevenDaysFans() {
        return sevenDaysFans;
    }

    public String getDriver_photo() {
        return driver_photo;
    }

    public String getFans_last_updated() {
        return fans_last_updated;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getName() {
        return name;
    }

    public boolean isVan() {
        return van;
    }

    public boolean isTelverified() {
        return telverified;
    }

    public int getTotal() {
        return total;
    }

    public float getAverage() {
        return average;
    }

    /**
     * Ban counts start at 0, so a missing value reads as no bans.
     */
    public int sevenDaysBans = 0;
    public int totalBans = 0;

    public int getFrtotal() {
        return frtotal;
    }

    public int getTodayfr() {
        return todayfr;
    }

    public int sevenDaysCompleted = 0;
    public int sevenDaysFans = 0;
    public int sevenDaysIncome = 0;
    public int pay_deposit = -1;
    /**
     * completionRate and average are floats, while the other counters are ints or strings.
     */
    public float completionRate = 0;

    public int getSevenDaysCompleted() {
        return sevenDaysCompleted;
    }

    public int getSevenDaysIncome() {
        return sevenDaysIncome;
    }

    /**
     * Flags start false, so a missing value reads as not verified, not a van and phone not
     * verified.
     */
    public String driver_photo = "";
    public boolean verified = false;
    public boolean van = false;
    public boolean telverified = false;
    public String name = "";
    public int total = 0;
    public float average = 0.0f;
    public int frtotal = 0;
    public int todayfr = 0;
    /**
     * The fr counters for today, month and total are ints that default to 0.
     */
    public int monthfr = 0;

    public int getMonthfr() {
        return monthfr;
    }

    public int totalcom = 0;
    public int totalincome = 0;
    /**
     * idvanLocality is one of the few fields with a chaining setter.
     */
    public int idvanLocality = 0;

    public int getTotalcom() {
        return totalcom;
    }

    public int getTotalincome() {
        return totalincome;
    }

    /**
     * The *_placed tallies are ints, while the matching todaycom, todayincome, monthcom and
     * monthincome further down are strings, so pick the field whose type the caller needs.
     */
    public int todaycom_placed = 0;
    public int todayincome_placed = 0;
    public int monthcom_placed = 0;
    public int monthincome_placed = 0;
    public int totalcom_placed = 0;
    public int totalincome_placed = 0;
    public int fans = 0;
    /**
     * last_notification and fans_last_updated are strings that default to empty.
     */
    public String last_notification = "";

    public int getTodaycom_placed() {
        return todaycom_placed;
    }

    public int getTodayincome_placed() {
        return todayincome_placed;
    }

    public int getMonthcom_placed() {
        return monthcom_placed;
    }

    public int getMonthincome_placed() {
        return monthincome_placed;
    }

    public int getTotalcom_placed() {
        return totalcom_placed;
    }

    public int getTotalincome_placed() {
        return totalincome_placed;
    }

    public int getFans() {
        return fans;
    }

    public String getLast_notification() {
        return last_notification;
    }

    public String fans_last_updated = "";
    /**
     * The guard fields default to -1 and the rate fields are strings defaulting to "0"; none of
     * these has a getter here, so callers read the fields directly.
     */
    public int average_guard = -1;
    public String reject_rate = "0";
    public int reject_guard = -1;
    public String ontime_rate = "0";
    public int ontime_guard = -1;
    public String brand_series = "";
    public String vehicle_size = "";
    public String vehicle_space_size = "";
    public int banner_type = 0;
    public String banner_msg = "";
    public String vehiclenum = "";
    public String vehicletype = "";
    /**
     * These daily and monthly figures are strings defaulting to "", so numeric use must parse
     * them, and Integer.parseInt on the empty default throws.
     */
    public String todaycom = "";
    public String todayincome = "";
    public String monthcom = "";
    public String monthincome = "";
    /**
     * standards stays null until set, unlike the other fields, so callers must check for null
     * before iterating.
     */
    public List<Standard> standards;
    public String tel = "";

    public String getVehiclenum() {
        return vehiclenum;
    }

    public String getVehicletype() {
        return vehicletype;
    }

    public String getTodaycom() {
        return todaycom;
    }

    public String getTodayincome() {
        return todayincome;
    }

    public String getMonthcom() {
        return monthcom;
    }

    public String getMonthincome() {
        return monthincome;
    }

    public String getTel() {
        return tel;
    }

    public DriverAccount setTel(String tel) {
        this.tel = tel;
        return this;
    }
}
