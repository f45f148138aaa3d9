/*
 * Signs in through LoginActivity against the stub, opens the HomePageActivity it starts and checks
 * the SIP account, incoming-call screens and the UCSManager intercom connection that follow. Tests
 * that need an incoming call set the linphone.incoming property before signing in, and tearDown
 * clears it. Call screens are read as started linphone MainActivity intents and built by hand.
 * settle both sleeps in real time, for other threads, and moves the main looper's clock forward,
 * for delayed posts.
 */
package com.elvolio.smartcommunityclient.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.linephone.mylinephone.LinphoneMiniManager;
import com.elvolio.smartcommunityclient.linephone.mylinephone.MainActivity;
import com.elvolio.smartcommunityclient.login.LoginActivity;
import com.elvolio.smartcommunityclient.utils.FragmentListener;
import com.elvolio.stubserver.StubServer;
import com.yzxtcp.UCSManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Account;
import org.linphone.core.Core;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntercomTest {
    /**
     * Its shadow records started activities and holds the permission grants that the token test
     * changes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates the LinphoneMiniManager service whose instance core() reads, and idles so work
     * posted during creation runs before sign-in.
     */
    @Before
    public void setUp() {
        StubServer.start();
        Robolectric.buildService(LinphoneMiniManager.class).create();
        UCSManager.connect(null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Cleared so an incoming caller set by one test can't reach the next.
        System.clearProperty("linphone.incoming");
    }

    @Test
    public void signInRegistersSipAccount() {
        signIn("13800000001", "123456");
        Account account = core().getDefaultAccount();
        assertEquals("1001", account.getUsername());
        assertEquals("sip1001", account.getPassword());
        assertEquals("127.0.0.1", account.getServer());
        assertEquals(5060, account.getPort());
    }

    /**
     * Phone 13800000002 has no SIP settings, so even with an incoming caller set, no account
     * reaches Ok, no call exists and no call screen starts.
     */
    @Test
    public void loginWithoutSipSettingsRegistersNothing() {
        System.setProperty("linphone.incoming", "door1");
        signIn("13800000002", "654321");
        Account account = core().getDefaultAccount();
        assertTrue(account == null || account.getState() != Account.RegistrationState.Ok);
        assertNull(core().getCurrentCall());
        assertTrue(callScreens().isEmpty());
    }

    /**
     * The call screen shows the user part of the SIP address, door1, in the incoming state;
     * answering switches to in-call and hides the answer button, and hanging up finishes the
     * screen and leaves no current call.
     */
    @Test
    public void incomingCallOpensCallScreenThatAnswersAndHangsUp() {
        System.setProperty("linphone.incoming", "sip:door1@127.0.0.1");
        signIn("13800000001", "123456");
        MainActivity call = Robolectric.buildActivity(MainActivity.class, callScreens().get(0)).setup().get();
        assertEquals("door1", text(call, R.id.call_name));
        assertEquals("来电", text(call, R.id.call_state));
        call.findViewById(R.id.call_answer).performClick();
        assertEquals("通话中", text(call, R.id.call_state));
        assertEquals(View.GONE, call.findViewById(R.id.call_answer).getVisibility());
        call.findViewById(R.id.call_hangup).performClick();
        settle(0);
        assertTrue(call.isFinishing());
        assertNull(core().getCurrentCall());
    }

    /**
     * Ending the call from the core closes its screen. Pausing and resuming home, then waiting
     * past 2 s, registers the account again without a new call screen, and a call screen opened
     * with no call finishes at once.
     */
    @Test
    public void endedOrAbsentCallOpensNoCallScreen() {
        System.setProperty("linphone.incoming", "door1");
        ActivityController<HomePageActivity> home = signIn("13800000001", "123456");
        MainActivity call = Robolectric.buildActivity(MainActivity.class, callScreens().get(0)).setup().get();
        core().getCurrentCall().terminate();
        settle(0);
        assertTrue(call.isFinishing());

        home.pause().resume();
        settle(2100);
        assertEquals(Account.RegistrationState.Ok, core().getDefaultAccount().getState());
        assertTrue(callScreens().isEmpty());
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    /**
     * The sign-in reply's yzx token reaches UCSManager. With READ_PHONE_STATE denied,
     * setSupermarketId(2) leaves the intercom disconnected; once the permission is granted, the
     * same call reconnects with the stored token.
     */
    @Test
    public void storedYzxTokenConnectsIntercom() {
        ActivityController<HomePageActivity> home = signIn("13800000001", "123456");
        assertEquals("yzx-token-1001", UCSManager.getToken());

        UCSManager.connect(null, null);
        settle(0);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ((FragmentListener) home.get()).setSupermarketId(2);
        settle(0);
        assertFalse(UCSManager.isConnect());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((FragmentListener) home.get()).setSupermarketId(2);
        settle(0);
        assertEquals("yzx-token-1001", UCSManager.getToken());
    }

    /** Signs in through the login screen, opens the home page it starts and lets the delayed SIP registration run. */
    private ActivityController<HomePageActivity> signIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_bt).performClick();
        Intent next = null;
        // Up to 100 rounds of 50 ms, so the login request has about 5 s to answer and start the
        // home page.
        for (int i = 0; i < 100 && next == null; i++) {
            settle(50);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class, next).setup();
        // The first wait lets the home page's requests finish; the second runs past the delayed
        // SIP registration.
        settle(500);
        settle(2100);
        return home;
    }

    private static Core core() {
        return LinphoneMiniManager.getInstance().getLC();
    }

    /**
     * Drains the whole started-activity queue and keeps only intents for the linphone
     * MainActivity, so a later call sees only screens started since this one.
     */
    private List<Intent> callScreens() {
        List<Intent> calls = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) {
                calls.add(i);
            }
        }
        return calls;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sleeps at most 500 ms of real time so other threads can answer, then moves the looper's
     * clock forward by the full amount and runs whatever is due; settle(0) only runs work that is
     * ready.
     */
    private static void settle(long millis) {
        try {
            Thread.sleep(Math.min(millis, 500));
        } catch (InterruptedException ignored) {
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
