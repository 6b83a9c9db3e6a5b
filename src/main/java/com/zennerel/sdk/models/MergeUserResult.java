/*
 * A mutable login result of the deprecated API, read and written through getters and setters.
 */
package com.zennerel.sdk.models;

/**
 * Login result of the deprecated API; see {@link com.zennerel.sdk.models.outside.MergeUserResult}.
 */
public class MergeUserResult {
    /**
     * Strings start empty rather than null, so the getters return "" until a setter is called.
     */
    private String userId = "";
    private String userName = "";
    private String token = "";
    /**
     * The int fields start at 0 until set.
     */
    private int loginTime;
    private int registerTime;
    private int isRegister;
    private int isNextDayLogin;
    private String extension = "";

    public String getUserId() {
        return userId;
    }

    /**
     * Setters store the value as given, null included, so the empty default only holds until a
     * setter is called.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(int loginTime) {
        this.loginTime = loginTime;
    }

    public int getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(int registerTime) {
        this.registerTime = registerTime;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    public int getIsNextDayLogin() {
        return isNextDayLogin;
    }

    public void setIsNextDayLogin(int isNextDayLogin) {
        this.isNextDayLogin = isNextDayLogin;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
