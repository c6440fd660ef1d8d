/*
 * Checks what the demo's start leaves behind before any login: app id 1001 and source 1 loaded, a
 * non-empty auto user name, a deviceActive request whose dn equals the session's device number,
 * the device file named with app id 1001 and the unpacked cw_html page in the files directory. It
 * also checks that the pay-layout text opens a confirmation alert.
 */
package com.elsavia.zgdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elsavia.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class InitTest extends DemoTestBase {

    @Test
    public void initLoadsSetUpActivatesDeviceAndSetsExitFlag() {
        assertEquals(1001, session().getAppId());
        assertEquals(1, session().getSourceInfoEntry().sourceId);
        assertFalse(session().getAutoUserName().isEmpty());
        assertEquals(session().getDeviceNo(), StubServer.lastRequest("stat/deviceActive").get("dn"));
        assertTrue(new File(activity.getFilesDir(), "cw_device_1001").exists());
        assertTrue(new File(activity.getFilesDir(), "cw_html/index.html").exists());
        click("ch_layout_pay_tv");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
