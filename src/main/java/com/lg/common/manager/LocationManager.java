/*
 * Finds the device's province and city through an IP lookup service and keeps the answer in
 * ACache. obtainProvince returns the cached pair when a province and a request time are stored.
 * Otherwise it starts a GET through requestLocation, whose handler parses the reply, shortens the
 * names, caches them and reports to the callback. On empty input, a parse error or a network
 * failure, the callback receives two empty strings. getProvince and getCity only read the cache
 * and turn a missing entry into "".
 */
package com.lg.common.manager;

import android.content.Context;

import com.lg.common.callback.LocationCallBack;
import com.lg.common.libary.LGHttp;
import com.lg.common.libary.cache.ACache;
import com.lg.common.libary.http.RequestParams;
import com.lg.common.libary.http.TextHttpResponseHandler;
import com.lg.common.libary.log.Log;

import org.apache.http.Header;
import org.json.JSONObject;

public class LocationManager {

	private static final String TAG = "Location";
	
	private static final String KEY = "location";
	
	private static final String PROVINCE_KEY = "province";
	
	private static final String CITY_KEY = "city";

	private static final String REQUEST_TIME_KEY = "time";
	
	private static long mCheckTime = 24 * 60 * 60 * 1000;
	
	public static String IPLOCATION_URL = "http://ip.ws.126.net/ipquery";
	
	public synchronized static void obtainProvince(final Context context,final LocationCallBack cb) {
		String province = ACache.get(context).getAsString(PROVINCE_KEY);
		String city = ACache.get(context).getAsString(CITY_KEY);
		String requestTime = ACache.get(context).getAsString(REQUEST_TIME_KEY);
	    // The three entries are written together with the same lifetime, so a missing province or
	    // time means nothing valid is cached. A null city with a present province is passed
	    // through unchanged.
	    if(province==null || requestTime==null) {

	    	// The lock covers only starting the request and the reply is handled later, so each
	    	// call made before the first reply is cached starts its own request.
	    	requestLocation(context.getApplicationContext(),cb);

	    }else {

	    	if(cb!=null) {
	    		cb.onResult(province,city);
	    	}
	    }
	}
	
	public synchronized static String getProvince(Context context) {
		String province = ACache.get(context).getAsString(PROVINCE_KEY);
		return province == null ? "" : province;
	}
	
	public synchronized static String getCity(Context context) {
		String city = ACache.get(context).getAsString(CITY_KEY);
		return city == null ? "" : city;
	}
	
	private synchronized static void requestLocation(final Context context,final LocationCallBack cb) {
		
		String url = IPLOCATION_URL;

        // The reply body is decoded as GBK text.
        TextHttpResponseHandler textHttpResponseHandler = new TextHttpResponseHandler("GBK") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String json) {
                try {
                    if (json != null && !json.equals("")) {
                        // The reply wraps a JSON object in other text, so everything from the
                        // first "{" onward is parsed. If there is no "{", substring(-1) throws,
                        // and the catch below reports ("","").
                        int index = json.indexOf("{");
                        String locationjson = json.substring(index, json.length());
                        JSONObject jsonObj = new JSONObject(locationjson);
                        if (jsonObj != null) {
                            // getString throws when a key is absent, which also ends in the
                            // ("","") result.
                            String city = jsonObj.getString("city");
                            String province = jsonObj.getString("province");
                            Log.d(TAG, "location info: city:" + city + " province:" + province);
                            // Only a complete pair is cached. An empty province or city is still
                            // passed to the callback, and the next call requests again.
                            if(!"".equals(province) && !"".equals(city)) {
                                // These provinces are cut to their first three characters, so
                                // "黑龙江省" becomes "黑龙江". Other provinces keep their full text.
                                if(province.indexOf("内蒙古") != -1 || province.indexOf("黑龙江") != -1) {
                                    province = province.substring(0, 3);
                                }
                                // replace removes every "市" in the name, not only a trailing one.
                                city = city.replace("市", "");
                                // 86400 seconds is 24 hours, the lifetime shared by all three
                                // entries.
                                ACache.get(context).put(PROVINCE_KEY,province,86400);
                                ACache.get(context).put(CITY_KEY, city, 86400);
                                // The time is stored as decimal milliseconds; obtainProvince only
                                // checks that it exists.
                                ACache.get(context).put(REQUEST_TIME_KEY,System.currentTimeMillis()+"", 86400);
                            }
                            if(cb!=null) {
                                cb.onResult(province,city);
                            }
                        }
                    }else {
                        if(cb!=null) {
                            cb.onResult("","");
                        }
                    }
                } catch (Exception e) {
                    if(cb!=null) {
                        cb.onResult("","");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network failure caches nothing, so the next call retries.
                if(cb!=null) {
                    cb.onResult("","");
                }
            }
        };

        LGHttp.getInstance().doGet(context, url, new RequestParams(), textHttpResponseHandler);
    }
}
