/*
 * Wraps the account, assistant, payment and catalogue endpoints as static methods. Each method
 * fills a RequestParams with form fields, posts it through the LGHttp singleton to an address
 * taken from LgCommonHttpSetting, and relays the outcome to a callback the caller supplies. For
 * JSON endpoints, an anonymous LgHttpJsonCallBack parses the raw body into the matching result
 * bean in parseResponse, and its success, failure and finish hooks forward to the caller's
 * callback only when that callback is non-null. All but one method take their Context from the
 * LGCommonApplication singleton, and most also send the channel id under cid. The class keeps no
 * mutable state, so calls need no particular order, and two methods only return URL strings.
 */
package com.lg.common.http;

import android.content.Context;

import com.lg.common.LGCommon;
import com.lg.common.bean.AppInformationResult;
import com.lg.common.bean.AreaListResult;
import com.lg.common.bean.BaseBean;
import com.lg.common.bean.BindResult;
import com.lg.common.bean.ExpiredTimeResult;
import com.lg.common.bean.RechargeResult;
import com.lg.common.bean.ShadowAssistantListResult;
import com.lg.common.bean.ShadowAssistantResult;
import com.lg.common.bean.ShadowBindInfoResult;
import com.lg.common.bean.ShadowBindResult;
import com.lg.common.bean.ShadowCommentListResult;
import com.lg.common.bean.ShadowCostResult;
import com.lg.common.bean.ShadowGetLableListResult;
import com.lg.common.bean.ShadowLableListResult;
import com.lg.common.bean.ShadowServiceCostListResult;
import com.lg.common.bean.UserInfoResult;
import com.lg.common.callback.OnAppInformationCallback;
import com.lg.common.callback.OnAreaListCallBack;
import com.lg.common.callback.OnBaseCallBack;
import com.lg.common.callback.OnBindShadowCallBack;
import com.lg.common.callback.OnCostcallBack;
import com.lg.common.callback.OnExpiredTimeCallBack;
import com.lg.common.callback.OnFindBindInfoCallBack;
import com.lg.common.callback.OnFreezeShadowCallBack;
import com.lg.common.callback.OnLoginCallback;
import com.lg.common.callback.OnRechargeCallBack;
import com.lg.common.callback.OnShadowAssistantCallBack;
import com.lg.common.callback.OnShadowAssistantListCallBack;
import com.lg.common.callback.OnShadowCommentListCallBack;
import com.lg.common.callback.OnShadowCostListCallBack;
import com.lg.common.callback.OnShadowGetLabelListCallBack;
import com.lg.common.callback.OnShadowLabelListCallBack;
import com.lg.common.callback.OnStringCallback;
import com.lg.common.libary.LGCommonApplication;
import com.lg.common.libary.LGCommonUtils;
import com.lg.common.libary.LGHttp;
import com.lg.common.libary.callback.LgHttpCallBack;
import com.lg.common.libary.callback.LgHttpJsonCallBack;
import com.lg.common.libary.http.RequestHandle;
import com.lg.common.libary.http.RequestParams;
import com.lg.common.libary.json.JsonUtils;
import com.lg.common.libary.log.Log;

import org.apache.http.Header;

public class LgCommonHttpApi {

