/*
 * Wraps a list of ShadowAssistant profiles in a public data field with matching accessors; the
 * list stays null until assigned.
 */
package com.lg.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取电影人信息
 *
 */
public class ShadowAssistantListResult extends BaseBean implements Serializable{

	private static final long serialVersionUID = -1706638461382561962L;
	public List<ShadowAssistant> data;
	
	public List<ShadowAssistant> getData() {
		return data;
	}

	public void setData(List<ShadowAssistant> data) {
		this.data = data;
	}

}
