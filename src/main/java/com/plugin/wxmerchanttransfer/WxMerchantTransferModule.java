/*
 * Asks the installed WeChat app, from a uni-app JS call, to open its merchant transfer view. open
 * checks the three required options, creates and registers one shared IWXAPI on the first call,
 * and checks the WeChat support level. It then sends an open-business-view request whose query
 * carries the merchant id, app id and encoded package. Each path ends in one invokeCallback call
 * with a code and message.
 */
package com.plugin.wxmerchanttransfer;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.net.URLEncoder;

public class WxMerchantTransferModule extends UniModule {

    /**
     * Built from the appId of the first successful call; later calls reuse it even if they pass a
     * different appId.
     */
    private IWXAPI api;
    private static final String BUSINESS_TYPE = "requestMerchantTransfer";

    /**
     * 发起微信转账
     * @param options 参数对象，包含 appId, mchId, package
     * @param callback 回调函数
     */
    @UniJSMethod(uiThread = true)
    public void open(JSONObject options, UniJSCallback callback) {
        if (options == null) {
            invokeCallback(callback, -1, "options is null");
            return;
        }

        String appId = options.getString("appId");
        String mchId = options.getString("mchId");
        String pkg = options.getString("package");

        if (appId == null || mchId == null || pkg == null) {
            invokeCallback(callback, -1, "Missing required parameters: appId, mchId, package");
            return;
        }

        Context context = mUniSDKInstance.getContext();
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, appId);
            api.registerApp(appId);
        }

        int wxSdkVersion = api.getWXAppSupportAPI();
        // Below this support level no request is sent and the caller gets code -3.
        if (wxSdkVersion >= 671100211) {
            try {
                // Only package is URL-form-encoded (e.g. "a b=c" becomes "a+b%3Dc"); mchId and
                // appId go into the query as given.
                WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
                req.businessType = BUSINESS_TYPE;

                // 对 package 进行 URL 编码
                String encodedPkg = URLEncoder.encode(pkg, "UTF-8");

                // query = "mchId=xx&appId=xx&package=xx"
                req.query = "mchId=" + mchId + "&appId=" + appId + "&package=" + encodedPkg;

                // True only means the request was handed to WeChat, not that a transfer completed.
                boolean ret = api.sendReq(req);
                invokeCallback(callback, ret ? 0 : -2, ret ? "Request sent successfully" : "Failed to send request");
            } catch (Exception e) {
                invokeCallback(callback, -4, "Exception: " + e.getMessage());
            }
        } else {
            Toast.makeText(context, "当前微信版本过低，请更新微信至最新版本", Toast.LENGTH_LONG).show();
            invokeCallback(callback, -3, "WeChat version too low, please update WeChat.");
        }
    }

    /**
     * With a null callback the result is dropped.
     */
    private void invokeCallback(UniJSCallback callback, int code, String message) {
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("message", message);
            callback.invoke(result);
        }
    }
}