	/**
	 * Form field names as the server receives them. The first five are private to this class; the
	 * public ones below can also be reused by other code that builds the same requests.
	 */
	private static final String PARAMS_MOBILE = "mobile";
	/**
	 * Used only by requestCheckCodeIsCorrect. The requests that carry an SMS code together with a
	 * password send that code under PARAMS_MOBILECODE instead.
	 */
	private static final String PARAMS_VERCODE = "code";
	private static final String PARAMS_PASSWORD = "password";
	/**
	 * Sent with the SMS-code request and the code check exactly as the caller passes it; this
	 * class does not interpret or validate the value.
	 */
	private static final String PARAMS_SPECIFIER = "specifier";
	private static final String PARAMS_ID = "id";
	/**
	 * The constant names do not always match the wire names. PARAMS_COSTIN sends "costId",
	 * PARAMS_SHADOWID sends "shadowAssistantId" and PARAMS_LABELS sends "labelIds". When adding a
	 * field, check the string value, not the constant name.
	 */
	public static final String PARAMS_SORT = "sort";
	public static final String PARAMS_CITY = "city";
	public static final String PARAMS_SERVICEDAY = "serviceDay";
	public static final String PARAMS_SERVICETIME = "serviceTime";
	public static final String PARAMS_GENDER = "gender";
	public static final String PARAMS_LANGUAGE = "language";
	public static final String PARAMS_PAGEINDEX = "pageIndex";
	public static final String PARAMS_PAGEITEMCOUNT = "pageItemCount";
	public static final String PARAMS_CUSTOMERID = "customerId";
	public static final String PARAMS_SHADOWID = "shadowAssistantId";
	public static final String PARAMS_BINDORIGIN = "bindOrigin";
	public static final String PARAMS_COSTIN = "costId";
	public static final String PARAMS_LABELS = "labelIds";
	public static final String PARAMS_COMMENT = "comment";
	public static final String PARAMS_COMPLAIN = "complain";
	/**
	 * Its value starts with a capital P, while LGPay sends a literal lowercase "payPassword". Each
	 * key goes out exactly as spelled, so the two requests use different field names.
	 */
	public static final String PARAMS_PAYPASSWORD = "PayPassword";
	/**
	 * Key for the channel id. Most requests below add it from LGCommonUtils.getChannelID. The code
	 * check, shadow list, full label list, labeling, cost list, complaint and city list requests
	 * do not add it.
	 */
	public static final String PARAMS_CID = "cid";
	/**
	 * Field used by rebinding, registration, password reset and pay-password reset to carry the
	 * SMS code the user typed.
	 */
	public static final String PARAMS_MOBILECODE = "mobileCode";

