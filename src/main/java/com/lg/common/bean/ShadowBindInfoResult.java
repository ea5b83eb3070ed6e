/*
 * Wraps one BindInfo, which pairs a ShadowBind with a boxed currentDateTime that may be null.
 */
package com.lg.common.bean;

import java.io.Serializable;

public class ShadowBindInfoResult extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1023633498036759770L;

	public BindInfo data;

	public BindInfo getData() {
		return data;
	}

	public void setData(BindInfo data) {
		this.data = data;
	}

	/**
	 * A non-static inner class, so each BindInfo holds a reference to an enclosing
	 * ShadowBindInfoResult and can only be created through one, as outer.new BindInfo().
	 */
	public class BindInfo implements Serializable {

		private static final long serialVersionUID = 5756408754313049024L;

		public ShadowBind shadowBind;

		public Long currentDateTime;

		public ShadowBind getShadowBind() {
			return shadowBind;
		}

		public void setShadowBind(ShadowBind shadowBind) {
			this.shadowBind = shadowBind;
		}

		public Long getCurrentDateTime() {
			return currentDateTime;
		}

		public void setCurrentDateTime(Long currentDateTime) {
			this.currentDateTime = currentDateTime;
		}

	}

}
