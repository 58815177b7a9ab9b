package com.lanlatec.gamedmw.activity;

/**
 * Web page test screen (MainActivity's btn_web_test): the event page screen as it is.
 */
public class WebTestActivity extends EventActivity {
}
