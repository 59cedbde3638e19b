/*
 * Dialog shown after a failed payment, built from the layout named by getLayoutId. initView finds
 * four option views and routes all their clicks to onClick. The contact-support option dismisses
 * this dialog and opens the customer service dialog; the retry, cancel and think-again options
 * only dismiss it.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.fendatro.PayParams;
import com.fendatro.sdk.utils.RUtils;

public class PayFailDialog extends BaseDialogFragment implements View.OnClickListener{

    private TextView fendatro_tv_pay_fail_contact_customer;
    private TextView fendatro_tv_pay_fail_repay;
    private TextView fendatro_tv_pay_fail_cancel_pay;
    private TextView fendatro_tv_pay_fail_think;

    private PayParams payParams;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_pay_fail";
    }

    @Override
    public void initView(View mView) {
        fendatro_tv_pay_fail_contact_customer = mView.findViewById(RUtils.addRInfo("id","fendatro_tv_pay_fail_contact_customer"));
        fendatro_tv_pay_fail_repay = mView.findViewById(RUtils.addRInfo("id","fendatro_tv_pay_fail_repay"));
        fendatro_tv_pay_fail_cancel_pay = mView.findViewById(RUtils.addRInfo("id","fendatro_tv_pay_fail_cancel_pay"));
        fendatro_tv_pay_fail_think = mView.findViewById(RUtils.addRInfo("id","fendatro_tv_pay_fail_think"));

        fendatro_tv_pay_fail_contact_customer.setOnClickListener(this);
        fendatro_tv_pay_fail_repay.setOnClickListener(this);
        fendatro_tv_pay_fail_cancel_pay.setOnClickListener(this);
        fendatro_tv_pay_fail_think.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by identity against the fields set in initView, so those fields
        // must be filled before any click arrives.
        if(view == fendatro_tv_pay_fail_contact_customer){
            //联系客服
            dismiss();
            new ContactCustomerServicesDialog().show(getFragmentManager(),"contactCustomerServicesDialog");
        }else if(view == fendatro_tv_pay_fail_repay){
            dismiss();
        }else if(view == fendatro_tv_pay_fail_cancel_pay){
            dismiss();
        }else if(view == fendatro_tv_pay_fail_think){
            dismiss();
        }
    }
}
