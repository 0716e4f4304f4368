package com.lanrinex.mingyunzhilun;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command (not part of the test run): launches the app as a phone does, with
 * the stand-in server, then prints what Unity received.
 */
public class StartApp extends GameTestBase {

    @Test
    public void start() {
        launchLikeAPhone();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("Unity <- " + item.msg);
        }
    }
}
