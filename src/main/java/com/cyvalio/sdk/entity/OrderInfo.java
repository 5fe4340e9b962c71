/*
 * Holds the goods, quantity, amount and callback data of one order, and can export them as a
 * JSONObject whose keys match the field names. Fields are set through setters, and count and
 * amount default to 0.
 */
package com.cyvalio.sdk.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderInfo  implements Serializable {

	private static final long serialVersionUID = -1981488394919601148L;

	/**
	 * 商品 ID
	 */
	private String goodsID;

	/**
	 * 商品名称
	 */
	private String goodsName;

	/**
	 * 游戏内订单号
	 */
	private String cpOrderID;	
    
	/**
	 * 商品数量
	 */
	private int count;

	/**
	 * 应付金额
	 */
	private double amount;

	/**
	 * Exported as the "callBackInfo" key by buildJson.
	 */
	private String callBackInfo;

	public JSONObject buildJson(){
		// In org.json, putting a null value removes the key, so unset string fields are absent
		// from the result rather than present as null.
		JSONObject jo = new JSONObject();
		try{
			jo.put("goodsID",goodsID);
			jo.put("goodsName",goodsName);
			jo.put("cpOrderID",cpOrderID);
			jo.put("count",count);
			jo.put("amount",amount);
			// Keys are added in order, and any JSONException is swallowed. If amount is NaN or
			// infinite, put throws before this line, so callBackInfo is missing from the returned
			// object.
			jo.put("callBackInfo",callBackInfo);
		}catch (Exception e){}
		return jo;
	}

	public double getAmount() {
		return amount;
	}

	public String getCallBackInfo() {
		return callBackInfo;
	}

	public int getCount() {
		return count;
	}

	public String getCpOrderID() {
		return cpOrderID;
	}

	public String getGoodsID() {
		return goodsID;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setCallBackInfo(String callBackInfo) {
		this.callBackInfo = callBackInfo;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCpOrderID(String cpOrderID) {
		this.cpOrderID = cpOrderID;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

}
