/*
 * Describes one assistant profile as a Serializable set of private fields with accessor pairs,
 * plus a list of ShadowAssistantPicture entries. Almost every getter returns its field unchanged;
 * getBirthday is the exception, turning the stored birthday text into an age label, so the raw
 * value set through setBirthday cannot be read back through it.
 */
package com.lg.common.bean;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class ShadowAssistant implements Serializable {
	private static final long serialVersionUID = -4290811271984723139L;
	private Long id;
	private String shadowId;
	private String shadowName;
	private String introduction;
	private String nickname;
	private String picture;
	private String city;
	private String gender;
	/**
	 * Stored as text whose part before the first dash is read as the birth year by getBirthday.
	 */
	private String birthday;
	private String constellation;
	private String hobby;
	private String specialty;
	private String serviceTime;
	private String serviceDay;
	private Long customerCount;
	private Long honorNo;
	private String language;
	private String wechatNo;//微信号码
	private String shadowqq;//QQ号  
	private String shadowMobile;//手机号
	private Long isTop;
	private Long sortNumber;
	private String joinTime;
	/**
	 * Package-private, unlike the other fields, so classes in com.lg.common.bean can reach it
	 * directly as well as through its accessors.
	 */
	List<ShadowAssistantPicture> pictureList;
	
	public List<ShadowAssistantPicture> getPictureList() {
		return pictureList;
	}

	public void setPictureList(List<ShadowAssistantPicture> pictureList) {
		this.pictureList = pictureList;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getShadowId() {
		return shadowId;
	}

	public void setShadowId(String shadowId) {
		this.shadowId = shadowId;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getShadowName() {
		return shadowName;
	}

	public void setShadowName(String shadowName) {
		this.shadowName = shadowName;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Returns the age as a whole-year difference followed by 岁, or the unknown-age label 未知年龄 when
	 * birthday is null or empty. Only years are compared, so month and day are ignored: with a
	 * leading year 30 below the current calendar year the result is 30岁 whether or not the
	 * birthday has passed. A non-empty value with no dash makes substring(0, -1) throw
	 * StringIndexOutOfBoundsException, and a non-numeric year part makes parseInt throw
	 * NumberFormatException.
	 */
	public String getBirthday() {
		String s;
		if (birthday != null && birthday.length() != 0) {
			int dashIndex = birthday.indexOf("-");
			String yearText = birthday.substring(0, dashIndex);
			int birthYear = Integer.parseInt(yearText);
			// Calendar.getInstance uses the default time zone and locale, so the current year
			// follows the device settings.
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			// Nothing bounds the result; a birth year later than the current year gives a negative
			// age.
			int age = year - birthYear;
			s = age + "岁";
		} else {
			s = "未知年龄";
		}
		return s;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getServiceDay() {
		return serviceDay;
	}

	public void setServiceDay(String serviceDay) {
		this.serviceDay = serviceDay;
	}

	public String getServiceTime() {
		return serviceTime;
	}
	
	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public Long getCustomerCount() {
		return customerCount;
	}

	public void setCustomerCount(Long customerCount) {
		this.customerCount = customerCount;
	}

	public String getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	public Long getHonorNo() {
		return honorNo;
	}

	public void setHonorNo(Long honorNo) {
		this.honorNo = honorNo;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public Long getIsTop() {
		return isTop;
	}

	public void setIsTop(Long isTop) {
		this.isTop = isTop;
	}

	public Long getSortNumber() {
		return sortNumber;
	}

	public void setSortNumber(Long sortNumber) {
		this.sortNumber = sortNumber;
	}

	public String getWechatNo() {
		return wechatNo;
	}

	public void setWechatNo(String wechatNo) {
		this.wechatNo = wechatNo;
	}

	public String getShadowqq() {
		return shadowqq;
	}

	public void setShadowqq(String shadowqq) {
		this.shadowqq = shadowqq;
	}

	public String getShadowMobile() {
		return shadowMobile;
	}

	public void setShadowMobile(String shadowMobile) {
		this.shadowMobile = shadowMobile;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

}
