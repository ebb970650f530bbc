/*
 * Lists the login states and maps each one to a coarser category, and only the LOGINED category
 * counts as logged on.
 */
package com.daltator.activity.login;

/**
 * Login State
 */
public enum LoginState {

    /**
     * FAILED is grouped under the LOGOUT category, alongside LOGOUT itself.
     */
    LOGING(Category.LOGING), LOGINED(Category.LOGINED), INVALID(Category.INVALID), FAILED(
            Category.LOGOUT), LOGOUTING(Category.LOGOUTING), LOGOUT(Category.LOGOUT);

    private final Category category;

    private enum Category {
        LOGING, LOGINED, INVALID, LOGOUT, LOGOUTING
    }

    private LoginState(Category category) {
        this.category = category;
    }

    public boolean isLogon() {
        return this.category == Category.LOGINED;
    }
}
