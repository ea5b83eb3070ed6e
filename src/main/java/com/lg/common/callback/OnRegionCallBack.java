/*
 * Receives a list of provinces and a map from each province to its cities.
 */
package com.lg.common.callback;

import java.util.List;
import java.util.Map;

/**
 * 获取地区集合
 *
 */
public interface OnRegionCallBack {
	void onRegion(List<String> provinces, Map<String, List<String>> provinceAndCitys);
}
