/*
 * Mutable holder with no checks: the game sets the request fields, and the order reply then writes
 * its fields into the same object, so orderID, discount and paid_amount read null until that reply
 * is copied in.
 */
package com.solsavio.game.sdk;

/**
 * Pay request built by the game; the server's order reply fills orderID, extension, discount,
 * paid_amount and is_first.
 */
public class GRPayParams {

	/**
	 * Int fields the game leaves unset stay 0; no field here gets a default of its own.
	 */
	private int buyNum;
	private int coinNum;
	private String extension;
	/**
	 * A float holds prices such as 0.99 only approximately, so converting to cents needs rounding
	 * rather than truncation.
	 */
	private float price;
	private String productId;
	private String productName;
	private String productDesc;
	private String roleId;
	private int roleLevel;
	private String roleName;
	private String serverId;
	private String serverName;
	private String vip;
	private String orderID;
	private String discount;
	/**
	 * Kept as the text the order reply gives; nothing here parses it as a number.
	 */
	private String paid_amount;
	private int is_first;
	/**
	 * No setter exists for hideAlipay or hideWx, so within this class both stay at their default
	 * of 0.
	 */
	private int hideAlipay;
	private int hideWx;

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	/** Google Play product id. */
	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getPaid_amount() {
		return paid_amount;
	}

	public void setPaid_amount(String paid_amount) {
		this.paid_amount = paid_amount;
	}

	public void setIs_first(int is_first) {
		this.is_first = is_first;
	}

	/** 1 hides the Alipay choice. */
	public int getHideAlipay() {
		return hideAlipay;
	}

	/** 1 hides the WeChat choice. */
	public int getHideWx() {
		return hideWx;
	}
}
