/*
 * Holds a two-level tree of named areas and, once initData runs, flattens it into a list of
 * top-level names and a map from each top-level name to its children's names.
 */
package com.lg.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaListResult extends BaseBean implements Serializable {

	private static final long serialVersionUID = -4949416284735049724L;

	public List<Area> data;

	private Map<String, List<String>> mCityList;

	private List<String> mProvinces;

	public List<Area> getData() {
		return data;
	}

	public void setData(List<Area> data) {
		this.data = data;
	}
	
	/**
	 * Requires data and each top-level area's children to be non-null, else a
	 * NullPointerException; grandchildren are ignored. It appends rather than resets, so a second
	 * call repeats every name in the province list. Example: area A with children X and Y plus
	 * area B with child Z give provinces [A, B] and map {A: [X, Y], B: [Z]}; a repeated top-level
	 * name appears twice in the list while the map keeps the last one's children.
	 */
	public void initData() {
		if (mProvinces == null) {
			mProvinces = new ArrayList<String>();
		}
		if (mCityList == null) {
			mCityList = new HashMap<String, List<String>>();
		}
		for (int i = 0; i < data.size(); i++) {
			Area area = data.get(i);
			mProvinces.add(area.getName());
			List<String> citys = new ArrayList<String>();
			for(int j = 0; j < area.getChildren().size(); j++) {
				Area a = area.getChildren().get(j);
				citys.add(a.getName());
			}
			mCityList.put(area.getName(), citys);
		}
	}

	public static class Area implements Serializable {

		private static final long serialVersionUID = -6925999180330121860L;

		public String name;

		public List<Area> children;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<Area> getChildren() {
			return children;
		}

		public void setChildren(List<Area> children) {
			this.children = children;
		}

	}

	public List<String> getProvinces() {
		return mProvinces;
	}

	public void setProvinces(List<String> mProvinces) {
		this.mProvinces = mProvinces;
	}

	public Map<String, List<String>> getCityList() {
		return mCityList;
	}

	public void setCityList(Map<String, List<String>> mCityList) {
		this.mCityList = mCityList;
	}

}
