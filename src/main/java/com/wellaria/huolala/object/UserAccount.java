/*
 * Serializable holder for a user account: phone number, password, vehicle type code, identity
 * card, two expiry timestamps and two string maps for uploaded images and registration data. The
 * timestamps start at 0 and the maps start empty, so getters return a usable map until a setter
 * replaces it.
 */
package com.wellaria.huolala.object;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserAccount implements Serializable {
	/**
	 * Fixed so that saved instances still load after fields change; a different value makes
	 * earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -1605833014875337921L;
	private long cardExpiryTimeStamp = 0;
	private long licenseExpiryTimeStamp = 0;
	String phoneNumber;
	String kaiSiuRenNumber;
	String password;
	String verhicleTypeCode;
	String identityCard;
	/**
	 * Both maps hold only strings, so they serialize with the account.
	 */
	Map<String, String> uploadImageMap = new HashMap<String, String>();
	Map<String, String> registerDataMap = new HashMap<String, String>();
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getKaiSiuRenNumber() {
		return kaiSiuRenNumber;
	}
	public void setKaiSiuRenNumber(String kaiSiuRenNumber) {
		this.kaiSiuRenNumber = kaiSiuRenNumber;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getVerhicleTypeCode() {
		return verhicleTypeCode;
	}
	public void setVerhicleTypeCode(String verhicleTypeCode) {
		this.verhicleTypeCode = verhicleTypeCode;
	}
	public String getIdentityCard() {
		return identityCard;
	}
	public void setIdentityCard(String identityCard) {
		this.identityCard = identityCard;
	}
	/**
	 * Returns the live map, so changes made by the caller change this account.
	 */
	public Map<String, String> getUploadImageMap() {
		return uploadImageMap;
	}
	/**
	 * Stores the caller's map itself, so later changes to that map show up here.
	 */
	public void setUploadImageMap(Map<String, String> uploadImageMap) {
		this.uploadImageMap = uploadImageMap;
	}

	/**
	 * 0 means no expiry time was set.
	 */
	public long getCardExpiryTimeStamp()
	{
		return cardExpiryTimeStamp;
	}

	public void setCardExpiryTimeStamp(long cardExpiryTimeStamp)
	{
		this.cardExpiryTimeStamp = cardExpiryTimeStamp;
	}

	public long getLicenseExpiryTimeStamp()
	{
		return licenseExpiryTimeStamp;
	}

	public void setLicenseExpiryTimeStamp(long licenseExpiryTimeStamp)
	{
		this.licenseExpiryTimeStamp = licenseExpiryTimeStamp;
	}

	public Map<String, String> getRegisterDataMap() {
		return registerDataMap;
	}
	public void setRegisterDataMap(Map<String, String> registerDataMap) {
		this.registerDataMap = registerDataMap;
	}
	
	
}
