/*
 * Moves the floating icon's PopupWindow with the finger and, when a drag ends, parks it on the
 * left or right edge. It talks to the icon only through handler messages: 10023 on every
 * touch-down, 10021 when the icon is small, and 10026 or 10022 after snapping.
 * setTwFloatViewOntouch must run before any touch, because onTouch uses the handler, window and
 * slop it stores. The single instance keeps the window's position in inScreenX and inScreenY,
 * which onDestory resets to zero.
 */
package com.fendatro.sdk.floatView;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import com.fendatro.sdk.utils.RUtils;

/**
 * Drags the floating icon's window and, on release, snaps it to the nearer side. A touch without
 * a drag is left to the icon's click listener.
 */
public class FloatViewOntouch implements View.OnTouchListener {
    private static FloatViewOntouch mInstance;
    private Activity mActivity;
    private Handler mHandler;
    private PopupWindow mFloatView;
    private int mTouchSlop;
    public int inScreenX;
    public int inScreenY;
    private float mDownRawX, mDownRawY;
    private int mDownX, mDownY;
    private boolean isMoved;
    private boolean isFloatSmall;
    private boolean isStartTimer;
    private boolean isPopShow;

    public static FloatViewOntouch getInstance() {
        if (mInstance == null) {
            mInstance = new FloatViewOntouch();
        }
        return mInstance;
    }

    public void setTwFloatViewOntouch(Activity activity, Handler handler, PopupWindow floatView) {
        mActivity = activity;
        mHandler = handler;
        mFloatView = floatView;
        // The touch slop is the platform's distance a finger may move before the gesture counts as
        // a drag.
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.sendEmptyMessage(10023);
                if (isFloatSmall) {
                    mHandler.sendEmptyMessage(10021);
                }
                // Start points are saved here so each move is placed relative to where the drag
                // began rather than summed step by step.
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = inScreenX;
                mDownY = inScreenY;
                isMoved = false;
                // Returning false leaves the touch to the icon's click handling.
                return false;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - mDownRawX);
                int dy = (int) (event.getRawY() - mDownRawY);
                // Until the finger moves the slop distance on either axis, the touch may still be
                // a click. Once isMoved is set, small moves stay part of the drag. For example,
                // with a slop of 16, a move of dx 10 and dy 5 is ignored, while dx 20 starts the
                // drag.
                if (!isMoved && Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                    return false;
                }
                isMoved = true;
                // For example, a touch-down with the window at 0,300 followed by a 120-pixel drag
                // to the right places it at 120,300.
                inScreenX = mDownX + dx;
                inScreenY = mDownY + dy;
                // A width and height of -1 keep the window's current size.
                mFloatView.update(inScreenX, inScreenY, -1, -1);
                return true;
            case MotionEvent.ACTION_UP:
                // A drag is consumed on release so it does not also fire a click.
                if (isMoved) {
                    floatViewToGo();
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * Snaps the window to the side its centre is nearer to: 10026 left, 10022 right.
     */
    public void floatViewToGo() {
        int width = mFloatView.getContentView().getWidth();
        int screenWidth = RUtils.getScreenWidth(mActivity);
        // Compares the window's centre with the screen's centre. With width 100 on a 1080-wide
        // screen, x 400 gives 450 < 540, so the window goes left to 0. At x 500 the centre is 550,
        // so it goes right to 980.
        if (inScreenX + width / 2 < screenWidth / 2) {
            inScreenX = 0;
            mHandler.sendEmptyMessage(10026);
        } else {
            inScreenX = screenWidth - width;
            mHandler.sendEmptyMessage(10022);
        }
        mFloatView.update(inScreenX, inScreenY, -1, -1);
    }

    public void setIsFloatSmall(boolean isFloatSmall) {
        this.isFloatSmall = isFloatSmall;
    }

    public void isStartTimer(boolean isStartTimer) {
        this.isStartTimer = isStartTimer;
    }

    public void setIsPopShow(boolean isPopShow) {
        this.isPopShow = isPopShow;
    }

    public void onDestory() {
        // Clears only this class's fields; the window, handler and activity stay until
        // setTwFloatViewOntouch is called again.
        inScreenX = 0;
        inScreenY = 0;
        isMoved = false;
        isFloatSmall = false;
        isStartTimer = false;
        isPopShow = false;
    }
}
