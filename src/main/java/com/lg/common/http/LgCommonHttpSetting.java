/*
 * Holds the backend endpoint URLs as mutable static strings, each made by joining a base address
 * with a fixed path. The fields are built once at class initialization from the default base.
 * setServerUrl swaps the base and rebuilds every URL from it. Callers read the fields directly, so
 * a URL copied before setServerUrl keeps the old base; call it before any request that should
 * reach the new server.
 */
package com.lg.common.http;

/**
 * Everything is static, so one base address applies to the whole process.
 */
public class LgCommonHttpSetting {
	
	public static String SERVER_FACE="http://common.backend.example";

	/**
	 * These initializers read SERVER_FACE by simple name, so it must stay declared above them;
	 * moved below, the compiler rejects them as illegal forward references.
	 */
	public static String SMSVERCODE_REQUEST = SERVER_FACE
			+ "/api/mobileMessage/send";//短信验证码申请接口地址

	public static String LOGIN_REQUEST = SERVER_FACE + "/api/customer/login";// 登录接口地址

	public static String SIGNIN_REQUEST = SERVER_FACE + "/api/customer/register";// 注册接口地址

	public static String CHECKCODEISCORRECT_REQUEST = SERVER_FACE
			+ "/api/mobileMessage/check";// 验证码判断接口地址

	public static String RESETPASSWORD_REQUEST = SERVER_FACE
			+ "/api/customer/resetPwd";// 重置密码接口地址

	public static String USERINFO_REQUEST = SERVER_FACE+ "/api/customer/query";//用户信息接口地址
	
	/**
	 * Same path as SAVE_USERINFO_REQUEST; the two fields are set separately, so a path change must
	 * be made in both, here and in setServerUrl.
	 */
	public static String SAVEUSERINFO_REQUEST = SERVER_FACE+ "/api/customer/save";//保存用户信息接口地址
	
	public static String RESETPAYPASSWORD_REQUEST = SERVER_FACE+ "/api/customer/resetPayPwd";//重置支付密码接口地址
	
	/**
	 * Same path as RE_BIND_PHONE, set separately in both places.
	 */
	public static String BINDPHONE_REQUEST = SERVER_FACE+ "/api/customer/bindMobile";//绑定手机号码接口地址

	/**
	 * The area and shadow endpoints end in ".json", while the customer and transaction ones do
	 * not; each path is copied exactly as written.
	 */
	public static String CITYLIST_REQUEST = SERVER_FACE+"/api/areaData/data/appArea.json";
	
	public static String SHADOWLIST_REQUEST = SERVER_FACE+"/api/shadow/findShadowAssistantService.json";
	
	public static String BINDSHADOW_REQUEST = SERVER_FACE+"/api/shadow/shadowAssistantBindService.json";
	
	public static String FINDBINDSHADOW_REQUEST = SERVER_FACE+"/api/shadow/findBindService.json";
	
	public static String FINDBINDSHADOWBYID_REQUEST = SERVER_FACE+"/api/shadow/findShadowAssistantById.json";
	
	public static String UNBINDSHADOWBYID_REQUEST = SERVER_FACE+"/api/shadow/shadowAssistantUnBindService.json";
	
	//冻结影子
	public static String FREEZESHADOW_REQUEST = SERVER_FACE+"/api/shadow/freezeBindService.json";
	
	//解冻影子
	public static String UNFREEZESHADOW_REQUEST = SERVER_FACE+"/api/shadow/unFreezeBindService.json";

	public static String SHADOWLABLE_REQUEST = SERVER_FACE+"/api/shadow/findShadowLabelByShadowId.json";
	
	//获取影子标签
	public static String SHADOWLABLELIST_REQUEST = SERVER_FACE+"/api/shadow/findAllShadowLabel.json";
	
	//打标签接口
	public static String LABLETOSHADOW_REQUEST = SERVER_FACE+"/api/shadow/labelingToShadowAssistant.json";
	
	//打星星接口
	public static String COMMENTTOSHADOW_REQUEST = SERVER_FACE+"/api/shadow/commentForShadowAssistant.json";
	
	//获取影子评论接口
	public static String FINDSHADOWCOMMENT_REQUEST = SERVER_FACE+"/api/shadow/findShadowCommentByShadowId.json";
		
	//获取影子价格列表接口
	public static String FINDSHADOWCOST_REQUEST = SERVER_FACE+"/api/shadow/findShadowAssistantCost.json";
	
	//投诉影子接口
	public static String COMPLAINSHADOW_REQUEST = SERVER_FACE+"/api/shadow/complain.json";
	
	//获取影子金额接口
	public static String SHADOWBYSERVICETIME_REQUEST = SERVER_FACE+"/api/shadow/findCostByServiceTime.json";
	
	//宝付支付接口
	public static String BAOFU_REQUEST = SERVER_FACE+"/api/transaction/baofu/payForShadow";
	
	//修改密码接口
	public static String MODIFY_PWD_REQUEST = SERVER_FACE+"/api/customer/updatePassword";

	//获取协议接口地址
	public static String AGREEMENT_REQUEST = SERVER_FACE+"/api/agreement/agreementService.json";
	
	//修改用户信息接口地址
	public static String SAVE_USERINFO_REQUEST = SERVER_FACE+"/api/customer/save";
	//更换手机号
	public static String RE_BIND_PHONE = SERVER_FACE+"/api/customer/bindMobile";
	
	//获取更新接口
	public static String APPLIST_REQUEST = SERVER_FACE+"/api/app/appInformationList.json";
	
