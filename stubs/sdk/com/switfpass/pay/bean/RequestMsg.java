// Stand-in for the WeChat H5 pay plug-in's request.
package com.switfpass.pay.bean;

public class RequestMsg {
    private String tokenId, tradeType;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String s) {
        tokenId = s;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String s) {
        tradeType = s;
    }
}
