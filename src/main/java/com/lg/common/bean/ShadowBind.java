/*
 * Represents one binding between a customer and an assistant, holding both parties, a
 * ShadowServiceCost, time fields kept as text and counters. Status codes are int constants, but
 * the status field accepts any int, so nothing here ties it to those constants. Apart from the
 * static CURRNET_STATUS, every member is per instance.
 */
package com.lg.common.bean;

import java.io.Serializable;

public class ShadowBind implements Serializable {

	private static final long serialVersionUID = 5611347812656299579L;

	public static final int STATUS_RELIEVE_BIND = 0; // 电影人被解除绑定

	public static final int STATUS_BIND = 1; // 电影人绑定中

	public static final int STATUS_FREEZE = 2; // 电影人绑定被冻结

	/**
	 * Static and mutable, so one value is shared by every ShadowBind in the process and any code
	 * can change it; it starts at -1, which matches none of the status constants, and as a static
	 * field it is not written out when an instance is serialized.
	 */
	public static int CURRNET_STATUS = -1; // 绑定影人的状态标识

	public int id;

	/**
	 * Public and a long, unlike the text time fields; it defaults to 0.
	 */
	public long surplusTime;

	private String bindOrigin;

	private String bindTime;

	private UserInfoResult.UserInfo customer;

	private String expiredTime;

	/**
	 * Kept as an int flag rather than a boolean, so values other than 0 and 1 pass through
	 * unchanged.
	 */
	private int isFirstBind;

	private ShadowServiceCost shadowServiceCost;

	private ShadowAssistant shadowAssistant;

	private int serviceCount;// 累计服务用户数

	private String servicePeriod;// 服务时长

	private String unBindTime;

	private String unfreezeTime;

	private int status;

	public long getSurplusTime() {
		return surplusTime;
	}

	public void setSurplusTime(long surplusTime) {
		this.surplusTime = surplusTime;
	}

	public ShadowAssistant getShadowAssistant() {
		return shadowAssistant;
	}

	public void setShadowAssistant(ShadowAssistant shadowAssistant) {
		this.shadowAssistant = shadowAssistant;
	}

	public UserInfoResult.UserInfo getCustomer() {
		return customer;
	}

	public void setCustomer(UserInfoResult.UserInfo customer) {
		this.customer = customer;
	}

	public ShadowServiceCost getShadowServiceCost() {
		return shadowServiceCost;
	}

	public void setShadowServiceCost(ShadowServiceCost shadowServiceCost) {
		this.shadowServiceCost = shadowServiceCost;
	}

	public int getIsFirstBind() {
		return isFirstBind;
	}

	public void setIsFirstBind(int isFirstBind) {
		this.isFirstBind = isFirstBind;
	}

	public String getServicePeriod() {
		return servicePeriod;
	}

	public void setServicePeriod(String servicePeriod) {
		this.servicePeriod = servicePeriod;
	}

	public String getBindOrigin() {
		return bindOrigin;
	}

	public void setBindOrigin(String bindOrigin) {
		this.bindOrigin = bindOrigin;
	}

	public String getBindTime() {
		return bindTime;
	}

	public void setBindTime(String bindTime) {
		this.bindTime = bindTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUnfreezeTime() {
		return unfreezeTime;
	}

	public void setUnfreezeTime(String unfreezeTime) {
		this.unfreezeTime = unfreezeTime;
	}

	public String getUnBindTime() {
		return unBindTime;
	}

	public void setUnBindTime(String unBindTime) {
		this.unBindTime = unBindTime;
	}

	public String getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(String expiredTime) {
		this.expiredTime = expiredTime;
	}

	public int getServiceCount() {
		return serviceCount;
	}

	public void setServiceCount(int serviceCount) {
		this.serviceCount = serviceCount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * These first-bind codes, 10 to 12, sit apart from the 0 to 2 codes above, so a status check
	 * has to cover both ranges.
	 */
	public static final int STATUS_CHANGE = 11; // 电影人绑定首次更换
	public static final int STATUS_CHANGEING = 12; // 电影人绑定首次更换解绑中
	public static final int STATUS_FRIST = 10; // 电影人绑定首次绑定
}
