// Stand-in for the WeChat plug-in's pay result.
package com.ipaynow.wechatpay.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode, errorCode, respMsg;
}
