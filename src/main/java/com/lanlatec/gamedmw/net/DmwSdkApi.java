package com.lanlatec.gamedmw.net;

/**
 * The SDK's web pages, on the base URL of the system property sdk20pk.host.
 */
public class DmwSdkApi {

    /** the pages of the floating ball's menu items, by type 1-4 */
    private static final String[] WEB_PAGES = {"user", "service", "news", "card"};

    public static String getEventPage() {
        return Sdk20pkApi.HOST + "/page/event";
    }

    public static String getWebPage(int type) {
        // Type 3 gives HOST + "/page/news". Type 0 or 5 throws ArrayIndexOutOfBoundsException.
        return Sdk20pkApi.HOST + "/page/" + WEB_PAGES[type - 1];
    }
}
