/*
 * Wraps a list of label entries, each pairing a label code with a count.
 */
package com.lg.common.bean;

import java.io.Serializable;
import java.util.List;

public class ShadowGetLableListResult extends BaseBean implements Serializable{
	
	private static final long serialVersionUID = -8740360096358758453L;

	public List<ShadowGetLable> data;

	public List<ShadowGetLable> getData() {
		return data;
	}

	public void setData(List<ShadowGetLable> data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so every entry keeps a reference to an enclosing list result and
	 * needs one to be created.
	 */
	public class ShadowGetLable implements Serializable {

		private static final long serialVersionUID = 8361522560008826784L;

		public String labelCode;

		/**
		 * Held as text, not a number, so callers must parse it before any arithmetic.
		 */
		public String labelCount;

		public String getLabelCode() {
			return labelCode;
		}

		public void setLabelCode(String labelCode) {
			this.labelCode = labelCode;
		}

		public String getLabelCount() {
			return labelCount;
		}

		public void setLabelCount(String labelCount) {
			this.labelCount = labelCount;
		}

	}

}
