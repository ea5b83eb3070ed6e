/*
 * Event payload types: an outer holder that wraps any object, plus nested static classes that each
 * stand for one kind of event. Classes with fields carry a Bundle, a title-stick flag, an expiry
 * time, or user name and password, set through constructors and changeable through setters where
 * setters exist. The empty classes carry no data, so a receiver can tell them apart only by type.
 * Instances share no state.
 */
package com.lg.common.callback;

import android.os.Bundle;

/**
 * Eventbus
 *
 */
public class CommonEventBus {

	/**
	 * Public and also returned by getObject; it may be null, because the constructor stores its
	 * argument without a check.
	 */
	public Object mObject;
	
	public CommonEventBus(Object object) {
		this.mObject = object;
	}
	
	public Object getObject() {
		return mObject;
	}
	
	public static class EventBusOnBundelCallBack {
		public Bundle mBundle;
		public EventBusOnBundelCallBack(Bundle bundle) {
			this.mBundle = bundle;
		}
		
		public Bundle getBundle() {
			return mBundle;
		}
		
	}
	
	/**
	 * Marker event with no fields; EventBusRefreshShadowCallback and EventBusOnCommentCallBack
	 * follow the same pattern.
	 */
	public static class EventBusOnBindShadowCallback {
		
	}
	
	public static class EventBusRefreshShadowCallback {
		
	}
	
	public static class EventBusRefreshTitleCallback {
		public boolean isStickLabel = false;
		public EventBusRefreshTitleCallback(boolean isStickLabel) {
			this.isStickLabel = isStickLabel;
		}
		
		public boolean isStickLabel() {
			return isStickLabel;
		}
		
		public void setStickLabel(boolean isStickLabel) {
			this.isStickLabel = isStickLabel;
		}
	}
	
	public static class EventBusOnCommentCallBack {
		
	}
	
	public static class EventBusOnChangeShadowCallBack {
		/**
		 * The default of 0 is always replaced, because the class's only constructor sets
		 * expiredTime from its argument.
		 */
		public long expiredTime = 0;
		public EventBusOnChangeShadowCallBack(long expiredTime) {
			this.expiredTime = expiredTime;
		}
		
		public long getExpiredTime() {
			return expiredTime;
		}
		
		public void setExpiredTime(long expiredTime) {
			this.expiredTime = expiredTime;
		}
	}
	
	public static class EventBusOnSetPasswordCallBack {
		/**
		 * The user name and password are kept as plain Strings next to the finish flag; all three
		 * come from the constructor and can be replaced through setters.
		 */
		private boolean mIsFinishActivity = false;
		private String mUserName;
		private String mPwd;
		
		public boolean isFinishActivity() {
			return mIsFinishActivity;
		}

		public void setFinishActivity(boolean mIsFinishActivity) {
			this.mIsFinishActivity = mIsFinishActivity;
		}

		public String getUserName() {
			return mUserName;
		}

		public void setUserName(String mUserName) {
			this.mUserName = mUserName;
		}

		public String getPwd() {
			return mPwd;
		}

		public void setPwd(String mPwd) {
			this.mPwd = mPwd;
		}


		public EventBusOnSetPasswordCallBack(boolean isFinishActivity, String userName, String pwd) {
			this.mIsFinishActivity = isFinishActivity;
			this.mUserName = userName;
			this.mPwd = pwd;
		}
		
	}
}
