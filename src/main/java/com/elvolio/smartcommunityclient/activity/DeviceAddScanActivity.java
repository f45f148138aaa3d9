/*
 * Hosts a QR scanning fragment from the zxing wrapper library, with a custom camera layout, and
 * returns the decoded text to the caller. On success the text goes back as the "uid" extra with
 * result code 1001 and the screen closes; on failure a short toast appears and the screen stays
 * open.
 */
package com.elvolio.smartcommunityclient.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.elvolio.smartcommunityclient.R;

public class DeviceAddScanActivity extends AppCompatActivity {

    Intent intent;
    TextView tvTitle;
    LinearLayout llBack;
    FrameLayout flContainer;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_scan);
        initView();
    }

    public void initView() {
        // The launching intent is kept so the scan result is added to it and returned as result
        // data, along with any extras the caller put in.
        intent = getIntent();

        tvTitle = findViewById(R.id.tv_title);
        flContainer = findViewById(R.id.fl_my_container);
        llBack = findViewById(R.id.ll_titlebar_back);

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle.setText("扫一扫");


        CaptureFragment captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.activity_my_camera);

        // analyzeCallback is a field set when the activity object is constructed, so it already
        // exists when onCreate reaches this line.
        captureFragment.setAnalyzeCallback(analyzeCallback);

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }


    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            intent.putExtra("uid",result);
            setResult(1001, intent);
            finish();
        }
        @Override
        public void onAnalyzeFailed() {
            Toast.makeText(DeviceAddScanActivity.this,"扫描失败",Toast.LENGTH_SHORT).show();
        }
    };





}
