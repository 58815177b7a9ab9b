/* Stand-in for the Facebook SDK (not served here): the signed-in account's token. */
package com.facebook;

public class AccessToken {

    private final String userId;
    private final String applicationId;

    public AccessToken(String userId, String applicationId) {
        this.userId = userId;
        this.applicationId = applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public String getApplicationId() {
        return applicationId;
    }
}
