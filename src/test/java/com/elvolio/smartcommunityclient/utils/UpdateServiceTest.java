/*
 * Runs UpdateService against a local StubServer, with the download URL and app name passed as
 * intent extras. A progress callback is registered through the service's binder before the start
 * command runs, so no early report can be missed. The test then waits for notification 0 to get a
 * content intent, and checks the progress reports, the size of the saved APK and that this intent
 * opens the APK through the FileProvider.
 */
package com.elvolio.smartcommunityclient.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.elvolio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.elvolio.smartcommunityclient.login.LoginActivityTest.freshFileProvider;
import static com.elvolio.smartcommunityclient.login.LoginActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    @Test
    public void downloadsApkWithProgressAndLeavesInstallIntent() throws Exception {
        freshFileProvider();
        // External storage is reported as mounted before the service runs, because the downloaded
        // file is looked for in the external files dir below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServer stub = StubServer.start();
        stub.reload();
        Intent start = new Intent().putExtra("FileSrc", stub.base + "download/app-release.apk").putExtra("AppName", "smart");
        ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class, start).create();
        // A copy-on-write list, because the callback may add to it from the download's thread
        // while the test thread reads it in the checks below.
        List<Integer> progress = new CopyOnWriteArrayList<>();
        ((UpdateService.Binder) controller.get().onBind(start)).getService().setCallback(progress::add);
        // Called directly on the created service. START_NOT_STICKY means the system would not
        // restart the service after killing it.
        assertEquals(Service.START_NOT_STICKY, controller.get().onStartCommand(start, 0, 1));

        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls until notification 0 carries a content intent, which the checks below take as the
        // end of the download. The assertion fails if until returns false.
        assertTrue(until(() -> {
            Notification n = shadowOf(nm).getNotification(0);
            return n != null && n.contentIntent != null;
        }));
        // The list is the failure message. It needs at least two reports and must end at exactly
        // 100, so a single report of 100 also fails.
        assertTrue(progress.toString(), progress.size() > 1 && progress.get(progress.size() - 1) == 100);
        // The file name is the AppName extra plus .apk, so "smart" gives smart.apk. Its length
        // must match the 65536 bytes served for app-release.apk.
        assertEquals(65536, new File(app.getExternalFilesDir(null), "smart.apk").length());
        Intent install = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The URI is the FileProvider authority, then external_files as the name under which the
        // external files dir is shared, then the file name.
        assertEquals("content://com.elvolio.supermarket.fileProvider/external_files/smart.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
