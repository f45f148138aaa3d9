/*
 * Hosts a web page in a DcloudWebView and bridges it to native Wi-Fi device provisioning. After
 * the first page load a Wi-Fi state receiver tracks the current SSID, BSSID and 5 GHz flag and
 * pushes them to the page. The page calls connectDevice through the "android" JavaScript object,
 * which starts either an EsptouchAsyncTask (devType "0") or a MulticastSmartLinker run (devType
 * "1"). Both report back as javascript: URLs queued through callH5 onto the main-thread handler.
 * QR scanning goes through DeviceAddScanActivity, and sticky EventBus CommandBean events are
 * forwarded to the page.
 */
package com.elvolio.smartcommunityclient.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.EspNetUtil;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.elvolio.smartcommunityclient.bean.CommandBean;
import com.elvolio.smartcommunityclient.utils.Log;
import com.elvolio.smartcommunityclient.utils.ToastUtil;
import com.elvolio.smartcommunityclient.widget.DcloudWebView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductActivity extends AppCompatActivity implements OnSmartLinkListener {

    private final int FILE_CHOOSER_RESULT_CODE = 0;

    DcloudWebView webView;

    private ValueCallback valueCallback;
    /**
     * Request code checked in onRequestPermissionsResult.
     */
    private static final int RE_LOCATION = 100;

    /**
     * Set by initEsp and cleared in onDestroy, so the receiver is registered at most once and only
     * unregistered when it was registered.
     */
    private boolean wifiReceiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new DcloudWebView(this);
        setContentView(webView);
        // Registration comes after the WebView exists because a sticky CommandBean already posted
        // is delivered to onMessage during register.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; an empty array, as from a cancelled request,
        // shows no toast.
        if (requestCode == RE_LOCATION && (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "拒绝权限您将无法连接设备", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化视图UI
     */
    private void initViews() {
        String clientId = getIntent().getStringExtra("clientId");
        // The client id is URL-encoded so characters such as & or spaces cannot split the query
        // string.
        webView.loadUrl("http://203.0.113.17:12001/zhLogin.html?phone=" + Uri.encode(clientId));
        // The page reaches DcloudJs as window.android.
        webView.addJavascriptInterface(new DcloudJs(), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, including in-page navigation; initEsp's flag keeps
                // it from registering the receiver again.
                initEsp();
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);

            }
        });
    }

    /**
     * Derives ssid, bssid and is5GWIFI, which connectDevice reads. Every disconnected or
     * unreadable branch clears ssid and bssid, so connectDevice then refuses with "connect Wi-Fi
     * first", and sends empty strings to the page.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(intent.getAction())) {
                WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    WifiInfo info = wifi.getConnectionInfo();
                    if (info != null) {
                        // Both branches read the same values; only the later one strips
                        // surrounding quotes, e.g. "\"Home\"" becomes Home.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            ssid = info.getSSID();
                            bssid = info.getBSSID();
                        } else {
                            ssid = info.getSSID();
                            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                                ssid = ssid.substring(1, ssid.length() - 1);
                            }
                            bssid = info.getBSSID();
                        }
                        // The platform reports "<unknown ssid>" when the SSID is not available,
                        // which is treated the same as being disconnected.
                        if (TextUtils.isEmpty(ssid) || ssid.equals("<unknown ssid>") || TextUtils.isEmpty(bssid)) {
                            ssid = null;
                            bssid = null;
                            ToastUtil.showToast("WIFI断开或改变了");
                            updateWifiInfo("", "");
                        } else {
                            updateWifiInfo(ssid, bssid);
                            // Frequency is in MHz, so 5180 sets is5GWIFI and 2437 clears it; below
                            // Lollipop the flag keeps its previous value.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                int frequency = info.getFrequency();
                                if (frequency > 4900 && frequency < 5900) {
                                    is5GWIFI = true;
                                } else {
                                    is5GWIFI = false;
                                }
                            }
                        }
                    } else {
                        ssid = null;
                        bssid = null;
                        ToastUtil.showToast("WIFI断开或改变了");
                        updateWifiInfo("", "");
                    }
                } else {
                    ssid = null;
                    bssid = null;
                    ToastUtil.showToast("WIFI断开或改变了");
                    updateWifiInfo("", "");
                }
            }
        }
    };

    /**
     * Idempotent: the flag turns repeated calls from onPageFinished into no-ops.
     * NETWORK_STATE_CHANGED_ACTION is a sticky broadcast, so the current Wi-Fi state arrives right
     * after registering.
     */
    private void initEsp() {
        if (wifiReceiverRegistered) {
            return;
        }
        final IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, filter);
        wifiReceiverRegistered = true;
    }

    /**
     * 一键配置设备
     */
    public class DcloudJs {
        /**
         * Called by page script on the WebView's bridge thread, so results reach the page through
         * callH5 rather than direct WebView calls. Checks run in order: devType present, trimmed
         * password of at least 8 characters, Wi-Fi known, not 5 GHz.
         */
        @JavascriptInterface
        public void connectDevice(String password, String customData, String devType) {
            if (TextUtils.isEmpty(devType)) {
                ToastUtil.showToast("devType is Empty!");
                return;
            }
            if (password == null || password.trim().length() < 8) {
                ToastUtil.showToast("请检查您输入的wifi密码");
                return;
            }
            if (ssid == null) {
                ToastUtil.showToast("请先连接wifi");
                return;
            }
            if (is5GWIFI) {
                ToastUtil.showToast("设备不支持5G Wifi");
                return;
            }
            switch (devType) {
                case "0":
                    byte[] ssidBytes = ByteUtil.getBytesByString(ssid.trim());
                    byte[] passwordBytes = ByteUtil.getBytesByString(password.trim());
                    byte[] bssidBytes = EspNetUtil.parseBssid2bytes(bssid.trim());
                    // customData carries the expected device count as decimal text; doInBackground
                    // parses it, with empty text meaning -1.
                    byte[] deviceCount = customData.trim().getBytes();
                    // Only one Esptouch run is kept; a new request interrupts the previous one.
                    if (esptouchAsyncTask != null) {
                        esptouchAsyncTask.cancelEsptouch();
                    }
                    esptouchAsyncTask = new EsptouchAsyncTask(ProductActivity.this);
                    esptouchAsyncTask.execute(ssidBytes, bssidBytes, passwordBytes, deviceCount);
                    break;
                case "1":
                    try {
                        // Detaching the listener before stopping keeps callbacks of the old run
                        // from reaching this activity.
                        if (mSmartLinker != null) {
                            mSmartLinker.setOnSmartLinkListener(null);
                            mSmartLinker.stop();
                        }
                        mSmartLinker = MulticastSmartLinker.getInstance();
                        ((MulticastSmartLinker) mSmartLinker).setMixType(2);
                        // After 30000 ms without completion the linker calls onTimeOut.
                        mSmartLinker.setTimeoutPeriod(30000);
                        mSmartLinker.setOnSmartLinkListener(ProductActivity.this);
                        mSmartLinker.start(getApplicationContext(), password.trim(), ssid.trim());
                    } catch (Exception e) {
                        // Any failure while starting is reported to the page as a failed
                        // connection.
                        connectFailed();
                        e.printStackTrace();
                    }
                    break;
                default:
                    Toast.makeText(ProductActivity.this, "devType is Error!", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void requestQRcode() {
            // Opens the scanner; the scanned uid comes back through onActivityResult and
            // receiveQRcode.
            getQRcode();
        }
    }

    protected ISmartLinker mSmartLinker;

    /**
     * Hold the last linked module between onLinked and onCompleted; if several modules link, the
     * last one wins.
     */
    private String hfDeviceMac;
    private String hfDeviceIp;

    @Override
    public void onLinked(SmartLinkedModule module) {
        // Only records the module; the page is told in onCompleted.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                hfDeviceMac = module.getMac();
                hfDeviceIp = module.getIp();
            }
        });
    }

    @Override
    public void onCompleted() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(hfDeviceMac) || TextUtils.isEmpty(hfDeviceIp)) {
                    connectFailed();
                } else {
                    connectInfo(hfDeviceMac, hfDeviceIp);
                }
                hfDeviceMac = null;
                hfDeviceIp = null;
                if (mSmartLinker != null) {
                    mSmartLinker.setOnSmartLinkListener(null);
                    mSmartLinker.stop();
                    mSmartLinker = null;
                }
            }
        });
    }

    @Override
    public void onTimeOut() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                connectFailed();
                hfDeviceMac = null;
                hfDeviceIp = null;
                if (mSmartLinker != null) {
                    mSmartLinker.setOnSmartLinkListener(null);
                    mSmartLinker.stop();
                    mSmartLinker = null;
                }
            }
        });
    }

    private static final boolean AES_ENABLE = false;//是否使用加密
    private static final String AES_SECRET_KEY = "AES_KEY_16_CHARS";//加密密钥

    /**
     * Written by wifiReceiver and read by connectDevice; null means no usable Wi-Fi.
     */
    private String ssid;
    private String bssid;
    private boolean is5GWIFI;

    private final int REQUEST_SCAN = 1;

    private EsptouchAsyncTask esptouchAsyncTask;

    /**
     * Created on the main thread, so WebView.loadUrl runs there; only what == 0 is handled, with
     * the javascript: URL in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String url = (String) msg.obj;
                    webView.loadUrl(url);
                    break;
            }
        }
    };

    /**
     * 获取二维码
     */
    private void getQRcode() {
        Intent intent=new Intent(this,DeviceAddScanActivity.class);
        startActivityForResult(intent,REQUEST_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SCAN:
                // Only result code 1001 is handled; other results, including a cancelled scan, are
                // ignored.
                if (resultCode == 1001) {
                    String uid = data.getStringExtra("uid");
                    receiveQRcode(uid.trim());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Queuing through the handler lets the bridge thread, the AsyncTask and the receiver all call
     * the page in order on the main thread.
     */
    private void callH5(String msg) {
        handler.sendMessage(handler.obtainMessage(0, msg));
    }

    /**
     * 转义JS字符串中的反斜杠和双引号
     */
    static String escapeJs(String s) {
        if (s == null) {
            return null;
        }
        // Backslashes are escaped first so the ones added for quotes are not doubled, e.g. a"b\c
        // becomes a\"b\\c. Null input returns null, which the callers concatenate as the text
        // null.
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * 配网成功后调用H5
     *
     * @param bssid
     * @param inetAddress
     */
    private void connectInfo(String bssid, String inetAddress) {
        // Receives the device MAC from the multicast path and each result's BSSID from the
        // Esptouch path.
        String msg = "javascript:connectInfo(\"" + bssid + "\",\"" + inetAddress + "\")";
        callH5(msg);
    }

    /**
     * 配网失败后调用H5
     */
    private void connectFailed() {
        String msg = "javascript:connectFailed()";
        callH5(msg);
    }

    /**
     * 更新wifi信息
     *
     * @param ssid
     * @param bssid
     */
    private void updateWifiInfo(String ssid, String bssid) {
        // Empty strings tell the page that Wi-Fi is disconnected.
        String msg = "javascript:updateWifiInfo(\"" + escapeJs(ssid) + "\",\"" + escapeJs(bssid) + "\")";
        callH5(msg);
    }

    /**
     * 调用H5中的方法
     *
     * @param data
     */
    private void onReceiveCmd(String data) {
        String msg = "javascript:onReceiveCmd(\"" + data + "\")";
        callH5(msg);
    }


    /**
     * Holds the activity through a WeakReference so a running task does not keep a destroyed
     * activity in memory.
     */
    private static class EsptouchAsyncTask extends AsyncTask<byte[], Void, List<IEsptouchResult>> {

        private WeakReference<ProductActivity> activity;
        private IEsptouchTask esptouchTask;
        private AlertDialog alertDialog;
        private final Object lockObject = new Object();

        EsptouchAsyncTask(ProductActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        /**
         * cancel(true) makes AsyncTask skip onPostExecute, and interrupt stops the running
         * Esptouch broadcast.
         */
        void cancelEsptouch() {
            cancel(true);
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            if (esptouchTask != null) {
                esptouchTask.interrupt();
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<IEsptouchResult> doInBackground(byte[]... params) {
            ProductActivity activity = this.activity.get();
            int taskResultCount;
            synchronized (lockObject) {
                byte[] apSsid = params[0];
                byte[] apBssid = params[1];
                byte[] apPassword = params[2];
                byte[] deviceCountData = params[3];
                // Empty count text gives -1; "3" waits for three devices.
                taskResultCount = deviceCountData.length == 0 ? -1 : Integer.parseInt(new String(deviceCountData));
                Context context = activity.getApplicationContext();
                esptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, null, context);
            }
            // Blocks this background thread until the requested number of devices respond or the
            // task ends.
            return esptouchTask.executeForResults(taskResultCount);
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            ProductActivity activity = this.activity.get();
            alertDialog = new AlertDialog.Builder(activity)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            alertDialog.setCanceledOnTouchOutside(false);
            // A null list is shown only in a native dialog; the page is not told.
            if (result == null) {
                alertDialog.setMessage("设备连接失败，请稍后重试");
                alertDialog.show();
                return;
            }

            // A failed first result is reported as connectFailed; a cancelled one reports nothing.
            IEsptouchResult firstResult = result.get(0);
            // check whether the task is cancelled and no results received
            if (!firstResult.isCancelled()) {
                if (!firstResult.isSuc()) {
                    activity.connectFailed();
                } else {
                    int count = 0;
                    // max results to be displayed, if it is more than maxDisplayCount,
                    // just show the count of redundant ones
                    final int maxDisplayCount = 5;
                    // Each of at most five results goes to the page through connectInfo; with
                    // seven results the page gets five calls and the dialog reports 2 more.
                    for (IEsptouchResult resultInList : result) {
                        String bssid = resultInList.getBssid();
                        String inetAddress = resultInList.getInetAddress().getHostAddress();
                        activity.connectInfo(bssid, inetAddress);
                        count++;
                        if (count >= maxDisplayCount) {
                            break;
                        }
                    }
                    if (count < result.size()) {
                        int outOfCount = result.size() - count;
                        alertDialog.setMessage("还有" + outOfCount + "个结果没有展示");
                        alertDialog.show();
                    }
                }
            }
            // Clearing the reference keeps connectDevice from cancelling a task that has already
            // finished.
            activity.esptouchAsyncTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the linker and task before removing queued handler messages, so no javascript: URL
        // is loaded into the WebView after it is destroyed below.
        super.onDestroy();
        if (mSmartLinker != null) {
            mSmartLinker.setOnSmartLinkListener(null);
            mSmartLinker.stop();
            mSmartLinker = null;
        }
        if (esptouchAsyncTask != null) {
            esptouchAsyncTask.cancelEsptouch();
        }
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (wifiReceiverRegistered) {
            unregisterReceiver(wifiReceiver);
            wifiReceiverRegistered = false;
        }
        webView.clearWebViewCache();
        webView.destroy();
        webView = null;
    }

    /**
     * Sticky, so an event posted before this activity registered is still delivered; the message
     * is inserted unquoted and the page receives it as a JavaScript expression.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessage(CommandBean commandBean) {
        String msg = commandBean.getCommandMsg();
        webView.loadUrl("javascript:onReceiveZdyCmd(" + msg + ")");
    }

    /**
     * The scanned uid is escaped and quoted before being passed to the page's receiveQRcode.
     */
    private void receiveQRcode(String uid) {
        String msg = "javascript:receiveQRcode(\"" + escapeJs(uid) + "\")";
        callH5(msg);
    }

    @Override
    public void onBackPressed() {
        String url;
        // A null URL is treated as empty so the contains checks below cannot fail.
        if (TextUtils.isEmpty(webView.getUrl())) {
            url = "";
        } else {
            url = webView.getUrl();
        }
        Log.w("Dcloud_url", "url=>" + webView.getUrl());
        // Walks back through WebView history, except on pages whose URL contains Login.html or
        // Index.html, where the activity closes.
        if (webView.canGoBack() && !url.contains("Login.html") && !url.contains("Index.html")) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
