/*
 * Tests the float icon's window. Its position is the x of the root view's
 * WindowManager.LayoutParams and its image is the drawable's resource id, while touch() and drag()
 * send synthetic MotionEvents straight to the icon. The tests cover the start as a big icon at the
 * left and its later shrink, the init flag that hides it, and snapping to an edge after a drag.
 * They also cover restarts after a destroy, the tap that opens the user center, the red-dot event
 * and downloaded logos.
 */
package com.fendatro.sdk.floatView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.fendatro.GameTest;
import com.fendatro.demo.eventbus.RedDotInFloatViewEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.thread.FloatViewExecutor;

import org.junit.Test;

public class FloatViewTest extends GameTest {

    private int windowX() {
        // The icon sits in its own window, so the root view's layout params carry the window's
        // position.
        View decor = FloatView.getInstance().getContentView().getRootView();
        return ((WindowManager.LayoutParams) decor.getLayoutParams()).x;
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // y is fixed at 10 and only x varies, since the tests check horizontal placement.
        icon().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    private void drag(float from, float to) {
        touch(MotionEvent.ACTION_DOWN, from);
        touch(MotionEvent.ACTION_MOVE, (from + to) / 2);
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
        idle();
    }

    @Test
    public void startShowsTheBigIconAtTheLeftThenShrinksAndATouchMakesItBig() {
        startGame();
        assertTrue(FloatView.getInstance().isShowing());
        assertEquals(View.VISIBLE, icon().getVisibility());
        assertEquals(0, windowX());
        assertEquals(id("drawable", "fendatro_toolbar_normalbtn"), iconImage());

        // Left alone, the icon should switch to the small left-edge image; a touch down brings
        // back the big one.
        waitFor(() -> iconImage() == id("drawable", "fendatro_toolbar_normalbtn_left"));

        touch(MotionEvent.ACTION_DOWN, 5);
        idle();
        assertEquals(id("drawable", "fendatro_toolbar_normalbtn"), iconImage());
    }

    @Test
    public void iconIsGoneWhenTheServerTurnsItOff() {
        answers.put("init", settings(",\"isShowFloatView\":false"));
        startGame();
        assertTrue(FloatView.getInstance().isShowing());
        assertEquals(View.GONE, icon().getVisibility());
    }

    @Test
    public void dragIntoTheRightHalfSnapsRightAndOpensNothing() {
        startGame();
        // Released at x 250, in the right half, the window's x must become the screen width minus
        // the icon width, so it sits flush right. A drag is not a tap, so no dialog opens, and a
        // drag back to 40 snaps it to 0.
        drag(5, 250);
        int width = FloatView.getInstance().getContentView().getWidth();
        assertTrue(width > 0);
        assertEquals(RUtils.getScreenWidth(activity) - width, windowX());
        assertNull(fragment("userCenterDialog"));

        drag(250, 40);
        assertEquals(0, windowX());
    }

    /**
     * A logout (onDestroyFloatView) while the icon is small at the right, then a new start.
     */
    @Test
    public void aNewStartIsBigAndShrinksAtTheLeft() {
        startGame();
        drag(5, 250);
        // The restart must come back big at the left and shrink there, not keep the destroyed
        // icon's place at the right.
        waitFor(() -> iconImage() == id("drawable", "fendatro_toolbar_normalbtn_left"));
        FloatView.getInstance().onDestroyFloatView();
        FloatView.getInstance().startFloatView(activity);
        waitFor(() -> iconImage() == id("drawable", "fendatro_toolbar_normalbtn_left"));
        assertEquals(0, windowX());

        FloatView.getInstance().onDestroyFloatView();
        FloatView.getInstance().startFloatView(activity);
        // A second restart must still open the user center on a tap.
        assertNotNull(openUserCenter());
    }

    @Test
    public void tapOnTheBigIconOpensTheUserCenterWithTheCachedMessageFlag() {
        startGame();
        FloatViewExecutor.setMaxIdState(true);
        touch(MotionEvent.ACTION_DOWN, 5);
        touch(MotionEvent.ACTION_UP, 5);
        Fragment userCenter = fragment("userCenterDialog");
        // The cached unread flag reaches the dialog as the isLocalMsgRedDot argument, while the
        // customer service flag stays false.
        assertTrue(userCenter.getArguments().getBoolean("isLocalMsgRedDot"));
        assertFalse(userCenter.getArguments().getBoolean("isLocalCustomRedDot"));
        assertEquals(View.INVISIBLE, icon().getVisibility());
        waitFor(() -> reports().contains("150"));
    }

    @Test
    public void redDotEventSwitchesTheImage() {
        startGame();
        EventBus.getDefault().post(new RedDotInFloatViewEvent(true));
        idle();
        assertEquals(id("drawable", "fendatro_toolbar_normalbtn_reddot"), iconImage());
        EventBus.getDefault().post(new RedDotInFloatViewEvent(false));
        idle();
        assertEquals(id("drawable", "fendatro_toolbar_normalbtn"), iconImage());
    }

    @Test
    public void redPacketActivityUsesTheDownloadedImages() {
        String logos = server.url("/logo/").toString();
        answers.put("init", settings(",\"activity_type\":\"21\",\"status\":1,\"logo_url_big\":\"" + logos + "logo_big.png\""
                + ",\"logo_url_big_red\":\"" + logos + "logo_big_red.png\",\"logo_url_small\":\"" + logos + "logo_small.png\""
                + ",\"logo_url_small_red\":\"" + logos + "logo_small_red.png\""));
        startGame();
        // The init answer points every logo URL at the mock server's /logo/ path; a downloaded
        // bitmap has no resource id, so iconImage gives -1.
        waitFor(() -> iconImage() == -1);
        assertEquals(60, icon().getDrawable().getIntrinsicWidth());
    }
}
