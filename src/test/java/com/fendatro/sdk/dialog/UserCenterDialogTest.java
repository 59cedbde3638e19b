/*
 * Tests the user center dialog that a tap on the float icon opens. The tests cover which entries
 * the init settings show and which dialogs and report ids its entries produce. They also cover how
 * EventBus events set its red dots or close it, and how the red-packet entry opens a URL that
 * UserCenterDialog.injectIsParams fills from the role data set in startGame. Settings are changed
 * through settings() before startGame.
 */
package com.fendatro.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fendatro.GameTest;
import com.fendatro.SDK;
import com.fendatro.basecommonlibrary.util.MaxIdFileUtil;
import com.fendatro.demo.eventbus.AccountChangeEvent;
import com.fendatro.demo.eventbus.AccountUpgradeEvent;
import com.fendatro.demo.eventbus.CustomRedDotEvent;
import com.fendatro.demo.eventbus.MsgRedDotEvent;
import com.fendatro.demo.eventbus.RedPointShowEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.thread.FloatViewExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class UserCenterDialogTest extends GameTest {

    /**
     * Init values under which the red-packet entry is expected to show; the logo_name text is what
     * that entry should display.
     */
    private static final String HONGBAO_ON = ",\"activity_type\":\"21\",\"status\":1,\"logo_name\":\"春节红包\"";

    private boolean msgCached() {
        // Reads the first cached account, which assumes the cache holds only the test user's entry
        // written by setMaxIdState.
        return MaxIdFileUtil.getInfoFormCache(activity).get(0).getMaxIdWraper().isUnRead();
    }

    @Test
    public void showsTheUsernameAndTheEntriesTheSettingsAllow() {
        // isMsgShow repeats a key from the defaults; the test expects the later false to apply and
        // hide the message entry.
        answers.put("init", settings(",\"isMsgShow\":false" + HONGBAO_ON));
        startGame();
        Fragment userCenter = openUserCenter();
        assertEquals("alice", ((TextView) view(userCenter, "fendatro_user_center_account")).getText().toString());
        assertEquals(View.VISIBLE, view(userCenter, "fendatro_ll_account").getVisibility());
        assertEquals(View.VISIBLE, view(userCenter, "fendatro_ll_giftbag").getVisibility());
        assertEquals(View.VISIBLE, view(userCenter, "fendatro_ll_kf").getVisibility());
        assertEquals(View.GONE, view(userCenter, "fendatro_ll_msg").getVisibility());
        assertEquals(View.VISIBLE, view(userCenter, "fendatro_ll_hongbao").getVisibility());
        assertEquals("春节红包", ((TextView) view(userCenter, "fendatro_tt_hongbao")).getText().toString());
    }

    @Test
    public void entriesOpenTheirDialogsAndSendTheirReports() {
        startGame();
        Fragment userCenter = openUserCenter();
        assertEquals(View.GONE, view(userCenter, "fendatro_ll_hongbao").getVisibility());
        click(userCenter, "fendatro_ll_account");
        assertNotNull(fragment("accountDialog"));
        click(userCenter, "fendatro_ll_giftbag");
        assertNotNull(fragment("giftBagDialog"));
        click(userCenter, "fendatro_ll_kf");
        assertNotNull(fragment("contactCustomerServicesDialog"));
        // Checked as a set because the reports come from separate requests; the newest form,
        // whatever its do, must carry the token given in startGame.
        waitFor(() -> reports().containsAll(Arrays.asList("150", "190", "400", "530")));
        assertEquals("token-a", forms.get(forms.size() - 1).get("token"));
    }

    @Test
    public void openingMessagesClearsTheDotAndTheCachedFlag() {
        startGame();
        // The cached unread flag is set before opening, so the dialog starts with the message dot
        // shown, and opening messages must clear both the dot and the flag.
        FloatViewExecutor.setMaxIdState(true);
        Fragment userCenter = openUserCenter();
        assertEquals(View.VISIBLE, view(userCenter, "fendatro_msg_reddot_iv").getVisibility());
        click(userCenter, "fendatro_ll_msg");
        assertNotNull(fragment("msgDialog"));
        assertEquals(View.INVISIBLE, view(userCenter, "fendatro_msg_reddot_iv").getVisibility());
        assertFalse(msgCached());
    }

    @Test
    public void logoutClosesTheUserCenterAndTheIconStaysAway() throws Exception {
        startGame();
        Fragment userCenter = openUserCenter();
        click(userCenter, "fendatro_ll_account");
        Fragment account = fragment("accountDialog");
        assertEquals("alice", ((TextView) view(account, "fendatro_tv_account_name")).getText().toString());
        click(account, "fendatro_btn_logout");
        // Logout must close both dialogs; after 300 ms for delayed work, the icon must still be
        // hidden.
        assertNull(fragment("userCenterDialog"));
        assertNull(fragment("accountDialog"));
        Thread.sleep(300);
        idle();
        assertFalse(FloatView.getInstance().isShowing());
    }

    @Test
    public void eventsSetItsDotsOrCloseIt() {
        startGame();
        Fragment userCenter = openUserCenter();
        EventBus.getDefault().post(new CustomRedDotEvent(true));
        EventBus.getDefault().post(new MsgRedDotEvent(true));
        idle();
        assertEquals(View.VISIBLE, view(userCenter, "fendatro_kf_reddot_iv").getVisibility());
        assertEquals(View.VISIBLE, view(userCenter, "fendatro_msg_reddot_iv").getVisibility());
        // a "no dot" after a "has dot" waits for the customer service entry to be opened
        EventBus.getDefault().post(new CustomRedDotEvent(false));
        idle();
        assertEquals(View.VISIBLE, view(userCenter, "fendatro_kf_reddot_iv").getVisibility());
        // Only once the customer service entry has been opened does a false event hide its dot.
        click(userCenter, "fendatro_ll_kf");
        EventBus.getDefault().post(new CustomRedDotEvent(false));
        idle();
        assertEquals(View.INVISIBLE, view(userCenter, "fendatro_kf_reddot_iv").getVisibility());

        // An account change and an account upgrade each close the dialog; it is reopened between
        // them.
        EventBus.getDefault().post(new AccountChangeEvent());
        assertNull(fragment("userCenterDialog"));
        openUserCenter();
        EventBus.getDefault().post(new AccountUpgradeEvent());
        assertNull(fragment("userCenterDialog"));
    }

    @Test
    public void unreadNoticesShowTheNoticeDot() {
        answers.put("get_gg", "{\"nums\":2}");
        startGame();
        Fragment userCenter = openUserCenter();
        assertEquals(View.GONE, view(userCenter, "fendatro_iv_red_dot").getVisibility());
        // With get_gg answering nums 2, this event should end with the notice dot shown; waitFor
        // allows for the network round trip.
        EventBus.getDefault().post(new RedPointShowEvent("0"));
        waitFor(() -> view(userCenter, "fendatro_iv_red_dot").getVisibility() == View.VISIBLE);
    }

    @Test
    public void closingBringsTheIconBackWithTheRemainingDots() {
        startGame();
        FloatViewExecutor.setMaxIdState(true);
        Fragment userCenter = openUserCenter();
        // The icon hides while the user center is open, and it comes back with the red-dot image
        // because the cached message flag is still unread.
        assertEquals(View.INVISIBLE, icon().getVisibility());
        click(userCenter, "fendatro_iv_close_dia");
        assertNull(fragment("userCenterDialog"));
        waitFor(() -> icon().getVisibility() == View.VISIBLE);
        assertEquals(id("drawable", "fendatro_toolbar_normalbtn_reddot"), iconImage());
    }

    @Test
    public void redPacketEntryOpensThePageWithTheRolesParamsOrToastsWithoutARole() {
        // With sdk_show_type 1, the entry opens a web fragment tagged with the page URL; with 0,
        // set further down, it starts CommonWebActivity.
        answers.put("init", settings(HONGBAO_ON + ",\"sdk_show_type\":1"));
        startGame();
        // The settings' activity_url with the role's game id 7 and role id r1 in its placeholders,
        // and is_close=1 appended.
        String page = "http://act.test/hb?g=7&r=r1&is_close=1";
        Fragment userCenter = openUserCenter();
        click(userCenter, "fendatro_ll_hongbao");
        Fragment web = fragment(page);
        assertEquals(View.GONE, view(web, "fendatro_iv_close_dia").getVisibility());
        assertEquals(page, shadowOf((WebView) view(web, "fendatro_wv")).getLastLoadedUrl());

        BaseInfo.sdk_show_type = 0;
        click(userCenter, "fendatro_ll_hongbao");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is run as an activity to check that its WebView loads the same URL.
        CommonWebActivity pageActivity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        ViewGroup content = pageActivity.findViewById(android.R.id.content);
        assertEquals(page, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());

        // Without role data, no activity starts and a toast is shown instead.
        SDK.getInstance().celarActivityRoleData();
        click(userCenter, "fendatro_ll_hongbao");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("红包"));
    }

    @Test
    public void injectIsParamsFillsEveryPlaceholderOnlyWithARole() {
        startGame();
        String url = "http://a/?g=__GAME_ID__&r=__ROLE_ID__&n=__ROLE_NAME__&s=__SERVER_ID__&t=__TOKEN__"
                + "&sn=__SERVER_NAME__&ag=__AGENT_ID__&site=__SITE_ID__";
        // Every placeholder is filled from the role and user, values are URL-encoded so the space
        // in the server name becomes %20, and is_close=1 is appended.
        assertEquals("http://a/?g=7&r=r1&n=hero&s=s1&t=token-a&sn=S%20One&ag=a1&site=site1&is_close=1",
                UserCenterDialog.injectIsParams(url));
        // A URL without placeholders comes back as is, without is_close.
        assertEquals("http://a/?g=1", UserCenterDialog.injectIsParams("http://a/?g=1"));
        SDK.getInstance().celarActivityRoleData();
        // Once role data is cleared, placeholders are left in place.
        assertEquals(url, UserCenterDialog.injectIsParams(url));
    }
}
