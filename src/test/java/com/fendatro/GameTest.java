/*
 * Base for the Robolectric tests: a test first puts canned answers keyed by the form's do field,
 * then calls startGame. startGame points the SDK at a MockWebServer, builds an activity, sets a
 * user and a role, waits for init and shows the float view. The dispatcher keeps every posted
 * form, so reports() can list the report ids sent, and it serves PNG files under /logo/ from
 * stubs/logos. Helpers find views by resource name and run the main looper, where UI work is
 * queued, and stopGame tears everything down after each test.
 */
package com.fendatro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.model.RoleData;
import com.fendatro.sdk.model.User;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Starts the SDK as a game does (README), against a MockWebServer that answers each "do" from
 * answers and keeps every form it receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected final MockWebServer server = new MockWebServer();
    protected final Map<String, String> answers = new HashMap<>();
    /**
     * Copy-on-write because the dispatcher adds forms from MockWebServer's threads while the test
     * thread iterates over them in reports().
     */
    protected final List<Map<String, String>> forms = new CopyOnWriteArrayList<>();
    protected ActivityController<Activity> controller;
    protected Activity activity;

    /**
     * The server's init settings for a test; a subclass may change them before the start.
     */
    protected String settings(String changes) {
        return "{\"isShowFloatView\":true,\"isMsgShow\":true,\"isCustomShow\":true,\"activity_type\":\"\","
                + "\"activity_status\":0,\"status\":0,\"sdk_show_type\":0,\"logo_name\":\"\","
                + "\"activity_url\":\"http://act.test/hb?g=__GAME_ID__&r=__ROLE_ID__\"" + changes + "}";
    }

    @Before
    public void startServer() throws Exception {
        // These are put before each test body runs, so a test's own put replaces them; a do with
        // no answer gets a 404.
        answers.put("init", settings(""));
        answers.put("report", "{}");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A logo request carries no form: the name after the six characters of "/logo/" is
                // looked up in stubs/logos, and a missing file gives 404.
                if (request.getPath().startsWith("/logo/")) {
                    try {
                        byte[] png = Files.readAllBytes(new File("stubs/logos", request.getPath().substring(6)).toPath());
                        return new MockResponse().setBody(new Buffer().write(png));
                    } catch (Exception e) {
                        return new MockResponse().setResponseCode(404);
                    }
                }
                Map<String, String> form = new HashMap<>();
                // Decodes the url-encoded body, e.g. do=report&id=150 becomes do to report and id
                // to 150; the split limit of 2 keeps any = inside a value.
                for (String pair : request.getBody().readUtf8().split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(kv[0], URLDecoder.decode(kv[1]));
                }
                forms.add(form);
                String answer = answers.get(form.get("do"));
                return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer);
            }
        });
        server.start();
    }

    /**
     * The game's start, as the README shows it.
     */
    protected void startGame() {
        BaseInfo.BASE_URL = server.url("/").toString();
        // Cleared because the field is static and may still hold an earlier test's value, so the
        // wait below ends only after the SDK sets it again.
        BaseInfo.activity_url = null;
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        SDK.getInstance().init(activity);
        SDK.getInstance().setUser(new User("alice", "token-a"));
        SDK.getInstance().setActivityRoleData(new RoleData("7", "r1", "hero", "s1", "S One", "a1", "site1"));
        waitFor(() -> BaseInfo.activity_url != null);
        // Shown only after init has answered, so the icon already follows the server's settings.
        FloatView.getInstance().startFloatView(activity);
        idle();
    }

    @After
    public void stopGame() throws Exception {
        FloatView.getInstance().onDestroyFloatView();
        if (controller != null) {
            controller.destroy();
        }
        idle();
        server.shutdown();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for at most 6 s.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Real time has to pass because MockWebServer answers on its own threads; each 20 ms round
        // runs the looper first so posted callbacks happen, and after 6 s a last check fails with
        // "timed out".
        long end = System.currentTimeMillis() + 6000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Looks the name up through the SDK's application, so it needs startGame to have run.
     */
    protected static int id(String type, String name) {
        return RUtils.addRInfo(type, name);
    }

    protected ImageView icon() {
        return FloatView.getInstance().getContentView().findViewById(id("id", "img_floatwindows"));
    }

    /**
     * The drawable resource the icon shows, or -1 for a downloaded bitmap.
     */
    protected int iconImage() {
        return shadowOf(icon().getDrawable()).getCreatedFromResId();
    }

    protected Fragment fragment(String tag) {
        // Runs the looper first so pending fragment transactions are done before the lookup.
        idle();
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    protected View view(Fragment fragment, String name) {
        return fragment.getView().findViewById(id("id", name));
    }

    protected void click(Fragment fragment, String name) {
        view(fragment, name).performClick();
        idle();
    }

    /**
     * A tap on the big icon.
     */
    protected Fragment openUserCenter() {
        icon().performClick();
        return fragment("userCenterDialog");
    }

    /**
     * The ids of the reports the server has received, in order.
     */
    protected List<String> reports() {
        // Keeps arrival order, e.g. forms init, report 150, report 190 give 150, 190.
        List<String> ids = new ArrayList<>();
        for (Map<String, String> form : forms) {
            if ("report".equals(form.get("do"))) {
                ids.add(form.get("id"));
            }
        }
        return ids;
    }
}
