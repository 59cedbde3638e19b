/*
 * User center panel opened over the game. initView copies the red-dot flags from the arguments
 * into the shared static BaseInfo, registers with EventBus, wires the entries, and hides or shows
 * them according to BaseInfo. Each click reports a code and opens a sub-dialog or a web page. show
 * hides the floating view, and onDismiss brings it back unless the user logged out. onDestroyView
 * posts the current red-dot state for the floating view and unregisters. EventBus handlers keep
 * the dots in sync and close the panel when the account is upgraded or switched.
 */
package com.fendatro.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.AccountChangeEvent;
import com.fendatro.demo.eventbus.AccountUpgradeEvent;
import com.fendatro.demo.eventbus.CustomRedDotEvent;
import com.fendatro.demo.eventbus.MsgRedDotEvent;
import com.fendatro.demo.eventbus.RedDotInFloatViewEvent;
import com.fendatro.demo.eventbus.RedPointShowEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.NoticeBean;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.thread.FloatViewExecutor;

import java.util.ArrayList;
import java.util.Arrays;

public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout fendatro_ll_hongbao;
    private TextView fendatro_tt_hongbao;
    private TextView fendatro_tv_account;
    private TextView fendatro_tv_forum;
    private TextView fendatro_tv_customer_service;
    private TextView fendatro_tv_official_website;
    private TextView fendatro_tv_announcement;
    private ImageView fendatro_kf_reddot_iv,fendatro_msg_reddot_iv,fendatro_iv_red_dot;
    private ListView fendatro_user_center_lv;
    private CommonAdapter<String> adapter;

    private TextView fendatro_user_center_account;

    private TextView fendatro_tv_gift_bag;

    private TextView fendatro_tv_user_account;

    private String time;

    private String[] datasArrays = {"账号", "客服", "礼包", "消息", "注销"};

    private ArrayList<String> datas;
    private ImageView fendatro_iv_close_dia;
    /**
     * Set by the account dialog's logout callback before dismiss, so that onDismiss skips
     * restoring the floating view.
     */
    private boolean isLogOut = false;
    private LinearLayout fendatro_ll_account, fendatro_ll_giftbag, fendatro_ll_kf, fendatro_ll_msg;
    private LinearLayout fendatro_ll_top;
    private ImageView fendatro_iv_personicon;

    /**
     * 收到客服红点事件后为 true，点击客服入口后重置
     */
    boolean isLatestCustom;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_user_center_xinui";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void initView(View mView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When arguments exist, they overwrite the shared flags. A missing key reads as false
            // from Bundle.getBoolean, so it clears the flag.
            BaseInfo.isCustomRedPoint = bundle.getBoolean("isLocalCustomRedDot");
            BaseInfo.isMsgRedPoint = bundle.getBoolean("isLocalMsgRedDot");
        }
        // Registration here pairs with the unregister at the end of onDestroyView.
        EventBus.getDefault().register(this);
        fendatro_iv_close_dia = mView.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        fendatro_ll_account = mView.findViewById(RUtils.addRInfo("id", "fendatro_ll_account"));
        fendatro_ll_account.setOnClickListener(this);
        fendatro_ll_giftbag = mView.findViewById(RUtils.addRInfo("id", "fendatro_ll_giftbag"));
        fendatro_ll_giftbag.setOnClickListener(this);
        fendatro_ll_hongbao = mView.findViewById(RUtils.addRInfo("id", "fendatro_ll_hongbao"));
        fendatro_ll_hongbao.setOnClickListener(this);
        fendatro_tt_hongbao = mView.findViewById(RUtils.addRInfo("id", "fendatro_tt_hongbao"));

        // The envelope entry's title is replaced only when logo_name is non-empty; otherwise the
        // layout's text stays.
        if (!TextUtils.isEmpty(BaseInfo.logo_name)) {
            fendatro_tt_hongbao.setText(BaseInfo.logo_name);
        }
        fendatro_ll_kf = mView.findViewById(RUtils.addRInfo("id", "fendatro_ll_kf"));
        fendatro_kf_reddot_iv = mView.findViewById(RUtils.addRInfo("id", "fendatro_kf_reddot_iv"));
        fendatro_msg_reddot_iv = mView.findViewById(RUtils.addRInfo("id", "fendatro_msg_reddot_iv"));
        fendatro_iv_red_dot = mView.findViewById(RUtils.addRInfo("id", "fendatro_iv_red_dot"));
        // The dots start from the shared flags. When a flag is false, the dot keeps whatever
        // visibility the layout gives it.
        if (BaseInfo.isCustomRedPoint) {
            fendatro_kf_reddot_iv.setVisibility(View.VISIBLE);
        }
        fendatro_ll_kf.setOnClickListener(this);
        fendatro_ll_msg = mView.findViewById(RUtils.addRInfo("id", "fendatro_ll_msg"));
        if (BaseInfo.isMsgRedPoint) {
            fendatro_msg_reddot_iv.setVisibility(View.VISIBLE);
        }
        fendatro_ll_msg.setOnClickListener(this);

        // Entries are hidden after their dots and listeners are set up, so a hidden entry keeps
        // its state but cannot be reached.
        if (!BaseInfo.isMsgShow) {
            fendatro_ll_msg.setVisibility(View.GONE);
        }
        if (!BaseInfo.isCustomShow) {
            fendatro_ll_kf.setVisibility(View.GONE);
        }

        // The red envelope entry is shown only when activity_status or status equals 1 and
        // activity_type is "21".
        if ((BaseInfo.activity_status == 1 || BaseInfo.status == 1) && (BaseInfo.activity_type.equals("21"))) {
            fendatro_ll_hongbao.setVisibility(View.VISIBLE);
        }

        fendatro_user_center_account = mView.findViewById(RUtils.addRInfo("id", "fendatro_user_center_account"));
        fendatro_user_center_account.setText(SDK.getInstance().getUser().getUsername());
        // The fixed label array is copied into a resizable list.
        datas = new ArrayList<>(Arrays.asList(datasArrays));
    }

    // 获取未读公告
    private void initRedPoint() {
        // Posts get_gg with type "0" and shows the announcement dot when the returned count is
        // above zero; otherwise it hides the dot. It is triggered by RedPointShowEvent.
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("get_gg")
                .addParams("type", "0")
                .build()
                .execute(new CallBackAdapter<NoticeBean>(NoticeBean.class) {
                    @Override
                    protected void onNext(NoticeBean bean) {
                        Log.e("未读消息数量:" + bean.getNums());
                        if (bean.getNums() > 0) {
                            fendatro_iv_red_dot.setVisibility(View.VISIBLE);
                        } else {
                            fendatro_iv_red_dot.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view == fendatro_ll_account) {//账号
            LogReportUtils.getDefault().onReportInterval("190");
            AccountDialog dialog = new AccountDialog();
            // The callback sets isLogOut before dismissing, so onDismiss already sees the logout
            // and leaves the floating view hidden.
            dialog.setLogOutListern(new LogOutListern() {
                @Override
                public void logOut() {
                    isLogOut = true;
                    dismiss();
                }
            });
            dialog.show(getFragmentManager(), "accountDialog");
        } else if (view == fendatro_ll_giftbag) {//礼包
            LogReportUtils.getDefault().onReportInterval("400");
            new GiftBagDialog().show(getFragmentManager(), "giftBagDialog");
        } else if (view == fendatro_ll_kf) {//客服
            LogReportUtils.getDefault().onReportInterval("530");
            ContactCustomerServicesDialog dialog = new ContactCustomerServicesDialog();
            // Clearing this lets a later false CustomRedDotEvent hide the customer service dot
            // again.
            isLatestCustom = false;
            dialog.show(mContext.getFragmentManager(), "contactCustomerServicesDialog");
        } else if (view == fendatro_ll_msg) {//消息
            // Opening messages clears the shared flag and FloatViewExecutor's max-id state. It
            // sets the dot to INVISIBLE, which keeps its layout space.
            BaseInfo.isMsgRedPoint = false;
            FloatViewExecutor.setMaxIdState(false);
            fendatro_msg_reddot_iv.setVisibility(View.INVISIBLE);
            new MsgDialog().show(getFragmentManager(), "msgDialog");
        } else if (view == fendatro_ll_hongbao) {
            // Without role data the red envelope page is refused with a toast. Otherwise
            // sdk_show_type 1 opens an in-app WebViewDialog with hideClose set and Type 3, and any
            // other value opens CommonWebActivity with the url extra. Both paths pass the URL
            // through injectIsParams.
            if (SDK.getInstance().getActivityRoleData() != null) {
                if (BaseInfo.sdk_show_type == 1) {
                    WebViewDialog webViewDialog = new WebViewDialog();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("hideClose",true);
                    webViewDialog.setArguments(bundle);
                    webViewDialog.Type(3);
                    // The processed activity URL is passed as the fragment tag of the web dialog.
                    webViewDialog.show(mContext.getFragmentManager(), injectIsParams(BaseInfo.activity_url));
                } else {
                    mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", injectIsParams(BaseInfo.activity_url)));
                }
            } else {
                ToastUtils.toastShow(SDK.getInstance().getActivity(), "需要创角或选择角色进入游戏后才开启红包活动");
            }
        }
    }

    private void setCustomState(boolean open) {

    }

    private void startWeb(String title, String url) {
        mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", url));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The floating view is hidden while the panel is showing, and onDismiss is where it is
        // resumed.
        super.show(manager, tag);
        FloatView.getInstance().ondismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!isLogOut) {
            FloatView.getInstance().resumePop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The red-dot state is handed to the floating view. If only the message flag is set, the
        // event carries message true and custom false; if only the custom flag is set, the
        // reverse. If both are set, both inner events stay null in an event marked true. If
        // neither is set, an event marked false is posted.
        if (BaseInfo.isMsgRedPoint || BaseInfo.isCustomRedPoint) {
            CustomRedDotEvent customRedDotEvent = null;
            MsgRedDotEvent msgRedDotEvent = null;

            if (BaseInfo.isMsgRedPoint && !BaseInfo.isCustomRedPoint) {
                msgRedDotEvent = new MsgRedDotEvent(true);
                customRedDotEvent = new CustomRedDotEvent(false);
            }

            if (!BaseInfo.isMsgRedPoint && BaseInfo.isCustomRedPoint) {
                msgRedDotEvent = new MsgRedDotEvent(false);
                customRedDotEvent = new CustomRedDotEvent(true);
            }

            EventBus.getDefault().post(new RedDotInFloatViewEvent(true, customRedDotEvent, msgRedDotEvent));
        } else {
            EventBus.getDefault().post(new RedDotInFloatViewEvent(false));
        }
        // Unregistering here matches the register in initView, so a rebuilt view can register
        // again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 未读公告提示
     */
    public void onEvent(RedPointShowEvent event) {
        // Only a read value of "0" triggers the unread-count request; any other value is ignored.
        if (event.getRead().equals("0")) {
            initRedPoint();
        }
    }

    /**
     * 账号升级成功 关闭dialog
     */
    public void onEvent(AccountUpgradeEvent event) {
        dismiss();
    }

    /**
     * 账号切换成功 关闭dialog
     */
    public void onEventMainThread(AccountChangeEvent event) {
        dismiss();
    }

    /**
     * 客服红点
     */
    public void onEventMainThread(CustomRedDotEvent event) {
        // The class lock serialises these updates, which read and write the shared BaseInfo flag.
        synchronized (UserCenterDialog.class) {
            if (!BaseInfo.isCustomShow) {
                return;
            }
            // Events that arrive while the fragment is not attached, or is being removed, do not
            // touch the views or the flags.
            if (isAdded() && !isRemoving() && !isDetached()) {
                if (event.isRedDot()) {
                    BaseInfo.isCustomRedPoint = true;
                    isLatestCustom = true;
                    fendatro_kf_reddot_iv.setVisibility(View.VISIBLE);
                } else {
                    // A true event sets isLatestCustom, so a later false event is ignored and the
                    // dot stays until the user opens customer service. For example, true then
                    // false leaves the dot visible; after the user opens customer service, a false
                    // event hides it.
                    if (isLatestCustom) {
                        return;
                    } else {
                        BaseInfo.isCustomRedPoint = false;
                        if (BaseInfo.isCustomRedPoint) {
                            fendatro_kf_reddot_iv.setVisibility(View.VISIBLE);
                        } else {
                            fendatro_kf_reddot_iv.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 消息红点
     */
    public void onEventMainThread(MsgRedDotEvent event) {
        // When the message entry is hidden, events change neither the flag nor the dot. Otherwise
        // the flag and the dot follow the event's value.
        if (!BaseInfo.isMsgShow) {
            return;
        }
        if (isAdded() && !isRemoving() && !isDetached()) {
            BaseInfo.isMsgRedPoint = event.isReadDot();
            if (BaseInfo.isMsgRedPoint) {
                fendatro_msg_reddot_iv.setVisibility(View.VISIBLE);
            } else {
                fendatro_msg_reddot_iv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 活动url 拼接参数
     */
    public static String injectIsParams(String url) {
        // A null URL, or one with no underscore, cannot hold any placeholder and is returned
        // unchanged.
        if (url == null || !url.contains("_")) {
            return url;
        }
        // Placeholders are filled only when role data exists, and String.replace swaps every
        // occurrence with the URL-encoded value. For example, "a?g=__GAME_ID__" with game id 7
        // becomes "a?g=7&is_close=1".
        if (SDK.getInstance().getActivityRoleData() != null) {
            if (url.contains("__GAME_ID__")) {
                url = url.replace("__GAME_ID__", Uri.encode(SDK.getInstance().getActivityRoleData().getGameId()));
            }
            if (url.contains("__ROLE_ID__")) {
                url = url.replace("__ROLE_ID__", Uri.encode(SDK.getInstance().getActivityRoleData().getRoleId()));
            }
            if (url.contains("__ROLE_NAME__")) {
                url = url.replace("__ROLE_NAME__", Uri.encode(SDK.getInstance().getActivityRoleData().getRoldName()));
            }
            if (url.contains("__SERVER_ID__")) {
                url = url.replace("__SERVER_ID__", Uri.encode(SDK.getInstance().getActivityRoleData().getServerId()));
            }
            if (url.contains("__TOKEN__")) {
                // The token comes from the logged-in user, not from the role data like the other
                // values.
                url = url.replace("__TOKEN__", Uri.encode(SDK.getInstance().getUser().getToken()));
            }
            if (url.contains("__SERVER_NAME__")) {
                url = url.replace("__SERVER_NAME__", Uri.encode(SDK.getInstance().getActivityRoleData().getServerName()));
            }
            if (url.contains("__AGENT_ID__")) {
                url = url.replace("__AGENT_ID__", Uri.encode(SDK.getInstance().getActivityRoleData().getAgentId()));
            }
            if (url.contains("__SITE_ID__")) {
                url = url.replace("__SITE_ID__", Uri.encode(SDK.getInstance().getActivityRoleData().getSiteId()));
            }

            // This is appended whenever role data exists and the URL has an underscore, even if no
            // placeholder matched. For example, "a?x_y=1" becomes "a?x_y=1&is_close=1".
            url += "&is_close=1";

        }
        Log.i("hongbao url is " + url);
        return url;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    }
}
