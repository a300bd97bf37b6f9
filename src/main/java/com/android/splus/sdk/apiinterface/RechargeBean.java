/*
 * Carries one recharge order's details between the game and the payment flow: server and role
 * identity, order ids, product and amount, plus the result callback and InitBean the request uses.
 * Most accessors are plain. The exceptions are defaults: serverId starts at 1, roleLevel at "0",
 * and pext follows productName whenever it is blank or the literal "null", so those two setters
 * may be called in either order.
 */
package com.android.splus.sdk.apiinterface;

import org.json.JSONObject;

public class RechargeBean {

	/**
	 * Starts at 1, and setServerId also falls back to 1 when given null.
	 */
	private Integer serverId = 1;
	private String serverName;
	private String roleId;
	private String roleName;
	private String outOrderid;
	private String pext;
	private String productName;
	private String productId;
	private Float money;
	private String gameName;
	private String roleLevel = "0";

	/**
	 * Stored and returned unchanged; nothing in this bean invokes it.
	 */
	private NetHttpUtil.DataCallback<JSONObject> mRechargeDataCallBack;
	private InitBean initBean;
	private String mPayway;
	private String zhOrderId;

	@Override
	public String toString() {
		// Leaves out gameName, roleLevel, payway, zhOrderId, the callback and initBean, so a log
		// line shows only the order core.
		return "serverId = " + serverId + " serverName=" + serverName
				+ " roleId=" + roleId + " roleName=" + roleName
				+ " outOrderid=" + outOrderid + " pext=" + pext + " money="
				+ money + " productName=" + productName + "  productId="
				+ productId;
	}

	public Integer getServerId() {
		return serverId;
	}

	public void setServerId(Integer serverId) {
		System.out.println("serverId = " + serverId);
		// Null becomes 1; any other Integer is stored as given.
		this.serverId = serverId == null ? 1 : serverId.equals("") ? 1
				: serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getOutOrderid() {
		return outOrderid;
	}

	public void setOutOrderid(String outOrderid) {
		this.outOrderid = outOrderid;
	}

	public String getPext() {
		return pext;
	}

	/**
	 * 为空或为 "null" 时使用商品名
	 */
	public void setPext(String pext) {
		// Falls back to the current productName, which is still null if setProductName has not run
		// yet; setProductName fills it in later.
		this.pext = pext == null ? productName : pext.equals("") ? productName
				: "null".equals(pext) ? productName : pext;
	}

	public Float getMoney() {
		return money;
	}

	public void setMoney(Float money) {
		this.money = money;
	}

	public NetHttpUtil.DataCallback<JSONObject> getmRechargeDataCallBack() {
		return mRechargeDataCallBack;
	}

	public void setmRechargeDataCallBack(
			NetHttpUtil.DataCallback<JSONObject> mRechargeDataCallBack) {
		this.mRechargeDataCallBack = mRechargeDataCallBack;
	}

	public InitBean getInitBean() {
		return initBean;
	}

	public void setInitBean(InitBean initBean) {
		this.initBean = initBean;
	}

	/**
	 * 支付方式
	 */
	public String getmPayway() {
		return mPayway;
	}

	public void setmPayway(String mPayway) {
		this.mPayway = mPayway;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
		// Reapplies the fallback while pext is still blank: setPext("null") then
		// setProductName("Gold") leaves pext = "Gold", while an explicit pext such as "vip" is
		// kept.
		if (pext == null || pext.equals("") || "null".equals(pext)) {
			setPext(productName);
		}
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getZhOrderId() {
		return zhOrderId;
	}

	public void setZhOrderId(String zhOrderId) {
		this.zhOrderId = zhOrderId;
	}

}
