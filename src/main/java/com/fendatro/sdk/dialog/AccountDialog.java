/*
 * Shows the signed-in user's name. On logout it destroys the floating icon, then notifies the
 * optional listener, then closes.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.utils.RUtils;

/**
 * The signed-in account, with its logout.
 */
public class AccountDialog extends BaseDialogFragment {
    private LogOutListern logOutListern;

    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account";
    }

    @Override
    public void initView(View mView) {
        ((TextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_tv_account_name"))).setText(SDK.getInstance().getUser().getUsername());
        mView.findViewById(RUtils.addRInfo("id", "fendatro_btn_logout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is destroyed before the listener runs, so the game's logout handling
                // already finds it gone.
                FloatView.getInstance().onDestroyFloatView();
                if (logOutListern != null) {
                    logOutListern.logOut();
                }
                dismiss();
            }
        });
    }
}
