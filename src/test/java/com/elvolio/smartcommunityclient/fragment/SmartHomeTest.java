/*
 * Robolectric tests for the smart-home screens. They cover the family card on HomePageActivity,
 * which signs in to the Tuya SDK and opens HomeActivity, and HomeActivity's room pages, scenes and
 * device/group page, all working against the SDK data and a StubServer. Helpers lay out
 * RecyclerViews before reading or tapping rows, press dialog buttons, and fire swipe-to-refresh
 * listeners directly. Every activity controller a test opens goes into `started`, so tearDown can
 * pause, stop and destroy it. setUp clears the static home id, room list and current family before
 * each test so a home chosen in one test is not seen by the next.
 */
package com.elvolio.smartcommunityclient.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.activity.HomeActivity;
import com.elvolio.smartcommunityclient.activity.HomePageActivity;
import com.elvolio.smartcommunityclient.login.LoginActivity;
import com.elvolio.smartcommunityclient.manager.FamilyManager;
import com.elvolio.smartcommunityclient.utils.Constant;
import com.elvolio.smartcommunityclient.utils.PreferenceHelper;
import com.elvolio.stubserver.StubServer;
import com.google.android.material.tabs.TabLayout;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartHomeTest {
    /**
     * Callback that does nothing. Tests pass it when they change SDK data directly with
     * removeDevice or dismissGroup, then check only the list the screen shows after a refresh.
     */
    private static final IResultCallback IGNORE = new IResultCallback() {
        public void onError(String code, String error) {
        }

        public void onSuccess() {
        }
    };
    /**
     * A test may remove a controller itself, as the "leaving" test does, so tearDown never
     * finishes it a second time. Index 0 is the first controller opened, which the rebuild test
     * recreates.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // These statics and the FamilyManager's current home live across tests in one JVM, so they
        // are reset before each test.
        Constant.HOME_ID = 0;
        Constant.rooms = new ArrayList<>();
        FamilyManager.getInstance().setCurrentHome(null);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        // Clears the data-file path that withoutAnyHomeBothPagesStayEmpty sets before it
        // re-initialises the SDK.
        System.clearProperty("tuya.data");
    }

    private static void idle() {
        // Runs every task posted to the main looper, so SDK callbacks and adapter updates land
        // before a test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HomeActivity startHome() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        started.add(c);
        idle();
        return c.get();
    }

    private static void layout(RecyclerView list) {
        // A RecyclerView creates no child rows until it is measured and laid out. The width is
        // exactly 1080 and the height at most 1920, so getChildAt only reaches rows that fit in
        // that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    private static List<String> texts(RecyclerView list, int id) {
        layout(list);
        List<String> out = new ArrayList<>();
        // Reads the TextView with the given id from each laid-out child in child order. For
        // example, room 0 gives ["客厅灯", "空调", "窗帘"].
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    private static void tap(RecyclerView list, int index, boolean longPress) {
        layout(list);
        View item = list.getChildAt(index);
        // A long press starts the delete flow; the devices test then answers the dialog it shows
        // with confirm().
        if (longPress) item.performLongClick();
        else item.performClick();
        idle();
    }

    private static RecyclerView roomList(HomeActivity a) {
        // Fragments in a FragmentPagerAdapter are tagged "android:switcher:<pagerId>:<position>".
        // Page 0 of home_smart_pager is the main fragment, and the room fragments live in its
        // child fragment manager, tagged by vp_home's current item.
        Fragment main = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.home_smart_pager + ":0");
        ViewPager rooms = a.findViewById(R.id.vp_home);
        String tag = "android:switcher:" + R.id.vp_home + ":" + rooms.getCurrentItem();
        return main.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.lv_home_list);
    }

    private static HomeActivity devicesPage(HomeActivity a) {
        ((TabLayout) a.findViewById(R.id.home_smart_tabs)).getTabAt(1).select();
        idle();
        return a;
    }

    private static List<String> devices(HomeActivity a) {
        return texts(a.findViewById(R.id.lv_device_list), R.id.smart_device_name);
    }

    private static List<String> groups(HomeActivity a) {
        return texts(a.findViewById(R.id.lv_group_list), R.id.smart_device_name);
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void pull(View swipe) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener and has no getter.
        // Calling onRefresh directly runs the screen's reload without a touch gesture and without
        // setting the spinner.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        idle();
    }

    private HomePageActivity lifePage(String token, String password) {
        // Writes the app sign-in values the family card reads. An empty token is treated as not
        // signed in, as the third test shows.
        StubServer.start();
        PreferenceHelper.putValue("zdj_token", token);
        PreferenceHelper.putValue("phone", "13800000001");
        PreferenceHelper.putValue("zdj_password", password);
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class).setup();
        started.add(c);
        // Opens the family section where the my_faily_home card lives. Clearing the recorded
        // starts afterwards means next() only sees what the card click starts.
        c.get().findViewById(R.id.home_myfaily).performClick();
        idle();
        shadowOf(c.get()).clearNextStartedActivities();
        return c.get();
    }

    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started, otherwise the started activity's class name.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void smartHomeSignsInToTheSdkOnceThenGoesStraightIn() {
        HomePageActivity page = lifePage("zdj-token-1001", "123456");
        View card = page.findViewById(R.id.my_faily_home);
        card.performClick();
        // The first click waits for the asynchronous SDK sign-in, so nothing starts until the
        // looper runs. The second click starts HomeActivity at once, without idle(), because the
        // SDK is already signed in.
        assertNull(next(page));
        idle();
        assertTrue(TuyaHomeSdk.getUserInstance().isLogin());
        assertEquals(HomeActivity.class.getName(), next(page));
        card.performClick();
        assertEquals(HomeActivity.class.getName(), next(page));
    }

    @Test
    public void leavingBeforeTheSdkSignInAnswersOpensNothing() {
        HomePageActivity page = lifePage("zdj-token-1001", "123456");
        page.findViewById(R.id.my_faily_home).performClick();
        // Destroys HomePageActivity before its sign-in answer is delivered. Taking it out of
        // `started` keeps tearDown from destroying it again.
        started.remove(started.size() - 1).pause().stop().destroy();
        idle();
        assertNull(next(page));
    }

    @Test
    public void smartHomeRefusedByTheSdkOrWithoutAppSignIn() {
        HomePageActivity page = lifePage("zdj-token-1001", "badpass");
        page.findViewById(R.id.my_faily_home).performClick();
        idle();
        // The toast joins the SDK's error code and message.
        assertEquals("code: USER_PASSWD_WRONGerror:密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(next(page));

        // An empty app token sends the user to LoginActivity without ever calling the SDK sign-in.
        page = lifePage("", "123456");
        page.findViewById(R.id.my_faily_home).performClick();
        idle();
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(page));
        assertFalse(TuyaHomeSdk.getUserInstance().isLogin());
    }

    @Test
    public void homePageShowsTheFirstHomesRoomsAndTheirDevices() throws Exception {
        HomeActivity a = startHome();
        // The home pager has two pages: rooms (tab 0) and devices (tab 1). The first home's id
        // 1001 and its name are saved to PreferencesUtil.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.home_smart_pager)).getAdapter().getCount());
        assertEquals(1001, PreferencesUtil.getLong("homeId"));
        assertEquals("我的家", PreferencesUtil.getString("homeName"));
        TabLayout tabs = a.findViewById(R.id.tab_home_room);
        assertEquals(3, tabs.getTabCount());
        assertEquals("卧室", tabs.getTabAt(1).getText().toString());
        assertEquals(Arrays.asList("客厅灯", "空调", "窗帘"), texts(roomList(a), R.id.smart_device_name));
        tap(roomList(a), 0, false);
        // Row 0 is online and opens its panel; row 2 (窗帘) is offline and only shows a toast.
        assertEquals("打开设备面板: 客厅灯", ShadowToast.getTextOfLatestToast());
        tap(roomList(a), 2, false);
        assertEquals("设备已离线: 窗帘", ShadowToast.getTextOfLatestToast());

        tabs.getTabAt(2).select();
        idle();
        // Room tab 2 has no devices, so the list has no rows.
        assertEquals(0, texts(roomList(a), R.id.smart_device_name).size());

        tabs.getTabAt(0).select();
        // Removing the air conditioner straight from the SDK does not change the list; the pull on
        // swipe_home_container reloads it, which leaves two rows.
        TuyaHomeSdk.newDeviceInstance("dev_ac").removeDevice(IGNORE);
        pull(a.findViewById(R.id.swipe_home_container));
        assertEquals(Arrays.asList("客厅灯", "窗帘"), texts(roomList(a), R.id.smart_device_name));

        a.findViewById(R.id.fragment_home_finsh).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void roomPageKeepsItsRoomWhenTheScreenIsRebuilt() {
        HomeActivity a = startHome();
        ((TabLayout) a.findViewById(R.id.tab_home_room)).getTabAt(1).select();
        idle();
        assertEquals(Arrays.asList("床头灯", "加湿器"), texts(roomList(a), R.id.smart_device_name));
        // recreate() returns a new HomeActivity instance, which must still show 卧室's two devices
        // on tab 1.
        a = (HomeActivity) started.get(0).recreate().get();
        idle();
        ((TabLayout) a.findViewById(R.id.tab_home_room)).getTabAt(1).select();
        idle();
        assertEquals(Arrays.asList("床头灯", "加湿器"), texts(roomList(a), R.id.smart_device_name));
    }

    @Test
    public void stickyScenesRunFailOrOpenTheEditor() {
        HomeActivity a = startHome();
        RecyclerView scenes = a.findViewById(R.id.recy_scene);
        assertEquals(View.VISIBLE, scenes.getVisibility());
        assertEquals(Arrays.asList("回家", "离家", "睡眠"), texts(scenes, R.id.tv_home_scencename));
        // Checks the first scene card's background colour before the taps.
        assertEquals(0xFFFF6A00, ((CardView) scenes.getChildAt(0)).getCardBackgroundColor().getDefaultColor());
        // Tapping scene 0 runs it, scene 1 fails, and scene 2 (睡眠) opens the editor instead of
        // running.
        tap(scenes, 0, false);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        tap(scenes, 1, false);
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        tap(scenes, 2, false);
        assertEquals("打开场景编辑: 睡眠", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void devicesPageListsOpensRemovesAndAddsDevicesAndGroups() {
        HomeActivity a = devicesPage(startHome());
        // The devices page lists the devices of every room in room order, with one group; the
        // empty-list tip stays hidden.
        assertEquals(Arrays.asList("客厅灯", "空调", "窗帘", "床头灯", "加湿器"), devices(a));
        assertEquals(Arrays.asList("全屋灯"), groups(a));
        assertEquals(View.GONE, a.findViewById(R.id.list_background_tip).getVisibility());
        tap(a.findViewById(R.id.lv_device_list), 3, false);
        assertEquals("打开设备面板: 床头灯", ShadowToast.getTextOfLatestToast());
        tap(a.findViewById(R.id.lv_group_list), 0, false);
        assertEquals("打开群组面板: 全屋灯 (管理员)", ShadowToast.getTextOfLatestToast());

        // Long-pressing index 1 (空调) and confirming removes it. The group is then removed the same
        // way, leaving no groups.
        tap(a.findViewById(R.id.lv_device_list), 1, true);
        confirm();
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("客厅灯", "窗帘", "床头灯", "加湿器"), devices(a));
        tap(a.findViewById(R.id.lv_group_list), 0, true);
        confirm();
        assertEquals(0, groups(a).size());

        a.findViewById(R.id.device_add).performClick();
        // The toast appears right after the click, but the new device (智能插座) shows in the list
        // only after idle().
        assertEquals("打开设备配网: 已添加 智能插座", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(Arrays.asList("客厅灯", "窗帘", "床头灯", "加湿器", "智能插座"), devices(a));
    }

    @Test
    public void choosingTheOtherFamilySwitchesBothPages() throws Exception {
        HomeActivity a = devicesPage(startHome());
        TextView name = a.findViewById(R.id.view_family_switch_text);
        assertEquals("我的家", name.getText().toString());
        name.performClick();
        idle();
        // The family sheet is a PopupWindow, read from the application shadow. Its rows are the
        // content view's children, and the current home is marked "  ✓".
        PopupWindow sheet = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) sheet.getContentView();
        assertEquals("我的家  ✓", ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(1).performClick();
        idle();
        assertFalse(sheet.isShowing());
        // Choosing row 1 closes the sheet, renames the switch to 父母家, and reloads the devices page
        // with that home's devices and no groups.
        assertEquals("父母家", name.getText().toString());
        assertEquals(Arrays.asList("电视", "门磁"), devices(a));
        assertEquals(0, groups(a).size());

        ((TabLayout) a.findViewById(R.id.home_smart_tabs)).getTabAt(0).select();
        // The rooms page switches too, but only after a pull reloads it; tab 1 then shows 阳台.
        pull(a.findViewById(R.id.swipe_home_container));
        assertEquals("阳台", ((TabLayout) a.findViewById(R.id.tab_home_room)).getTabAt(1).getText().toString());
    }

    @Test
    public void pullToRefreshReloadsDevicesAndWithoutNetworkShowsTheTip() throws Exception {
        HomeActivity a = devicesPage(startHome());
        // Group 5001 is dismissed straight in the SDK; the pull on swipe_container is what empties
        // the group list.
        TuyaHomeSdk.newGroupInstance(5001).dismissGroup(IGNORE);
        pull(a.findViewById(R.id.swipe_container));
        assertEquals(0, groups(a).size());

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the pull must end with the spinner off. The network tip is
        // checked only after a pause/resume cycle.
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(a.findViewById(R.id.swipe_container));
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.swipe_container)).isRefreshing());
        started.get(0).pause().resume();
        idle();
        TextView tip = a.findViewById(R.id.network_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("网络不可用,请检查网络设置", tip.getText().toString());
        // Restoring the saved NetworkInfo and pulling again hides the tip.
        shadowOf(cm).setActiveNetworkInfo(online);
        pull(a.findViewById(R.id.swipe_container));
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void withoutAnyHomeBothPagesStayEmpty() throws Exception {
        // Writes an SDK data file with a user and an empty home list, points tuya.data at it and
        // re-initialises the SDK. Both pages must then stay empty: no room tabs, scenes hidden, no
        // spinner, and the devices page shows its background tip with zero rows.
        File file = File.createTempFile("tuya", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), "{\"user\": {\"phone\": \"13800000001\", \"password\": \"123456\"}, \"homes\": []}".getBytes("UTF-8"));
        System.setProperty("tuya.data", file.getPath());
        TuyaHomeSdk.init(RuntimeEnvironment.getApplication());
        HomeActivity a = startHome();
        assertEquals(0, ((TabLayout) a.findViewById(R.id.tab_home_room)).getTabCount());
        assertEquals(View.GONE, a.findViewById(R.id.recy_scene).getVisibility());
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.swipe_home_container)).isRefreshing());
        devicesPage(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.list_background_tip).getVisibility());
        assertEquals(0, devices(a).size());
    }
}
