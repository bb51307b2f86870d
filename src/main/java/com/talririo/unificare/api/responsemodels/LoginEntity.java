/*
 * Reads the token and the nested user profile out of a login reply.
 */
package com.talririo.unificare.api.responsemodels;

import org.json.JSONObject;

public class LoginEntity extends BaseResponseEntity {

    private String token;
    private UserProfileEntity userProfile;

    public LoginEntity() {
    }

    public LoginEntity(JSONObject loginJSON) {
        this.json = loginJSON;

        token = getStringValue("token");
        // getObjectValue gives an empty object when UserProfile is absent, so a UserProfileEntity
        // is still created.
        JSONObject userProfileJSON = getObjectValue("UserProfile");
        userProfile = new UserProfileEntity(userProfileJSON);

    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserProfileEntity getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfileEntity userProfile) {
        this.userProfile = userProfile;
    }
}
