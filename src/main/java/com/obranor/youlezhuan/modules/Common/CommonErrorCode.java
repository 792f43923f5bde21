/*
 * Negative server error codes. The doc block's six lines describe, in order, the six fields from
 * -20004 to -20009; -20002 and -20003 are not defined here.
 */
package com.obranor.youlezhuan.modules.Common;

/**
 * 错误编号信息写到这里
 */
public class CommonErrorCode {

    public static int noGameError = -20000;
    public static int wechatWithdrawalError = -20001;

    /**
     * 用户账号信息不存在
     * 用户登录时间超时
     * 用户提现
     * 非法
     * 该用户已领取在提现中完成领取
     * 账号已经提交过提现！
     */
    public static int noUserError = -20004;
    public static int loginDateError = -20005;
    public static int withdrawalError = -20006;
    public static int illegalUserError = -20007;
    public static int withdrawalingError = -20008;
    public static int alreadyHasUserError = -20009;

}
