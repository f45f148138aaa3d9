/*
 * Tests the "my" tab of HomePageActivity against the StubServer: the header and balance, the two
 * grids, the shortcut links, the pay-code dialog, the guest gating and an expired shop token.
 * setUp resets the stub data and stores store 2. start stores the shop and zdj tokens and
 * community 11, builds the activity, taps the fourth tab and settles the stub calls. Each test
 * then clicks views and compares the class and url extra of the launched activity, consumed in
 * order by opened.
 */
package com.elvolio.smartcommunityclient.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvolio.smartcommunityclient.MainActivity;
import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.activity.HomePageActivity;
import com.elvolio.smartcommunityclient.activity.TwoTwoDucaoActivity;
import com.elvolio.smartcommunityclient.common.Constants;
import com.elvolio.smartcommunityclient.login.LoginActivity;
import com.elvolio.smartcommunityclient.utils.PreferenceHelper;
import com.elvolio.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.elvolio.smartcommunityclient.login.LoginActivityTest.settle;
import static com.elvolio.smartcommunityclient.login.LoginActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    /**
     * Q is the query expected on shop pages for the token used by most tests and the store id
     * stored in setUp.
     */
    private static final String Q = "?token=shop-token-1001&store_id=2";
    private StubServer stub;
    private HomePageActivity activity;

    @Before
    public void setUp() {
        stub = StubServer.start();
        stub.reload();
        // Stub data is edited after reload, so the change holds for this test only.
        stub.data.getAsJsonObject("version").addProperty("ApkVersionCode", 1);
        PreferenceHelper.putIntValue("storeId", 2);
    }

    /**
     * Either token may be null to run the screen as a guest of the shop, the community side, or
     * both.
     */
    private void start(String shopToken, String zdjToken) throws Exception {
        PreferenceHelper.putValue("supermarketToken", shopToken);
        PreferenceHelper.putValue("zdj_token", zdjToken);
        PreferenceHelper.putIntValue("comm_id", 11);
        activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Tapping the fourth tab brings MyFragment into view before its requests are settled.
        activity.findViewById(R.id.home_my).performClick();
        settle(stub);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next launch, checks which screen it started, and returns its url extra (null if
     * it has none).
     */
    private String opened(Class<?> screen) {
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i.getStringExtra("url");
    }

    private void tap(int recycler, int position) {
        RecyclerView rv = activity.findViewById(recycler);
        // findViewHolderForAdapterPosition returns null for positions not laid out, so only
        // visible grid cells can be tapped.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void headerBalanceAndGridsOfTheSignedInUser() throws Exception {
        start("shop-token-1001", "zdj-token-1001");
        assertEquals("张三", text(R.id.my_name));
        assertEquals("88.50", text(R.id.my_wallet));
        // A controller on the drawee shows the avatar image was set from the user data.
        assertNotNull(((com.facebook.drawee.view.SimpleDraweeView) activity.findViewById(R.id.my_fragment_simple)).getController());

        RecyclerView serve = activity.findViewById(R.id.my_serve);
        assertEquals(3, serve.getAdapter().getItemCount());
        tap(R.id.my_serve, 0);
        assertEquals(Constants.SUPERMARKET_WEB + "/pages/users/user_address_list/index" + Q, opened(TwoTwoDucaoActivity.class));

        RecyclerView community = activity.findViewById(R.id.my_community);
        assertEquals(7, community.getAdapter().getItemCount());
        tap(R.id.my_community, 0);
        // Community entries open in MainActivity with the zdj token and the comm_id 11 from start,
        // not the shop token.
        assertEquals(Constants.BASE_URL + "dcweb/MyHouse.html?token=zdj-token-1001&commid=11", opened(MainActivity.class));
    }

    @Test
    public void everyShortcutOpensItsPageWithTokenStoreAndStatus() throws Exception {
        start("shop-token-1001", "zdj-token-1001");
        // Each row pairs a view with the page it opens. The order tabs add status 0 to 3 to the
        // order list, after-sale uses the return list with status 4, and all orders carry no
        // status.
        Object[][] rows = {{R.id.my_ticket, Constants.USER_COUPON + Q}, {R.id.my_integral, Constants.USER_INTEGRAL + Q},
                {R.id.my_collect, Constants.USER_GOODS_COLLECTION + Q}, {R.id.my_record, Constants.USER_RECORD + Q},
                {R.id.my_unpaid, Constants.ORDER_LIST + Q + "&status=0"}, {R.id.my_shipping, Constants.ORDER_LIST + Q + "&status=1"},
                {R.id.my_receiving, Constants.ORDER_LIST + Q + "&status=2"}, {R.id.my_evaluate, Constants.ORDER_LIST + Q + "&status=3"},
                {R.id.my_after_sale, Constants.USER_RETURN_LIST + Q + "&status=4"}, {R.id.my_all_order, Constants.ORDER_LIST + Q},
                {R.id.my_wallet_tx, Constants.USER_MONEY + Q}};
        for (Object[] row : rows) {
            activity.findViewById((Integer) row[0]).performClick();
            assertEquals(row[1], opened(TwoTwoDucaoActivity.class));
        }
        activity.findViewById(R.id.my_userinfo_ll).performClick();
        assertEquals(Constants.BASE_URL + "dcweb/Userinfo.html?token=zdj-token-1001", opened(MainActivity.class));
    }

    @Test
    public void payCodeShowsTextAndQrAndClosingReloadsBalance() throws Exception {
        start("shop-token-1001", "zdj-token-1001");
        activity.findViewById(R.id.my_payment).performClick();
        // This until comes from LoginActivityTest and returns a boolean, so its result is
        // asserted.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.code_number) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("6688001001000001", ((TextView) dialog.findViewById(R.id.code_number)).getText().toString());
        assertTrue(((ImageView) dialog.findViewById(R.id.code_erweima)).getDrawable() instanceof BitmapDrawable);
        // The log is cleared so the later user request can only come from closing the dialog.
        stub.log.clear();
        dialog.findViewById(R.id.code_image_bt).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(until(() -> stub.log.contains("GET /api/user")));
    }

    @Test
    public void userWithoutNameAndGuestGatesAndSettingsWithoutSignIn() throws Exception {
        // With no shop token but a zdj token, the name falls back to "暂无昵称" and shop actions ask
        // to log in.
        start(null, "zdj-token-1002");
        assertEquals("暂无昵称", text(R.id.my_name));
        activity.findViewById(R.id.my_payment).performClick();
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        opened(LoginActivity.class);
        // Settings (position 6) still opens with the zdj token. After the zdj token is cleared,
        // position 1 opens the login screen instead.
        tap(R.id.my_community, 6);
        assertEquals(Constants.BASE_URL + "dcweb/Setting.html?token=zdj-token-1002", opened(MainActivity.class));
        PreferenceHelper.putValue("zdj_token", null);
        tap(R.id.my_community, 1);
        opened(LoginActivity.class);
    }

    @Test
    public void expiredShopTokenClearsSignInAndOpensLogin() throws Exception {
        // A shop token the stub rejects makes the activity finish, show the expiry toast, open
        // login and remove the stored token.
        PreferenceHelper.putValue("supermarketToken", "shop-token-gone");
        PreferenceHelper.putValue("zdj_token", "zdj-token-1001");
        activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertTrue(until(activity::isFinishing));
        assertEquals("token失效,请重新登录", ShadowToast.getTextOfLatestToast());
        opened(LoginActivity.class);
        assertNull(PreferenceHelper.getValue("supermarketToken"));
    }
}
