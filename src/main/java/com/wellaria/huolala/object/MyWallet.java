/*
 * Holds wallet data in a lazily created shared instance: a balance, paging values and a list of
 * balance records. json2MyWallet sets each field only when its key is present, so values from an
 * earlier response survive if a later one omits them. Each top-level field is parsed in its own
 * try block, so one bad value is logged and skipped without stopping the rest.
 */
package com.wellaria.huolala.object;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWallet {
	/**
	 * JSON key names read by json2MyWallet; changing one stops that field from being parsed.
	 */
	private String BALANCE = "balance";
	private String PAGE = "page";
	private String MAXPAGE = "maxPage";
	private String LISTS = "lists";
	private String TYPE = "type";
	private String STATUS = "status";
	private String CREATE_TIME = "create_time";
	private String AMOUNT = "amount";
	private String VALID="valid";
	private String SERIAL_NO="serial_no";

	private double balance = 0;
	private int page;
	private int maxpage;
	private List<BalanceList> lists;

	private static MyWallet myWallet;

	/**
	 * Creates the instance on the first call and returns the same one after that. This class has
	 * no reset, so its state lasts as long as the process.
	 */
	public static MyWallet getInstance() {
		if (myWallet == null) {
			myWallet = new MyWallet();
		}
		return  myWallet;
	}

	public double getBalance() {
		return balance;
	}

	public MyWallet setBalance(double balance)
	{
		this.balance = balance;
		return this;
	}

	public int getPage() {
		return page;
	}

	public MyWallet setPage(int page) {
		this.page = page;
		return this;
	}

	public int getMaxpage() {
		return maxpage;
	}

	public MyWallet setMaxpage(int maxpage) {
		this.maxpage = maxpage;
		return this;
	}

	public List<BalanceList> getLists() {
		return lists;
	}

	public MyWallet setLists(List<BalanceList> lists) {
		this.lists = lists;
		return this;
	}

	public void json2MyWallet(JSONObject response)
	{
		if(response.has(BALANCE)){
			try {
				// getDouble also converts a numeric string such as "12.5". A non-numeric value
				// throws JSONException and leaves the previous balance in place.
				double balance = response.getDouble(BALANCE);
				this.setBalance(balance);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(response.has(PAGE)){
			try {
				int page = response.getInt(PAGE);
				this.setPage(page);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(response.has(MAXPAGE)){
			try {
				int maxpage = response.getInt(MAXPAGE);
				this.setMaxpage(maxpage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(response.has(LISTS)){
			// The new list replaces the old one only after every entry parses. An exception midway
			// discards the entries read so far and keeps the previous list.
			List<BalanceList> balanceLists = new ArrayList<BalanceList>();
			JSONArray jsonArray ;
			JSONObject jsonObject;
			BalanceList balanceList;
			try {
				jsonArray = response.getJSONArray(LISTS);
				for(int i = 0; i < jsonArray.length(); i ++){
					balanceList = new BalanceList();
					jsonObject = jsonArray.getJSONObject(i);
					// Within an entry, a missing key leaves that field at its default: null for
					// strings, 0 for valid.
					if(jsonObject.has(TYPE)){
						String type = jsonObject.getString(TYPE);
						balanceList.setType(type);
					}
					if(jsonObject.has(STATUS)){
						String states = jsonObject.getString(STATUS);
						balanceList.setStatus(states);
					}
					if(jsonObject.has(CREATE_TIME)){
						String create_time = jsonObject.getString(CREATE_TIME);
						balanceList.setCreate_time(create_time);
					}
					if(jsonObject.has(AMOUNT)){
						String amonut = jsonObject.getString(AMOUNT);
						balanceList.setAmonut(amonut);
					}
					if(jsonObject.has(SERIAL_NO)){
						balanceList.setSerial_no(jsonObject.getString(SERIAL_NO));
					}
					if(jsonObject.has(VALID)){
						// getInt truncates a decimal, so 1.9 becomes 1. A non-numeric value throws
						// and aborts the whole list.
						balanceList.setValid(jsonObject.getInt(VALID));
					}
					balanceLists.add(balanceList);
				}
				this.setLists(balanceLists);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Not a static class, so each record holds a reference to its wallet and has to be created
	 * through a MyWallet instance.
	 */
	public class BalanceList {
		private String type;
		private String status;
		private String create_time;
		private String amonut;
		private String serial_no;
		private int valid;

		public String getSerial_no() {
			return serial_no;
		}

		public BalanceList setSerial_no(String serial_no) {
			this.serial_no = serial_no;
			return this;
		}

		public int getValid() {
			return valid;
		}

		public BalanceList setValid(int valid) {
			this.valid = valid;
			return this;
		}

		public String getType() {
			return type;
		}

		public BalanceList setType(String type) {
			this.type = type;
			return this;
		}

		public String getStatus() {
			return status;
		}

		public BalanceList setStatus(String status) {
			this.status = status;
			return this;
		}

		public String getCreate_time() {
			return create_time;
		}

		public BalanceList setCreate_time(String create_time) {
			this.create_time = create_time;
			return this;
		}

		public String getAmonut() {
			return amonut;
		}

		public BalanceList setAmonut(String amonut) {

			this.amonut = amonut;
			return this;
		}
	}
}
