/*
 * Shows one gift's name and content, taken from a GiftDatas, beside a code passed in separately.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.fendatro.sdk.model.GiftDatas;
import com.fendatro.sdk.utils.RUtils;

/**
 * One claimed gift: its name, content and code.
 */
public class GiftContentDialog extends BaseDialogFragment {
    private final GiftDatas datas;
    private final String code;

    /**
     * The code is passed apart from datas, which also has a getCode, so the caller decides which
     * code is shown.
     */
    public GiftContentDialog(GiftDatas datas, String code) {
        this.datas = datas;
        this.code = code;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_gift_content";
    }

    @Override
    public void initView(View mView) {
        ((TextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_tv_gift_name"))).setText(datas.getName());
        ((TextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_tv_gift_content"))).setText(datas.getContent());
        ((TextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_tv_gift_code"))).setText(code);
    }
}
