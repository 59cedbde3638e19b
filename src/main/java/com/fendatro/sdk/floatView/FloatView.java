package com.fendatro.sdk.floatView;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fendatro.SDK;
import com.fendatro.basecommonlibrary.model.MaxIdAccount;
import com.fendatro.basecommonlibrary.util.MaxIdFileUtil;
import com.fendatro.demo.eventbus.RedDotInFloatViewEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.UserCenterDialog;
import com.fendatro.sdk.hongbao.HBFileUtils;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends PopupWindow {
    private static FloatView mInstance;
    private Activity mContext;
    private View mFloatLayout;
    private ImageView mFloatView;
    private Timer mTimer;
    private Timer ResumeTimer;
    private View mParentView;
    private int mCnt;
    private boolean mIsFloatViewSmall;
    private boolean mIsPopMenuShow;
    private boolean isBig;//大的
    private boolean isRed;//红点
    private final int POSITIONLEFT = 10026;
    private int mPosition = POSITIONLEFT;//默认显示左边
    private boolean mIsFirLogin = true;//是否第一次登陆
    private boolean isPopInRight = false;
    private boolean isRedPoint;

    private boolean isLocalCustomRedDot = false;
    private boolean isLocalMsgRedDot = false;

    public FloatView() {
        EventBus.getDefault().register(this);
    }

    /**
     * Lazily creates one shared instance. This is not synchronized, so it relies on being called
     * from one thread. Each new instance registers itself with EventBus in the constructor.
     */
    public static FloatView getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        mInstance = new FloatView();
        return mInstance;
    }

    /**
     * Must run before the handler, showPop or click logic: they read mContext, mFloatView and
     * mParentView set up here.
     */
    public void startFloatView(Activity context) {
        mContext = context;
        initView();
        startTimer();
    }

    /**
     * 初始化 浮标视图
     */
    @SuppressWarnings("unchecked")
    private void initView() {
        mFloatLayout = LayoutInflater.from(mContext).inflate(RUtils.addRInfo("layout", "fendatro_service_floatwindow"), null, false);
        mFloatView = mFloatLayout.findViewById(RUtils.addRInfo("id", "img_floatwindows"));
        //加载图片
        final Resources resources = mContext.getResources();
        final Drawable drawable = resources.getDrawable(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn"));
        final Drawable redDotDrawable = resources.getDrawable(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn_reddot"));
        isBig = true;
        mIsFloatViewSmall = false;
        //加载图片
        SDK.getInstance().runOnMainThread(mContext, new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //获取localstorage 中是否有最大id
                    Context context = SDK.getInstance().getApplication();
                    String username = SDK.getInstance().getUser().getUsername();
                    boolean state = getMaxIdState(context, username);

                    isRedPoint = state;
                    Log.i("getMaxIdState isRedPoint = " + isRedPoint);
                    // Starting big, a red-dot image needs both an unread entry in the cache and
                    // BaseInfo.isMsgShow. The later switches use isMsgShow or isCustomShow
                    // instead.
                    if (!state) {//没有红点
                        isRed = false;
                        mFloatView.setBackgroundResource(0);
                        if (isHongBaoOpen()) {
                            // If the downloaded bitmap is missing from the cache, the bundled
                            // drawable is used. The icon never ends up blank here.
                            Bitmap bitmap = HBFileUtils.get(BaseInfo.logo_url_big);
                            if (bitmap != null)
                                mFloatView.setImageBitmap(bitmap);
                            else
                                mFloatView.setImageDrawable(drawable);
                        } else {
                            mFloatView.setImageDrawable(drawable);
                        }
                    } else {
                        if (BaseInfo.isMsgShow) {//消息中心
                            isRed = true;
                            mFloatView.setBackgroundResource(0);
                            if (isHongBaoOpen()) {
                                Bitmap bitmap = HBFileUtils.get(BaseInfo.logo_url_big_red);
                                if (bitmap != null)
                                    mFloatView.setImageBitmap(bitmap);
                                else
                                    mFloatView.setImageDrawable(redDotDrawable);
                            } else {
                                mFloatView.setImageDrawable(redDotDrawable);
                            }
                        } else {
                            isRed = false;
                            mFloatView.setBackgroundResource(0);
                            if (isHongBaoOpen()) {
                                Bitmap bitmap = HBFileUtils.get(BaseInfo.logo_url_big);
                                if (bitmap != null)
                                    mFloatView.setImageBitmap(bitmap);
                                else
                                    mFloatView.setImageDrawable(drawable);
                            } else {
                                mFloatView.setImageDrawable(drawable);
                            }
                        }
                    }
                }
            }

        });


        // The first child of the decor view is the anchor for showAtLocation. showPop does nothing
        // while this is null.
        final ViewGroup content = (ViewGroup) mContext.getWindow().getDecorView();
        mParentView = content.getChildAt(0);

        FloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext, mHandler, this);
        mFloatView.setOnTouchListener(FloatViewOntouch.getInstance());
        mFloatView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Taps on the shrunk icon are ignored; only the big icon opens the user center.
                if (!mIsFloatViewSmall) {
                    LogReportUtils.getDefault().onReportInterval("150");
                    UserCenterDialog dialog = new UserCenterDialog();
                    Context context = SDK.getInstance().getApplication();
                    String username = SDK.getInstance().getUser().getUsername();
                    // The message red-dot state is re-read from the cache on each click rather
                    // than taken from the last event.
                    boolean isMsgRedDot = getMaxIdState(context, username);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isLocalCustomRedDot", isLocalCustomRedDot);
                    bundle.putBoolean("isLocalMsgRedDot", isMsgRedDot);
                    dialog.setArguments(bundle);
                    dialog.show(mContext.getFragmentManager(), "userCenterDialog");
                }
            }
        });
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);
        showPop();
    }

    /**
     * Restarts the 3 s countdown from zero after cancelling any running timer. The touch handler
     * is told the icon is big before counting begins, so drags during the countdown act on the big
     * icon.
     */
    private void startTimer() {
        FloatViewOntouch.getInstance().setIsFloatSmall(false);
        mCnt = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        // On the first start after login, the touch handler is not sent isStartTimer(true). Every
        // later restart sends it.
        if (!mIsFirLogin) {
            FloatViewOntouch.getInstance().isStartTimer(true);
        } else {
            mIsFirLogin = false;
        }
        final Timer timer = new Timer();
        mTimer = timer;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCnt++;
                // Ticks come every 100 ms, so 28 ticks is 2.8 s: the touch handler is told the
                // icon is small 0.2 s before the image actually shrinks.
                if (mCnt == 28) {
                    FloatViewOntouch.getInstance().setIsFloatSmall(true);
                }
                // At 30 ticks (3.0 s) the icon switches to its small image. This runs on the timer
                // thread, so every view change is posted to the UI thread.
                if (mCnt >= 30) {
                    isBig = false;
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            //加载图片


                            if (isRedPoint) {
                                if (BaseInfo.isMsgShow||BaseInfo.isCustomShow) {
                                    isRed = true;
                                    mFloatView.setBackgroundResource(0);
                                    if (isHongBaoOpen()) {
                                        Bitmap bitmap = HBFileUtils.get(BaseInfo.logo_url_small_red);
                                        if (bitmap != null)
                                            mFloatView.setImageBitmap(bitmap);
                                        else
                                            mFloatView.setImageResource(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn_left_reddot"));
                                    } else {
                                        mFloatView.setImageResource(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn_left_reddot"));
                                    }
                                } else {
                                    isRed = false;
                                    mFloatView.setBackgroundResource(0);
                                    if (isHongBaoOpen()) {
                                        Bitmap bitmap = HBFileUtils.get(BaseInfo.logo_url_small);
                                        if (bitmap != null)
                                            mFloatView.setImageBitmap(bitmap);
                                        else
                                            mFloatView.setImageResource(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn_left"));
                                    } else {
                                        mFloatView.setImageResource(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn_left"));
                                    }
                                }
                            } else { //没有红点
                                isRed = false;
                                mFloatView.setBackgroundResource(0);
                                if (isHongBaoOpen()) {
                                    Bitmap bitmap = HBFileUtils.get(BaseInfo.logo_url_small);
                                    if (bitmap != null)
                                        mFloatView.setImageBitmap(bitmap);
                                    else
                                        mFloatView.setImageResource(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn_left"));
                                } else {
                                    mFloatView.setImageResource(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn_left"));
                                }
                            }
                            mIsFloatViewSmall = true;
                            if (isPopInRight) {
                                getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                // Shifts the small icon so only part of it stays on screen. For
                                // example, with a measured width of 162 the offset is
                                // 162 * 80 / 162 = 80, so x = screen width - 80.
                                update(RUtils.getScreenWidth(mContext) - getContentView().getMeasuredWidth() * 80 / 162,
                                        FloatViewOntouch.getInstance().inScreenY, -1, -1);
                            }
                        }
                    });
                    // Cancels this task's own timer, not mTimer, which a restart may already have
                    // replaced, so the shrink happens once per startTimer call.
                    timer.cancel();
                }
            }
        }, 0, 100);
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mCnt = 0;
    }

    /**
     * Does nothing if startFloatView was never called. Otherwise it dismisses the window, clears
     * role data, resets the side to left and stops the countdown.
     */
    public void onDestroyFloatView() {
        if (mContext != null) {
            if (isShowing()) {
                dismiss();
            }
            SDK.getInstance().celarActivityRoleData();
            mPosition = POSITIONLEFT;
            isPopInRight = false;
            FloatViewOntouch.getInstance().setIsPopShow(false);
            FloatViewOntouch.getInstance().onDestory();
            cancelTimer();
        }
    }

    public void showPop() {
        Log.i("showPop");
        // Returns early when there is no anchor, or when the window is already showing, so
        // repeated calls never add a second window.
        if (mParentView == null || isShowing()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            showAtLocation(mParentView, Gravity.LEFT, 0, 0);
        } else {
            showAtLocation(mParentView, Gravity.LEFT, 0, 0);
        }

        // The window is still shown, but the icon is GONE when the server flag turns the float
        // view off.
        if (!BaseInfo.isShowFloatView) {
            mFloatView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the icon, then after 100 ms runs a single move through the touch handler on the UI
     * thread. The task cancels its timer, and so ends the timer's thread, after one run.
     */
    public void resumePop() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.VISIBLE);
            final Timer timer = new Timer();
            ResumeTimer = timer;
            ResumeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            FloatViewOntouch.getInstance().floatViewToGo();
                        }
                    });
                    timer.cancel();
                }
            }, 100);
        }
    }

    /**
     * INVISIBLE keeps the icon's space in the layout, unlike hideFloatView, which uses GONE.
     */
    public void ondismiss() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.INVISIBLE);
        }
    }

    public void showFloatView() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    public void hideFloatView() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //隐藏 悬浮窗
                case 10002: {
                    mFloatLayout.setVisibility(View.GONE);
                }
                break;
                //显示 悬浮窗
                case 10017: {
                    // Only restarts the countdown when the icon is big. A small icon stays small
                    // when shown again.
                    if (!mIsFloatViewSmall) {
                        startTimer();
                    }
                    mFloatLayout.setVisibility(View.VISIBLE);
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                }
                break;
                //悬浮窗 切换到 左边
                case POSITIONLEFT: {
                    isPopInRight = false;
                    startTimer();
                }
                break;
                //悬浮窗 切换到 右边
                case 10022: {
                    isPopInRight = true;
                    startTimer();
                }
                break;
                //取消 计时器
                case 10023: {
                    cancelTimer();
                }
                break;
                case 10024: {
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                }
                break;
                case 10020: {
                    mIsPopMenuShow = true;
                    FloatViewOntouch.getInstance().setIsPopShow(true);
                    cancelTimer();
                }
                break;
                case 10025: {
                    mIsPopMenuShow = false;
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    startTimer();
                }
                break;
                // Turns the small icon back into the big one. The red-dot image is chosen when
                // isRedPoint is set and either the message or the custom flag is shown.
                case 10021: {
                    SDK.getInstance().runOnMainThread(mContext, new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                isBig = true;
                                final Resources resources = mContext.getResources();
                                if (isRedPoint) {
                                    Log.i("HANDLER_FLOAT_SMALL  isRedPoint = true");

                                    if (BaseInfo.isMsgShow||BaseInfo.isCustomShow) {
                                        isRed = true;
                                        mFloatView.setBackgroundResource(0);
                                        if (isHongBaoOpen()) {
                                            Bitmap bitmap = HBFileUtils.get(BaseInfo.logo_url_big_red);
                                            if (bitmap != null)
                                                mFloatView.setImageBitmap(bitmap);
                                            else {
                                                mFloatView.setImageDrawable(resources.getDrawable(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn_reddot")));
                                            }
                                        } else {
                                            mFloatView.setImageDrawable(resources.getDrawable(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn_reddot")));
                                        }
                                    } else {
                                        isRed = false;
                                        mFloatView.setBackgroundResource(0);
                                        if (isHongBaoOpen()) {
                                            Bitmap bitmap = HBFileUtils.get(BaseInfo.logo_url_big);
                                            if (bitmap != null)
                                                mFloatView.setImageBitmap(bitmap);
                                            else {
                                                mFloatView.setImageDrawable(resources.getDrawable(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn")));
                                            }
                                        } else {
                                            mFloatView.setImageDrawable(resources.getDrawable(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn")));
                                        }
                                    }
                                } else { //没有红点
                                    isRed = false;
                                    mFloatView.setBackgroundResource(0);
                                    if (isHongBaoOpen()) {
                                        Bitmap bitmap = HBFileUtils.get(BaseInfo.logo_url_big);
                                        if (bitmap != null)
                                            mFloatView.setImageBitmap(bitmap);
                                        else {
                                            mFloatView.setImageDrawable(resources.getDrawable(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn")));
                                        }
                                    } else {
                                        mFloatView.setImageDrawable(resources.getDrawable(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn")));
                                    }
                                }
                            }
                            if (isPopInRight) {
                                // Once the icon is big again, it is placed flush against the right
                                // edge: x = screen width - full view width. Nothing is cut off,
                                // unlike the small position.
                                getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                update(RUtils.getScreenWidth(mContext)
                                                - getContentView().getMeasuredWidth(),
                                        FloatViewOntouch.getInstance().inScreenY, -1, -1);
                            }
                        }
                    });

                    // These flags are set here on the handler thread, before the posted image
                    // change has run. The restarted timer therefore sees a big icon straight away.
                    mIsFloatViewSmall = false;
                    FloatViewOntouch.getInstance().setIsFloatSmall(false);
                    startTimer();
                }
                break;
            }
            // Runs after every message. While the pop menu is open, any countdown that a case
            // above restarted is cancelled again, so the icon never shrinks under the menu.
            if (mIsPopMenuShow) {
                cancelTimer();
            }
        }
    };

    public void setRedPoint(final boolean isRedDot) {
    }

    /**
     * Called on the main thread. A false event clears all local red-dot flags. A true event
     * updates each local flag only when the matching sub-event is present, so absent parts keep
     * their old value.
     */
    public void onEventMainThread(RedDotInFloatViewEvent event) {
        synchronized (FloatView.class) {
            Log.i("onEventMainThread RedDotInFloatViewEvent , this.isRedPoint = " + event.isRedDot());
            if (!event.isRedDot()) {
                isRed = false;
                if (mFloatView != null) {
                    isLocalCustomRedDot = false;
                    isLocalMsgRedDot = false;
                    isRedPoint = false;
                    // The image size follows mIsFloatViewSmall, so an event never changes whether
                    // the icon is big or small.
                    if (mIsFloatViewSmall) {
                        isBig = false;
                        mFloatView.setBackgroundResource(0);
                        if (isHongBaoOpen()) {
                            Bitmap bitmap = HBFileUtils.get(BaseInfo.logo_url_small);
                            if (bitmap != null)
                                mFloatView.setImageBitmap(bitmap);
                            else {
                                mFloatView.setImageResource(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn_left"));
                            }
                        } else {
                            mFloatView.setImageResource(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn_left"));
                        }
                    } else {
                        isBig = true;
                        mFloatView.setBackgroundResource(0);
                        if (isHongBaoOpen()) {
                            Bitmap bitmap = HBFileUtils.get(BaseInfo.logo_url_big);
                            if (bitmap != null)
                                mFloatView.setImageBitmap(bitmap);
                            else {
                                mFloatView.setImageResource(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn"));
                            }
                        } else {
                            mFloatView.setImageResource(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn"));
                        }
                    }
                }
            } else {
                isRed = true;
                if (mFloatView != null) {
                    Log.i("onEventMainThread RedDotInFloatViewEvent , this.isRedPoint = true");
                    isRedPoint = true;
                    if (event.getCustomRedDotEvent() != null) {
                        isLocalCustomRedDot = event.getCustomRedDotEvent().isRedDot();
                    }
                    if (event.getMsgRedDotEvent() != null) {
                        isLocalMsgRedDot = event.getMsgRedDotEvent().isReadDot();
                    }
                    if (mIsFloatViewSmall) {
                        isBig = false;
                        mFloatView.setBackgroundResource(0);
                        if (isHongBaoOpen()) {
                            Bitmap bitmap = HBFileUtils.get(BaseInfo.logo_url_small_red);
                            if (bitmap != null)
                                mFloatView.setImageBitmap(bitmap);
                            else {
                                mFloatView.setImageResource(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn_left_reddot"));
                            }
                        } else {
                            mFloatView.setImageResource(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn_left_reddot"));
                        }
                    } else {
                        isBig = true;
                        mFloatView.setBackgroundResource(0);
                        if (isHongBaoOpen()) {

                            Bitmap bitmap = HBFileUtils.get(BaseInfo.logo_url_big_red);
                            if (bitmap != null)
                                mFloatView.setImageBitmap(bitmap);
                            else {
                                mFloatView.setImageResource(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn_reddot"));
                            }
                        } else {
                            mFloatView.setImageResource(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn_reddot"));
                        }
                    }
                }

            }
        }

    }

    /**
     * Returns the unread flag of the first cached account whose name equals username. It returns
     * false when the cache has no matching account or is empty.
     */
    private boolean getMaxIdState(Context context, String username) {
        boolean state = false;
        List<MaxIdAccount> accounts = MaxIdFileUtil.getInfoFormCache(context);
        for (int i = 0; i < accounts.size(); i++) {
            MaxIdAccount model = accounts.get(i);
            if (model.getAccount().equals(username)) {
                state = model.getMaxIdWraper().isUnRead();
                break;
            }
        }
        return state;
    }

    //判断是否红包可用
    public boolean isHongBaoOpen() {
        // The red-packet images are used only when either status is 1 and the activity type
        // matches exactly.
        if ((BaseInfo.activity_status == 1 || BaseInfo.status == 1) && BaseInfo.activity_type.equals("21")) {
            return true;
        } else {

            return false;
        }

    }

    //设置图片
    public void sethongbao() {
        mFloatView.setBackgroundResource(0);
        if (isBig && isRed) {
            Bitmap bitmap = HBFileUtils.get(BaseInfo.logo_url_big_red);
            if (bitmap != null)
                mFloatView.setImageBitmap(bitmap);
        }
        if (isBig && !isRed) {
            Bitmap bitmap = HBFileUtils.get(BaseInfo.logo_url_big);
            if (bitmap != null)
                mFloatView.setImageBitmap(bitmap);
        }
        if (!isBig && !isRed) {
            Bitmap bitmap = HBFileUtils.get(BaseInfo.logo_url_small);
            if (bitmap != null)
                mFloatView.setImageBitmap(bitmap);
        }
        if (!isBig && isRed) {
            Bitmap bitmap = HBFileUtils.get(BaseInfo.logo_url_small_red);
            if (bitmap != null)
                mFloatView.setImageBitmap(bitmap);
        }
    }
}
