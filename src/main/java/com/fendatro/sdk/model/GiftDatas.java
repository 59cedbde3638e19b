/*
 * Filled by Gson from the gamecode answer. The fields keep the JSON key names, such as e_date, and
 * there are no setters.
 */
package com.fendatro.sdk.model;

/**
 * One gift of the server's gamecode answer; had is 1 once the user has claimed it.
 */
public class GiftDatas {
    private String name;
    private String e_date;
    private String content;
    private String code;
    /**
     * Zero when the key is absent from the JSON.
     */
    private int had;

    public String getName() {
        return name;
    }

    public String getE_date() {
        return e_date;
    }

    public String getContent() {
        return content;
    }

    public String getCode() {
        return code;
    }

    public int getHad() {
        return had;
    }
}
