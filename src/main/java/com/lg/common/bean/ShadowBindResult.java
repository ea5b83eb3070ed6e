/*
 * Carries one ShadowBind in a public field named shadowBind rather than data, with matching
 * accessors.
 */
package com.lg.common.bean;

import java.io.Serializable;

public class ShadowBindResult extends BaseBean implements Serializable {

	public ShadowBind shadowBind;

	public ShadowBind getShadowBind() {
		return shadowBind;
	}

	public void setShadowBind(ShadowBind shadowBind) {
		this.shadowBind = shadowBind;
	}

	
}
