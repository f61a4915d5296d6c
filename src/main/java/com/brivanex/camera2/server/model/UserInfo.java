package com.brivanex.camera2.server.model;

/**
 * A user as the test routes send and receive it; a message converter fills it from JSON by its
 * property names.
 */
public class UserInfo {

    private String userId;
    private String userName;

    public UserInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "UserInfo{userId='" + userId + "', userName='" + userName + "'}";
    }
}
