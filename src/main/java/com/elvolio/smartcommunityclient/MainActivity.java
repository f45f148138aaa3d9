/*
 * Hosts the web page named by the "url" extra in a WebView and exposes a JavaScript bridge named
 * android. Through it the page can ask for an image pick, an avatar pick plus crop, a camera
 * photo, the last known location and a connectToYZX login. Each bridge call moves to the UI thread
 * and goes through MainActivityPermissionsDispatcher before it reaches the matching
 * package-private method, which usually starts another activity with a request code.
 * onActivityResult routes by that code, turns the image into a base64 data URL and calls a page
 * function through toPage, so the page must define setPic, setAvatar, setFacePic and setLocation.
 */
package com.elvolio.smartcommunityclient;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.elvolio.smartcommunityclient.activity.ClipImageActivity;
import com.elvolio.smartcommunityclient.activity.HomePageActivity;
import com.elvolio.smartcommunityclient.tool.MyWebViewChromeClient;
import com.elvolio.smartcommunityclient.tool.MyWebviewClient;
import com.elvolio.smartcommunityclient.tool.OpenFileChooserCallBack;
import com.yzxtcp.UCSManager;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.listener.ILoginListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * H5容器: 加载 "url" 页面, 页面通过 window.android 调用选图、头像、人脸拍照、定位和云之讯连接,
 * 结果交回页面的 setPic / setAvatar / setFacePic (图片 data URL) 与 setLocation(纬度, 经度)。
 * 没有 url 时(启动页进入)直接打开首页。
 */
