/*
 * Checks text against an e-mail pattern and a password pattern; null always fails.
 */
package com.lanlatec.gamedmw.util;

import java.util.regex.Pattern;

public class PatternUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** 6 to 20 letters, digits or underscores */
    private static final Pattern LOGIN_PASSWORD = Pattern.compile("^\\w{6,20}$");

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isValidLogin(String password) {
        return password != null && LOGIN_PASSWORD.matcher(password).matches();
    }
}
