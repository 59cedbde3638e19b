/*
 * Tests the gift-bag list reached from the user center and the choices of the pay-fail dialog.
 * openGiftList starts the game, taps the gift-bag entry and returns the list view. Its adapter
 * fills only once the gamecode answer arrives, so tests wait on its count.
 */
package com.fendatro.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.GameTest;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.model.GiftDatas;

import org.junit.Test;

public class GiftCodeAndPayFailTest extends GameTest {

    /**
     * One gift object of a gamecode answer; in these tests only had decides whether the gift is
     * listed.
     */
    private static String gift(String name, String code, int had) {
        return "{\"name\":\"" + name + "\",\"e_date\":\"2027-01-31\",\"content\":\"gold x100\",\"code\":\"" + code
                + "\",\"had\":" + had + "}";
    }

    private ListView openGiftList() {
        startGame();
        click(openUserCenter(), "fendatro_ll_giftbag");
        Fragment giftBag = fragment("giftBagDialog");
        idle();
        return (ListView) view(giftBag, "fendatro_lv_number_case");
    }

    private static String text(View row, String name) {
        return ((TextView) row.findViewById(id("id", name))).getText().toString();
    }

    @Test
    public void giftBagShowsOnlyTheClaimedGiftsAndATapOpensItsCode() {
        // With had 1 and had 0, only the first gift should be listed, so the count settles at 1,
        // not 2.
        answers.put("gamecode", "{\"data\":[" + gift("Newbie", "NEW-1", 1) + "," + gift("VIP", "VIP-2", 0) + "]}");
        ListView list = openGiftList();
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Newbie", text(row, "fendatro_tv_gift_name"));
        assertEquals("2027-01-31", text(row, "fendatro_tv_end_time"));
        assertEquals("gold x100", text(row, "fendatro_tv_gift_content"));
        assertEquals("NEW-1", text(row, "fendatro_tv_gift_code"));
        // Showing the gift bag is expected to send report id 450.
        waitFor(() -> reports().contains("450"));

        list.performItemClick(row, 0, 0);
        idle();
        // The code view is a child fragment of the gift-bag dialog, so it is found through that
        // dialog's child fragment manager.
        Fragment content = fragment("giftBagDialog").getChildFragmentManager().findFragmentByTag("giftContentDialog");
        assertEquals("Newbie", text(content.getView(), "fendatro_tv_gift_name"));
        assertEquals("NEW-1", text(content.getView(), "fendatro_tv_gift_code"));
    }

    @Test
    public void aBadAnswerLeavesTheListAndAGiftDatasEventOrARebuiltViewReloadsIt() throws Exception {
        // A body that isn't JSON must leave the adapter empty; the sleep and idle let the reply be
        // handled before the count is read.
        answers.put("gamecode", "not json");
        ListView list = openGiftList();
        waitFor(() -> forms.stream().anyMatch(form -> "gamecode".equals(form.get("do"))));
        Thread.sleep(200);
        idle();
        assertEquals(0, list.getAdapter().getCount());

        answers.put("gamecode", "{\"data\":[" + gift("A", "A-1", 1) + "," + gift("B", "B-2", 1) + "]}");
        // A GiftDatas event should make the list ask again and show the two new gifts.
        EventBus.getDefault().post(new GiftDatas());
        waitFor(() -> list.getAdapter().getCount() == 2);

        answers.put("gamecode", "{\"data\":[" + gift("C", "C-3", 1) + "]}");
        FragmentManager manager = fragment("giftBagDialog").getChildFragmentManager();
        Fragment numberCase = manager.findFragmentById(id("id", "fendatro_fl_gift_bag"));
        // Detaching and attaching the list's fragment rebuilds its view, which should load the
        // single new gift.
        manager.beginTransaction().detach(numberCase).commit();
        manager.executePendingTransactions();
        manager.beginTransaction().attach(numberCase).commit();
        manager.executePendingTransactions();
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void everyPayFailChoiceClosesItAndContactOpensCustomerService() {
        startGame();
        // Each round shows a fresh dialog under the same tag, and every choice must close it; the
        // contact choice should also leave a customer service dialog open, which is checked after
        // the loop.
        for (String choice : new String[]{"fendatro_tv_pay_fail_repay", "fendatro_tv_pay_fail_cancel_pay",
                "fendatro_tv_pay_fail_think", "fendatro_tv_pay_fail_contact_customer"}) {
            new PayFailDialog().show(activity.getFragmentManager(), "payFailDialog");
            click(fragment("payFailDialog"), choice);
            assertNull(fragment("payFailDialog"));
        }
        assertNotNull(fragment("contactCustomerServicesDialog"));
    }
}
