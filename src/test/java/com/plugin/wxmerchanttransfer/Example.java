/*
 * Drives WxMerchantTransferModule.open under Robolectric. It installs a com.tencent.mm package
 * with the Open SDK signature and a chosen OPEN_SDK_VERSION, and registers a RoboCursor for the
 * openBusinessView URI. It then calls open and keeps whatever the callback receives. The static
 * fields carry that outcome to run() and WxMerchantTransferModuleTest, so each open call
 * overwrites the last one's.
 */
package com.plugin.wxmerchanttransfer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

// The uni-app host's part, with a stand-in for WeChat.
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Holds the last value passed to the module's callback; it is reset to null before each open,
     * so a call that never calls back leaves null.
     */
    static Object result;
    static RoboCursor weChat;

    static void open(JSONObject options, int weChatApi) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // Signature string read by reflection from the Open SDK's WXApiImplComm constant.
        info.signatures = new Signature[] {new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        info.applicationInfo = new ApplicationInfo();
        Bundle meta = info.applicationInfo.metaData = new Bundle();
        meta.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", weChatApi);
        shadowOf(app.getPackageManager()).installPackage(info);
        weChat = new RoboCursor();
        shadowOf(app.getContentResolver()).setCursor(
                Uri.parse("content://com.tencent.mm.sdk.comm.provider/openBusinessView"), weChat);

        WxMerchantTransferModule module = new WxMerchantTransferModule();
        module.mUniSDKInstance = () -> app;
        result = null;
        module.open(options, data -> result = data);
    }

    @Test
    public void run() throws Exception {
        // Reads the options JSON and the version from system properties; the version defaults to
        // 671100211.
        open(JSON.parseObject(System.getProperty("options")), Integer.getInteger("wechat", 671100211));
        System.out.println(result);
        System.out.println("WeChat got: " + Arrays.toString(weChat.selectionArgs));
    }
}
