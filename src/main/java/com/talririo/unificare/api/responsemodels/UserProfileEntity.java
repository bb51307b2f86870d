/*
 * Holds one user's profile as a plain data object, filled either from a JSON response or through
 * its setters. The JSON constructor copies each field by key through the inherited getStringValue
 * helper, and the getters then hand those values to callers. Every value is kept as a String, so
 * dates, counts and flags are not parsed here.
 */
package com.talririo.unificare.api.responsemodels;

import org.json.JSONObject;

public class UserProfileEntity extends BaseResponseEntity {

    /**
     * Profile display and preference fields; allowNewsUpdate is a String, not a boolean, so
     * callers must compare text to read the flag.
     */
    private String nickName;
    private String photoUrl;
    private String preferredLanguage;
    private String allowNewsUpdate;

    /**
     * Sign-in history fields, all kept as raw strings; attemptsSinceLastLogin must be parsed by
     * the caller before any arithmetic.
     */
    private String lastAuthenticationSuccessful;
    private String lastAuthenticationAttempt;
    private String attemptsSinceLastLogin;

    private String email;
    private String idType;
    private String idValue;
    private String mobileNumber;
    private String firstName;
    private String lastName;
    private String dob;

    /**
     * Leaves every field null and does not set the inherited json field.
     */
    public UserProfileEntity() {
    }

    public UserProfileEntity(JSONObject jsonObject) {
        // Stores the source object on the inherited json field before any lookup runs, so lookups
        // that read that field see this response.
        this.json = jsonObject;
        this.nickName = getStringValue("NickName");
        this.photoUrl = getStringValue("PhotoUrl");
        this.preferredLanguage = getStringValue("PreferredLanguage");
        // This key starts with a lower-case letter, unlike the other keys here; org.json keys are
        // case-sensitive, so the spelling must match the payload exactly.
        this.allowNewsUpdate = getStringValue("allowNewsUpdate");

        this.lastAuthenticationSuccessful = getStringValue("LastAuthenticationSuccessful");
        this.lastAuthenticationAttempt = getStringValue("LastAuthenticationAttempt");
        this.attemptsSinceLastLogin = getStringValue("AttemptsSinceLastLogin");

        this.email = getStringValue("Email");
        this.idType = getStringValue("IdType");
        this.idValue = getStringValue("IdValue");
        this.mobileNumber = getStringValue("MobileNumber");
        this.firstName = getStringValue("FirstName");
        this.lastName = getStringValue("LastName");
        // The date of birth is kept exactly as received; no date format is applied or checked.
        this.dob = getStringValue("DOB");
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPreferredLanguage() {
        return preferredLanguage;
    }

    public void setPreferredLanguage(String preferredLanguage) {
        this.preferredLanguage = preferredLanguage;
    }

    public String getAllowNewsUpdate() {
        return allowNewsUpdate;
    }

    public void setAllowNewsUpdate(String allowNewsUpdate) {
        this.allowNewsUpdate = allowNewsUpdate;
    }

    public String getLastAuthenticationSuccessful() {
        return lastAuthenticationSuccessful;
    }

    public void setLastAuthenticationSuccessful(String lastAuthenticationSuccessful) {
        this.lastAuthenticationSuccessful = lastAuthenticationSuccessful;
    }

    public String getLastAuthenticationAttempt() {
        return lastAuthenticationAttempt;
    }

    public void setLastAuthenticationAttempt(String lastAuthenticationAttempt) {
        this.lastAuthenticationAttempt = lastAuthenticationAttempt;
    }

    public String getAttemptsSinceLastLogin() {
        return attemptsSinceLastLogin;
    }

    public void setAttemptsSinceLastLogin(String attemptsSinceLastLogin) {
        this.attemptsSinceLastLogin = attemptsSinceLastLogin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdValue() {
        return idValue;
    }

    public void setIdValue(String idValue) {
        this.idValue = idValue;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDob() {
        return dob;
    }

    /**
     * Each setter changes only its field; the stored JSON object keeps its original value.
     */
    public void setDob(String dob) {
        this.dob = dob;
    }


}
