/*
 * Exposes the storage read and write of BaseH5 to page script in a WebView. The overrides only
 * delegate, and they carry @JavascriptInterface so the two methods can be called from JavaScript.
 */
package com.elsavia.moduel.h5;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class GetPwsList extends BaseH5 {

    public GetPwsList(Activity activity, WebView webView) {
        super(activity, webView);
    }

    @Override
    @JavascriptInterface
    public void setStorage(String json) {
        super.setStorage(json);
    }

    @Override
    @JavascriptInterface
    public String getStorage(String key) {
        return super.getStorage(key);
    }


}
