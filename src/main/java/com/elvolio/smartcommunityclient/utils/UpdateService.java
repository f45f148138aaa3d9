/*
 * Downloads an APK from the URL given in the start intent into the app's external files directory
 * on a background thread. It reports percentage progress through a notification and an optional
 * Callback, then attaches an install intent to the finished notification. onStartCommand reads the
 * URL and name. downloadUpdateFile sets up the channel, builder and connection before the worker
 * thread uses them. installApk rebuilds the same file path to make the install intent. Bound
 * clients reach the service through Binder to register a Callback or stop it.
 */
package com.elvolio.smartcommunityclient.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.elvolio.smartcommunityclient.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类描述：通知更新服务
 */

public class UpdateService extends Service {
    private static final String TAG = "UpdateService";
    /**
     * Set only after the whole body has been written; it stays null if the download throws or the
     * server answers with anything other than 200.
     */
    private String updateFile;//apk保存完整路径
    private String appName;//apk名称
    private String appUrl;
    /**
     * Opened and configured on the calling thread, but connected and read on the worker thread
     * started in downloadUpdateFile.
     */
    private HttpURLConnection connection;
    /**
     * Assigned in createMessageNotificationChannel, so it is null until a download has started;
     * every notify call checks for that.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private final int NEW_MESSAGE_ID = 0;
    /**
     * Never assigned in the shown code, so it holds the default 0, the same value handleMessage
     * compares against when the download finishes.
     */
    private static int HANDLER_LABEL;
    private static final String MESSAGES_CHANNEL = "messages";

    /**
     * Built with no looper argument, so it binds to the looper of the thread creating the service,
     * which lets the worker thread post the Toast back to it.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_LABEL) {
                TextUtils.isEmpty(updateFile);
            }
            return false;
        }
    });

    /**
     * Must resolve the same path as the download loop, the external files dir plus appName.apk. On
     * API 24 and above it uses a FileProvider content URI instead of a file URI, with read and
     * write grants for the receiving installer.
     */
    private Intent installApk() {
        File file = new File(getApplicationContext().getExternalFilesDir(null).getPath());
        File apk = new File(file, appName + ".apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // provider与清单文件中的authorities一致
            uri = FileProvider.getUriForFile(this, "com.elvolio.supermarket.fileProvider", apk);
            // 给目标apk临时授权
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * Returned from onBind so a bound client can fetch the service to call setCallback, or stop it
     * through methodInService.
     */
    public class Binder extends android.os.Binder implements IService {
        public UpdateService getService() {
            return UpdateService.this;
        }

        @Override
        public void methodInService() {
            UpdateService.this.stopSelf();
        }
    }

    public UpdateService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Expects the extras FileSrc (download URL) and AppName (file name without extension);
        // each start begins a new download that replaces the shared connection and builder.
        Bundle extras = intent.getExtras();
        appUrl = extras.getString("FileSrc");
        appName = extras.getString("AppName");
        downloadUpdateFile(this, appUrl);//传递Service
        //进程被杀后不带 Intent 重启没有下载地址，不再重启
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    /**
     * Configures the request on the calling thread and returns 0 at once; the transfer runs on a
     * new thread, and a malformed URL or a failure to open is only printed by the outer catch.
     */
    private int downloadUpdateFile(UpdateService updateService, String pathUrl) {
        try {
            // Must run before the builder is created so that notificationManager exists and, on
            // API 26 and above, the messages channel is registered.
            createMessageNotificationChannel();
            builder = new NotificationCompat.Builder(UpdateService.this, MESSAGES_CHANNEL);
            builder.setSmallIcon(R.drawable.smartcommunity_icon).setContentTitle("正在下载").setContentText("正在更新APP").setAutoCancel(true).setOnlyAlertOnce(true);
            URL url = new URL(pathUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(50 * 1000);
            //关闭gzip压缩
            connection.setRequestProperty("Accept-Encoding", "identity");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BufferedInputStream inputStream = null;
                    BufferedOutputStream outputStream = null;
                    try {
                        // Connecting here keeps network I/O off the main thread; any failure lands
                        // in the catch, which prints it, and the finally closes whichever streams
                        // were opened.
                        connection.connect();
                        //连接成功
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            inputStream = new BufferedInputStream(connection.getInputStream());
                            int progress = 0;//下载进度
                            File file = new File(getApplicationContext().getExternalFilesDir(null).getPath());
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            File apk = new File(file, appName + ".apk");
                            // Rejects an appName that resolves outside the files directory: for a
                            // name such as ../x the canonical path lands in the parent and lacks
                            // the directory-plus-separator prefix, and the IOException ends the
                            // download before any write.
                            if (!apk.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                                throw new IOException("Invalid app name: " + appName);
                            }
                            if (!apk.exists()) {
                                apk.createNewFile();
                            }
                            // This check only shows a Toast, posted through handler because a
                            // Toast needs a looper thread; the write below goes ahead regardless.
                            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(UpdateService.this, "SD卡不可用~", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            FileOutputStream fileOutputStream = new FileOutputStream(apk);
                            outputStream = new BufferedOutputStream(fileOutputStream);
                            byte[] buf = new byte[1024 * 8];
                            int len = -1;
                            int current = 0;
                            // getContentLength gives -1 when the server sends no length, in which
                            // case the loop still writes the data but never updates progress.
                            long totalSize = connection.getContentLength();
                            while ((len = inputStream.read(buf)) != -1) {
                                outputStream.write(buf, 0, len);
                                current += len;
                                //显示下载进度
                                if (totalSize > 0) {//如果可以获得长度
                                    // For example, 4096 of 16384 bytes gives 0.25 times 100, so
                                    // progress is 25; the float casts avoid integer division,
                                    // which would stay at 0 until the end.
                                    progress = (int) (((float) current / (float) totalSize) * 100);
                                    builder.setProgress(100, progress, false);
                                    builder.setContentText("下载" + progress + "%");
                                    if (notificationManager != null)
                                        notificationManager.notify(NEW_MESSAGE_ID, builder.build());
                                    // onDataChange runs on the download thread, so a client that
                                    // touches views must switch to the main thread itself.
                                    if (callback != null)
                                        callback.onDataChange(progress);
                                }
                            }
                            // Reuses the same notification id, so this replaces the progress
                            // notification rather than adding a second one.
                            builder.setStyle(new NotificationCompat.BigTextStyle().bigText("下载完成,点击安装"));
                            if (notificationManager != null)
                                notificationManager.notify(NEW_MESSAGE_ID, builder.build());
                            updateFile = apk.getAbsolutePath();
                            Log.e(TAG, "下载路径:" + updateFile);
                            //通知handler下载完成
                            handler.sendEmptyMessage(HANDLER_LABEL);
                            // The content intent is attached only here, after the file is
                            // complete, so the notification has no tap action before this point.
                            Intent intent = installApk();
                            PendingIntent pendingIntent = PendingIntent.getActivity(updateService, 0, intent, 0);
                            builder.setContentIntent(pendingIntent);
                            if (notificationManager != null)
                                notificationManager.notify(NEW_MESSAGE_ID, builder.build());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void createMessageNotificationChannel() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(MESSAGES_CHANNEL, name, importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }


    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        public void onDataChange(int data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        android.util.Log.d(TAG, "onDestroy: 销毁");
    }

}
