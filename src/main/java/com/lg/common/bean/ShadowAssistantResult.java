/*
 * Wraps a single ShadowAssistant profile in a public data field, null until assigned, with
 * matching accessors.
 */
package com.lg.common.bean;

import java.io.Serializable;

/**
 * 获取电影人信息
 *
 */
public class ShadowAssistantResult extends BaseBean implements Serializable{

	private static final long serialVersionUID = -1706638461382561962L;
	public ShadowAssistant data;
	
	public ShadowAssistant getData() {
		return data;
	}

	public void setData(ShadowAssistant data) {
		this.data = data;
	}

}