	public static String RECHARGE_REQUEST = SERVER_FACE+"/api/transaction/recharge";
	
	//宝付充值接口
	public static String BAOFUPAY_REQUEST = SERVER_FACE+"/api/transaction/baofu/pay";
	
	//余额交易记录
	public static String TRANSACTIONRECORD_REQUEST = SERVER_FACE+"/api/transaction/query/wallet";
	
	//余额支付接口
	public static String LAIGUO_PAY_REQUEST = SERVER_FACE+"/api/transaction/lg/pay";
	
	

	/**
	 * Rebuilds every field from the new base, repeating each path from the declarations above; a
	 * field declared above but left out here keeps its old base after the switch.
	 */
	public static void setServerUrl(String serverUrl){
		
		SERVER_FACE = serverUrl;
		
		// Each assignment reads SERVER_FACE after it was replaced, so the base must be set first;
		// the old base is never reused.
		SMSVERCODE_REQUEST = SERVER_FACE+ "/api/mobileMessage/send";//短信验证码申请接口地址

		LOGIN_REQUEST = SERVER_FACE+ "/api/customer/login";// 登录接口地址

		SIGNIN_REQUEST = SERVER_FACE+ "/api/customer/register";// 注册接口地址

		CHECKCODEISCORRECT_REQUEST = SERVER_FACE+ "/api/mobileMessage/check";// 验证码判断接口地址

		RESETPASSWORD_REQUEST = SERVER_FACE+ "/api/customer/resetPwd";// 重置密码接口地址

		USERINFO_REQUEST = SERVER_FACE+ "/api/customer/query";//用户信息接口地址
		
		SAVEUSERINFO_REQUEST = SERVER_FACE+ "/api/customer/save";//保存用户信息接口地址
		
		RESETPAYPASSWORD_REQUEST = SERVER_FACE+ "/api/customer/resetPayPwd";//重置支付密码接口地址
		
		BINDPHONE_REQUEST = SERVER_FACE+ "/api/customer/bindMobile";//绑定手机号码接口地址

		CITYLIST_REQUEST = SERVER_FACE+"/api/areaData/data/appArea.json";

		// The shadow endpoints are rebuilt in the same order as they are declared, which makes a
		// missing one easier to spot.
		SHADOWLIST_REQUEST = SERVER_FACE+"/api/shadow/findShadowAssistantService.json";
		BINDSHADOW_REQUEST = SERVER_FACE+"/api/shadow/shadowAssistantBindService.json";
		FINDBINDSHADOW_REQUEST = SERVER_FACE+"/api/shadow/findBindService.json";
		FINDBINDSHADOWBYID_REQUEST = SERVER_FACE+"/api/shadow/findShadowAssistantById.json";
		UNBINDSHADOWBYID_REQUEST = SERVER_FACE+"/api/shadow/shadowAssistantUnBindService.json";
		
		FREEZESHADOW_REQUEST = SERVER_FACE+"/api/shadow/freezeBindService.json";
		UNFREEZESHADOW_REQUEST = SERVER_FACE+"/api/shadow/unFreezeBindService.json";

		SHADOWLABLE_REQUEST = SERVER_FACE+"/api/shadow/findShadowLabelByShadowId.json";
		SHADOWLABLELIST_REQUEST = SERVER_FACE+"/api/shadow/findAllShadowLabel.json";
		LABLETOSHADOW_REQUEST = SERVER_FACE+"/api/shadow/labelingToShadowAssistant.json";
		COMMENTTOSHADOW_REQUEST = SERVER_FACE+"/api/shadow/commentForShadowAssistant.json";
		FINDSHADOWCOMMENT_REQUEST = SERVER_FACE+"/api/shadow/findShadowCommentByShadowId.json";
		FINDSHADOWCOST_REQUEST = SERVER_FACE+"/api/shadow/findShadowAssistantCost.json";
		COMPLAINSHADOW_REQUEST = SERVER_FACE+"/api/shadow/complain.json";
		SHADOWBYSERVICETIME_REQUEST = SERVER_FACE+"/api/shadow/findCostByServiceTime.json";
		// This payForShadow URL is different from BAOFUPAY_REQUEST below, which uses
		// "/api/transaction/baofu/pay".
		BAOFU_REQUEST = SERVER_FACE+"/api/transaction/baofu/payForShadow";
		MODIFY_PWD_REQUEST = SERVER_FACE+"/api/customer/updatePassword";
		AGREEMENT_REQUEST = SERVER_FACE+"/api/agreement/agreementService.json";
		
		// Matches SAVEUSERINFO_REQUEST and is rebuilt separately; RE_BIND_PHONE below likewise
		// matches BINDPHONE_REQUEST.
		SAVE_USERINFO_REQUEST = SERVER_FACE+"/api/customer/save";
		RE_BIND_PHONE = SERVER_FACE+"/api/customer/bindMobile";
		APPLIST_REQUEST = SERVER_FACE+"/api/app/appInformationList.json";
		RECHARGE_REQUEST = SERVER_FACE+"/api/transaction/recharge";
		
		BAOFUPAY_REQUEST = SERVER_FACE+"/api/transaction/baofu/pay";
		TRANSACTIONRECORD_REQUEST = SERVER_FACE+"/api/transaction/query/wallet";
		
		// Last field rebuilt; when a new endpoint is added, it must be declared above with its
		// path and reassigned here with the same path.
		LAIGUO_PAY_REQUEST = SERVER_FACE+"/api/transaction/lg/pay";
	}
}
