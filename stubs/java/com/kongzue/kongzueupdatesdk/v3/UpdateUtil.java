// Stand-in for kongzue's UpdateUtil (v3): downloads the APK with OkHttp into the app's external files dir with progress, then installs it
// through an ACTION_VIEW intent on the FileProvider "com.elvolio.supermarket.fileProvider". Shows no dialog of its own; callbacks on the main thread.
package com.kongzue.kongzueupdatesdk.v3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateUtil {
    public static final String AUTHORITY = "com.elvolio.supermarket.fileProvider";

    public interface OnUpdateStatusChangeListener {
        void onDownloadStart();

        void onDownloading(int progress);

        void onDownloadCompleted();

        void onInstallStart();

        void onDownloadCancel();
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private OnUpdateStatusChangeListener listener;
    private boolean installWhenDownloadFinish = true;
    private volatile Call call;
    private volatile File apk;

    public UpdateUtil(Context context) {
        this.context = context;
    }

    public UpdateUtil setOnUpdateStatusChangeListener(OnUpdateStatusChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /** The stand-in shows no progress dialog anyway. */
    public UpdateUtil hideDownloadProgressDialog() {
        return this;
    }

    public UpdateUtil setInstallWhenDownloadFinish(boolean install) {
        installWhenDownloadFinish = install;
        return this;
    }

    public void start(String url) {
        final File dir = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        String name = Uri.parse(url).getLastPathSegment();
        final File file = new File(dir, name != null && name.endsWith(".apk") ? name : "update.apk");
        final Call c = client.newCall(new Request.Builder().url(url).build());
        call = c;
        post(-1);
        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    post(-2);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength(), done = 0;
                    int last = -1;
                    byte[] buf = new byte[8192];
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            int p = total > 0 ? (int) (done * 100 / total) : 0;
                            if (p != last) {
                                last = p;
                                post(p);
                            }
                        }
                    }
                    apk = file;
                    post(-3);
                } catch (IOException e) {
                    file.delete();
                    if (!call.isCanceled()) {
                        post(-2);
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    /** -1 start, -2 failed (reported as a cancel), -3 completed, else progress 0..100; dropped once the call was cancelled. */
    private void post(final int what) {
        final Call c = call;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (c != call || listener == null) {
                    return;
                }
                if (what == -1) {
                    listener.onDownloadStart();
                } else if (what == -2) {
                    call = null;
                    listener.onDownloadCancel();
                } else if (what == -3) {
                    call = null;
                    listener.onDownloadCompleted();
                    if (installWhenDownloadFinish) {
                        installApk();
                    }
                } else {
                    listener.onDownloading(what);
                }
            }
        });
    }

    public void installApk() {
        if (apk == null || !apk.exists()) {
            return;
        }
        if (listener != null) {
            listener.onInstallStart();
        }
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** Stops a running download and tells the listener. */
    public void cancel() {
        Call c = call;
        if (c != null) {
            call = null;
            c.cancel();
            if (listener != null) {
                listener.onDownloadCancel();
            }
        }
    }

    /** Stops a running download silently and forgets the listener. */
    public void recycle() {
        Call c = call;
        call = null;
        if (c != null) {
            c.cancel();
        }
        listener = null;
    }
}
