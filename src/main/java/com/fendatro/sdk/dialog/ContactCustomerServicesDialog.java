/*
 * Shows a fixed layout with nothing bound; only a close view, if the layout has one, reacts.
 */
package com.fendatro.sdk.dialog;

import android.view.View;

/**
 * Customer service.
 */
public class ContactCustomerServicesDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_contact_customer_services";
    }

    @Override
    public void initView(View mView) {
    }
}
