/*
 * Static screen that only inflates activity_permission_explain, with no input, logic or result.
 */
package com.elvolio.smartcommunityclient.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elvolio.smartcommunityclient.R;

//权限及隐私说明
public class PermissionExplainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_explain);
    }
}
