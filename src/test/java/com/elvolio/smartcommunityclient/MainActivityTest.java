/*
 * Robolectric tests for MainActivity and the crop screen it launches. Each test starts the
 * activity with a page URL, calls the "android" JavaScript bridge methods the way the page would,
 * answers the permission dialogs, pickers and camera intents that follow, and then checks the
 * JavaScript evaluated back into the WebView or the URL it loaded. The tests cover picture
 * picking, avatar cropping with EXIF rotation, face photos, location, intercom login, refused
 * permissions, file choosing and error pages.
 */
package com.elvolio.smartcommunityclient;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elvolio.smartcommunityclient.activity.ClipImageActivity;
import com.yzxtcp.UCSManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.elvolio.smartcommunityclient.login.LoginActivityTest.freshFileProvider;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Passed as the "url" extra. It is expected as the first loaded page and is also the URL every
     * fake request reports.
     */
    private static final String URL = "http://h5.example/pages/user/info";
    /**
     * Granting these in advance lets a test skip the permission prompt and go straight to the
     * picker or camera.
     */
    private static final String[] CAMERA = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private WebView web;

    private void start() {
        // setup() runs the activity through create, start and resume, so the WebView is laid out
        // and has loaded the URL.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("url", URL)).setup().get();
        web = activity.findViewById(R.id.main_webview);
    }

    /** Calls window.android.name(args) the way the page does. */
    private void js(String name, Object... args) throws Exception {
        // The bridge object is found by the name the page uses. Every declared method with the
        // requested name is invoked with the given arguments, and the main looper is then idled so
        // work the bridge posted finishes before any assertion.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the last permission request the way the system does. */
    private void answer(boolean grant) {
        // A permission request appears as a started activity with this action. Reading it removes
        // it from the queue, so a later getNextStartedActivity sees only what came after.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[req.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the shadow application makes later permission checks pass too, so a repeat
        // call needs no second prompt.
        if (grant) shadowOf(app).grantPermissions(req.requestedPermissions);
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, req.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Calling the hidden dispatch method with the request code and the same extras the system
        // uses delivers the result through the activity's normal permission callback.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, req.requestCode), ReflectionHelpers.ClassParameter.from(Intent.class, data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picker answers uri (null: cancelled). */
    private void pick(Uri uri) {
        // This takes the next activity started for result, which must be a GET_CONTENT picker.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Cancelling sends RESULT_CANCELED with no data intent, as a real picker does when the
        // user backs out.
        shadowOf(activity).receiveResult(picker, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, uri == null ? null : new Intent().setData(uri));
    }

    private static String dataUrl(File f) throws Exception {
        // NO_WRAP keeps the Base64 on one line so it matches the string the activity embeds in the
        // JavaScript call.
        return "data:image/jpeg;base64," + Base64.encodeToString(Files.readAllBytes(f.toPath()), Base64.NO_WRAP);
    }

    /** A 40x20 JPEG whose EXIF says "turn 90 degrees". */
    private File sidewaysJpeg() throws Exception {
        // The EXIF tag is written after compression, so the stored pixels stay 40 wide and 20 tall
        // while readers that honor EXIF should show them as 20x40.
        Bitmap bm = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        File f = File.createTempFile("pick", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return f;
    }

    @Test
    public void loadsUrlAndHandsAPickedPictureToThePage() throws Exception {
        start();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        shadowOf(app).grantPermissions(CAMERA);
        js("selectPic");
        File f = File.createTempFile("pic", ".jpg");
        // These four bytes are not a valid image, so the expected JavaScript shows the file's
        // bytes passed through unchanged as a data URL.
        Files.write(f.toPath(), new byte[]{1, 2, 3, 4});
        pick(Uri.fromFile(f));
        assertEquals("setPic('" + dataUrl(f) + "')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void avatarAsksForTheCameraThenReturnsTheUprightCrop() throws Exception {
        start();
        js("selectAvatar");
        // selectAvatar triggers a permission prompt first. Only after it is granted does the
        // picker open.
        answer(true);
        pick(Uri.fromFile(sidewaysJpeg()));
        // After the pick, the activity opens the crop screen for a result instead of answering the
        // page directly.
        Intent clip = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ClipImageActivity.class.getName(), clip.getComponent().getClassName());

        ClipImageActivity clipper = Robolectric.buildActivity(ClipImageActivity.class, clip).setup().get();
        ImageView shown = (ImageView) ((ViewGroup) clipper.findViewById(R.id.clip_layout)).getChildAt(0);
        Bitmap upright = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The displayed bitmap has been rotated by the EXIF tag, so the 40x20 source shows as 20
        // wide and 40 tall.
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        clipper.findViewById(R.id.tv_confirm).performClick();
        assertTrue(clipper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(clipper).getResultCode());
        Intent result = shadowOf(clipper).getResultIntent();
        File crop = new File(result.getStringExtra("result_pic"));
        Bitmap out = BitmapFactory.decodeFile(crop.getPath());
        // The crop saved by the confirm button is square.
        assertEquals(out.getWidth(), out.getHeight());
        // Handing the crop result back to MainActivity must make it send that crop file, not the
        // original pick, to setAvatar.
        shadowOf(activity).receiveResult(clip, Activity.RESULT_OK, result);
        assertEquals("setAvatar('" + dataUrl(crop) + "')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void cropScreenClosesWithoutResultOnABadPictureOrBack() throws Exception {
        // With invalid image data rejected, decoding the junk file fails instead of producing a
        // placeholder bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File junk = File.createTempFile("junk", ".jpg");
        Files.write(junk.toPath(), "not a picture".getBytes());
        String good = sidewaysJpeg().getPath();
        // There are three cases: a path that does not exist, a file that is not a picture, and a
        // valid picture. The first two must close the crop screen at once; the third stays open
        // until back is pressed.
        for (String pic : new String[]{junk.getPath() + ".missing", junk.getPath(), good}) {
            ClipImageActivity a = Robolectric.buildActivity(ClipImageActivity.class, new Intent(app, ClipImageActivity.class).putExtra("pic", pic)).setup().get();
            // Reference comparison works because pic is the very String object stored in the
            // array.
            if (pic == good) {
                assertFalse(a.isFinishing());
                a.findViewById(R.id.iv_back).performClick();
            }
            assertTrue(a.isFinishing());
            // Every case ends with RESULT_CANCELED, so the caller never receives a crop.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        }
    }

    @Test
    public void recognitionHandsTheTakenPhotoToThePage() throws Exception {
        start();
        freshFileProvider();
        shadowOf(app).grantPermissions(CAMERA);
        js("recognition");
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is given a content URI under this FileProvider authority rather than a file
        // path.
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.elvolio.supermarket.fileProvider", target.getAuthority());
        // The test writes the photo where the activity expects the camera to have saved it,
        // face.jpg in the app's external files folder. The camera result carries no data, so the
        // activity must read the file itself.
        File photo = new File(activity.getExternalFilesDir(null), "face.jpg");
        Files.write(photo.toPath(), new byte[]{9, 8, 7});
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("setFacePic('" + dataUrl(photo) + "')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void locationAndIntercomRunOnceGranted() throws Exception {
        start();
        js("getMyLocation");
        answer(true);
        // Right after the grant there is no last known location yet, so the user is told to turn
        // location on and nothing is sent to the page.
        assertEquals("暂时无法获取位置,请打开定位后重试", ShadowToast.getTextOfLatestToast());
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.5);
        here.setLongitude(114.25);
        // With a network fix set, the second call needs no prompt because permission was already
        // granted.
        shadowOf((LocationManager) app.getSystemService(Activity.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        js("getMyLocation");
        // The latitude and longitude are passed to setLocation as plain decimal arguments.
        assertEquals("setLocation(30.5,114.25)", shadowOf(web).getLastEvaluatedJavascript());

        js("connectToYZX", "yzx-token-7");
        answer(true);
        // After the grant, the token from the page is the one the intercom manager holds.
        assertEquals("yzx-token-7", UCSManager.getToken());
    }

    @Test
    public void refusedPermissionsTellTheUserAndRunNothing() throws Exception {
        // Each bridge call is refused in turn. The test expects a toast for each where one
        // applies, no camera started, no token applied and nothing evaluated in the page.
        start();
        js("selectPic");
        answer(false);
        assertEquals("没有相机或存储权限,无法使用该功能", ShadowToast.getTextOfLatestToast());
        js("recognition");
        answer(false);
        // answer() has already consumed the permission intent, so null here means no camera was
        // started after the refusal.
        assertNull(shadowOf(activity).getNextStartedActivity());
        js("getMyLocation");
        answer(false);
        assertEquals("没有定位权限,无法获取位置", ShadowToast.getTextOfLatestToast());
        js("connectToYZX", "yzx-refused");
        answer(false);
        assertEquals("没有读取手机状态权限,无法连接云对讲", ShadowToast.getTextOfLatestToast());
        assertFalse("yzx-refused".equals(UCSManager.getToken()));
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
    }

    /** A request for the page itself (page) or for an image on it. */
    private WebResourceRequest request(boolean page) {
        // A dynamic proxy stands in for a request. Every boolean method, main-frame status
        // included, returns page; the URL getter returns URL; everything else returns null.
        return (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{WebResourceRequest.class},
                (p, m, a) -> m.getReturnType() == boolean.class ? page : m.getReturnType() == Uri.class ? Uri.parse(URL) : null);
    }

    @Test
    public void fileChooserGetsThePickAndBadPagesShowErrorPage() throws Exception {
        start();
        List<Uri[]> got = new ArrayList<>();
        ValueCallback<Uri[]> chooser = got::add;
        // Returning true means the activity takes over the chooser and will answer the callback
        // itself.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, chooser, null));
        Uri doc = Uri.parse("content://docs/7");
        pick(doc);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, chooser, null);
        pick(null);
        // The first chooser receives an array holding the picked document. The cancelled second
        // one receives null.
        assertArrayEquals(new Uri[]{doc}, got.get(0));
        assertNull(got.get(1));

        String error = "file:///android_asset/html/error.html";
        WebResourceRequest req = request(true), icon = request(false);
        // Errors on a request that is not for the main frame, such as an icon, leave the loaded
        // page alone.
        shadowOf(web).getWebViewClient().onReceivedError(web, icon, null);
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, icon, page(404));
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // A 403 on the main page also leaves it alone. Only the 404 that follows switches to the
        // bundled error page.
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, req, page(403));
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, req, page(404));
        assertEquals(error, shadowOf(web).getLastLoadedUrl());
        // Reloading the real URL first means the next assertion can only pass if the network error
        // loads the error page again.
        web.loadUrl(URL);
        shadowOf(web).getWebViewClient().onReceivedError(web, req, new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertEquals(error, shadowOf(web).getLastLoadedUrl());
        // The error page the activity falls back to is packaged in the app's assets.
        assertTrue(Arrays.asList(app.getAssets().list("html")).contains("error.html"));
    }

    private static WebResourceResponse page(int code) {
        // A response with the given status code, no headers and an empty body.
        return new WebResourceResponse("text/html", "utf-8", code, "status", new HashMap<>(), new ByteArrayInputStream(new byte[0]));
    }
}
