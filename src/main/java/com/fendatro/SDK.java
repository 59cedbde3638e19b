/*
 * Holds the SDK's process-wide state in one lazily created instance that other classes read
 * through getInstance: the game's activity, the signed-in user and the current role. init must run
 * first. It stores the activity, which getApplication and HBFileUtils's cache paths need, then
 * posts the init request through HttpUtils; that request carries the user's credentials only if
 * setUser has already run. On the main thread, the server's answer is copied field by field into
 * BaseInfo's statics. If FloatView's isHongBaoOpen is then true, the four logo images are
 * downloaded.
 */
package com.fendatro;

import android.app.Activity;
import android.app.Application;

import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.hongbao.HBFileUtils;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.RoleData;
import com.fendatro.sdk.model.User;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The SDK's entry: the game hands in its activity, the signed-in user and the chosen role.
 */
public class SDK {
    private static SDK mInstance;
    private Activity mActivity;
    private User mUser;
    private RoleData mActivityRoleData;

    /**
     * Creates the instance on the first call and returns that same one afterwards, so every caller
     * shares the fields below.
     */
    public static SDK getInstance() {
        if (mInstance == null) {
            mInstance = new SDK();
        }
        return mInstance;
    }

    /**
     * Keeps the game's activity and asks the server for its settings, which are copied into the
     * BaseInfo fields of the same names.
     */
    public void init(Activity activity) {
        // Stored before the request is sent, so getApplication, which HBFileUtils uses for its
        // cache folder, works by the time the answer arrives.
        mActivity = activity;
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("init")
                .build()
                .execute(new CallBackAdapter<JsonObject>(JsonObject.class) {
                    @Override
                    protected void onNext(JsonObject settings) {
                        Gson gson = new Gson();
                        // Each top-level key names a public static BaseInfo field. For example,
                        // {"isMsgShow":false} sets BaseInfo.isMsgShow to false. A key with no such
                        // field makes getField throw; that key is logged and skipped without
                        // stopping the loop.
                        for (Map.Entry<String, JsonElement> entry : settings.entrySet()) {
                            try {
                                Field field = BaseInfo.class.getField(entry.getKey());
                                // A JSON null leaves the field at its current value.
                                if (!entry.getValue().isJsonNull()) {
                                    // The receiver is null because BaseInfo's fields are static. A
                                    // value Gson cannot convert to the field's type throws and is
                                    // skipped like an unknown key.
                                    field.set(null, gson.fromJson(entry.getValue(), field.getType()));
                                }
                            } catch (Exception e) {
                                Log.e("init setting " + entry.getKey() + " skipped: " + e);
                            }
                        }
                        // Checked only after the loop, so the logo URLs passed are the ones just
                        // copied from this answer.
                        if (FloatView.getInstance().isHongBaoOpen()) {
                            HBFileUtils.download(BaseInfo.logo_url_big, BaseInfo.logo_url_big_red,
                                    BaseInfo.logo_url_small, BaseInfo.logo_url_small_red);
                        }
                    }
                });
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Application getApplication() {
        // Throws NullPointerException if init has not stored an activity yet.
        return mActivity.getApplication();
    }

    public User getUser() {
        return mUser;
    }

    /**
     * The user that the game's sign-in gave it.
     */
    public void setUser(User user) {
        mUser = user;
    }

    public RoleData getActivityRoleData() {
        return mActivityRoleData;
    }

    public void setActivityRoleData(RoleData roleData) {
        mActivityRoleData = roleData;
    }

    /**
     * After this, getActivityRoleData returns null until a new role is set.
     */
    public void celarActivityRoleData() {
        mActivityRoleData = null;
    }

    public void runOnMainThread(Activity activity, Runnable runnable) {
        // Posts to the given activity's UI thread, not to the one kept by init.
        activity.runOnUiThread(runnable);
    }
}
