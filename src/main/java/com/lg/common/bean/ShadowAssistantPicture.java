/*
 * Links one picture path to an assistant through shadowAssistantId, a boxed Long that may be null;
 * both fields are private and reached only through their accessors.
 */
package com.lg.common.bean;

import java.io.Serializable;

public class ShadowAssistantPicture implements Serializable {

	private static final long serialVersionUID = 5786572088166540430L;
	private Long shadowAssistantId;
	private String picturePath;
	
	public Long getShadowAssistantId() {
		return shadowAssistantId;
	}
	public void setShadowAssistantId(Long shadowAssistantId) {
		this.shadowAssistantId = shadowAssistantId;
	}
	
	public String getPicturePath() {
		return picturePath;
	}
	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}
}
