/*
 * Wraps a list of labels, each a label code with a boxed Long id that may be null.
 */
package com.lg.common.bean;

import java.io.Serializable;
import java.util.List;

public class ShadowLableListResult extends BaseBean implements Serializable {

	private static final long serialVersionUID = -8740360096358758453L;

	public List<ShadowLable> data;

	public List<ShadowLable> getData() {
		return data;
	}

	public void setData(List<ShadowLable> data) {
		this.data = data;
	}

	/**
	 * As a non-static inner class, each ShadowLable carries a hidden reference to its enclosing
	 * ShadowLableListResult and is created only through one.
	 */
	public class ShadowLable implements Serializable {

		private static final long serialVersionUID = -9188555064714434855L;

		public String labelCode;

		public Long id;

		public String getLabelCode() {
			return labelCode;
		}

		public void setLabelCode(String labelCode) {
			this.labelCode = labelCode;
		}

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

	}

}
