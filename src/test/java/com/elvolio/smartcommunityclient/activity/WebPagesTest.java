/*
 * Checks the WebView screens TwoTwoDucaoActivity, SmartCustomerActivity and ProductActivity, plus
 * the DeviceAddScanActivity scanner they open. Tests act as the page by calling the "android"
 * JavaScript interface object directly, and read the app's answers as the last javascript: URL
 * loaded. Wi-Fi is faked with ShadowWifiInfo plus a network-state broadcast. Device setup goes to
 * a local UDP socket whose port and timeout reach the app through system properties named after
 * each setup method. tearDown removes those properties and any sticky EventBus events.
 */
package com.elvolio.smartcommunityclient.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.bean.CommandBean;
import com.elvolio.smartcommunityclient.utils.PreferenceHelper;
import com.elvolio.stubserver.StubServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * wifi() reports this BSSID for every network it joins, so updateWifiInfo calls must echo it;
     * H5 is the page base the history entries use.
     */
    private static final String BSSID = "aa:bb:cc:dd:ee:ff", H5 = "http://h5.example:12005/zdk/";
    /**
     * Prefixes of the <prefix>.port and <prefix>.timeout properties, so both setup methods send to
     * port and wait at most 1500 ms.
     */
    private static final String[] DEVICES = {"esptouch", "smartlink"};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read from the stub.port property, 18089 when unset; device() listens on it.
     */
    private final int port = Integer.getInteger("stub.port", 18089);

    @Before
    public void setUp() {
        StubServer.start();
        for (String p : DEVICES) {
            System.setProperty(p + ".port", String.valueOf(port));
            System.setProperty(p + ".timeout", "1500");
        }
    }

    @After
    public void tearDown() {
        // A sticky CommandBean left behind would be handed to the next test's activity as soon as
        // it registers.
        EventBus.getDefault().removeAllStickyEvents();
        for (String p : DEVICES) {
            System.clearProperty(p + ".port");
            System.clearProperty(p + ".timeout");
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets other threads answer until the page was last sent expected (5 s at most). */
    private static void awaitUrl(WebView w, String expected) throws InterruptedException {
        for (int i = 0; i < 100 && !expected.equals(shadowOf(w).getLastLoadedUrl()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(expected, shadowOf(w).getLastLoadedUrl());
    }

    /**
     * The page-side object registered under the name "android", cast to the screen's DcloudJs type
     * so tests call it as page script would.
     */
    private static <T> T js(WebView w, Class<T> c) {
        return c.cast(shadowOf(w).getJavascriptInterface("android"));
    }

    /**
     * The clientId extra is the phone the pages use; ProductActivity, for one, puts it URL-encoded
     * into zhLogin.html?phone=.
     */
    private <T extends Activity> T start(Class<T> c, String clientId) {
        return Robolectric.buildActivity(c, new Intent(app, c).putExtra("clientId", clientId)).setup().get();
    }

    /** The page has loaded (w), then the phone joins Wi-Fi ssid on mhz (null: leaves it). */
    private void wifi(WebView w, String ssid, int mhz) {
        if (w != null) shadowOf(w).getWebViewClient().onPageFinished(w, w.getUrl());
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid == null ? "<unknown ssid>" : ssid);
        shadowOf(info).setBSSID(ssid == null ? null : BSSID);
        shadowOf(info).setFrequency(mhz);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        idle();
    }

    /** A device on this machine: takes one UDP packet on the stand-ins' port, answers reply. */
    private AtomicReference<String> device(String reply) throws Exception {
        DatagramSocket s = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        AtomicReference<String> got = new AtomicReference<>();
        new Thread(() -> {
            try (DatagramSocket d = s) {
                d.setSoTimeout(10000);
                DatagramPacket p = new DatagramPacket(new byte[512], 512);
                d.receive(p);
                got.set(new String(p.getData(), 0, p.getLength(), StandardCharsets.ISO_8859_1));
                d.send(new DatagramPacket(reply.getBytes(), reply.length(), p.getSocketAddress()));
            } catch (Exception ignored) {
            }
        }).start();
        return got;
    }

    /** The camera's decoder hands the scanner view text ("": no code read). */
    private static void decoded(BarcodeView camera, String text) {
        Handler h = ReflectionHelpers.getField(camera, "resultHandler");
        h.dispatchMessage(Message.obtain(h, com.google.zxing.client.android.R.id.zxing_decode_succeeded, new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null)));
        idle();
    }

    /**
     * With two history entries, the first back returns to the first page and keeps the activity;
     * the second, with no earlier entry, finishes it.
     */
    @Test
    public void twoTwoDucaoLoadsAndGoesBack() {
        String first = H5 + "goods.html", second = H5 + "order.html";
        TwoTwoDucaoActivity a = Robolectric.buildActivity(TwoTwoDucaoActivity.class, new Intent(app, TwoTwoDucaoActivity.class).putExtra("url", first)).setup().get();
        WebView w = a.findViewById(R.id.two_ducao_webview);
        assertEquals(first, shadowOf(w).getLastLoadedUrl());
        shadowOf(w).pushEntryToHistory(first);
        shadowOf(w).pushEntryToHistory(second);
        a.onBackPressed();
        assertEquals(first, w.getUrl());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /**
     * The life tab's danpin entry opens SmartCustomerActivity with the stored phone as clientId.
     * Once loaded, the page gets the socket message inside a single-quoted JS string, with its
     * quotes and newline escaped; a sticky CommandBean passes its JSON unquoted to
     * onReceiveZdyCmd.
     */
    @Test
    public void smartCustomerFromLifePagePassesSocketAndCommands() throws Exception {
        PreferenceHelper.putValue("zdj_token", "zdj-token-1001");
        PreferenceHelper.putValue("phone", "13800000001");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        idle();
        home.findViewById(R.id.home_myfaily).performClick();
        home.findViewById(R.id.my_faily_danpin).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SmartCustomerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("13800000001", open.getStringExtra("clientId"));

        SmartCustomerActivity a = Robolectric.buildActivity(SmartCustomerActivity.class, open).setup().get();
        awaitUrl(a.webView, "javascript:WebSocketzhiduoyun('设备\\'客厅灯\\'已上线\\n请刷新')");
        EventBus.getDefault().postSticky(new CommandBean("{\"cmd\":\"on\"}"));
        assertEquals("javascript:onReceiveZdyCmd({\"cmd\":\"on\"})", shadowOf(a.webView).getLastLoadedUrl());
    }

    /**
     * connectDevice rejects, in this order: no Wi-Fi, a 5 GHz network, a password shorter than 8
     * characters ("1234567"), an empty device type and an unknown type (7). The SSID's quote
     * reaches the page escaped inside a double-quoted JS string.
     */
    @Test
    public void connectDeviceRefusalsAndWifiChanges() {
        SmartCustomerActivity a = start(SmartCustomerActivity.class, "13800000001");
        SmartCustomerActivity.DcloudJs js = js(a.webView, SmartCustomerActivity.DcloudJs.class);
        js.connectDevice("secret123", "1", "0");
        assertEquals("请先连接wifi", ShadowToast.getTextOfLatestToast());
        wifi(a.webView, "Joe\"s home", 5180);
        assertEquals("javascript:updateWifiInfo(\"Joe\\\"s home\",\"" + BSSID + "\")", shadowOf(a.webView).getLastLoadedUrl());
        js.connectDevice("secret123", "1", "0");
        assertEquals("设备不支持5G Wifi", ShadowToast.getTextOfLatestToast());
        js.connectDevice("1234567", "1", "0");
        assertEquals("请检查您输入的wifi密码", ShadowToast.getTextOfLatestToast());
        js.connectDevice("secret123", "1", "");
        assertEquals("devType is Empty!", ShadowToast.getTextOfLatestToast());
        wifi(a.webView, "home", 2437);
        js.connectDevice("secret123", "1", "7");
        assertEquals("devType is Error!", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        wifi(null, null, 0);
        // Two page loads happened earlier, yet the disconnect adds exactly one toast, so the Wi-Fi
        // listener is not registered twice; the page's Wi-Fi fields are cleared and connecting
        // asks for Wi-Fi again.
        assertEquals("a second page load listens once", toasts + 1, ShadowToast.shownToastCount());
        assertEquals("WIFI断开或改变了", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:updateWifiInfo(\"\",\"\")", shadowOf(a.webView).getLastLoadedUrl());
        js.connectDevice("secret123", "1", "0");
        assertEquals("请先连接wifi", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Switching from 5 GHz to 2.4 GHz leaves a usable network. Type 0 finds the local device,
     * which gets the SSID and password and answers with its MAC, so the page receives connectInfo
     * with the MAC and 127.0.0.1. The socket closes after one packet, so the type 1 attempt that
     * follows times out and the page gets connectFailed.
     */
    @Test
    public void smartCustomerSetsUpDevicesOverEsptouchAndSmartLink() throws Exception {
        SmartCustomerActivity a = start(SmartCustomerActivity.class, "13800000001");
        SmartCustomerActivity.DcloudJs js = js(a.webView, SmartCustomerActivity.DcloudJs.class);
        wifi(a.webView, "home", 5180);
        wifi(null, "home", 2437);
        AtomicReference<String> esp = device("aa:bb:cc:dd:ee:01");
        js.connectDevice(" secret123 ", "1", "0");
        awaitUrl(a.webView, "javascript:connectInfo(\"aa:bb:cc:dd:ee:01\",\"127.0.0.1\")");
        assertTrue(esp.get().contains("home") && esp.get().contains("secret123"));
        js.connectDevice("secret123", "", "1");
        awaitUrl(a.webView, "javascript:connectFailed()");
    }

    /**
     * requestQRcode starts DeviceAddScanActivity for a result. An empty decode toasts the failure
     * and keeps scanning, and a real code finishes it with result code 1001; passing that result
     * back loads receiveQRcode with the quote escaped. A scanner started without an intent still
     * closes from its back button.
     */
    @Test
    public void scannerRetriesAFailedDecodeAndReturnsTheUid() {
        SmartCustomerActivity a = start(SmartCustomerActivity.class, "13800000001");
        js(a.webView, SmartCustomerActivity.DcloudJs.class).requestQRcode();
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(DeviceAddScanActivity.class.getName(), scan.intent.getComponent().getClassName());

        DeviceAddScanActivity s = Robolectric.buildActivity(DeviceAddScanActivity.class, scan.intent).setup().get();
        assertEquals("扫一扫", ((TextView) s.findViewById(R.id.tv_title)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        BarcodeView camera = ((DecoratedBarcodeView) s.findViewById(R.id.fl_my_container).findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
        decoded(camera, "");
        assertEquals("扫描失败", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
        decoded(camera, "DEV\"0042");
        assertTrue(s.isFinishing());
        assertEquals(1001, shadowOf(s).getResultCode());
        shadowOf(a).receiveResult(scan.intent, 1001, shadowOf(s).getResultIntent());
        idle();
        assertEquals("javascript:receiveQRcode(\"DEV\\\"0042\")", shadowOf(a.webView).getLastLoadedUrl());

        DeviceAddScanActivity other = Robolectric.buildActivity(DeviceAddScanActivity.class).setup().get();
        other.findViewById(R.id.ll_titlebar_back).performClick();
        assertTrue(other.isFinishing());
    }

    /**
     * Back moves through the history but finishes the activity on Device.html instead of going
     * back to zhLogin.html.
     */
    @Test
    public void smartCustomerBackClosesOnTheDevicePage() {
        SmartCustomerActivity a = start(SmartCustomerActivity.class, "13800000001");
        for (String p : new String[]{"Scene.html", "zhLogin.html?phone=1", "Device.html", "Scene.html?id=2"}) shadowOf(a.webView).pushEntryToHistory(H5 + p);
        a.onBackPressed();
        assertEquals(H5 + "Device.html", a.webView.getUrl());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /**
     * The clientId's plus sign reaches zhLogin.html encoded as %2B. Type 1 with an empty second
     * argument reaches the local device and gets connectInfo; the type 0 attempt after it fails.
     * No webSocket request is logged.
     */
    @Test
    public void productSetsUpDevicesWithoutASocket() throws Exception {
        // start is called again to reach the running stub's log; clearing it limits the webSocket
        // check to this test's requests.
        StubServer.start().log.clear();
        ProductActivity a = start(ProductActivity.class, "+8613800000002");
        assertTrue(a.webView.getUrl().endsWith("/zhLogin.html?phone=%2B8613800000002"));
        ProductActivity.DcloudJs js = js(a.webView, ProductActivity.DcloudJs.class);
        wifi(a.webView, "home\"s", 2437);
        assertEquals("javascript:updateWifiInfo(\"home\\\"s\",\"" + BSSID + "\")", shadowOf(a.webView).getLastLoadedUrl());
        AtomicReference<String> hf = device("AC:CF:23:00:00:01");
        js.connectDevice("secret123", "", "1");
        awaitUrl(a.webView, "javascript:connectInfo(\"AC:CF:23:00:00:01\",\"127.0.0.1\")");
        assertTrue(hf.get().contains("home\"s") && hf.get().contains("secret123"));
        js.connectDevice("secret123", "1", "0");
        awaitUrl(a.webView, "javascript:connectFailed()");
        assertFalse(StubServer.start().log.toString().contains("webSocket"));
    }

    /**
     * Destroying an activity right after setup, or while a device setup is under way, must not
     * throw; the loop keeps the main looper running for about 2.5 s so late answers arrive after
     * destruction.
     */
    @Test
    public void leavingBeforeThePageLoadsOrDuringSetUpEndsQuietly() throws Exception {
        Robolectric.buildActivity(SmartCustomerActivity.class).setup().destroy();
        ActivityController<SmartCustomerActivity> smart = Robolectric.buildActivity(SmartCustomerActivity.class).setup();
        ActivityController<ProductActivity> product = Robolectric.buildActivity(ProductActivity.class).setup();
        wifi(smart.get().webView, "home", 2437);
        wifi(product.get().webView, "home", 2437);
        js(smart.get().webView, SmartCustomerActivity.DcloudJs.class).connectDevice("secret123", "1", "0");
        js(product.get().webView, ProductActivity.DcloudJs.class).connectDevice("secret123", "1", "0");
        smart.destroy();
        product.destroy();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * The scanned uid is trimmed and its quote escaped, so " 12\"34 " is passed on as 12\"34. Back
     * finishes on Login.html after one step back from Scene.html?id=2.
     */
    @Test
    public void productScanCommandAndBack() {
        ProductActivity a = start(ProductActivity.class, "13800000002");
        js(a.webView, ProductActivity.DcloudJs.class).requestQRcode();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(scan, 1001, new Intent().putExtra("uid", " 12\"34 "));
        idle();
        assertEquals("javascript:receiveQRcode(\"12\\\"34\")", shadowOf(a.webView).getLastLoadedUrl());
        EventBus.getDefault().postSticky(new CommandBean("{\"cmd\":\"off\"}"));
        assertEquals("javascript:onReceiveZdyCmd({\"cmd\":\"off\"})", shadowOf(a.webView).getLastLoadedUrl());

        for (String p : new String[]{"Scene.html", "Login.html", "Scene.html?id=2"}) shadowOf(a.webView).pushEntryToHistory(H5 + p);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
