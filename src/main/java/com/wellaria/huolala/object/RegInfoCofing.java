/*
 * Keeps one shared registration record of phone number, password, veriftCode and user name, so
 * values set on one screen can be read on another. Setters return the same instance for chaining.
 */
package com.wellaria.huolala.object;

public class RegInfoCofing {
	private static RegInfoCofing regInfoCofing = null;
	private String phoneNumber;
	private String passWord;
	private String veriftCode;
	private String userName;


	/**
	 * Creates the instance on the first call; later calls return that same object, so its values
	 * stay until overwritten.
	 */
	public static RegInfoCofing getInstance() {
		if (regInfoCofing == null) {
			regInfoCofing = new RegInfoCofing();
		}
		return regInfoCofing;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public RegInfoCofing setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		return this;
	}

	public String getPassWord() {
		return passWord;
	}

	public RegInfoCofing setPassWord(String passWord) {
		this.passWord = passWord;
		return this;
	}

	public String getVeriftCode() {
		return veriftCode;
	}

	public RegInfoCofing setVeriftCode(String veriftCode) {
		this.veriftCode = veriftCode;
		return this;
	}


	public String getUserName() {
		return userName;
	}

	public RegInfoCofing setUserName(String userName) {
		this.userName = userName;
		return this;
	}

	
}
