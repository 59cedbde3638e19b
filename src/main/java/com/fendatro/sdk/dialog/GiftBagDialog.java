/*
 * Shows the gift-bag layout and adds a NumberCaseFrgment to its container through the child
 * fragment manager, so that fragment is tied to this dialog's lifetime.
 */
package com.fendatro.sdk.dialog;

import android.view.View;

import com.fendatro.sdk.utils.RUtils;

/**
 * The gift bag: the claimed gift-code list.
 */
public class GiftBagDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_gift_bag";
    }

    @Override
    public void initView(View mView) {
        getChildFragmentManager().beginTransaction()
                .add(RUtils.addRInfo("id", "fendatro_fl_gift_bag"), new NumberCaseFrgment())
                .commit();
    }
}
