/*
 * Hosts an H5 page in a DcloudWebView and links it to native features: a WebSocket feed, Wi-Fi
 * state, device network provisioning and QR scanning. On create it loads the login page with the
 * clientId extra, exposes a DcloudJs object to page script as "android", and opens an OkHttp
 * WebSocket whose text messages are forwarded into the page. After a page finishes loading, a
 * Wi-Fi broadcast receiver is registered once; it keeps ssid, bssid and is5GWIFI current and
 * reports them to the page. Page calls to connectDevice read that state and start either an
 * EsptouchAsyncTask or a MulticastSmartLinker, and results go back through callH5, which hands
 * javascript: URLs to a main-thread Handler. onDestroy stops the linker and task, clears pending
 * messages, unregisters listeners, closes the socket and destroys the WebView.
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
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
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
import com.elvolio.smartcommunityclient.common.Constants;
import com.elvolio.smartcommunityclient.utils.ToastUtil;
import com.elvolio.smartcommunityclient.widget.DcloudWebView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * H5 页面容器(WebView)
 */
public class SmartCustomerActivity extends AppCompatActivity implements OnSmartLinkListener {
    /**
     * Built in initWebSocket with a 60-second ping interval; onDestroy cancels all of its calls.
     */
    OkHttpClient client;
    /**
     * Stays null until onOpen fires, so onDestroy closes it only if a connection was actually
     * opened.
     */
    WebSocket mWebSocket;

    private final int FILE_CHOOSER_RESULT_CODE = 0;
    /**
     * Request code that onActivityResult matches to handle the scanner's result.
     */
    private final int REQUEST_SCAN = 1;

    private static final String AES_SECRET_KEY = "1234567890123456";//必须是16位数

    /**
     * Written by the Wi-Fi receiver with surrounding quotes removed; null means no usable
     * connection, and connectDevice rejects that case.
     */
    private String ssid;
    private String bssid;
    /**
     * Only updated on Lollipop and later, so on older systems it keeps its default false;
     * connectDevice refuses to provision while it is true.
     */
    private boolean is5GWIFI;
    /**
     * Stops a second registration, because onPageFinished runs for every page load, and tells
     * onDestroy whether an unregister is needed.
     */
    private boolean wifiReceiverRegistered;

    /**
     * Holds at most one running task: a new connectDevice call cancels the previous one, and the
     * task clears this field itself in onPostExecute.
     */
    private EsptouchAsyncTask esptouchAsyncTask;

    /**
     * Null when no linker run is in progress; onCompleted, onTimeOut and onDestroy each detach the
     * listener, stop it and reset this field.
     */
    protected ISmartLinker mSmartLinker;
    DcloudWebView webView;
    private static final int RE_LOCATION = 100;

    /**
     * Filled by onLinked and read then cleared by onCompleted; if either is still empty at
     * completion, the run counts as failed.
     */
    private String hfDeviceMac;
    private String hfDeviceIp;

    private static final boolean AES_ENABLE = false;

