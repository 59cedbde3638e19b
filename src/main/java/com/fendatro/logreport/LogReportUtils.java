/*
 * Posts a request with do=report and the given id through HttpUtils, and ignores the answer.
 */
package com.fendatro.logreport;

import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * Sends usage reports (an id for each action) to the server.
 */
public class LogReportUtils {
    private static LogReportUtils mDefault;

    /**
     * Creates the one instance on the first call.
     */
    public static LogReportUtils getDefault() {
        if (mDefault == null) {
            mDefault = new LogReportUtils();
        }
        return mDefault;
    }

    public void onReportInterval(String id) {
        // Object.class lets any non-empty JSON answer parse, and the adapter's empty onNext then
        // does nothing. A failure is only logged by HttpUtils.
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("report")
                .addParams("id", id)
                .build()
                .execute(new CallBackAdapter<Object>(Object.class));
    }
}
