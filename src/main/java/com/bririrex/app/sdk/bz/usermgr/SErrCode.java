/*
 * Integer error codes matched against the error_code field that ServerUtils.handleErrRsp pulls out
 * of server responses, grouped by account, shared fragment, phone verification code and session.
 * The groups use separate value ranges: account codes 0x1000x, fragment codes 0x3000x, one binding
 * code 0x40013, phone send and verify limits from 0x1C9 to 0x1DD, and local or session codes
 * 0x7000xx and 0x99998.
 */
package com.bririrex.app.sdk.bz.usermgr;

/**
 * 服务器返回错误
 */
public class SErrCode {

    /**
     * Also the fallback that handleErrRsp returns for an empty, unparseable or code-less response,
     * so callers see it for local failures too.
     */
    public static final int UNKNOWN_ERR = 0x700000;// 未知错误

    /**----------------------账户相关--------------------------*/
    public static final int ACCOUNT_ERR_REGISTER_EXIST = 0x10001;// 账户已注册
    public static final int ACCOUNT_ERR_NONE_EIXT = 0x10004;// 账户不存在
    public static final int ACCOUNT_ERR_VCODE_ERR = 0x10003;// 验证码错误
    /**
     * Shares 0x10005 with ACCOUNT_OLD_PASSWORD_ERR, so one switch cannot hold both and the request
     * that failed decides which meaning applies.
     */
    public static final int ACCOUNT_ERR_LOGON_AUTH = 0x10005;// 鉴权失败
    public static final int ACCOUNT_ERR_LOGON_EMAIL_TO_ACTIVATE = 0x10007;// 用户未激活
    public static final int ACCOUNT_SESSION_FAILED = 0x700001;// 鉴权失败
    public static final int ACCOUNT_OLD_PASSWORD_ERR = 0x10005;// 原始密码不正确
    /**
     * Distinct from ACCOUNT_ERR_VCODE_ERR (0x10003) and PHONE_CODE_OR_NUMBER_ERR, so each
     * verification-code failure must be checked by its own constant.
     */
    public static final int ACCOUNT_LOGON_VCODE_ERR = 0x10002;// 验证码错误
    public static final int ACCOUNT_SHARE_COMMIT_VCODE_ERR = 0x10009;// 分享验证码错误

    /**----------------------分享碎片相关--------------------------*/
    public static final int FRAGMENT_ERR_NO_EXIST = 0x30001;					// 碎片不存在
    public static final int SENSITIVE_WORDS = 0x30005;                                                          // 不合法(敏感/广告等)

    /**----------------------手机验证码相关--------------------------*/
    public static final int SIM_ALREADY_ACTIVATE = 0x40013;                                          // 手机号已被绑定
    //验证码基本错误
    public static final int PHONE_CODE_OR_NUMBER_ERR = 0X1C9;                                          // 验证码错误
    //验证码发送限制
    public static final int CODE_SEND_FREQUENTLY_BY_PHONE_NUMBER = 0X1CF;                   // ip、手机号发送太过频繁
    public static final int CODE_SEND_FREQUENTLY_BY_PHONE = 0X1D0;                                 //手机获取验证码过于频繁
    public static final int CODE_SEND_FREQUENTLY_PER_MINUTE = 0X1CE;                                       //验证码限制，每分钟一条
    //验证码获取限制
    public static final int MESSAGE_SEND_LIMIT = 0X1D1;                                                                  // 短信发送过于频繁
    //验证码校验限制
    public static final int CODE_VERIFY_FREQUENTLY = 0x1d3;                                               //验证码错误次数过多
    //APP限制
    public static final int APP_SEND_VERIFY_FREQUENTLY = 0X1D8;                                                              // 验证码错误次数过多
    public static final int PHONE_SEND_MESSAGE_LIMIT = 0x1dd;                                                                  // 该手机请求发送过于频繁
    /**----------------------服务器会话相关--------------------------*/
    public static final int SESSION_OUT_ERR = 0x99998;									  // 会话过期
}
