// Stand-in for the WeChat H5 pay plug-in's trade type.
package com.switfpass.pay;

public class MainApplication {
    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
