/*
 * Decides on launch between going straight to MainActivity and a first-run flow. If the
 * first_launch preference is set, it forwards at once; otherwise it shows a non-cancelable
 * PermissionDialog whose continue button leads to a runtime permission request when camera access
 * is missing. Whatever the answer, nextActivity records first_launch and then either shows
 * GuidFragment once, recording has_guide, or opens MainActivity.
 */
package com.elvolio.smartcommunityclient.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.Toast;

import com.elvolio.smartcommunityclient.MainActivity;
import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.fragment.GuidFragment;
import com.elvolio.smartcommunityclient.utils.PreferenceHelper;

public class SplashActivity extends AppCompatActivity {

    /**
     * Requested together with request code 1; the result handler inspects only the first five
     * entries, so the two location answers do not affect the outcome.
     */
    private String[] PERMISSION = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private PermissionDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (PreferenceHelper.getBooleanValue("first_launch")) {
            //不管三七二十一，直接登录
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            //初始化 PermissionDialog（重建时沿用系统恢复的那个）
            dialog = (PermissionDialog) getSupportFragmentManager().findFragmentByTag("dialog");
            if (dialog == null) {
                dialog = new PermissionDialog();
                dialog.show(getSupportFragmentManager(),"dialog");
            }
            dialog.setCancelable(false);
            //设置监听
            dialog.setContinueClick(new PermissionDialog.OnContinueClick() {
                @Override
                public void goOnNext() {
                    dialog.dismiss();

                    checkPermission();
                }
            });
        }
    }

    /**
     * 申请权限
     */
    private void checkPermission() {
        // Only camera access is checked: if it is already granted, none of the other permissions
        // are requested. Below Android M, permissions are granted at install and the flow
        // continues directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(PERMISSION, 1);
            } else {
                //有相机权限,进入下一步
                nextActivity();
            }
        }else{
            nextActivity();
        }
    }

    private void nextActivity(){
        // Set before the guide decision so every later launch skips the dialog, even if the guide
        // is still showing.
        PreferenceHelper.putBooleanValue("first_launch",true);
        //判断有无引导页
        if(!PreferenceHelper.getBooleanValue("has_guide")){
            initGuide();
        }else{
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private void initGuide(){
        //标记已显示引导页
        PreferenceHelper.putBooleanValue("has_guide",true);


        GuidFragment fragment = new GuidFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.replace(R.id.fl_container, fragment);
        transaction.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both branches continue to nextActivity; a denial, or an empty result from an interrupted
        // request, only adds a toast.
        if (grantResults.length >= 5
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED
                && grantResults[3] == PackageManager.PERMISSION_GRANTED
                && grantResults[4] == PackageManager.PERMISSION_GRANTED) {
            //同意权限做的事
            nextActivity();
        } else {
            //拒绝授权做的事
            Toast.makeText(this, "没有必要权限,将影响功能正常使用", Toast.LENGTH_SHORT).show();
            nextActivity();
        }

    }
}
