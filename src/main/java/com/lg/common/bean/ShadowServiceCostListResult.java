/*
 * Wraps a list of ShadowServiceCost entries in a public data field with matching accessors; the
 * list is null until assigned.
 */
package com.lg.common.bean;

import java.io.Serializable;
import java.util.List;

public class ShadowServiceCostListResult extends BaseBean implements Serializable {
	
	private static final long serialVersionUID = -7105929491478016196L;
	
	public List<ShadowServiceCost> data;

	public List<ShadowServiceCost> getData() {
		return data;
	}

	public void setData(List<ShadowServiceCost> data) {
		this.data = data;
	}

}
