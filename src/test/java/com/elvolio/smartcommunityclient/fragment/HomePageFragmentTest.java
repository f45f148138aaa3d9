/*
 * Tests the home screen of HomePageActivity under Robolectric, against a StubServer whose answers
 * the tests read back through the UI, the started intents, toasts, preferences and the stub's
 * request log. Each test calls start, which optionally stores a shop token, builds the activity
 * and polls the main looper until the home fragment's shortcut, flash-sale and menu lists and the
 * store label have loaded. Tests then click views and check what opened, with assertOpens and
 * assertLogin consuming the activity launches in the order they happened. serve wraps the stub's
 * dispatcher for a single test, and tearDown puts the captured dispatcher back so later tests get
 * unmodified answers.
 */
package com.elvolio.smartcommunityclient.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.activity.HomePageActivity;
import com.elvolio.smartcommunityclient.activity.TwoTwoDucaoActivity;
import com.elvolio.smartcommunityclient.common.Constants;
import com.elvolio.smartcommunityclient.login.LoginActivity;
import com.elvolio.smartcommunityclient.utils.PreferenceHelper;
import com.elvolio.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {
    /**
     * TOKEN is what start stores as supermarketToken, and it is expected in the query of every
     * shop URL the tests check. WEB is the shop web base that several expected URLs are built on.
     */
    private static final String TOKEN = "shop-token-1001", WEB = Constants.SUPERMARKET_WEB;
    private StubServer stub;
    private HomePageActivity act;
    private ActivityController<HomePageActivity> ctl;
    /**
     * The stub's own dispatcher, captured before any test replaces it, so serve can delegate to it
     * and tearDown can restore it.
     */
    private Dispatcher served;

    @Before
    public void setUp() {
        stub = StubServer.start();
        // reload runs here and again in tearDown, around tests that edit stub.data (the popup
        // entry is changed or removed). The log is cleared so contains checks see only this test's
        // requests.
        stub.reload();
        stub.log.clear();
        served = stub.server.getDispatcher();
    }

    @After
    public void tearDown() {
        // Dropping the wrapper that serve installed matters because the stub outlives one test.
        // Without this, a delay or failure body would leak into the next test.
        stub.server.setDispatcher(served);
        stub.reload();
    }

    /** Passes the stub's answers to paths starting with {@code path} through {@code change}. */
    private void serve(String path, UnaryOperator<MockResponse> change) {
        // The match is a prefix test on the full path including the query. For example,
        // "/api/products?page=2" matches "/api/products?page=2&limit=10&cid=1&store_id=1".
        stub.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                // The real stub answer is built first, so change only adjusts it (adds a body
                // delay, swaps the body) instead of writing a response from scratch.
                MockResponse m = served.dispatch(r);
                return r.getPath().startsWith(path) ? change.apply(m) : m;
            }
        });
    }

    /**
     * A null token writes no preferences, which leaves the user signed out for the guest test. The
     * wait only ends once each of the three fixed lists shows 3 rows and the store label names a
     * store, so later assertions run against a loaded page.
     */
    private void start(String token) {
        if (token != null) {
            PreferenceHelper.putValue("supermarketToken", token);
            PreferenceHelper.putValue("phone", "13800000001");
        }
        // setup drives the activity to resumed. ctl is kept so tests can recreate it or pause and
        // resume it.
        act = (ctl = Robolectric.buildActivity(HomePageActivity.class).setup()).get();
        until(() -> rv(R.id.hone_fragment_typerecy).getChildCount() == 3 && rv(R.id.home_page_seckill).getChildCount() == 3
                && rv(R.id.home_page_fragment_menu).getChildCount() == 3 && text(R.id.home_fragment_community_tx).startsWith("示例超市"));
    }

    /**
     * Polls up to 200 times. Each round advances the main looper by 20 ms of fake time, then
     * sleeps 30 ms of real time so stub responses on background threads can arrive, giving roughly
     * 6 s of real waiting before the AssertionError. The condition is checked only after idling,
     * so even an already true condition costs one round.
     */
    private void until(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * The return type is inferred at the call site, so a wrong view type shows up as a
     * ClassCastException there, not here.
     */
    private <T extends View> T v(int id) {
        return act.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private RecyclerView rv(int id) {
        return v(id);
    }

    /**
     * findViewByPosition returns null for rows not laid out, so callers only use positions visible
     * on screen.
     */
    private View item(int rvId, int pos) {
        return rv(rvId).getLayoutManager().findViewByPosition(pos);
    }

    private String itemText(int rvId, int pos, int textId) {
        return ((TextView) item(rvId, pos).findViewById(textId)).getText().toString();
    }

    /**
     * Idling after the click runs any work the click posted to the main thread before the caller
     * asserts.
     */
    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive assertOpens calls check
     * successive launches. A click that opened nothing fails here with a NullPointerException.
     */
    private void assertOpens(String url) {
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(TwoTwoDucaoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getStringExtra("url"));
    }

    /**
     * The toast is reset so the next assertLogin cannot pass on a toast left over from an earlier
     * tap.
     */
    private void assertLogin() {
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        ShadowToast.reset();
    }

    /**
     * Returns the first showing dialog that contains the view, or null, so it can sit inside until
     * conditions.
     */
    private Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /** The adapter shows ten empty rows before any data: wait for named ones. */
    private boolean productsShown(int n) {
        // Counting rows alone would already give 10 from the placeholders. Requiring a non-empty
        // name on row 0 tells real data apart from the placeholder rows.
        return rv(R.id.home_fragment_like_rv).getChildCount() == n && !itemText(R.id.home_fragment_like_rv, 0, R.id.products_name).isEmpty();
    }

    private void scrollToEnd() {
        // Three parents up from the category list is the scroll view wrapping the page, so this
        // depends on the layout's nesting.
        NestedScrollView s = (NestedScrollView) rv(R.id.hone_fragment_classify).getParent().getParent().getParent();
        // Scrolling to the top first makes the jump to the bottom a real position change. A
        // scrollTo to the current position raises no scroll change, so repeated calls would
        // otherwise stop triggering loads.
        s.scrollTo(0, 0);
        // The child's full height overshoots, and scrollTo clamps it to the largest reachable
        // offset.
        s.scrollTo(0, s.getChildAt(0).getHeight());
    }

    @Test
    public void tabsShowTheirPagesAndMarkTheSelectedOne() {
        start(TOKEN);
        ViewPager vp = v(R.id.home_viewpage);
        // The arrays tabs, texts, icons, res and pages are index-aligned, one entry per tab.
        int[] tabs = {R.id.home_page, R.id.home_community, R.id.home_myfaily, R.id.home_my};
        int[] texts = {R.id.home_page_tx, R.id.home_community_tx, R.id.home_myfaily_tx, R.id.home_my_tx};
        int[] icons = {R.id.home_page_image, R.id.home_community_image, R.id.home_myfaily_image, R.id.home_my_image};
        int[][] res = {{R.mipmap.home_image_t, R.mipmap.home_image_f}, {R.mipmap.community_image_t, R.mipmap.community_image_f},
                {R.mipmap.life_image_t, R.mipmap.life_image_f}, {R.mipmap.my_image_t, R.mipmap.my_image_f}};
        Class<?>[] pages = {HomePageFragment.class, CommunityFragment.class, MyFailyFragment.class, MyFragment.class};
        // The pager starts on page 0, so tab 0 is visited last to check switching back rather than
        // a no-op click.
        int[] order = {1, 2, 3, 0};
        for (int t : order) {
            click(v(tabs[t]));
            assertEquals(t, vp.getCurrentItem());
            assertEquals(pages[t], ((FragmentStatePagerAdapter) vp.getAdapter()).getItem(t).getClass());
            for (int o = 0; o < 4; o++) {
                // Only the selected tab is red with its _t icon (res[o][0]); the other three are
                // grey with their _f icon.
                assertEquals(Color.parseColor(o == t ? "#E0383F" : "#999999"), ((TextView) v(texts[o])).getCurrentTextColor());
                assertEquals(res[o][o == t ? 0 : 1], shadowOf(((ImageView) v(icons[o])).getBackground()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void firstStoreIsTakenAndPickingAnotherReloadsOrHidesProducts() {
        start(TOKEN);
        // Recreating checks that the store selection and product list come back when the activity
        // is rebuilt.
        act = ctl.recreate().get();
        until(() -> text(R.id.home_fragment_community_tx).startsWith("示例超市") && productsShown(10));
        assertEquals("示例超市(总店)", text(R.id.home_fragment_community_tx));
        // The first store in the stub's list, with id 1, is saved as storeId without any pick.
        assertEquals(1, PreferenceHelper.getIntValue("storeId"));
        WebView web = v(R.id.home_page_webview);
        click(v(R.id.home_fragment_community_tx));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        RecyclerView stores = pop.getContentView().findViewById(R.id.srotr_list_recy);
        until(() -> stores.getChildCount() == 3);
        PreferenceHelper.putValue("yzx_token", "yzx-token-1001");
        click(stores.getLayoutManager().findViewByPosition(1));
        assertEquals("示例超市(东门店)", text(R.id.home_fragment_community_tx));
        assertEquals(2, PreferenceHelper.getIntValue("storeId"));
        // The coupon URL is built from the store just picked, so store_id changes from 1 to 2.
        act.findViewById(R.id.my_ticket).performClick();
        assertEquals(Constants.USER_COUPON + "?token=" + TOKEN + "&store_id=2", shadowOf(act).getNextStartedActivity().getStringExtra("url"));
        // The item count is checked instead of the child count so the wait ends on the one-item
        // list for store 2.
        until(() -> rv(R.id.home_fragment_like_rv).getAdapter().getItemCount() == 1);
        assertEquals("东门店苹果", itemText(R.id.home_fragment_like_rv, 0, R.id.products_name));
        // setStoreId reaches the web view only after a delay, and 3 s of looper time covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("javascript:setStoreId('2')", shadowOf(web).getLastLoadedUrl());

        click(v(R.id.home_fragment_community_tx));
        until(() -> stores.getChildCount() == 3);
        // Picking the third store (id 3) hides the products section entirely rather than showing
        // an empty list.
        click(stores.getLayoutManager().findViewByPosition(2));
        assertEquals(3, PreferenceHelper.getIntValue("storeId"));
        assertEquals(View.GONE, v(R.id.home_page_optimization).getVisibility());
    }

    @Test
    public void categoriesPageProductsUntilTheLastPage() {
        start(TOKEN);
        until(() -> productsShown(10));
        RecyclerView cats = rv(R.id.hone_fragment_classify);
        // Three categories, the first marked by its underline, and page 1 of category 1 is
        // requested for store 1.
        assertEquals(3, cats.getChildCount());
        assertEquals(View.VISIBLE, item(R.id.hone_fragment_classify, 0).findViewById(R.id.category_line).getVisibility());
        assertTrue(stub.log.contains("GET /api/products?page=1&limit=10&cid=1&store_id=1"));
        // Each scroll to the end asks for the next page. Rows go 10, then 20 after page 2, then 21
        // because page 3 holds a single product, and page 4 brings nothing and the "暂无更多" toast.
        scrollToEnd();
        until(() -> rv(R.id.home_fragment_like_rv).getChildCount() == 20);
        scrollToEnd();
        until(() -> rv(R.id.home_fragment_like_rv).getChildCount() == 21);
        scrollToEnd();
        until(() -> "暂无更多".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stub.log.contains("GET /api/products?page=4&limit=10&cid=1&store_id=1"));

        // Switching category restarts from its own first page (2 products) and moves the underline
        // from row 0 to row 1.
        click(item(R.id.hone_fragment_classify, 1));
        until(() -> rv(R.id.home_fragment_like_rv).getChildCount() == 2);
        assertEquals("薯片", itemText(R.id.home_fragment_like_rv, 0, R.id.products_name));
        assertEquals(View.VISIBLE, item(R.id.hone_fragment_classify, 1).findViewById(R.id.category_line).getVisibility());
        assertEquals(View.INVISIBLE, item(R.id.hone_fragment_classify, 0).findViewById(R.id.category_line).getVisibility());

        // An empty category shows the empty view and hides the product list.
        click(item(R.id.hone_fragment_classify, 2));
        until(() -> v(R.id.home_fragment_list_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v(R.id.home_fragment_like_rv).getVisibility());
    }

    @Test
    public void storePickerOpenedBeforeTheListArrivesShowsItNextTime() {
        // The 1 s body delay makes the store label tap happen before the store list has arrived.
        serve("/api/store_list", m -> m.setBodyDelay(1, TimeUnit.SECONDS));
        act = (ctl = Robolectric.buildActivity(HomePageActivity.class).setup()).get();
        click(v(R.id.home_fragment_community_tx));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The same popup instance is reused, so its content view is checked after the second tap
        // to see the list that arrived late.
        pop.dismiss();
        until(() -> text(R.id.home_fragment_community_tx).startsWith("示例超市"));
        click(v(R.id.home_fragment_community_tx));
        until(() -> ((RecyclerView) pop.getContentView().findViewById(R.id.srotr_list_recy)).getChildCount() == 3);
        pop.dismiss();
    }

    @Test
    public void failedLoadMoreLetsTheNextScrollAskThatPageAgain() {
        start(TOKEN);
        until(() -> productsShown(10));
        // An array holds the counter because a lambda cannot reassign a captured local.
        int[] calls = {0};
        // Only the first page-2 request gets the 400 body. calls ends at 2: one failed load and
        // one retry that filled rows 11 to 20.
        serve("/api/products?page=2", m -> calls[0]++ == 0 ? m.setBody("{\"status\":400,\"msg\":\"busy\"}") : m);
        // The scroll happens inside the wait because a retry is only asked for by another scroll
        // after the failure.
        until(() -> {
            scrollToEnd();
            return rv(R.id.home_fragment_like_rv).getChildCount() == 20;
        });
        assertEquals(2, calls[0]);
    }

    @Test
    public void productTapOpensDetailsAndSoldOutAnswers() {
        start(TOKEN);
        until(() -> productsShown(10));
        // Row 2 is the stub's sold-out product and shows the sold-out mark, while row 0 does not.
        View soldOut = item(R.id.home_fragment_like_rv, 2);
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.products_shouwan).getVisibility());
        assertEquals(View.GONE, item(R.id.home_fragment_like_rv, 0).findViewById(R.id.products_shouwan).getVisibility());
        click(soldOut);
        assertEquals("已售完!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        click(item(R.id.home_fragment_like_rv, 0));
        assertOpens(Constants.GOODS_DETAILS + "?token=" + TOKEN + "&store_id=1&id=101");
        // No wait follows the category tap, so row 0 is still product 101 from the first category
        // when it is tapped.
        item(R.id.hone_fragment_classify, 1).performClick();
        click(item(R.id.home_fragment_like_rv, 0));
        assertOpens(Constants.GOODS_DETAILS + "?token=" + TOKEN + "&store_id=1&id=101");
    }

    @Test
    public void flashSaleItemsOpenOrAnswerGone() {
        start(TOKEN);
        until(() -> !itemText(R.id.home_page_seckill, 0, R.id.seckill_name).isEmpty());
        assertEquals("秒杀车厘子", itemText(R.id.home_page_seckill, 0, R.id.seckill_name));
        assertEquals(View.VISIBLE, item(R.id.home_page_seckill, 1).findViewById(R.id.seckill_shouwan).getVisibility());
        click(item(R.id.home_page_seckill, 1));
        assertEquals("已抢完!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        click(item(R.id.home_page_seckill, 2));
        // The flash-sale details URL carries only store and item id, with no token.
        assertOpens(Constants.GOODS_SECKILL_DETAILS + "?store_id=1&id=3");
        click(v(R.id.home_seckill_more));
        assertOpens(WEB + "/pages/activity/goods_seckill/index?token=" + TOKEN + "&store_id=1");
    }

    @Test
    public void shortcutsAndMenuOpenTheirPages() {
        start(TOKEN);
        assertEquals("零食", itemText(R.id.hone_fragment_typerecy, 1, R.id.home_index_adapter_text));
        click(item(R.id.hone_fragment_typerecy, 1));
        assertOpens(WEB + "/pages/goods_list/index?cid=2&token=" + TOKEN + "&store_id=1");
        assertEquals("积分商城", itemText(R.id.home_page_fragment_menu, 2, R.id.home_page_menu_name));
        click(item(R.id.home_page_fragment_menu, 2));
        // The points mall page is built on the stub's base URL and adds the stored phone number.
        assertOpens(stub.base + "pages/points_mall/index?token=" + TOKEN + "&store_id=1&phone=13800000001");
    }

    @Test
    public void miniProgramEntriesGoToWeChatNotToAPage() {
        // Type 2 with an original_id turns the home popup into a mini-program entry instead of a
        // page link.
        JsonObject popup = stub.data.getAsJsonObject("popup");
        popup.addProperty("type", 2);
        popup.addProperty("original_id", "gh_0123456789ab");
        start(TOKEN);
        // Clearing the log limits the count to sends made after start.
        ShadowLog.clear();
        click(item(R.id.home_page_fragment_menu, 1));
        until(() -> dialogWith(R.id.huodong_image) != null);
        click(dialogWith(R.id.huodong_image).findViewById(R.id.huodong_image));
        assertNull(shadowOf(act).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        int sent = 0;
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            if (l.msg.startsWith("sendReq failed for wechat app signature check failed")) sent++;
        }
        // Two sends are counted, one from the menu entry and one from the popup image, each logged
        // by the WeChat SDK, and neither opens an activity or shows a toast.
        assertEquals(2, sent);
    }

    @Test
    public void circleTickerCyclesAndOpensThePost() {
        start(TOKEN);
        TextSwitcher ticker = v(R.id.home_page_vertical);
        // The ticker is first awaited on post 1. After 4 s of looper time it shows post 2, and
        // tapping it opens post 2's detail, while the 邻里圈 view opens post 1.
        until(() -> "周末小区跳蚤市场开始报名啦".equals(((TextView) ticker.getCurrentView()).getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals("3号楼电梯维护通知", ((TextView) ticker.getCurrentView()).getText().toString());
        click(ticker);
        assertOpens(stub.base + "pages/circle/detail/2?token=" + TOKEN + "&phone=13800000001");
        click(v(R.id.home_page_linliquan));
        assertOpens(stub.base + "pages/circle/detail/1?token=" + TOKEN + "&phone=13800000001");
    }

    @Test
    public void cartBadgeShowsTheCountAndHidesAtZeroOrABadToken() {
        // The "expired" token leaves the badge hidden once the cart count request has been made.
        start("expired");
        until(() -> stub.log.contains("GET /api/cart/count"));
        TextView badge = v(R.id.home_page_shopping_count);
        assertEquals(View.GONE, badge.getVisibility());
        // Each row pairs a token with the badge text expected for it, where null means the badge
        // must be hidden.
        for (String[] t : new String[][]{{TOKEN, "3"}, {"shop-token-1002", null}}) {
            PreferenceHelper.putValue("supermarketToken", t[0]);
            stub.log.clear();
            // Pausing and resuming makes the screen ask for the cart count again with the newly
            // stored token.
            ctl.pause().resume();
            until(() -> stub.log.contains("GET /api/cart/count"));
            // Comparing the two booleans waits until the badge is visible exactly when a count is
            // expected.
            until(() -> (badge.getVisibility() == View.VISIBLE) == (t[1] != null));
            if (t[1] != null) assertEquals(t[1], badge.getText().toString());
        }
    }

    @Test
    public void scanAsksForTheCameraThenLooksTheCodeUp() {
        start(TOKEN);
        click(v(R.id.home_page_scan));
        // Without camera permission the first tap only requests it. Robolectric records that
        // request as a started REQUEST_PERMISSIONS activity, which is consumed here so it cannot
        // be mistaken for a later launch.
        ShadowActivity.PermissionsRequest asked = shadowOf(act).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(act).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(v(R.id.home_page_scan));
        Intent scan = shadowOf(act).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned code is looked up over the network, so the test waits with peek, which
        // leaves the intent for assertOpens.
        shadowOf(act).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "6900000000105"));
        until(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertOpens(Constants.GOODS_DETAILS + "?token=" + TOKEN + "&store_id=1&id=105");
        click(v(R.id.home_page_scan));
        // A code with no matching product gives the "暂无商品" toast and starts nothing.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "123"));
        until(() -> "暂无商品".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void activityScanResultIsLookedUpToo() {
        start(TOKEN);
        // The result is delivered straight to the activity with request code 1001, bypassing the
        // capture screen.
        shadowOf(act).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "6900000000201"));
        until(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertOpens(Constants.GOODS_DETAILS + "?token=" + TOKEN + "&store_id=1&id=201");
        shadowOf(act).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "0"));
        until(() -> "暂无商品".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void popupOpensItsPageElseCouponsOpenTheCouponPage() {
        start(TOKEN);
        until(() -> dialogWith(R.id.huodong_image) != null);
        click(dialogWith(R.id.huodong_image).findViewById(R.id.huodong_image));
        assertOpens(WEB + "/pages/activity/index?id=3&token=" + TOKEN + "&store_id=1&phone=13800000001");
        // Finishing and starting again builds a fresh activity, which now gets no popup from the
        // stub and shows the coupon dialog in its place.
        act.finish();
        stub.data.remove("popup");
        start(TOKEN);
        until(() -> dialogWith(R.id.ticket_recy) != null);
        Dialog d = dialogWith(R.id.ticket_recy);
        until(() -> ((RecyclerView) d.findViewById(R.id.ticket_recy)).getChildCount() == 3);
        click(d.findViewById(R.id.ticket_next));
        assertOpens(Constants.GOODS_USERGETCOUPON + "?token=" + TOKEN + "&store_id=1");
    }

    @Test
    public void searchSignAndOrderOpenTheirPagesWithTokenAndStore() {
        start(TOKEN);
        click(v(R.id.home_fragment_search));
        assertOpens(Constants.GOODS_INDEX + "?token=" + TOKEN + "&store_id=1");
        click(v(R.id.home_page_sign));
        assertOpens(Constants.GOODS_USERSGIN + "?token=" + TOKEN + "&store_id=1");
        click(v(R.id.home_page_order));
        assertOpens(Constants.GOODS_ORDERADDCART + "?token=" + TOKEN + "&store_id=1");
    }

    @Test
    public void withoutSignInEveryShopTapAsksToLogIn() {
        start(null);
        // Signed out, the products and popup still load, but the cart badge stays hidden.
        until(() -> productsShown(10) && dialogWith(R.id.huodong_image) != null);
        assertEquals(View.GONE, v(R.id.home_page_shopping_count).getVisibility());
        int[] ids = {R.id.home_fragment_search, R.id.home_page_sign, R.id.home_page_order, R.id.home_seckill_more,
                R.id.home_page_scan, R.id.home_page_linliquan, R.id.home_page_vertical};
        // Every one of these taps must give the login toast and open LoginActivity instead of its
        // page.
        for (int id : ids) {
            click(v(id));
            assertLogin();
        }
        int[][] items = {{R.id.home_fragment_like_rv, 0}, {R.id.home_page_seckill, 0}, {R.id.hone_fragment_typerecy, 0},
                {R.id.home_page_fragment_menu, 0}, {R.id.home_page_fragment_menu, 1}};
        for (int[] it : items) {
            click(item(it[0], it[1]));
            assertLogin();
        }
        click(dialogWith(R.id.huodong_image).findViewById(R.id.huodong_image));
        assertLogin();
    }

    @Test
    public void shopWebViewSignsInAndAnswersTokenOnlyOnItsHost() throws Exception {
        start(TOKEN);
        WebView web = v(R.id.home_page_webview);
        // The shop web view first loads the androidLogin page with the stored token.
        assertEquals(WEB + "/pages/users/androidLogin/index?token=" + TOKEN, shadowOf(web).getLastLoadedUrl());
        Object js = shadowOf(web).getJavascriptInterface("android");
        // The interface object is only known as Object here, so getToken is reached by reflection,
        // and setAccessible allows the call even if its class is not public.
        Method getToken = js.getClass().getMethod("getToken");
        getToken.setAccessible(true);
        getToken.invoke(js);
        shadowOf(Looper.getMainLooper()).idle();
        // getToken answers by loading a setToken call that carries the token into the page.
        assertEquals("javascript:setToken('" + TOKEN + "')", shadowOf(web).getLastLoadedUrl());
        // Once the web view is on another host, getToken loads nothing, so the last URL stays the
        // foreign page.
        web.loadUrl("https://other.example/pages/index");
        getToken.invoke(js);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://other.example/pages/index", shadowOf(web).getLastLoadedUrl());
    }
}
