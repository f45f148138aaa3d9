/*
 * Robolectric tests for push handling, driven by broadcasts with JPush intent actions. A custom
 * message goes to open WebView pages as a javascript:onReceiveZdyCmd(...) call. A notification's
 * alert becomes the text a later MessageActivity shows, and opening a notification starts
 * MessageActivity with the alert in "msg". Empty payloads change nothing. setUp empties the stub's
 * ws_messages data and clears sticky EventBus events; tearDown reloads the stub data.
 */
package com.elvolio.smartcommunityclient.push;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.activity.ProductActivity;
import com.elvolio.smartcommunityclient.activity.SmartCustomerActivity;
import com.elvolio.stubserver.StubServer;
import com.google.gson.JsonArray;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Action and extra-key strings used by the JPush SDK's broadcasts.
     */
    private static final String MESSAGE = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    private static final String NOTIFIED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    private static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    private static final String ALERT = "cn.jpush.android.ALERT";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer stub;

    @Before
    public void setUp() {
        stub = StubServer.start();
        // Replaces ws_messages with an empty array for these tests; tearDown's reload puts the
        // stub data back.
        stub.data.add("ws_messages", new JsonArray());
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        stub.reload();
    }

    @Test
    public void customMessageReachesOpenPages() {
        ActivityController<SmartCustomerActivity> smart = Robolectric.buildActivity(SmartCustomerActivity.class).setup();
        ActivityController<ProductActivity> product = Robolectric.buildActivity(ProductActivity.class).setup();
        // Both open pages get the same command, wrapped as a JavaScript call loaded into each
        // page's WebView.
        jpush(MESSAGE, "cn.jpush.android.MESSAGE", "{\"cmd\":\"light_on\"}");
        assertEquals("javascript:onReceiveZdyCmd({\"cmd\":\"light_on\"})", page(smart.get()));
        assertEquals("javascript:onReceiveZdyCmd({\"cmd\":\"light_on\"})", page(product.get()));
        // Only product is destroyed here.
        product.destroy();
    }

    @Test
    public void notificationIsShownAndOpensMessageScreen() {
        // The alert is delivered before any MessageActivity exists; the screen built afterwards
        // still shows it.
        jpush(NOTIFIED, ALERT, "您有一个快递待领取");
        ActivityController<MessageActivity> shown = Robolectric.buildActivity(MessageActivity.class).setup();
        assertEquals("您有一个快递待领取", text(shown.get()));
        shown.destroy();

        jpush(NOTIFIED, ALERT, "明日停水");
        // A second notification arrives first, but opening the earlier one starts MessageActivity
        // with the opened alert's text, not the latest one.
        jpush(OPENED, ALERT, "您有一个快递待领取");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("您有一个快递待领取", opened.getStringExtra("msg"));
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<MessageActivity> message = Robolectric.buildActivity(MessageActivity.class, opened).setup();
        assertEquals("您有一个快递待领取", text(message.get()));
        message.get().findViewById(R.id.iv_back).performClick();
        assertTrue(message.get().isFinishing());
        message.destroy();
    }

    @Test
    public void emptyMessageAndAlertPostNothing() {
        ActivityController<ProductActivity> product = Robolectric.buildActivity(ProductActivity.class).setup();
        String before = page(product.get());
        jpush(MESSAGE, "cn.jpush.android.MESSAGE", "");
        jpush(NOTIFIED, ALERT, "");
        assertEquals(before, page(product.get()));
        // Makes sure the page had loaded a URL, so the equality above is not null against null.
        assertNotNull(before);
        ActivityController<MessageActivity> shown = Robolectric.buildActivity(MessageActivity.class).setup();
        // With no non-empty alert received, MessageActivity shows its placeholder text.
        assertEquals("暂无消息", text(shown.get()));
        shown.destroy();
        product.destroy();
    }

    private void jpush(String action, String key, String value) {
        // Adds the app's package name as the category and idles, so receivers and any UI work they
        // post run before the test asserts.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(key, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String page(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // Takes the content view's first child as the page's WebView and returns the URL it last
        // loaded.
        return shadowOf((android.webkit.WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    private static String text(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_message_content)).getText().toString();
    }
}
