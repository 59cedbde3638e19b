/*
 * Shows the gift codes the user has already claimed. onCreateView inflates the layout once, keeps
 * it in mConvertView, and reuses it when the view is rebuilt. Each pass through initView makes a
 * new adapter and calls initData. initData posts the "gamecode" request and keeps only entries
 * whose had value is 1. Any GiftDatas event posted on EventBus reloads the list through
 * onEventMainThread. A global layout listener sends report "450" once the fragment is visible.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.model.GiftDatas;
import com.fendatro.sdk.model.GiftFragmentJBean;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * 已领取的礼包码列表
 */

public class NumberCaseFrgment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {

    protected CommonAdapter<GiftDatas> commonAdapter;

    private View mConvertView;
    private ListView fendatro_lv_number_case;
    private Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // initView builds the adapter from mContext, so this must be set before onCreateView runs,
        // which the Fragment lifecycle ensures.
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroy, not onDestroyView, so a claim event can still
        // reload the list while the view is torn down. A rebuilt view finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (mConvertView == null) {
            mConvertView = inflater.inflate(RUtils.addRInfo("layout", "fendatro_fragment_number_case"), null);
        }
        // A reused view can still be attached to the previous container. Returning it without
        // detaching it first would make the container's addView throw, because the view already
        // has a parent.
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        // This runs on every onCreateView, even with a reused view, so each rebuild makes a fresh
        // adapter and sends a fresh request.
        initView();
        //监听布局完成
        mConvertView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return mConvertView;
    }

    private void initView() {
        fendatro_lv_number_case = mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_lv_number_case"));

        commonAdapter = new CommonAdapter<GiftDatas>(mContext, RUtils.addRInfo("layout", "fendatro_item_number_case")) {
            @Override
            public void convert(ViewHolder holder, GiftDatas item, int position, View convertView) {
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_gift_name"), item.getName());
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_end_time"), item.getE_date());
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_gift_content"), item.getContent());
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_gift_code"), item.getCode());
            }
        };

        fendatro_lv_number_case.setAdapter(commonAdapter);
        fendatro_lv_number_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item comes from the adapter by position, and the detail dialog receives both
                // the whole item and its code.
                GiftDatas datas = (GiftDatas) adapterView.getAdapter().getItem(position);
                GiftContentDialog giftContentDialog = new GiftContentDialog(datas, datas.getCode());
                giftContentDialog.show(getFragmentManager(), "giftContentDialog");
            }
        });

        initData();//初始化数据
    }

    public void onEventMainThread(GiftDatas giftDatas) {
        initData();
    }

    private void initData() {
        HttpUtils
                .getInstance()
                .postBASE_URL()
                .addDo("gamecode")
                .build()
                .execute(new CallBackAdapter<GiftFragmentJBean>(GiftFragmentJBean.class) {
                    @Override
                    protected void onNext(GiftFragmentJBean bean) {
                        // A null data list leaves the adapter untouched, so the rows already shown
                        // stay on screen.
                        if (bean.getData() != null) {
                            // 只保留已领取的礼包
                            for (int i = bean.getData().size() - 1; i >= 0; i--) {
                                if (bean.getData().get(i).getHad() != 1) {
                                    bean.getData().remove(i);
                                }
                            }
                            commonAdapter.setDatas(bean.getData());
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes can happen while the fragment is still hidden. The listener stays
        // registered until a pass finds it visible, so the report is sent once per registration.
        if (isVisible()) {
            LogReportUtils.getDefault().onReportInterval("450");
            if (mConvertView != null) {
                mConvertView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
