/*
 * Replaces the signed-in user's entry in the cached account list with one that holds the given
 * unread-message flag. The list is read through MaxIdFileUtil, every entry for that username is
 * dropped, one new entry is appended and the whole list is saved back. All of this runs under the
 * class lock, so two calls cannot interleave.
 */
package com.fendatro.thread;

import android.content.Context;

import com.fendatro.SDK;
import com.fendatro.basecommonlibrary.model.MaxIdAccount;
import com.fendatro.basecommonlibrary.model.MaxIdWraper;
import com.fendatro.basecommonlibrary.util.MaxIdFileUtil;

import java.util.Iterator;
import java.util.List;

public class FloatViewExecutor {

    /**
     * Sets the signed-in account's unread-message flag in the cache.
     */
    public static synchronized void setMaxIdState(boolean state) {
        Context context = SDK.getInstance().getApplication();
        String username = SDK.getInstance().getUser().getUsername();
        List<MaxIdAccount> accounts = MaxIdFileUtil.getInfoFormCache(context);
        // Removing through the iterator keeps the loop valid while it deletes duplicates.
        for (Iterator<MaxIdAccount> it = accounts.iterator(); it.hasNext(); ) {
            if (it.next().getAccount().equals(username)) {
                it.remove();
            }
        }
        accounts.add(new MaxIdAccount(username, new MaxIdWraper(state)));
        MaxIdFileUtil.saveInfoToCache(context, accounts);
    }
}
