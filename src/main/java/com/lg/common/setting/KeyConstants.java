/*
 * Holds shared constants with no state or behaviour: string keys for registration and login data,
 * a callback type value with its key and a cancel-flag key, three two-digit app identifier
 * strings, gender codes, the check-code type sent to each code-requesting interface, and sort
 * codes for product list requests. Callers read the static finals directly.
 */
package com.lg.common.setting;

public class KeyConstants {
    /**注册页面*/
    public static final String KEY_USERNAME = "userName";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_PHONENUM = "phoneNum";
    public static final String KEY_ISEMBED = "isEmbed";
    public static final String KEY_NICKNAME = "nickName";
    public static final String KEY_PWD = "pwd";
    public static final String KEY_CALLBACK_USER = "user";
    public static final String KEY_PICURL = "picUrl";
    public static final String KEY_SHADOW_DETAIL = "shadow";
    public static final String KEY_VERCODE = "verCode";

    public final static int VALUE_CALLBACK_TYPE_LOGIN = 1;
    public final static String KEY_CALLBACK_TYPE = "callback_type";
    public final static String KEY_CALLBACK_ISCANCEL  = "isCancel";

    public final static String APPID_CHUANDA = "01";
    public final static String APPID_LEJIA = "02";
    public final static String APPID_LILIAO = "03";

    /**忘记密码标记*/
    public static final String KEY_ISFORGET = "isforget";

    /**
     * @Fields:MALE  男
     * @Fields:FEMALE  女
     */
    public static final int MALE = 0;
    /**
     * Gender is passed as an int code, 0 for male and 1 for female, not as text.
     */
    public static final int FEMALE = 1;

    /**
     * @Fields:BINDMOBILE_CHECKCODE_SP  第三方登录绑定接口列表中调用的checkcode
     * @Fields:SIGIN_CHECKCODE_SP  注册接口列表中调用的checkcode
     * @Fields:RESETPW_CHECKCODE_SP  重置密码接口列表中调用的checkcode
     * @Fields:RESETPAYPW_CHECKCODE_SP  重置支付密码接口列表中调用的checkcode
     */
    public static final String BINDMOBILE_CHECKCODE_SP = "4";
    /**
     * The check-code type strings do not follow declaration order: sign-up is 1, password reset 2,
     * pay-password reset 3 and third-party mobile binding 4.
     */
    public static final String SIGIN_CHECKCODE_SP = "1";
    public static final String RESETPW_CHECKCODE_SP = "2";
    public static final String RESETPAYPW_CHECKCODE_SP = "3";

    /**
     * @Fields:REQUEST_PARAMS_SORT_NEW    新品
     * @Fields:REQUEST_PARAMS_SORT_HOT    热销
     */
    public static final int REQUEST_PARAMS_SORT_NEW = 1;
    public static final int REQUEST_PARAMS_SORT_HOT = 2;
}