public class MainActivity extends AppCompatActivity implements OpenFileChooserCallBack, ILoginListener {
    /**
     * Request codes that onActivityResult switches on; REQUEST_AVATAR leads on to REQUEST_CLIP, so
     * the avatar flow takes two activity round trips.
     */
    private static final int REQUEST_FILE = 100, REQUEST_PIC = 101, REQUEST_AVATAR = 102, REQUEST_CLIP = 103, REQUEST_CAMERA = 104;
    private WebView mWebView;
    /**
     * Pending file-chooser callback in its Uri[] form; openFileChooser5CallBack sets it and
     * onActivityResult answers it once and clears it.
     */
    private ValueCallback<Uri[]> mFilePaths;
    /**
     * Pending callback in its single-Uri form, set by openFileChooserCallBack and answered and
     * cleared the same way as mFilePaths.
     */
    private ValueCallback<Uri> mFileUri;
    /**
     * Target file of the last camera capture; recognition sets it before launching the camera, and
     * the REQUEST_CAMERA branch checks this file rather than the returned Intent.
     */
    private File mPhoto;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a url extra the activity hands off to HomePageActivity and finishes before
        // inflating any layout, so mWebView stays null on that path.
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            startActivity(new Intent(this, HomePageActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        mWebView = findViewById(R.id.main_webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        mWebView.setWebViewClient(new MyWebviewClient());
        // The chrome client is given this activity, which implements OpenFileChooserCallBack, so
        // page file inputs can reach the openFileChooser callbacks below.
        mWebView.setWebChromeClient(new MyWebViewChromeClient(this));
        // Registers the bridge as window.android; it is added before loadUrl so the first page
        // load already sees it.
        mWebView.addJavascriptInterface(new JsInterface(), "android");
        mWebView.loadUrl(url);
    }

    // 页面调用的方法在 JavaBridge 线程, 转到主线程再做权限检查
    private class JsInterface {
        /**
         * Each bridge method only posts work to the UI thread and returns nothing; results reach
         * the page later through toPage.
         */
        @JavascriptInterface
        public void selectPic() {
            runOnUiThread(() -> MainActivityPermissionsDispatcher.selectPicWithPermissionCheck(MainActivity.this));
        }

        @JavascriptInterface
        public void selectAvatar() {
            runOnUiThread(() -> MainActivityPermissionsDispatcher.selectAvatarWithPermissionCheck(MainActivity.this));
        }

        @JavascriptInterface
        public void recognition() {
            runOnUiThread(() -> MainActivityPermissionsDispatcher.recognitionWithPermissionCheck(MainActivity.this));
        }

        @JavascriptInterface
        public void getMyLocation() {
            runOnUiThread(() -> MainActivityPermissionsDispatcher.getMyLocationWithPermissionCheck(MainActivity.this));
        }

        @JavascriptInterface
        public void connectToYZX(String token) {
            // The token is forwarded exactly as the page passed it.
            runOnUiThread(() -> MainActivityPermissionsDispatcher.connectToYZXWithPermissionCheck(MainActivity.this, token));
        }
    }

    void selectPic() {
        // Starts the shared image picker; the chosen Uri comes back under REQUEST_PIC and is sent
        // to the page unchanged apart from encoding.
        startActivityForResult(imageIntent(), REQUEST_PIC);
    }

    void selectAvatar() {
        // Same picker as selectPic, but REQUEST_AVATAR sends the picked image through the crop
        // screen before it reaches the page.
        startActivityForResult(imageIntent(), REQUEST_AVATAR);
    }

    void recognition() {
        File dir = getExternalFilesDir(null);
        // Falls back to the internal files dir when external storage is unavailable; the fixed
        // name face.jpg means each capture overwrites the previous one.
        mPhoto = new File(dir != null ? dir : getFilesDir(), "face.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes straight into mPhoto through a FileProvider content Uri;
        // getUriForFile throws IllegalArgumentException if no provider with this authority covers
        // the file's directory.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.elvolio.supermarket.fileProvider", mPhoto));
        // The write grant lets the camera app save into the content Uri; without it the capture
        // cannot store the file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * The only caller in this class is the dispatcher's permission-checked call from the bridge;
     * the MissingPermission lint warning is suppressed.
     */
    @SuppressLint("MissingPermission")
    void getMyLocation() {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Uses only cached fixes and never requests updates: GPS first, then network; if both are
        // null the user sees a toast and the page gets no callback.
        Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            Toast.makeText(this, "暂时无法获取位置,请打开定位后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Builds a call such as setLocation(31.23,121.47) from the two doubles' string forms, so
        // the page receives two plain numbers.
        toPage("setLocation(" + location.getLatitude() + "," + location.getLongitude() + ")");
    }

    void connectToYZX(String token) {
        // This activity is passed as the ILoginListener for the connection result, which arrives
        // in onLogin.
        UCSManager.connect(token, this);
    }

    @Override
    public void onLogin(UcsReason ucsReason) {
    }

    /**
     * None of these three toasts is called elsewhere in this class; they give the refusal message
     * for the camera/storage, location and phone-state permission flows in turn.
     */
    void deniedRecognition() {
        Toast.makeText(this, "没有相机或存储权限,无法使用该功能", Toast.LENGTH_SHORT).show();
    }

    void showLocationDenied() {
        Toast.makeText(this, "没有定位权限,无法获取位置", Toast.LENGTH_SHORT).show();
    }

    void deniedConnect() {
        Toast.makeText(this, "没有读取手机状态权限,无法连接云对讲", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to MainActivityPermissionsDispatcher so the pending bridge
        // action can continue once the user answers the system dialog.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void openFileChooser5CallBack(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
        // Holds the callback until onActivityResult answers it; a second chooser request before
        // then replaces the first one.
        mFilePaths = uploadMsg;
        startActivityForResult(imageIntent(), REQUEST_FILE);
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> valueCallback, String acceptType) {
        mFileUri = valueCallback;
        startActivityForResult(imageIntent(), REQUEST_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // uri is null when the user cancels or the picker returns no data; each branch below
        // treats null as nothing picked.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        if (requestCode == REQUEST_FILE) {
            // 无论是否选中都要回调, 否则页面无法再次打开文件选择
            if (mFilePaths != null) mFilePaths.onReceiveValue(uri == null ? null : new Uri[]{uri});
            if (mFileUri != null) mFileUri.onReceiveValue(uri);
            // Both fields are cleared so a later REQUEST_FILE result cannot answer a callback that
            // has already been used.
            mFilePaths = null;
            mFileUri = null;
        } else if (requestCode == REQUEST_PIC && uri != null) {
            // Example: a PNG pick becomes setPic('data:image/png;base64,...'); if reading fails,
            // dataUrl yields an empty string inside the quotes.
            toPage("setPic('" + dataUrl(uri) + "')");
        } else if (requestCode == REQUEST_AVATAR && uri != null) {
            // 裁剪页读取文件路径, 先把选中的图片复制到缓存文件
            File file = new File(getCacheDir(), "avatar.jpg");
            // The same cache file is overwritten each time; if the copy fails the avatar flow
            // stops without opening the crop screen.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(readBytes(uri));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // ClipImageActivity receives the cache path under pic; the REQUEST_CLIP branch reads
            // the cropped file path back from result_pic.
            startActivityForResult(new Intent(this, ClipImageActivity.class).putExtra("pic", file.getPath()), REQUEST_CLIP);
        } else if (requestCode == REQUEST_CLIP && resultCode == RESULT_OK && data != null && data.getStringExtra("result_pic") != null) {
            // The crop result is a plain file path, so it is wrapped with Uri.fromFile; when the
            // resolver gives no type for it, dataUrl labels it image/jpeg.
            toPage("setAvatar('" + dataUrl(Uri.fromFile(new File(data.getStringExtra("result_pic")))) + "')");
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mPhoto != null && mPhoto.exists()) {
            // The photo is used only when the result is RESULT_OK and the file exists, because the
            // returned Intent is ignored here.
            toPage("setFacePic('" + dataUrl(Uri.fromFile(mPhoto)) + "')");
        }
    }

    @Override
    public void onBackPressed() {
        // mWebView is null when onCreate took the no-url path; otherwise back first walks the page
        // history and closes only at its start.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private Intent imageIntent() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks only for images that can be opened as a
        // stream, which readBytes relies on.
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
    }

    private void toPage(String js) {
        // Runs the script in the current page and ignores its result; it runs on the UI thread,
        // which is where each caller here runs.
        mWebView.evaluateJavascript(js, null);
    }

    /**
     * Reads the whole stream into memory in 8 KB chunks, so a large photo is held fully in memory
     * and again as base64 text.
     */
    private byte[] readBytes(Uri uri) throws Exception {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    // 图片转成 data URL 交给页面
    private String dataUrl(Uri uri) {
        // Falls back to image/jpeg when the resolver reports no MIME type; NO_WRAP keeps the
        // base64 on one line so it fits inside the single-quoted script string.
        try {
            String type = getContentResolver().getType(uri);
            return "data:" + (type == null ? "image/jpeg" : type) + ";base64," + Base64.encodeToString(readBytes(uri), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
