/*
 * Pairs an account name with its unread flag. MaxIdFileUtil stores lists of these as JSON, so Gson
 * reads and fills the fields directly.
 */
package com.fendatro.basecommonlibrary.model;

/**
 * An account's entry in the unread-message cache.
 */
public class MaxIdAccount {
    private String account;
    private MaxIdWraper maxIdWraper;

    public MaxIdAccount(String account, MaxIdWraper maxIdWraper) {
        this.account = account;
        this.maxIdWraper = maxIdWraper;
    }

    public String getAccount() {
        return account;
    }

    public MaxIdWraper getMaxIdWraper() {
        return maxIdWraper;
    }
}
