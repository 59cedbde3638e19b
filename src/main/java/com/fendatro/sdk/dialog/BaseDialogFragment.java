/*
 * Inflates the layout a subclass names by resource name, wires an optional close view, then hands
 * the inflated view to initView.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendatro.sdk.utils.RUtils;

/**
 * The SDK's dialogs: a subclass names its layout and binds it. A view with the id
 * fendatro_iv_close_dia closes the dialog.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Activity mContext;

    public abstract String getLayoutId();

    public abstract void initView(View mView);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so subclasses can reach the host activity; it is set only once the fragment is
        // attached.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and ids are looked up by name through RUtils, so a subclass returns a name
        // such as fendatro_dialog_msg, not an R constant.
        View view = inflater.inflate(RUtils.addRInfo("layout", getLayoutId()), container, false);
        View close = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        // Layouts without this id get no close listener.
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        // Runs after the close listener is set, so a subclass can still hide or rewire the close
        // view.
        initView(view);
        return view;
    }
}
