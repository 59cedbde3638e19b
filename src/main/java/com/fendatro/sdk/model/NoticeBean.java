/*
 * Gson fills nums; it is zero when the key is missing.
 */
package com.fendatro.sdk.model;

/**
 * The server's get_gg answer: how many notices are unread.
 */
public class NoticeBean {
    private int nums;

    public int getNums() {
        return nums;
    }
}