    private ValueCallback valueCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new DcloudWebView(this);
        setContentView(webView);
        // Registering delivers any sticky CommandBean at once on the main thread, and onMessage
        // loads it into webView, so the WebView is created first.
        EventBus.getDefault().register(this);
        initViews();
        initWebSocket();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the RE_LOCATION request is handled; an empty result or a grant shows nothing.
        if (requestCode == RE_LOCATION) {
            //判断是否拒绝了定位
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "拒绝权限您将无法连接设备", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * 连接服务器，获取 webSocket
     */
    private void initWebSocket() {
        client = new OkHttpClient.Builder()
                .pingInterval(60, TimeUnit.SECONDS) //设置心跳间隔
                .build();

        Request request = new Request.Builder().url(Constants.WEBSOCKET_URL).build();

        // Listener callbacks arrive on OkHttp's own threads, which is why the text handler posts
        // to the main looper before touching the WebView.
        client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                Log.e("dev---", "onOpen:连接打开" );
                // The socket is stored only once the handshake succeeds; failure and binary frames
                // are passed to the base listener and otherwise ignored.
                mWebSocket = webSocket;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                Log.e("dev---", "onMessage: " + text);

                //转义后放进 JS 字符串字面量
                final String escaped = text.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                //在主线程中运行,把接收到的数据传给 H5
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy sets webView to null, and a message arriving after that would
                        // otherwise dereference it.
                        if (webView != null) {
                            // The escaped text becomes the single argument, in single quotes, to
                            // the page function WebSocketzhiduoyun.
                            webView.loadUrl(String.format("javascript:WebSocketzhiduoyun('%s')", escaped));
                        }
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                Log.e("dev---", "onClosed: 连接关闭" );
            }
        });
    }

    private void initViews() {
        Intent intent = getIntent();
        String clientId = intent.getStringExtra("clientId");
        // The clientId extra is URI-encoded and sent as the phone query parameter of the login
        // page.
        String url = "http://h5.example:12005/zdk/zhLogin.html?phone="+Uri.encode(clientId);
        webView.loadUrl(url);
        // Page script reaches DcloudJs methods through the name android, for example
        // android.connectDevice(password, count, "0").
        webView.addJavascriptInterface(new DcloudJs(),"android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load; initEsp returns early after the first registration.
                initEsp();
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }
        });
    }

    //初始化 WIFI 模块
    private void initEsp() {
        //注册网络监听广播
        if (wifiReceiverRegistered) {
            return;
        }
        // NETWORK_STATE_CHANGED_ACTION is a sticky broadcast, so the receiver is called right
        // after registration with the current state and sends the page an initial Wi-Fi report.
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, filter);
        wifiReceiverRegistered = true;
    }

    //监听 WIFI 的广播
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(intent.getAction())) {
                WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                if (mWifiManager != null) {
                    WifiInfo info = mWifiManager.getConnectionInfo();
                    if (info != null) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            ssid = info.getSSID();    //ssid
                            bssid = info.getBSSID();  //bssid
                        } else {
                            ssid = info.getSSID();
                            // Newer systems return the SSID wrapped in double quotes; "\"Home\""
                            // becomes Home, while an unquoted name is kept as is.
                            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                                ssid = ssid.substring(1, ssid.length() - 1);
                            }
                            bssid = info.getBSSID();
                        }
                        // "<unknown ssid>" is the platform placeholder when the name is not
                        // available to the app, so it is handled like a disconnect.
                        if (!TextUtils.isEmpty(ssid) && !ssid.equals("<unknown ssid>")
                                && !TextUtils.isEmpty(bssid)) {
                            //WIFI 链接了
                            updateWifiInfo(ssid, bssid);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                int frequency = info.getFrequency();
                                // Frequencies between 4900 and 5900 MHz count as 5 GHz; for
                                // example 5180 sets is5GWIFI, and 2437 clears it.
                                if (frequency > 4900 && frequency < 5900) {
                                    //5GWIFI classification
                                    is5GWIFI = true;
                                } else {
                                    is5GWIFI = false;
                                }
                            }
                        } else {
                            //WIFI 断开了或改变了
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
                } else {
                    ssid = null;
                    bssid = null;
                    ToastUtil.showToast("WIFI断开或改变了");
                    updateWifiInfo("", "");
                }
            }
        }
    };

    @Override
    public void onLinked(final SmartLinkedModule module) {
        // new Handler() is bound to the calling thread's looper, so the MAC and IP are stored in a
        // later message on that thread, queued ahead of any onCompleted post made afterwards on
        // the same thread.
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
                // No module reported before completion means failure; otherwise the MAC goes to
                // the page as connectInfo's first argument and the IP as the second.
                if (TextUtils.isEmpty(hfDeviceMac) || TextUtils.isEmpty(hfDeviceIp)) {
                    connectFailed();
                } else {
                    connectInfo(hfDeviceMac, hfDeviceIp);
                }
                hfDeviceMac = null;
                hfDeviceIp = null;
                // The listener is detached before stop so no further callbacks reach the activity,
                // and the field is nulled so the next connectDevice starts fresh.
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
                // A timeout is always reported as failure and gets the same cleanup as completion.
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

    public class DcloudJs {

        @JavascriptInterface
        public void connectDevice(final String wifipassword, final String customData, final String devType){
            if(TextUtils.isEmpty(devType)){
                ToastUtil.showToast("devType is Empty!");
                return;
            }
            // Checks run in order: devType, then a trimmed password of at least 8 characters (so
            // "1234567" is rejected), then a known SSID, then not 5 GHz.
            if (wifipassword == null || wifipassword.trim().length() < 8) {
                ToastUtil.showToast("请检查您输入的wifi密码");
                return;
            }
            if (ssid == null) {
                ToastUtil.showToast("请先连接wifi");
                return;
            }
            if(is5GWIFI){
                ToastUtil.showToast("设备不支持5G Wifi");
                return;
            }
            switch (devType) {
                case "0"://ESP32
                    // customData holds the expected device count as text; doInBackground parses
                    // it, and an empty value means -1.
                    byte[] ssidBytes = ByteUtil.getBytesByString(ssid.trim());
                    byte[] passwordBytes = ByteUtil.getBytesByString(wifipassword.trim());
                    byte[] bssidBytes = EspNetUtil.parseBssid2bytes(bssid.trim());
                    byte[] deviceCount = customData.trim().getBytes();
                    // Cancels a previous run still in progress so only one task talks to devices
                    // at a time.
                    if (esptouchAsyncTask != null) {
                        esptouchAsyncTask.cancelEsptouch();
                    }
                    esptouchAsyncTask = new EsptouchAsyncTask(SmartCustomerActivity.this);
                    // Argument order matters: doInBackground reads params[0..3] as SSID, BSSID,
                    // password and count.
                    esptouchAsyncTask.execute(ssidBytes, bssidBytes, passwordBytes, deviceCount);
                    break;
                case "1"://HF
                    try {
                        // A previous linker is detached and stopped before the instance is fetched
                        // and reconfigured.
                        if (mSmartLinker != null) {
                            mSmartLinker.setOnSmartLinkListener(null);
                            mSmartLinker.stop();
                        }
                        mSmartLinker = MulticastSmartLinker.getInstance();
                        ((MulticastSmartLinker) mSmartLinker).setMixType(2);
                        // Gives the run 30000 ms (30 seconds) before it is reported through
                        // onTimeOut.
                        mSmartLinker.setTimeoutPeriod(30000);
                        mSmartLinker.setOnSmartLinkListener(SmartCustomerActivity.this);
                        mSmartLinker.start(getApplicationContext(), wifipassword.trim(), ssid.trim());
                    } catch (Exception e) {
                        connectFailed();
                        e.printStackTrace();
                    }
                    break;
                default:
                    Toast.makeText(SmartCustomerActivity.this, "devType is Error!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @JavascriptInterface
        public void requestQRcode(){
            getQRcode();
        }
    }

    private void getQRcode() {
        //拍摄二维码
        Intent intent = new Intent(SmartCustomerActivity.this, DeviceAddScanActivity.class);
        // The scanner's answer comes back through onActivityResult under REQUEST_SCAN.
        startActivityForResult(intent, REQUEST_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SCAN:
                //添加设备
                if (resultCode == 1001) {
                    String result = data.getStringExtra("uid");
                    receiveQRcode(result);
                }
                break;
            default:
                break;
        }
    }
    // JS接口
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String url = (String) msg.obj;
                    webView.loadUrl(url);
                    break;
                default:
                    break;
            }
        }
    };

    private void callH5(String url) {
        // obtainMessage sets what to 0 and obj to the URL, which handleMessage casts back to
        // String.
        handler.sendMessage(handler.obtainMessage(0, url));
    }
    private void connectInfo(String bssid, String inetAddress) {
        // Both values are inserted into double quotes without escaping.
        callH5("javascript:connectInfo(\"" + bssid + "\",\"" + inetAddress + "\")");
    }

    private void connectFailed() {
        callH5("javascript:connectFailed()");
    }

    private void updateWifiInfo(String ssid, String bssid) {
        // Both values are passed through ProductActivity.escapeJs before being placed in double
        // quotes; a disconnect sends two empty strings.
        callH5("javascript:updateWifiInfo(\"" + ProductActivity.escapeJs(ssid) + "\",\"" + ProductActivity.escapeJs(bssid) + "\")");
    }

    private void onReceiveCmd(String cmd) {
        callH5("javascript:onReceiveCmd(\"" + cmd + "\")");
    }

    private void receiveQRcode(String qrcode) {
        callH5("javascript:receiveQRcode(\"" + ProductActivity.escapeJs(qrcode) + "\")");
    }

    /**
     * Static, holding the activity only through a WeakReference, so the running task does not keep
     * a destroyed activity reachable through an inner-class link.
     */
    private static class EsptouchAsyncTask extends AsyncTask<byte[], Void, List<IEsptouchResult>> {

        private WeakReference<SmartCustomerActivity> activity;
        private final Object lockObject = new Object();
        private IEsptouchTask esptouchTask;
        private AlertDialog alertDialog;

        EsptouchAsyncTask(SmartCustomerActivity activity) {
            super();
            this.activity = new WeakReference<SmartCustomerActivity>(activity);
        }

        /**
         * cancel(true) interrupts the worker thread and makes AsyncTask skip onPostExecute; the
         * Esptouch task is interrupted too, and any result dialog is dismissed.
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
        protected List<IEsptouchResult> doInBackground(byte[]... params) {
            SmartCustomerActivity activity = this.activity.get();
            IEsptouchTask esptouchTask;
            int taskResultCount;
            synchronized (lockObject) {
                byte[] apSsid = params[0];
                byte[] apBssid = params[1];
                byte[] apPassword = params[2];
                byte[] deviceCountData = params[3];
                // Text "3" asks for 3 results; an empty array gives -1, which executeForResults
                // receives as the count.
                taskResultCount = deviceCountData.length == 0 ? -1 : Integer.parseInt(new String(deviceCountData));
                Context context = activity.getApplicationContext();
                esptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, null, context);
                // Published to the field so cancelEsptouch can interrupt the running task from
                // another thread.
                this.esptouchTask = esptouchTask;
            }
            return esptouchTask.executeForResults(taskResultCount);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            SmartCustomerActivity activity = this.activity.get();
            alertDialog = new AlertDialog.Builder(activity).setPositiveButton(android.R.string.ok, null).create();
            alertDialog.setCanceledOnTouchOutside(false);
            // A null list is shown as a connection-failure dialog; the page is not told.
            if (result == null) {
                alertDialog.setMessage("设备连接失败，请稍后重试");
                alertDialog.show();
                return;
            }
            // The first entry decides whether the run was cancelled or succeeded; a cancelled run
            // reports nothing.
            IEsptouchResult firstResult = result.get(0);
            if (!firstResult.isCancelled()) {
                if (firstResult.isSuc()) {
                    int count = 0;
                    // At most 5 results reach the page; with 7 results, connectInfo is called 5
                    // times and the dialog reports 2 results not shown.
                    int maxDisplayCount = 5;
                    for (IEsptouchResult resultInList : result) {
                        activity.connectInfo(resultInList.getBssid(), resultInList.getInetAddress().getHostAddress());
                        count++;
                        if (count >= maxDisplayCount) {
                            break;
                        }
                    }
                    if (count < result.size()) {
                        alertDialog.setMessage("还有" + (result.size() - count) + "个结果没有展示");
                        alertDialog.show();
                    }
                } else {
                    activity.connectFailed();
                }
            }
            // Cleared only here, so the next connectDevice does not cancel a finished task;
            // cancelled tasks skip onPostExecute and leave the field set.
            activity.esptouchAsyncTask = null;
        }
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onMessage(CommandBean commandBean){
        String cmdStr = commandBean.getCommandMsg();
        // The command text goes in without quotes, so the page evaluates it as a script expression
        // such as an object literal.
        webView.loadUrl("javascript:onReceiveZdyCmd(" + cmdStr + ")");
    }

    @Override
    public void onBackPressed() {
        // getUrl can return null, so url falls back to an empty string before contains is called.
        String url = "";
        if (!TextUtils.isEmpty(webView.getUrl())) {
            url = webView.getUrl();
        }
        // On the login page or the device page, Back closes the activity even when the WebView has
        // history.
        if (webView.canGoBack() && !(url.contains("zhLogin.html") || url.contains("zdk/Device.html"))) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSmartLinker != null) {
            mSmartLinker.setOnSmartLinkListener(null);
            mSmartLinker.stop();
            mSmartLinker = null;
        }
        if (esptouchAsyncTask != null) {
            esptouchAsyncTask.cancelEsptouch();
        }
        // Removing pending messages stops queued javascript: loads from reaching the WebView after
        // it is destroyed below.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (wifiReceiverRegistered) {
            unregisterReceiver(wifiReceiver);
        }

        //断开连接
        client.dispatcher().cancelAll();

        if (mWebSocket != null) {
            mWebSocket.close(1000, "normal");
        }

        webView.clearWebViewCache();
        webView.destroy();
        // Set to null so WebSocket messages posted after this point are skipped by the null check
        // in onMessage.
        webView = null;
    }

}
