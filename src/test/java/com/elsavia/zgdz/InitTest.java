package com.elsavia.zgdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class InitTest extends DemoTestBase {

    @Test
    public void initLoadsSetUpAndAutoUserName() {
        assertEquals(1001, session().getAppId());
        assertEquals(1, session().getSourceInfoEntry().sourceId);
        assertNotNull(session().getDeviceNo());
        assertFalse(session().getAutoUserName().isEmpty());
    }
}
