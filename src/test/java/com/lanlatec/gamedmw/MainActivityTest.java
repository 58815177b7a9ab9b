/*
 * Robolectric tests of the demo main screen, driven through the Host base class, which launches
 * activities and clicks views by id name.
 */
package com.lanlatec.gamedmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.view.View;

import com.lanlatec.gamedmw.activity.Login20pkActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import stub.host.Host;

public class MainActivityTest extends Host {

    @Test
    public void mainScreenShowsItsButtonsAndOpensLogin() {
        launch(MainActivity.class);
        // Every listed button must be visible; the id is passed as the assertion message, so a
        // failure names the button.
        for (String button : new String[]{"btn_test", "btn_login", "btn_child_account", "btn_database", "btn_pay",
                "btn_20pk_login", "btn_web_test", "btn_test2", "btn_test3", "btn_google_pay", "btn_test4", "btn_commit"}) {
            assertEquals(button, View.VISIBLE, view(button).getVisibility());
        }
        click("btn_20pk_login");
        assertTrue(current() instanceof Login20pkActivity);
    }

    @Test
    public void btnTest4LogsTwoThirdsRounded() {
        launch(MainActivity.class);
        click("btn_test4");
        // Only the newest entry under the tag is checked, so other lines logged earlier under the
        // same tag do not affect the result.
        ShadowLog.LogItem last = ShadowLog.getLogsForTag("ccc").get(ShadowLog.getLogsForTag("ccc").size() - 1);
        assertEquals(Log.INFO, last.type);
        // Two thirds printed with two decimals rounds 0.666… up to 0.67.
        assertEquals("d3=0.67", last.msg);
    }
}
