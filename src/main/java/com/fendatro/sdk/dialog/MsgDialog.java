/*
 * A dialog fragment that returns the layout name "fendatro_dialog_msg" and sets nothing up in
 * initView.
 */
package com.fendatro.sdk.dialog;

import android.view.View;

/**
 * Messages.
 */
public class MsgDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_msg";
    }

    @Override
    public void initView(View mView) {
    }
}
