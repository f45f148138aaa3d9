/*
 * Takes SplashActivity through first launch: a dialog fragment tagged "dialog", a permission
 * request that includes CAMERA, a GuidFragment pager whose last page holds the start button, then
 * the app's MainActivity, which passes on to a four-page HomePageActivity. A stored first_launch
 * flag skips the dialog and guide. continueWith must run before finishGuide, because the pager
 * exists only after the permission answer.
 */
package com.elvolio.smartcommunityclient.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.elvolio.smartcommunityclient.MainActivity;
import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.fragment.GuidFragment;
import com.elvolio.smartcommunityclient.utils.PreferenceHelper;
import com.elvolio.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // The stub is up so screens that make requests during these flows get answers.
        StubServer.start();
    }

    /**
     * Idling lets posted fragment work commit before tests look up the dialog.
     */
    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /** Taps "continue" and answers the permission request; returns the guide's pager. */
    private ViewPager continueWith(SplashActivity splash, int answer) {
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getDialog().findViewById(R.id.tv_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof GuidFragment);
        return splash.findViewById(R.id.guid_viewpager);
    }

    /**
     * Jumps to the last page without animation; the pager keeps neighbouring pages attached, so
     * several children are scanned and the button must be visible on one only. Tapping it must
     * finish the splash; the activity it started is returned.
     */
    private Intent finishGuide(SplashActivity splash, ViewPager pager) {
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View start = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.guid_start);
            if (button.getVisibility() == View.VISIBLE) {
                assertNull("only the last page has the button", start);
                start = button;
            }
        }
        start.performClick();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Before the dialog is answered nothing has started. MainActivity starts HomePageActivity and
     * finishes at once, and the home pager has four pages.
     */
    @Test
    public void firstLaunchRunsThroughDialogGuideAndMainToTheFourHomePages() {
        SplashActivity splash = launch();
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog.getDialog().isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        ViewPager pager = continueWith(splash, PackageManager.PERMISSION_GRANTED);
        assertTrue(pager.getAdapter().getCount() > 1);
        Intent main = finishGuide(splash, pager);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent home = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(mainActivity.isFinishing());

        HomePageActivity homePage = Robolectric.buildActivity(HomePageActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = homePage.findViewById(R.id.home_viewpage);
        assertEquals(4, pages.getAdapter().getCount());
    }

    /**
     * After recreate, a single fragment means the dialog isn't added a second time; denying every
     * permission shows the warning toast but still leads through the guide to MainActivity.
     */
    @Test
    public void afterRotationOneDialogGoesOnAndDeniedPermissionsStillLeadThroughTheGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, splash.getSupportFragmentManager().getFragments().size());
        ViewPager pager = continueWith(splash, PackageManager.PERMISSION_DENIED);
        assertEquals("没有必要权限,将影响功能正常使用", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), finishGuide(splash, pager).getComponent().getClassName());
    }

    /**
     * With first_launch stored as true there is no dialog; the splash starts MainActivity and
     * finishes.
     */
    @Test
    public void secondLaunchGoesStraightToMain() {
        PreferenceHelper.putBooleanValue("first_launch", true);
        SplashActivity splash = launch();
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Tapping tv_privacy in the dialog opens PermissionExplainActivity.
     */
    @Test
    public void privacyLinkOpensTheExplanation() {
        SplashActivity splash = launch();
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getDialog().findViewById(R.id.tv_privacy).performClick();
        Intent explain = shadowOf(splash).getNextStartedActivity();
        assertNotNull(explain);
        assertEquals(PermissionExplainActivity.class.getName(), explain.getComponent().getClassName());
    }
}
