/*
 * Called by AccountDialog after the floating icon has been destroyed on logout.
 */
package com.fendatro.sdk.dialog.callback;

public interface LogOutListern {
    void logOut();
}
