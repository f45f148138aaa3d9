/*
 * Drives the app like a user and records each screen. After the first activity is built, show()
 * repeats a round up to ten times. Each round waits, grants any new permission request and calls
 * back into the activity, then draws the screen and builds whatever activity was started next.
 * Each tap name is looked up first in a showing dialog, then in the activity, and last after
 * moving every ViewPager to its final page. A name that is not found ends the run. shot numbers
 * the screenshots across the whole run, and answered keeps one request from being granted twice.
 */
package com.elvolio.smartcommunityclient.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elvolio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app under Robolectric against the stub server, starting at -Dactivity
 * (default SplashActivity). It taps the views named in -Dtaps (resource id names, in order; for
 * SplashActivity by default tv_continue,guid_start) as a user would, grants what the app asks for, follows every activity the app starts, and for each screen it
 * shows prints the view tree and writes target/screens/NN-Name.png.
 * Not matched by surefire's default includes: mvn test -Dtest=ActivityRunner [-Dactivity=...] [-Dtaps=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityRunner {
    /**
     * Incremented before use, so the first screenshot is 01-….
     */
    private int shot;
    /**
     * Compared by identity, so a request already granted is skipped in the next round and the
     * screen is dumped instead.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        StubServer.start();
        String name = System.getProperty("activity", "com.elvolio.smartcommunityclient.activity.SplashActivity");
        // setup() takes the activity through create, start and resume before the first dump.
        Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name)).setup().get();
        a = show(a);
        // the first launch's own path: the permission dialog's continue button, then the guide's last button
        String taps = System.getProperty("taps", name.endsWith(".SplashActivity") ? "tv_continue,guid_start" : "");
        // "".split(",") would give one empty name, so an empty taps value is turned into no taps
        // at all.
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            View v = find(a, tap.trim());
            if (v == null) {
                System.out.println("no view #" + tap + " on " + a.getClass().getSimpleName());
                // Screens reached so far are already dumped; the run ends here.
                break;
            }
            System.out.println("tap #" + tap);
            v.performClick();
            a = show(a);
        }
    }

    /** Settles the screen, answers a permission request with a grant, follows started activities, dumps each. */
    @SuppressWarnings("unchecked")
    private Activity show(Activity a) throws Exception {
        // A round either answers a permission request and loops again, or dumps the screen and
        // follows one started activity. If the tenth round builds a new activity, the loop ends
        // and that activity is returned without a dump.
        for (int i = 0; i < 10; i++) {
            settle();
            ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
            if (req != null && req != answered) {
                answered = req;
                String[] asked = req.requestedPermissions;
                int code = req.requestCode;
                // Grants the permissions at the application level, so later permission checks
                // pass. The activity's result callback is also called directly with all grants.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
                int[] granted = new int[asked.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                System.out.println("granted " + Arrays.toString(asked));
                a.onRequestPermissionsResult(code, asked, granted);
                continue;
            }
            dump(a);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Returns when nothing was started or the intent names no component.
            if (next == null || next.getComponent() == null) return a;
            System.out.println("starts " + next.getComponent().getClassName());
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The earlier activity is left as it is; only the new one is followed.
            a = Robolectric.buildActivity(cls, next).setup().get();
        }
        return a;
    }

    private static void settle() throws InterruptedException {
        // About 2 s of real time in 20 steps, so background threads can answer between idles.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    private static View find(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first; a dialog that is not showing is ignored.
        if (d != null && d.isShowing() && d.findViewById(id) != null) return d.findViewById(id);
        View v = a.findViewById(id);
        if (v == null) {
            // Only when the id is missing do the pagers move to their last page before the second
            // lookup.
            lastPages(a.getWindow().getDecorView());
            v = a.findViewById(id);
        }
        return v;
    }

    /** A tap target on a later page of a pager: page each pager to its end, as a user would swipe. */
    private static void lastPages(View v) {
        if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
            ((ViewPager) v).setCurrentItem(((ViewPager) v).getAdapter().getCount() - 1, false);
            ShadowLooper.idleMainLooper();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lastPages(((ViewGroup) v).getChildAt(i));
        }
    }

    private void dump(Activity a) throws Exception {
        draw(a.getWindow().getDecorView(), a.getClass().getSimpleName());
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog is drawn only if its context unwraps to this activity, so a dialog opened by
        // an earlier activity is not drawn again under the new one's name.
        if (d != null && d.isShowing() && owner(d.getContext()) == a) draw(d.getWindow().getDecorView(), a.getClass().getSimpleName() + "-dialog");
    }

    private static Activity owner(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private void draw(View root, String title) throws Exception {
        int w = 1080, h = 1920;
        // Measures at exactly 1080×1920 whatever the configured display, so each PNG has the same
        // size.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        System.out.println("== screen: " + title);
        dump(root, 0);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        dir.mkdirs();
        // "%02d" pads the counter: shot 3 and title LoginActivity give 03-LoginActivity.png; past
        // 99 the number simply has three digits.
        File out = new File(dir, String.format("%02d-%s.png", ++shot, title));
        try (FileOutputStream o = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void dump(View v, int depth) {
        // GONE views and their subtrees are left out; INVISIBLE views are printed with a marker.
        if (v.getVisibility() == View.GONE) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids that are not resource entries make getResourceEntryName throw, so such views
                // are printed without a name.
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
            }
        }
        // Position is left and top within the parent, followed by the laid-out width×height.
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) sb.append(" invisible");
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + 1);
        }
    }
}
