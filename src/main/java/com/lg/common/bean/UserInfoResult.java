/*
 * Holds the login reply as the envelope plus one user record. Besides the profile strings, the
 * record keeps account flags such as login and whether a pay password is set, plus the shadow bind
 * and assistant objects. Setters let the app change the record after login, for example to set
 * login or attach a bind.
 */
package com.lg.common.bean;

import java.io.Serializable;

/**
 * The reply to a login: the user's account and profile.
 */
public class UserInfoResult extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the reply carried no user.
	 */
	public UserInfo data;

	public UserInfo getData() {
		return data;
	}

	public static class UserInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private long uId;
		private String username;
		private String mobile;
		/**
		 * Transient, so Java serialization skips it and a copy read back from storage has a null
		 * password. There is no getter, so the value can be set but never read through this class.
		 */
		private transient String password;
		private String nickName;
		private String sex;
		private String birthday;
		private String industry;
		private String school;
		private String nowcity;
		private String homecity;
		private String interest;
		private String referrer;
		private String qq;
		private String weixin;
		private String sinaWeibo;
		private String photo;
		/**
		 * This and customerMoney are public and can be written directly without a setter.
		 * customerName has no getter.
		 */
		public String customerName;
		public double customerMoney;
		/**
		 * Only this flag and the login flag can be read back. bindMobile has a setter but no
		 * getter.
		 */
		private boolean setPayPwd;
		private boolean bindMobile;
		private boolean login;
		private ShadowBind shadowBind;
		private ShadowAssistant shadowAssistant;

		/**
		 * The odd getter name comes from the field uId. Renaming it may change the property name
		 * that tools derive from the accessors.
		 */
		public long getuId() {
			return uId;
		}

		public void setuId(long uId) {
			this.uId = uId;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getIndustry() {
			return industry;
		}

		public void setIndustry(String industry) {
			this.industry = industry;
		}

		public String getSchool() {
			return school;
		}

		public void setSchool(String school) {
			this.school = school;
		}

		public String getNowcity() {
			return nowcity;
		}

		public void setNowcity(String nowcity) {
			this.nowcity = nowcity;
		}

		public String getHomecity() {
			return homecity;
		}

		public void setHomecity(String homecity) {
			this.homecity = homecity;
		}

		public String getInterest() {
			return interest;
		}

		public void setInterest(String interest) {
			this.interest = interest;
		}

		public String getReferrer() {
			return referrer;
		}

		public void setReferrer(String referrer) {
			this.referrer = referrer;
		}

		public String getQq() {
			return qq;
		}

		public String getWeixin() {
			return weixin;
		}

		public String getSinaWeibo() {
			return sinaWeibo;
		}

		public String getPhoto() {
			return photo;
		}

		public double getCustomerMoney() {
			return customerMoney;
		}

		public boolean isSetPayPwd() {
			return setPayPwd;
		}

		public void setSetPayPwd(boolean setPayPwd) {
			this.setPayPwd = setPayPwd;
		}

		public void setBindMobile(boolean bindMobile) {
			this.bindMobile = bindMobile;
		}

		public boolean isLogin() {
			return login;
		}

		public void setLogin(boolean login) {
			this.login = login;
		}

		/**
		 * Derived only from whether shadowBind is set, so setShadowBind(null) turns it false. No
		 * separate flag is stored.
		 */
		public boolean isBindShadow() {
			return shadowBind != null;
		}

		public ShadowBind getShadowBind() {
			return shadowBind;
		}

		public void setShadowBind(ShadowBind shadowBind) {
			this.shadowBind = shadowBind;
		}

		public ShadowAssistant getShadowAssistant() {
			return shadowAssistant;
		}

		public void setShadowAssistant(ShadowAssistant shadowAssistant) {
			this.shadowAssistant = shadowAssistant;
		}
	}
}
