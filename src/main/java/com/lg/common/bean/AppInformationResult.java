/*
 * Carries a list of app records under a public data field, alongside whatever BaseBean supplies,
 * and both the wrapper and its nested record type are Serializable. AppInformation is a plain
 * property holder: every field is private and reached only through its accessor pair, so nothing
 * here checks or derives a value.
 */
package com.lg.common.bean;

import java.io.Serializable;
import java.util.List;

public class AppInformationResult extends BaseBean implements Serializable{
	private static final long serialVersionUID = 1L;
    /**
     * Public as well as exposed by getData and setData; it stays null until assigned, so callers
     * must check before iterating.
     */
    public List<AppInformation> data;

	public List<AppInformation> getData() {
		return data;
	}

	public void setData(List<AppInformation> data) {
		this.data = data;
	}

	public static class AppInformation implements Serializable{
        /**
         * Table name constant kept with the record; nothing in this file reads it.
         */
        public static final String TABLE_NAME = "t_app_information";
		private static final long serialVersionUID = -4989933020554581345L;
		private int id;
		private String appName;
		private String downloadAddress;
		private String appPicture;
		private String appDetailInfo;
		private String appType;
		private String appBackGroudPicture;
		private String pkgName;

		public String getAppBackGroudPicture() {
			return appBackGroudPicture;
		}

		public void setAppBackGroudPicture(String appBackGroudPicture) {
			this.appBackGroudPicture = appBackGroudPicture;
		}

		/**
		 * Declared apart from the other fields but defaults to false like any boolean; isInstall
		 * and setInstall form its accessor pair.
		 */
		private boolean isInstall;

		public boolean isInstall() {
			return isInstall;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setInstall(boolean isInstall) {
			this.isInstall = isInstall;
		}

		public String getAppName() {
			return appName;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		public String getDownloadAddress() {
			return downloadAddress;
		}

		public void setDownloadAddress(String downloadAddress) {
			this.downloadAddress = downloadAddress;
		}

		public String getAppPicture() {
			return appPicture;
		}

		public void setAppPicture(String appPicture) {
			this.appPicture = appPicture;
		}

		public String getAppDetailInfo() {
			return appDetailInfo;
		}

		public void setAppDetailInfo(String appDetailInfo) {
			this.appDetailInfo = appDetailInfo;
		}

		public String getAppType() {
			return appType;
		}

		public void setAppType(String appType) {
			this.appType = appType;
		}

		public String getPkgName() {
			return pkgName;
		}

		public void setPkgName(String pkgName) {
			this.pkgName = pkgName;
		}

	}
}
