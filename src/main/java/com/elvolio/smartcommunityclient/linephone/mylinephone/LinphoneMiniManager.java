/*
 * Android service that owns the single Linphone Core and publishes itself through a static
 * instance, set in onCreate and cleared in onDestroy. Callers check isReady before getInstance,
 * because the instance is null until the service has been created. lilin_reg turns an OpenSipBean
 * into an Account and registers it on that Core.
 */
package com.elvolio.smartcommunityclient.linephone.mylinephone;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvolio.smartcommunityclient.linephone.siptru.OpenSipBean;

import org.linphone.core.Account;
import org.linphone.core.Core;

/** Linphone 服务:持有 Core,注册 SIP 账号 */
public class LinphoneMiniManager extends Service {
    private static LinphoneMiniManager instance;
    private Core mCore;

    public static boolean isReady() {
        return instance != null;
    }

    public static LinphoneMiniManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mCore = new Core();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onDestroy() {
        mCore.terminateAllCalls();
        // Cleared only if it still refers to this service, so a newer instance that was already
        // created is not wiped.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public Core getLC() {
        return mCore;
    }

    /** 注册 SIP 账号:sipId@sipIp:sipPort,密码 sipPassword(端口为空时 5060) */
    public void lilin_reg(OpenSipBean bean) {
        // A null or empty port falls back to 5060. Otherwise the trimmed text is parsed, so text
        // that is blank or non-numeric after trimming throws NumberFormatException.
        int port = TextUtils.isEmpty(bean.getSipPort()) ? 5060 : Integer.parseInt(bean.getSipPort().trim());
        Account account = new Account(bean.getSipId(), bean.getSipPassword(), bean.getSipIp(), port);
        account.setIceEnabled(bean.getEnableIce() == 1);
        account.setTurnEnabled(bean.getEnableTurn() == 1);
        account.setTurnServer(bean.getTurnServer());
        account.setTurnUser(bean.getTurnUser());
        account.setTurnPassword(bean.getTurnPassword());
        mCore.register(account);
    }
}
