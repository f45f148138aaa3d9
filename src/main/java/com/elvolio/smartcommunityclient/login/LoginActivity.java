/*
 * Two-step sign-in screen. A click checks that phone and password are non-blank and posts them to
 * the community login. Only errcode 0 with a result stores the session values and starts the shop
 * login with the same credentials. The shop step saves its token on status 200 and, whatever the
 * outcome, ends by clearing the task and opening HomePageActivity. A community error stops the
 * flow with a toast, leaving the user on this screen.
 */
package com.elvolio.smartcommunityclient.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.activity.HomePageActivity;
import com.elvolio.smartcommunityclient.base.BaseActivity;
import com.elvolio.smartcommunityclient.bean.LoginBeans;
import com.elvolio.smartcommunityclient.common.Constants;
import com.elvolio.smartcommunityclient.utils.OkHttpCallBack;
import com.elvolio.smartcommunityclient.utils.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

/**
 * 登录: 先登录社区服务器并保存登录信息, 再用同一账号登录商城保存 supermarketToken, 然后重新打开首页。
 */
public class LoginActivity extends BaseActivity {
    private EditText mPhone;
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mPhone = findViewById(R.id.login_phone);
        mPassword = findViewById(R.id.login_password);
        findViewById(R.id.login_bt).setOnClickListener(v -> login());
    }

    private void login() {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String phone = mPhone.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        if (phone.length() == 0) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() == 0) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The shared map is cleared so that fields from an earlier request are not sent along.
        map.clear();
        map.put("phone", phone);
        map.put("password", password);
        okHttpManager.postByAsyn(false, Constants.ZDY_LOGIN, map, new OkHttpCallBack() {
            @Override
            public void onSuccess(String url, String response) {
                // A null response returns silently, with no toast, and the user stays here.
                LoginBeans loginBeans = response == null ? null : new Gson().fromJson(response, LoginBeans.class);
                if (loginBeans == null) {
                    return;
                }
                if (loginBeans.getErrcode() != 0 || loginBeans.getResult() == null) {
                    Toast.makeText(LoginActivity.this, "" + loginBeans.getErrmsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                LoginBeans.ResultDTO result = loginBeans.getResult();
                // The raw response is kept alongside the extracted fields. CommunityFragment later
                // reads zdj_token from these preferences.
                PreferenceHelper.putValue("login", response);
                PreferenceHelper.putValue("zdj_token", result.getToken());
                PreferenceHelper.putValue("phone", phone);
                PreferenceHelper.putValue("zdj_password", password);
                PreferenceHelper.putValue("yzx_token", result.getYzxToken());
                PreferenceHelper.putIntValue("comm_id", result.getCommunityId());
                PreferenceHelper.putValue("comm_name", result.getCommunityName());
                // The shop login starts only after the community values are saved, so
                // HomePageActivity opens with them already in place.
                supermarketLogin(phone, password);
            }

            @Override
            public void onFailed(IOException e) {
                Toast.makeText(LoginActivity.this, "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //商城登录, 成功与否都进入首页(商城未登录时各入口会提示登录)
    private void supermarketLogin(String phone, String password) {
        map.clear();
        map.put("account", phone);
        map.put("password", password);
        okHttpManager.postByAsyn(false, Constants.SUPERMARKET_LOGIN, map, new OkHttpCallBack() {
            @Override
            public void onSuccess(String url, String response) {
                try {
                    // A missing field, a non-object body or a null response throws here. It is
                    // caught and logged, and the flow still reaches goHome.
                    JsonObject json = JsonParser.parseString(response).getAsJsonObject();
                    if (json.get("status").getAsInt() == 200) {
                        PreferenceHelper.putValue("supermarketToken", json.getAsJsonObject("data").get("token").getAsString());
                    } else {
                        // A non-200 status shows the server's msg, saves no token and still
                        // continues to the home page.
                        Toast.makeText(LoginActivity.this, "商城登录失败:" + json.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                goHome();
            }

            @Override
            public void onFailed(IOException e) {
                goHome();
            }
        });
    }

    private void goHome() {
        Intent intent = new Intent(this, HomePageActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the task, including this one, so
        // pressing Back on the home page does not return to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
