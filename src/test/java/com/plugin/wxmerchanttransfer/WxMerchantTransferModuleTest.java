/*
 * Runs the module through Example.open and checks the callback's code field and the selection
 * arguments the module passed to the cursor. Valid options on version 671100211 give code 0. Null
 * or incomplete options give -1. Version 671100210 gives -3 and shows one toast.
 */
package com.plugin.wxmerchanttransfer;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WxMerchantTransferModuleTest {
    private static final String OPTIONS = "{'appId':'wx1','mchId':'1900','package':'id=a b'}";

    private static int code() {
        return ((JSONObject) Example.result).getIntValue("code");
    }

    @Test
    public void opensTransferInWeChat() throws Exception {
        Example.open(JSON.parseObject(OPTIONS), 671100211);
        assertEquals(0, code());
        assertEquals("requestMerchantTransfer", Example.weChat.selectionArgs[1]);
        // The query string keeps the order mchId, appId, package and form-encodes values, so 'id=a
        // b' becomes id%3Da+b.
        assertEquals("mchId=1900&appId=wx1&package=id%3Da+b", Example.weChat.selectionArgs[2]);
    }

    @Test
    public void rejectsBadOptionsAndOldWeChat() throws Exception {
        Example.open(null, 671100211);
        assertEquals(-1, code());
        Example.open(JSON.parseObject("{'appId':'wx1','mchId':'1900'}"), 671100211);
        assertEquals(-1, code());
        Example.open(JSON.parseObject(OPTIONS), 671100210);
        assertEquals(-3, code());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
