/*
 * Holds one driver's record: ids, name, service type, active, favourite, banned and star flags,
 * create and modify times, vehicle and licence numbers, a rating and an image id. String fields
 * start empty rather than null, so getters return empty text until set, and the flags start false.
 * Unlike the setters in the other model classes here, these setters return nothing and cannot be
 * chained.
 */
package com.wellaria.huolala.object;

public class DriverInfo {
    private String id = "";
    private String idVanAuth = "";
    private String idServicer = "";
    private String name = "";
    private String serviceType = "";
    private boolean isActive;
    private boolean isFavourite;
    private boolean isBanned;
    /**
     * isStar is set to false explicitly; the other flags get the same false from Java field
     * initialization.
     */
    private boolean isStar = false;
    /**
     * Creation and modification times are kept as raw strings; nothing here parses them or checks
     * their format.
     */
    private String txCreate = "";
    private String txModify = "";
    private String vehiclenum = "";
    private String licensenum = "";
    /**
     * The rating is text, so it must be parsed before any arithmetic. The empty default would
     * throw NumberFormatException under Double.parseDouble.
     */
    private String driverRating = "";
    private String imageUriId = "";

    public String getId() {
        return id;
    }

    /**
     * Setters store null as given, which replaces the empty default.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getIdVanAuth() {
        return idVanAuth;
    }

    public void setIdVanAuth(String idVanAuth) {
        this.idVanAuth = idVanAuth;
    }

    public String getIdServicer() {
        return idServicer;
    }

    public void setIdServicer(String idServicer) {
        this.idServicer = idServicer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public boolean isBanned() {
        return isBanned;
    }

    public void setBanned(boolean isBanned) {
        this.isBanned = isBanned;
    }

    public boolean isStar() {
        return isStar;
    }

    public void setStar(boolean isStar) {
        this.isStar = isStar;
    }

    public String getTxCreate() {
        return txCreate;
    }

    public void setTxCreate(String txCreate) {
        this.txCreate = txCreate;
    }

    public String getTxModify() {
        return txModify;
    }

    public void setTxModify(String txModify) {
        this.txModify = txModify;
    }

    public String getLicensenum() {
        return licensenum;
    }

    public void setLicensenum(String licensenum) {
        this.licensenum = licensenum;
    }

    public String getDriverRating() {
        return driverRating;
    }

    public void setDriverRating(String driverRating) {
        this.driverRating = driverRating;
    }

    public String getImageUriId() {
        return imageUriId;
    }

    public void setImageUriId(String imageUriId) {
        this.imageUriId = imageUriId;
    }

    public String getVehiclenum() {
        return vehiclenum;
    }

    public void setVehiclenum(String vehiclenum) {
        this.vehiclenum = vehiclenum;
    }
}
