package com.lg.common.libary.download.bean;

parcelable DownloadBean;
