/*
 * Drives HomePageActivity against a StubServer to check the door features: the community tab's
 * door list and its video-intercom launch, the unlock dialog's sign-in and door-opening flows, key
 * sharing with a chosen end time, and the app-update dialog. Tests store the token, community id
 * and name in PreferenceHelper before building the activity, because setup reads them, and settle
 * from LoginActivityTest waits for the stub's replies. The share test swaps in a shadow that
 * records the link and then runs the real share code through a reflector.
 */
package com.elvolio.smartcommunityclient.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvolio.smartcommunityclient.MainActivity;
import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.common.Constants;
import com.elvolio.smartcommunityclient.login.LoginActivity;
import com.elvolio.smartcommunityclient.utils.PreferenceHelper;
import com.elvolio.smartcommunityclient.utils.ShareWebUtils;
import com.elvolio.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.net.URLEncoder;
import java.util.Calendar;

import static com.elvolio.smartcommunityclient.login.LoginActivityTest.freshFileProvider;
import static com.elvolio.smartcommunityclient.login.LoginActivityTest.settle;
import static com.elvolio.smartcommunityclient.login.LoginActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityDoorTest {
    /**
     * The stub's data holds the JSON it serves and its log holds one line per request, which the
     * last test counts by prefix.
     */
    private StubServer stub;
    private HomePageActivity activity;

    /**
     * Each test reloads the served data and clears the log, so edits like Isforce and request
     * counts from an earlier test don't carry over; ApkVersionCode 1 is the value the last test
     * uses for the no-update case.
     */
    @Before
    public void setUp() {
        stub = StubServer.start();
        stub.reload();
        stub.log.clear();
        stub.data.getAsJsonObject("version").addProperty("ApkVersionCode", 1);
    }

    /**
     * A null token means signed out, as the unlock test uses it; community id 11 and name 示例小区
     * show up again in the share URL, so they must be stored before setup.
     */
    private void start(String zdjToken) throws Exception {
        PreferenceHelper.putValue("zdj_token", zdjToken);
        PreferenceHelper.putIntValue("comm_id", 11);
        PreferenceHelper.putValue("comm_name", "示例小区");
        activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        settle(stub);
    }

    /**
     * Idling first lets the RecyclerView bind its rows; findViewHolderForAdapterPosition gives
     * null for an unbound row, so reading itemView would throw.
     */
    private static View item(RecyclerView rv, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Compares constant states rather than Drawable objects, because each getDrawable call returns
     * a new Drawable while drawables loaded from the same resource share their state.
     */
    private boolean shows(View v, int res) {
        return v.getBackground().getConstantState() == activity.getDrawable(res).getConstantState();
    }

    /**
     * Each call takes one intent off the shadow's queue, so successive calls read started
     * activities in start order.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns the newest dialog, which is the door dialog when signed in; for the signed-out or
     * no-door cases the tests read the toast instead.
     */
    private Dialog unlock() {
        activity.findViewById(R.id.home_unlocking).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Token 1001's community has three doors: the first is online with background four, the second
     * offline with background two, and tapping the second opens MainActivity with the intercom
     * URL.
     */
    @Test
    public void communityPageListsDoorsAndOpensVideoIntercom() throws Exception {
        start("zdj-token-1001");
        activity.findViewById(R.id.home_community).performClick();
        RecyclerView rv = activity.findViewById(R.id.community_recy);
        assertEquals(3, rv.getAdapter().getItemCount());
        View first = item(rv, 0), second = item(rv, 1);
        assertEquals("东门", ((TextView) first.findViewById(R.id.door_adapter_name)).getText().toString());
        assertEquals("示例小区东门", ((TextView) first.findViewById(R.id.door_adapter_type)).getText().toString());
        assertTrue(shows(first.findViewById(R.id.door_adapter_state), R.mipmap.door_online));
        assertTrue(shows(second.findViewById(R.id.door_adapter_state), R.mipmap.door_offline));
        assertTrue(shows(first.findViewById(R.id.door_adapter_image), R.mipmap.door_bg_four));
        assertTrue(shows(second.findViewById(R.id.door_adapter_image), R.mipmap.door_bg_two));
        second.performClick();
        Intent i = next();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // The expected URL is Constants.ZDY_YUNDUIJIANG plus the tapped door's fields; only the
        // address is URL-encoded, as UTF-8.
        assertEquals(Constants.ZDY_YUNDUIJIANG + "?token=zdj-token-1001&devnum=D002&address="
                + URLEncoder.encode("示例小区3号楼1单元", "UTF-8") + "&devState=1&devtype=2", i.getStringExtra("url"));
    }

    /**
     * Without a token, unlocking toasts a sign-in prompt and starts LoginActivity; after
     * restarting with token 1002, which has no doors on the stub, it toasts that no door exists
     * yet.
     */
    @Test
    public void unlockAsksForSignInThenForDoors() throws Exception {
        start(null);
        unlock();
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        start("zdj-token-1002");
        unlock();
        assertEquals("暂无门禁,请先添加云门禁", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Doors are tapped in list order: the first gives the success toast and the second the offline
     * toast. Replacing the stored token with one the stub rejects before the third tap makes the
     * activity finish, toast the expired-token text, open LoginActivity and clear zdj_token; until
     * polls because each toast appears only after the stub answers.
     */
    @Test
    public void doorDialogOpensDoorsAndExpiredTokenLeadsToLogin() throws Exception {
        start("zdj-token-1001");
        RecyclerView rv = unlock().findViewById(R.id.door_open_recy);
        // Each row of this list is itself a TextView, so its text is read directly.
        assertEquals("3号楼单元门", ((TextView) item(rv, 1)).getText().toString());
        item(rv, 0).performClick();
        assertTrue(until(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast())));
        item(rv, 1).performClick();
        assertTrue(until(() -> "门禁设备离线".equals(ShadowToast.getTextOfLatestToast())));
        PreferenceHelper.putValue("zdj_token", "zdj-token-gone");
        item(rv, 2).performClick();
        assertTrue(until(activity::isFinishing));
        assertEquals("token失效,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertNull(PreferenceHelper.getValue("zdj_token"));
    }

    /**
     * Keeps the third argument, the link, in url and then calls the real shareWeb, so sharing
     * still ends with the not-installed toast the test checks.
     */
    @Implements(ShareWebUtils.class)
    public static class ShadowShare {
        /**
         * Static because the shadowed method is static; the test clears it before tapping share so
         * a value from earlier can't satisfy the check.
         */
        static String url;

        @Implementation
        protected static void shareWeb(Context c, String id, String u, String t, String d, Bitmap b) {
            url = u;
            reflector(Real.class).shareWeb(c, id, u, t, d, b);
        }
    }

    @ForType(ShareWebUtils.class)
    interface Real {
        @Static
        @Direct
        void shareWeb(Context c, String id, String u, String t, String d, Bitmap b);
    }

    /**
     * Choosing share_four gives it the share_t background and leaves share_one on share_f; the
     * sent link carries token 1001, Community=11 and an Endtime in epoch seconds about seven days
     * ahead.
     */
    @Test
    @Config(shadows = ShadowShare.class)
    public void shareSendsKeyWithChosenEndTimeToWeChat() throws Exception {
        start("zdj-token-1001");
        unlock().findViewById(R.id.door_open_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ShadowDialog.getLatestDialog();
        View four = share.findViewById(R.id.share_four);
        four.performClick();
        assertTrue(shows(four, R.mipmap.share_t));
        assertTrue(shows(share.findViewById(R.id.share_one), R.mipmap.share_f));
        ShadowShare.url = null;
        share.findViewById(R.id.share_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(share.isShowing());
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        String prefix = "https://share.example/key?Accesstoken=zdj-token-1001&Community=11&Endtime=";
        assertTrue(ShadowShare.url, ShadowShare.url.startsWith(prefix) && ShadowShare.url.endsWith("&name=示例小区"));
        // Endtime must be within 60 s of now plus 7 days in seconds, which allows for the time the
        // test takes; for example, 1000604800 against an expected 1000604790 passes.
        Calendar week = Calendar.getInstance();
        week.add(Calendar.DATE, 7);
        long end = Long.parseLong(ShadowShare.url.substring(prefix.length(), ShadowShare.url.indexOf("&name")));
        assertTrue(Math.abs(end - week.getTimeInMillis() / 1000) < 60);
    }

    /**
     * The update dialog is the shown dialog containing tv_content; the one-slot array lets the
     * lambda keep its find. If several match, the last one scanned wins, and if none appears
     * before until gives up, null is returned.
     */
    private Dialog updateDialog() throws Exception {
        Dialog[] d = new Dialog[1];
        until(() -> {
            for (Dialog x : ShadowDialog.getShownDialogs()) if (x.findViewById(R.id.tv_content) != null) d[0] = x;
            return d[0] != null;
        });
        return d[0];
    }

    /**
     * Builds the activity directly, without start, after freshFileProvider and a reload, so the
     * stub's own version record, which is newer, brings up a skippable update dialog. The watcher
     * records every text tv_update shows, so the percentage progress can still be checked after it
     * ends on the install label. A second tap deletes a planted cache file, closes the dialog and
     * starts an ACTION_VIEW intent for the APK through the file provider.
     */
    @Test
    public void newerVersionDownloadsWithProgressThenInstalls() throws Exception {
        freshFileProvider();
        stub.reload();
        activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Dialog dialog = updateDialog();
        assertEquals("1.修复已知问题\n2.优化使用体验", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_next).getVisibility());
        TextView update = dialog.findViewById(R.id.tv_update);
        StringBuilder seen = new StringBuilder();
        update.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(Editable e) {
                seen.append(e).append('|');
            }
        });
        update.performClick();
        assertTrue(until(() -> "立即安装".contentEquals(update.getText())));
        assertTrue(seen.toString(), seen.toString().matches("(?s).*正在下载:\\d+%.*"));
        File cached = new File(activity.getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        update.performClick();
        assertFalse(cached.exists());
        assertFalse(dialog.isShowing());
        Intent install = next();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) install = next();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.elvolio.supermarket.fileProvider/external_files/app-release.apk", install.getData().toString());
        // The downloaded file must have the full 65536 bytes the stub serves.
        assertEquals(65536, new File(activity.getExternalFilesDir(null), "app-release.apk").length());
    }

    /**
     * With Isforce 1 the update dialog hides tv_next, so the update can't be put off. After
     * ShadowDialog.reset, ApkVersionCode 1 shows no dialog with tv_content even though the check
     * is posted again, which leaves two AppUpdate requests in the log.
     */
    @Test
    public void forcedUpdateHidesNextTimeAndNoNewerVersionShowsNothing() throws Exception {
        stub.reload();
        stub.data.getAsJsonObject("version").addProperty("Isforce", 1);
        activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertEquals(View.GONE, updateDialog().findViewById(R.id.tv_next).getVisibility());
        ShadowDialog.reset();
        stub.data.getAsJsonObject("version").addProperty("ApkVersionCode", 1);
        start(null);
        assertEquals(2, stub.log.stream().filter(l -> l.startsWith("POST /dcapi/AppUpdate")).count());
        for (Dialog d : ShadowDialog.getShownDialogs()) assertNull(d.findViewById(R.id.tv_content));
    }
}
