/*
 * Robolectric tests for LoginActivity against StubServer, plus public static helpers for waiting
 * on background work. until alternates short sleeps with main-looper idles, so that network
 * replies from other threads get posted and run. settle waits until the stub's request log stops
 * growing, and freshFileProvider empties FileProvider's static root cache. setUp reloads the stub
 * data and clears its log before building a new LoginActivity, so each test sees default data and
 * only its own requests.
 */
package com.elvolio.smartcommunityclient.login;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.activity.HomePageActivity;
import com.elvolio.smartcommunityclient.utils.PreferenceHelper;
import com.elvolio.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer stub;
    private LoginActivity activity;

    /** Idles the main looper until c holds (~6 s at most). */
    public static boolean until(BooleanSupplier c) throws InterruptedException {
        // Runs at most 120 rounds of a 50 ms sleep plus an idle, about 6 s. It stops early when c
        // holds and returns c's final value.
        for (int i = 0; i < 120 && !c.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return c.getAsBoolean();
    }

    /** Idles until the stub server has had no request for ~0.4 s. */
    public static void settle(StubServer stub) throws InterruptedException {
        // last[0] holds the previous log size and last[1] how many rounds in a row it stayed the
        // same. Arrays are used because the lambda cannot assign captured locals. For example,
        // sizes 4,4,4… reach a count of 8 after 8 unchanged rounds (0.4 s). If requests keep
        // coming, until gives up after 120 rounds and settle returns anyway.
        int[] last = {-1, 0};
        until(() -> {
            last[1] = stub.log.size() == last[0] ? last[1] + 1 : 0;
            last[0] = stub.log.size();
            return last[1] >= 8;
        });
    }

    /** FileProvider caches its roots statically; each test has new directories. */
    public static void freshFileProvider() throws ReflectiveOperationException {
        // sCache is private with no public reset, so it is cleared through reflection.
        Field f = FileProvider.class.getDeclaredField("sCache");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    @Before
    public void setUp() {
        stub = StubServer.start();
        // Reloading restores the stub's default data, which other tests may have changed; the log
        // is cleared afterwards so it holds only this test's requests.
        stub.reload();
        stub.log.clear();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and presses login; any server reply comes later on another thread, so
     * callers wait with until.
     */
    private void login(String phone, String password) {
        ((EditText) activity.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_bt).performClick();
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        login("", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // A password of a single space is refused like an empty one.
        login("13800000001", " ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Waits 500 ms so a request sent by mistake would reach the stub's log.
        Thread.sleep(500);
        assertTrue(stub.log.isEmpty());
    }

    @Test
    public void wrongPasswordShowsErrmsg() throws Exception {
        login("13800000001", "000000");
        assertTrue(until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A refused sign-in stores no token and starts nothing.
        assertNull(PreferenceHelper.getValue("zdj_token"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signInStoresBothAccountsAndOpensHome() throws Exception {
        login("13800000001", "123456");
        // finish() is called only once every sign-in step has stored its values, so the checks
        // below run after that.
        assertTrue(until(activity::isFinishing));
        assertEquals("zdj-token-1001", PreferenceHelper.getValue("zdj_token"));
        assertEquals("yzx-token-1001", PreferenceHelper.getValue("yzx_token"));
        assertEquals("13800000001", PreferenceHelper.getValue("phone"));
        assertEquals("123456", PreferenceHelper.getValue("zdj_password"));
        assertEquals(11, PreferenceHelper.getIntValue("comm_id"));
        assertEquals("示例小区", PreferenceHelper.getValue("comm_name"));
        assertTrue(PreferenceHelper.getValue("login").contains("zdj-token-1001"));
        assertEquals("shop-token-1001", PreferenceHelper.getValue("supermarketToken"));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());

        // Builds HomePageActivity from the intent LoginActivity started and waits for the profile
        // name and wallet balance it loads from the stub.
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class, home).setup().get();
        TextView name = page.findViewById(R.id.my_name), wallet = page.findViewById(R.id.my_wallet);
        assertTrue(until(() -> "张三".contentEquals(name.getText()) && "88.50".contentEquals(wallet.getText())));
    }
}
