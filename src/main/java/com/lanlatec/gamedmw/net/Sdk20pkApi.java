/*
 * Builds every account server endpoint from one base URL. The base is read once, when the class
 * loads, from the system property, with a fixed default.
 */
package com.lanlatec.gamedmw.net;

/**
 * The account server's calls, on the base URL of the system property sdk20pk.host.
 */
public class Sdk20pkApi {

    /**
     * Setting the property after this class has loaded changes neither HOST nor the endpoints
     * built from it.
     */
    public static final String HOST = System.getProperty("sdk20pk.host", "https://sdk.20pk.example");

    public static final String LOGIN = HOST + "/api/login";
    public static final String REGISTER = HOST + "/api/register";
    public static final String VISITOR_LOGIN = HOST + "/api/visitor_login";
    public static final String GOOGLE_LOGIN = HOST + "/api/google_login";
    public static final String FACEBOOK_LOGIN = HOST + "/api/facebook_login";
    public static final String RETRIEVE_PASSWORD = HOST + "/api/retrieve_password";
    public static final String FORGET_PWD = HOST + "/api/forget_pwd";
    public static final String GAME_ROLE_INFO_SUBMIT = HOST + "/api/role_submit";
    public static final String IS_DISPLAY = HOST + "/api/is_display";
}
