/*
 * Gson fills data from the answer's data array; it is null if that key is missing.
 */
package com.fendatro.sdk.model;

import java.util.List;

/**
 * The server's gamecode answer.
 */
public class GiftFragmentJBean {
    private List<GiftDatas> data;

    public List<GiftDatas> getData() {
        return data;
    }
}
