/*
 * Wraps one ExpiredTime value, a single long read and written through its accessors. Neither class
 * declares a serialVersionUID, so the JVM derives one from each class's structure.
 */
package com.lg.common.bean;

import java.io.Serializable;

public class ExpiredTimeResult extends BaseBean implements Serializable{

	public ExpiredTime data;
	
	public ExpiredTime getData() {
		return data;
	}

	public void setData(ExpiredTime data) {
		this.data = data;
	}

	public static class ExpiredTime implements Serializable {

		public long currentDateTime;

		public long getCurrentDateTime() {
			return currentDateTime;
		}


		public void setCurrentDateTime(long currentDateTime) {
			this.currentDateTime = currentDateTime;
		}

	}
	
}
