/*
 * Menu fragment whose four entries each open another screen for the signed-in user. Every click
 * first calls verifyToken with the zdj_token that PreferenceHelper returned when the view was
 * created, and it stops there if that call returns true. The home entry makes sure a Tuya session
 * exists before opening HomeActivity, logging in with the stored phone number and password if
 * there is none. The customer-service entry opens SmartCustomerActivity with the phone number as
 * its client id. The security and health entries open TwoTwoDucaoActivity with page URLs that
 * carry the phone number.
 */
package com.elvolio.smartcommunityclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.activity.HomeActivity;
import com.elvolio.smartcommunityclient.activity.SmartCustomerActivity;
import com.elvolio.smartcommunityclient.activity.TwoTwoDucaoActivity;
import com.elvolio.smartcommunityclient.base.BaseFragment;
import com.elvolio.smartcommunityclient.utils.PreferenceHelper;

public class MyFailyFragment extends BaseFragment {


    private View inflate;
    private String zdj_token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_my_faily, container, false);
        // Read once here, so the click handlers do not see a token saved after this point until
        // the view is created again.
        zdj_token = PreferenceHelper.getValue("zdj_token");
        initView();
        initData();
        return inflate;
    }

    private void initView() {
        inflate.findViewById(R.id.my_faily_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //涂鸦
                if (verifyToken(zdj_token, getActivity())) return;
                // With an existing session HomeActivity opens at once. Otherwise a login is
                // attempted first, using the phone number and password stored through
                // PreferenceHelper.
                if (TuyaHomeSdk.getUserInstance().isLogin()) {
                    startActivity(new Intent(getActivity(), HomeActivity.class));
                } else {
                    TuyaHomeSdk.getUserInstance().loginWithPhonePassword("86", PreferenceHelper.getValue("phone"), PreferenceHelper.getValue("zdj_password"), new ILoginCallback() {
                        @Override
                        public void onSuccess(User user) {
                            // The login result arrives asynchronously. isAdded makes sure nothing
                            // is started if the fragment was detached in the meantime.
                            if (isAdded()) startActivity(new Intent(getActivity(), HomeActivity.class));
                        }

                        @Override
                        public void onError(String code, String error) {
                            // On failure the toast shows both the error code and the message
                            // returned by the SDK.
                            if (isAdded()) Toast.makeText(getActivity(), "code: " + code + "error:" + error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        inflate.findViewById(R.id.my_faily_danpin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //智能客服
                if (verifyToken(zdj_token, getActivity())) return;
                Intent intent = new Intent(getActivity(), SmartCustomerActivity.class);
                // The stored phone number is passed as the clientId extra.
                intent.putExtra("clientId", PreferenceHelper.getValue("phone"));
                startActivity(intent);
            }
        });
        inflate.findViewById(R.id.my_faily_anfang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //安防
                if (verifyToken(zdj_token, getActivity())) return;

                Intent intent=new Intent();
                // The stored phone number is appended to the page URL as its phoneNumber query
                // value.
                intent.putExtra("url","http://portal.example/pages/healthy/Security/Security?phoneNumber="+PreferenceHelper.getValue("phone"));
                intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                startActivity(intent);

            }
        });
        inflate.findViewById(R.id.my_faily_health).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //健康管理
                if (verifyToken(zdj_token, getActivity())) return;
                Intent intent=new Intent(getActivity(),TwoTwoDucaoActivity.class);
                // Opens the same screen as the security entry, with a different page URL that also
                // carries the phone number.
                intent.putExtra("url", "http://portal.example?phoneNumber="+PreferenceHelper.getValue("phone"));
                startActivity(intent);
            }
        });
    }

    private void initData() {
    }
}
