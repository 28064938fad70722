/*
 * Shared string keys naming the new-feature tips and the wallet and VIP entries, so each literal
 * key is written in one place.
 */
package com.wellaria.huolala.utils;

/** 
* @ClassName: NewFeaturesConstants 
* @Description: 新功能常量 
*/
public class NewFeaturesConstants {
	//新功能tips
	public static final String TIPS_DRIVER_NEWS ="DRIVER_NEWS";
	public static final String TIPS_NO_VERFIT = "FIRST_AND_NO_VERFIT";
	public static final String TIPS_PERSONAL_MENU = "PERSONAL_MENU";
	public static final String TIPS_PERSON_INFO = "person_info";
	public static final String TIPS_RESET_PSW = "RESET_PSW";
	
	public static final String MY_WALLET = "MY_WALLET";
	public static final String MY_VIP = "MY_VIP";
}