	/**
	 * Logs in with the phone number as the mobile field. It also sends a device description (UDID,
	 * a fixed deviceType of 0, brand and OS version) plus the channel id, and parses the reply as
	 * UserInfoResult. Nothing is returned; the outcome reaches the caller only through cb, which
	 * may be null to ignore it.
	 */
	public static void requestLogin(String userName, String password,
			final OnLoginCallback cb) {
		// Uses the application context rather than a screen's context, so the request and its
		// channel-id lookup are tied to the process, not to an Activity that may be closed while
		// the post is in flight.
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		RequestParams params = new RequestParams();
		params.put(PARAMS_MOBILE, userName);
		params.put(PARAMS_PASSWORD, password);
		// The device id, brand and OS version are read fresh on every call rather than cached.
		// Registration sends the same four device fields, so server-side device records are built
		// from identical inputs.
		params.put("deviceId", LGCommonUtils.getUDID(context));
		params.put("deviceType", 0);
		params.put("deviceBrand", LGCommonUtils.getBrand());
		params.put("deviceVersion", LGCommonUtils.getOsVersion());
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));
		// doPost returns a value here that is discarded, so this caller keeps no reference to the
		// request once it is posted.
		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.LOGIN_REQUEST, params,
				new LgHttpJsonCallBack<UserInfoResult>() {

					// Passes the parsed bean straight to cb without looking at its contents. Any
					// success or error code inside the JSON is for the callback to inspect.
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, UserInfoResult response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					// isFailure is never consulted, so error bodies are parsed into the same
					// UserInfoResult type as success bodies. The method declares Throwable, so
					// JSON that does not parse propagates out of here instead of being swallowed.
					@Override
					protected UserInfoResult parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						UserInfoResult baseBean = null;
						// The null test comes before equals so that a missing body does not throw.
						// A null or "" body yields null rather than an empty bean, so any code
						// receiving this value must allow for null.
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, UserInfoResult.class);
						}
						return baseBean;

					}

					// Only the status code and raw body text go to cb.onFail. The throwable and
					// the parsed errorResponse are not passed on, so a caller that needs them must
					// read them here.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							UserInfoResult errorResponse) {

						if (cb != null)
							cb.onFail(statusCode, rawJsonData);

					}

					@Override
					public void onFinish() {

						// The base class's finish handling runs before the caller's onFinish. Code
						// in cb.onFinish therefore sees the request as fully wound down.
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});

	}

	/**
	 * Asks the server to send an SMS code to phoneNum. It posts the mobile, the specifier and the
	 * channel id, and the reply is parsed only as a BaseBean. Its handlers mirror requestLogin's,
	 * with BaseBean in place of UserInfoResult.
	 */
	public static void requestObtianSmsVerCode(String phoneNum,
			String specifier, final OnBaseCallBack cb) {
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		RequestParams params = new RequestParams();
		params.put(PARAMS_MOBILE, phoneNum);
		params.put(PARAMS_SPECIFIER, specifier);
		// The channel id is added after the two caller-supplied fields. RequestParams holds named
		// fields, so the order of these put calls does not change which value each key carries.
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));
		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.SMSVERCODE_REQUEST, params,
				new LgHttpJsonCallBack<BaseBean>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseBean response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected BaseBean parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						BaseBean baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, BaseBean.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BaseBean errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);

					}

					@Override
					public void onFinish() {

						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Checks an SMS code. It sends it under "code" together with the mobile and specifier, adds no
	 * channel id, and fetches the context only after the params are built because only doPost
	 * needs it.
	 */
	public static void requestCheckCodeIsCorrect(String phoneNum,
			String verCode, String specifier, final OnBaseCallBack cb) {
		RequestParams params = new RequestParams();
		params.put(PARAMS_MOBILE, phoneNum);
		params.put(PARAMS_SPECIFIER, specifier);
		// This is the only request that sends the code under "code"; registration, resets and
		// rebinding use "mobileCode". Keep the two spellings distinct when moving fields between
		// these methods.
		params.put(PARAMS_VERCODE, verCode);
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.CHECKCODEISCORRECT_REQUEST, params,
				new LgHttpJsonCallBack<BaseBean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseBean response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BaseBean errorResponse) {
						// Writes the failure's throwable to the debug log under the tag "LGHttp"
						// before forwarding. Only this method and requestReBindPhone log failures
						// this way.
						Log.d("LGHttp", throwable.toString());
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);

					}

					@Override
					public void onFinish() {

						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}

					// Declared after onFinish here, unlike in most other requests. Method order
					// inside the anonymous class has no effect on behavior.
					@Override
					protected BaseBean parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						BaseBean baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, BaseBean.class);
						}
						return baseBean;

					}
				});
	}

	/**
	 * Moves account uid to a new phone number. It sends the user id under "id", the new number,
	 * the SMS code under "mobileCode", the account password and the channel id. The uid is a long
	 * and goes into params as a number, not text.
	 */
	public static void requestReBindPhone(long uid, String phoneNum,
			String mobileCode, String password, final OnBaseCallBack cb) {
		RequestParams params = new RequestParams();
		params.put(PARAMS_ID, uid);
		params.put(PARAMS_MOBILE, phoneNum);
		params.put(PARAMS_MOBILECODE, mobileCode);
		params.put(PARAMS_PASSWORD, password);
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));

		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.RE_BIND_PHONE, params,
				new LgHttpJsonCallBack<BaseBean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseBean response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BaseBean errorResponse) {
						// Logs the throwable text under "LGHttp", as requestCheckCodeIsCorrect
						// does, and then hands only the status code and raw body to the caller.
						Log.d("LGHttp", throwable.toString());
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);

					}

					@Override
					public void onFinish() {

						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}

					@Override
					protected BaseBean parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						BaseBean baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, BaseBean.class);
						}
						return baseBean;

					}
				});

	}

	/**
	 * Creates an account from phone number, password and SMS code. It also sends the app
	 * identifier and the same device fields as requestLogin. The reply is parsed as BaseBean, so
	 * this call returns no user info and the caller must log in separately to get a
	 * UserInfoResult.
	 */
	public static void requestRegister(String userName, String password,
			String verCode, final OnBaseCallBack cb) {
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		RequestParams params = new RequestParams();
		params.put(PARAMS_MOBILE, userName);
		params.put(PARAMS_PASSWORD, password);
		params.put(PARAMS_MOBILECODE, verCode);
		// LGCommon.APPID identifies the registering app to the server. Its value is defined
		// elsewhere and only passed through here.
		params.put("registerFromSystem", LGCommon.APPID);
		params.put("deviceId", LGCommonUtils.getUDID(context));
		params.put("deviceType", 0);
		params.put("deviceBrand", LGCommonUtils.getBrand());
		params.put("deviceVersion", LGCommonUtils.getOsVersion());

		// The channel id goes last; together with the device fields it links the new account to
		// the install it came from.
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));

		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.SIGNIN_REQUEST, params,
				new LgHttpJsonCallBack<BaseBean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseBean response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BaseBean errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);

					}

					@Override
					public void onFinish() {

						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}

					@Override
					protected BaseBean parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						BaseBean baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, BaseBean.class);
						}
						return baseBean;
					}
				});
	}

	/**
	 * Sets a new login password for the account behind userName, proven by the SMS code under
	 * "mobileCode". Unlike registration it sends no device fields, only the three user values and
	 * the channel id.
	 */
	public static void requestResetpsw(String userName, String password,
			String verCode, final OnBaseCallBack cb) {
		RequestParams params = new RequestParams();
		params.put(PARAMS_MOBILE, userName);
		params.put(PARAMS_PASSWORD, password);
		params.put(PARAMS_MOBILECODE, verCode);
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));
		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.RESETPASSWORD_REQUEST, params,
				new LgHttpJsonCallBack<BaseBean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseBean response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected BaseBean parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						BaseBean baseBean = null;
						// As elsewhere, an empty reply becomes null rather than a default bean, so
						// a reset that returns no body reaches the callback path with no parsed
						// object.
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, BaseBean.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BaseBean errorResponse) {

						if (cb != null)
							cb.onFail(statusCode, rawJsonData);

					}

					@Override
					public void onFinish() {

						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});

	}

	/**
	 * Changes the password of a logged-in user by sending the old and new passwords. The user id
	 * goes under "uId", not the "id" key that requestReBindPhone and requestUpdateInfo use for the
	 * same kind of value.
	 */
	public static void requestModifypwd(long uid, String oldPassword,
			String newPassword, final OnBaseCallBack cb) {

		RequestParams params = new RequestParams();
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		// The key's case matters: "uId" here and in the payment calls, but PARAMS_ID ("id") in
		// most account requests.
		params.put("uId", uid);
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));

		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.MODIFY_PWD_REQUEST, params,
				new LgHttpJsonCallBack<BaseBean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseBean response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected BaseBean parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						BaseBean baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, BaseBean.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BaseBean errorResponse) {

						if (cb != null)
							cb.onFail(statusCode, rawJsonData);

					}

					@Override
					public void onFinish() {

						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});

	}

	/**
	 * Resets the payment password using an SMS code. Here the id arrives as a String, while the
	 * other account methods take a long; it is put into params as given, with no conversion.
	 */
	public static void requestResetPayPwd(String id, String mobile,
			String payPassword, String vercode, final OnBaseCallBack cb) {
		RequestParams params = new RequestParams();
		params.put(PARAMS_ID, id);
		params.put(PARAMS_MOBILE, mobile);
		// Sent under "PayPassword" (capital P), as noted on the constant.
		params.put(PARAMS_PAYPASSWORD, payPassword);
		params.put(PARAMS_MOBILECODE, vercode);
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));

		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.RESETPAYPASSWORD_REQUEST, params,
				new LgHttpJsonCallBack<BaseBean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseBean response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected BaseBean parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						BaseBean baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, BaseBean.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BaseBean errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Fetches one page of assistants filtered by city, service day, service time, gender and
	 * language, and ordered by sort. For example, pageIndex 2 and pageItemCount 10 send those two
	 * integers unchanged. Paging arithmetic is left to the server. No channel id is sent.
	 */
	public static RequestHandle requestGetShadowList(int sort, int pageIndex,
			int pageItemCount, String city, String serviceDay,
			String serviceTime, String gender, String language,
			final OnShadowAssistantListCallBack cb) {
		RequestParams params = new RequestParams();
		params.put(PARAMS_SORT, sort);
		// The string filters go in as given. An empty or null value is passed through to
		// RequestParams without checks, so how an absent filter is treated depends on
		// RequestParams and the server.
		params.put(PARAMS_CITY, city);
		params.put(PARAMS_SERVICEDAY, serviceDay);
		params.put(PARAMS_SERVICETIME, serviceTime);
		params.put(PARAMS_GENDER, gender);
		params.put(PARAMS_LANGUAGE, language);
		params.put(PARAMS_PAGEINDEX, pageIndex);
		params.put(PARAMS_PAGEITEMCOUNT, pageItemCount);
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		// The only posting method here that returns the value from doPost. Callers of the list can
		// keep a reference to the in-flight request, while every other request method returns
		// void.
		return LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.SHADOWLIST_REQUEST, params,
				new LgHttpJsonCallBack<ShadowAssistantListResult>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							ShadowAssistantListResult response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected ShadowAssistantListResult parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						ShadowAssistantListResult baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, ShadowAssistantListResult.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							ShadowAssistantListResult errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Binds a customer to an assistant at a given cost option. It sends both ids as boxed Long
	 * values plus the bind origin and the cost id under "costId", and the reply is parsed as
	 * BindResult. A null Long is handed to params.put unchanged.
	 */
	public static void requestBindShadow(Long customerid,
			Long shadowassistantid, String bindorigin, final int costid,
			final OnBindShadowCallBack cb) {
		RequestParams params = new RequestParams();
		params.put(PARAMS_CUSTOMERID, customerid);
		params.put(PARAMS_SHADOWID, shadowassistantid);
		params.put(PARAMS_BINDORIGIN, bindorigin);
		// costid is declared final but is only read here, before the callback is built; the
		// anonymous class does not use it.
		params.put(PARAMS_COSTIN, costid);
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));

		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.BINDSHADOW_REQUEST, params,
				new LgHttpJsonCallBack<BindResult>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BindResult response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected BindResult parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						BindResult baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, BindResult.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BindResult errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Looks up the current binding of a customer. The customer id goes under "id", and the reply
	 * is parsed as ShadowBindInfoResult for OnFindBindInfoCallBack.
	 */
	public static void requestFindShadowBind(Long customerid,
			final OnFindBindInfoCallBack cb) {
		RequestParams params = new RequestParams();
		params.put(PARAMS_ID, customerid);
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));

		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.FINDBINDSHADOW_REQUEST, params,
				new LgHttpJsonCallBack<ShadowBindInfoResult>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							ShadowBindInfoResult response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected ShadowBindInfoResult parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						ShadowBindInfoResult baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, ShadowBindInfoResult.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							ShadowBindInfoResult errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Fetches the assistant record for one id. It uses the same "id" key and channel id as the
	 * previous lookup but a different endpoint and result type, ShadowAssistantResult.
	 */
	public static void requestFindShadowBindById(Long id,
			final OnShadowAssistantCallBack cb) {
		RequestParams params = new RequestParams();
		params.put(PARAMS_ID, id);
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));

		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.FINDBINDSHADOWBYID_REQUEST, params,
				new LgHttpJsonCallBack<ShadowAssistantResult>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							ShadowAssistantResult response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected ShadowAssistantResult parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						ShadowAssistantResult baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, ShadowAssistantResult.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							ShadowAssistantResult errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Removes a binding by id. The reply is parsed only as BaseBean, so the caller learns the
	 * outcome from its base fields or from the failure path.
	 */
	public static void requestUnBindById(Long id, final OnBaseCallBack cb) {
		RequestParams params = new RequestParams();
		params.put(PARAMS_ID, id);
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));

		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.UNBINDSHADOWBYID_REQUEST, params,
				new LgHttpJsonCallBack<BaseBean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseBean response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected BaseBean parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						BaseBean baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, BaseBean.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BaseBean errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Freezes a binding by id. Its callback type is OnExpiredTimeCallBack and its result is
	 * ExpiredTimeResult, while requestUnFreezeBind uses OnFreezeShadowCallBack; match callers by
	 * these types rather than by the names.
	 */
	public static void requestFreezeBind(Long id,
			final OnExpiredTimeCallBack cb) {
		RequestParams params = new RequestParams();
		params.put(PARAMS_ID, id);
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));
		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.FREEZESHADOW_REQUEST, params,
				new LgHttpJsonCallBack<ExpiredTimeResult>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							ExpiredTimeResult response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected ExpiredTimeResult parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						ExpiredTimeResult baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, ExpiredTimeResult.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							ExpiredTimeResult errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Reverses a freeze for the given id. The reply is parsed as ShadowBindResult and handed to an
	 * OnFreezeShadowCallBack.
	 */
	public static void requestUnFreezeBind(Long id,
			final OnFreezeShadowCallBack cb) {
		RequestParams params = new RequestParams();
		params.put(PARAMS_ID, id);
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));
		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.UNFREEZESHADOW_REQUEST, params,
				new LgHttpJsonCallBack<ShadowBindResult>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, ShadowBindResult response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected ShadowBindResult parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						ShadowBindResult baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, ShadowBindResult.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							ShadowBindResult errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Loads the labels attached to one assistant, sending its id under "id" rather than under
	 * "shadowAssistantId". It overloads the no-argument-plus-callback version below, which loads
	 * the full label catalogue instead.
	 */
	public static void requestFindShadowLabel(Long shadowAssistantId,
			final OnShadowGetLabelListCallBack cb) {
		RequestParams params = new RequestParams();
		params.put(PARAMS_ID, shadowAssistantId);
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));
		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.SHADOWLABLE_REQUEST, params,
				new LgHttpJsonCallBack<ShadowGetLableListResult>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							ShadowGetLableListResult response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected ShadowGetLableListResult parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						ShadowGetLableListResult baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, ShadowGetLableListResult.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							ShadowGetLableListResult errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Loads the complete label list. It passes null instead of a RequestParams, so no fields and
	 * no channel id are sent. The result type, ShadowLableListResult, differs from the
	 * per-assistant overload.
	 */
	public static void requestFindShadowLabel(final OnShadowLabelListCallBack cb) {
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		// The null params go to doPost as is. What an empty post body looks like is decided by
		// LGHttp, not here.
		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.SHADOWLABLELIST_REQUEST, null,
				new LgHttpJsonCallBack<ShadowLableListResult>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, ShadowLableListResult response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected ShadowLableListResult parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						ShadowLableListResult baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, ShadowLableListResult.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							ShadowLableListResult errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Attaches labels to an assistant. The ids travel in one "labelIds" string exactly as the
	 * caller built it, so any joining of several ids happens before this call. No channel id is
	 * added.
	 */
	public static void requestLabelingToShadow(Long shadowid, String lables,
			final OnBaseCallBack cb) {
		RequestParams params = new RequestParams();
		params.put(PARAMS_SHADOWID, shadowid);
		params.put(PARAMS_LABELS, lables);
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();

		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.LABLETOSHADOW_REQUEST, params,
				new LgHttpJsonCallBack<BaseBean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseBean response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected BaseBean parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						BaseBean baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, BaseBean.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BaseBean errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Posts a free-text comment from a customer about an assistant. It sends both ids and the text
	 * plus the channel id, and the reply is parsed as BaseBean.
	 */
	public static void requestCommentToShadow(Long shadowid, Long customerid,
			String comment, final OnBaseCallBack cb) {
		RequestParams params = new RequestParams();
		params.put(PARAMS_SHADOWID, shadowid);
		params.put(PARAMS_CUSTOMERID, customerid);
		params.put(PARAMS_COMMENT, comment);
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));
		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.COMMENTTOSHADOW_REQUEST, params,
				new LgHttpJsonCallBack<BaseBean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseBean response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected BaseBean parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						BaseBean baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, BaseBean.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BaseBean errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Loads a page of comments for one assistant using the same pageIndex and pageItemCount keys
	 * as the shadow list. For example, page 3 of 20 sends those two integers unchanged, alongside
	 * the assistant id and the channel id.
	 */
	public static void requestFindShadowComment(int pageIndex,
			int pageItemCount, Long shadowid,
			final OnShadowCommentListCallBack cb) {
		RequestParams params = new RequestParams();
		params.put(PARAMS_SHADOWID, shadowid);
		params.put(PARAMS_PAGEINDEX, pageIndex);
		params.put(PARAMS_PAGEITEMCOUNT, pageItemCount);
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));

		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.FINDSHADOWCOMMENT_REQUEST, params,
				new LgHttpJsonCallBack<ShadowCommentListResult>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							ShadowCommentListResult response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected ShadowCommentListResult parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						ShadowCommentListResult baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, ShadowCommentListResult.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							ShadowCommentListResult errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Loads the list of service cost options with null params, so neither fields nor the channel
	 * id are sent. The reply is parsed as ShadowServiceCostListResult.
	 */
	public static void requestFindShadowCost(final OnShadowCostListCallBack cb) {
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.FINDSHADOWCOST_REQUEST, null,
				new LgHttpJsonCallBack<ShadowServiceCostListResult>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							ShadowServiceCostListResult response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected ShadowServiceCostListResult parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						ShadowServiceCostListResult baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							// Same empty-body rule as the other parsers: a null or "" body skips
							// parsing and returns null.
							baseBean = JsonUtils
									.shareJsonUtils()
									.parseJson2Obj(rawJsonData,
											ShadowServiceCostListResult.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							ShadowServiceCostListResult errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Files a complaint text about an assistant on behalf of a customer. It sends the two ids and
	 * the text without a channel id, and parses the reply as BaseBean.
	 */
	public static void requestComplainShadow(Long shadowid, Long customerid,
			String complain, final OnBaseCallBack cb) {
		RequestParams params = new RequestParams();
		params.put(PARAMS_SHADOWID, shadowid);
		params.put(PARAMS_CUSTOMERID, customerid);
		params.put(PARAMS_COMPLAIN, complain);
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.COMPLAINSHADOW_REQUEST, params,
				new LgHttpJsonCallBack<BaseBean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseBean response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected BaseBean parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						BaseBean baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, BaseBean.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BaseBean errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Asks for the cost matching a service time string. The string is sent under "serviceTime",
	 * the same key the shadow list uses as a filter. The reply is parsed as ShadowCostResult
	 * before being unwrapped in onSuccess.
	 */
	public static void requestCostByServiceTime(String serviceTime,
			final OnCostcallBack cb) {
		RequestParams params = new RequestParams();
		params.put(PARAMS_SERVICETIME, serviceTime);
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));
		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.SHADOWBYSERVICETIME_REQUEST, params,
				new LgHttpJsonCallBack<ShadowCostResult>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, ShadowCostResult response) {
						// Unlike the other requests, this one unwraps the result and passes only
						// getData() to the callback. The callback type OnCostcallBack takes that
						// inner payload, not the ShadowCostResult wrapper; an empty reply gives null.
						if (cb != null)
							cb.onSuccess(response == null ? null : response.getData());

					}

					// The wrapper is parsed in full here even though only its data part reaches
					// the callback. A null return therefore leads to the null handed on in
					// onSuccess above.
					@Override
					protected ShadowCostResult parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						ShadowCostResult baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, ShadowCostResult.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							ShadowCostResult errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Loads the area or city list with no fields at all. The reply is parsed as AreaListResult for
	 * OnAreaListCallBack.
	 */
	public static void requestCityList(final OnAreaListCallBack cb) {
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.CITYLIST_REQUEST, null,
				new LgHttpJsonCallBack<AreaListResult>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, AreaListResult response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected AreaListResult parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						AreaListResult baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, AreaListResult.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							AreaListResult errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Saves profile fields from a UserInfo bean. userInfo is dereferenced at once, so passing null
	 * throws before any request is built. Several bean getters map to differently named fields, as
	 * noted below.
	 */
	public static void requestUpdateInfo(UserInfoResult.UserInfo userInfo,
			final OnBaseCallBack cb) {
		RequestParams params = new RequestParams();
		params.put(PARAMS_ID, userInfo.getuId());
		params.put("nickName", userInfo.getNickName());
		// The birthday is sent under the key "proxyBirthday", not "birthday".
		params.put("proxyBirthday",
				userInfo.getBirthday());
		params.put("sex", userInfo.getSex());
		params.put("industry", userInfo.getIndustry());
		params.put("school", userInfo.getSchool());
		// The bean's current city is sent as "address", interests as "hobby" and home city as
		// "appearPlace". Renaming a getter or key means keeping this mapping in step.
		params.put("address", userInfo.getNowcity());
		params.put("hobby", userInfo.getInterest());
		params.put("appearPlace",
				userInfo.getHomecity());
		// Each getter's value is put as returned. Fields the user left empty are sent as whatever
		// the bean holds, so this call overwrites the profile as a whole rather than field by
		// field.
		params.put("referrer", userInfo.getReferrer());
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));

		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.SAVE_USERINFO_REQUEST, params,
				new LgHttpJsonCallBack<BaseBean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseBean response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected BaseBean parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						BaseBean baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, BaseBean.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BaseBean errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Fetches agreement text of the given type. It uses the plain LgHttpCallBack, so the body
	 * reaches the caller as a raw String with no JSON parsing.
	 */
	public static void requestAgreement(int type, final OnStringCallback cb) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));
		LGHttp.getInstance().doPost(
				context,
				LgCommonHttpSetting.AGREEMENT_REQUEST,
				params,
				new LgHttpCallBack() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {

						// Runs the base class's success handling first and only then decides
						// whether to notify the caller.
						super.onSuccess(statusCode, headers, response);
						// A null or "" body produces no onSuccess call. The caller then gets only
						// onFinish and must not wait for text in that case.
						if (cb != null && response != null
								&& !response.equals(""))
							cb.onSuccess(response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						// The failure text is passed on unparsed, together with the status code.
						// The throwable goes only to the base class.
						super.onFailure(statusCode, headers, responseString,
								throwable);
						if (cb != null)
							cb.onFail(statusCode, responseString);
					}

					@Override
					public void onFinish() {

						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}

				});
	}

	/**
	 * Builds a GET-style pay page address from the order id and product order code without sending
	 * anything. For example, "42" and "A7" give BAOFUPAY_REQUEST followed by
	 * "?orderId=42&productOrderCode=A7".
	 */
	public static String obtainBaofuPayUrl(String orderid, String orderCode) {
		StringBuilder sb = new StringBuilder();
		// The values are appended exactly as given; no encoding step runs between the strings and
		// the final URL.
		sb.append(LgCommonHttpSetting.BAOFUPAY_REQUEST)
				.append("?").append("orderId")
				.append("=").append(orderid).append("&")

				.append("productOrderCode")
				.append("=").append(orderCode);
		return sb.toString();
	}

	/**
	 * Returns the transaction record address unchanged, with no query fields added.
	 */
	public static String obtainTransactionRecordUrl() {
		return LgCommonHttpSetting.TRANSACTIONRECORD_REQUEST;
	}

	/**
	 * Pays an order from the account balance. Unlike every other request here it uses the caller's
	 * Context, and it takes uid as an int, not a long. The price is sent as a double under
	 * "payMoney" next to the order id and the lowercase "payPassword" key.
	 */
	public static void LGPay(Context mContext, int uid, String payPassword,
			double price, String orderid, final OnBaseCallBack cb) {
		RequestParams params = new RequestParams();
		params.put("uId", uid);
		params.put("orderId", orderid);
		params.put("payMoney", price);
		params.put("payPassword", payPassword);
		// The channel id is read through mContext too, so a null context would fail here before
		// doPost is reached.
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(mContext));

		LGHttp.getInstance().doPost(mContext,
				LgCommonHttpSetting.LAIGUO_PAY_REQUEST, params,
				new LgHttpJsonCallBack<BaseBean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseBean response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected BaseBean parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						BaseBean baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, BaseBean.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BaseBean errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {

						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Starts a recharge of price for user uid. It sends the uid under "uId", the amount as
	 * "payMoney", and the project id and product order code plus the channel id. The reply is
	 * parsed into RechargeResult for OnRechargeCallBack.
	 */
	public static void requestUserRecharge(long uid, double price,
			String projectId, String orderCode, final OnRechargeCallBack cb) {
		RequestParams params = new RequestParams();
		params.put("uId", uid);
		params.put("payMoney", price);
		params.put("projectId", projectId);
		params.put("productOrderCode", orderCode);

		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));

		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.RECHARGE_REQUEST, params,
				new LgHttpJsonCallBack<RechargeResult>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, RechargeResult response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected RechargeResult parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						RechargeResult baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, RechargeResult.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							RechargeResult errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {

						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

	/**
	 * Asks for the app list with appType fixed to "android" plus the channel id, and parses the
	 * reply as AppInformationResult.
	 */
	public static void requestLGApps(final OnAppInformationCallback cb) {
		RequestParams params = new RequestParams();
		params.put("appType", "android");
		Context context = LGCommonApplication.getInstance()
				.getApplicationContext();
		params.put(PARAMS_CID, LGCommonUtils.getChannelID(context));

		LGHttp.getInstance().doPost(context,
				LgCommonHttpSetting.APPLIST_REQUEST, params,
				new LgHttpJsonCallBack<AppInformationResult>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, AppInformationResult response) {
						if (cb != null)
							cb.onSuccess(response);

					}

					@Override
					protected AppInformationResult parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						AppInformationResult baseBean = null;
						if (rawJsonData != null && !rawJsonData.equals("")) {
							baseBean = JsonUtils.shareJsonUtils().parseJson2Obj(
									rawJsonData, AppInformationResult.class);
						}
						return baseBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							AppInformationResult errorResponse) {
						if (cb != null)
							cb.onFail(statusCode, rawJsonData);
					}

					@Override
					public void onFinish() {

						// As in every other request, super.onFinish runs before the caller's
						// onFinish, and a null cb is simply skipped.
						super.onFinish();
						if (cb != null)
							cb.onFinish();
					}
				});
	}

}
