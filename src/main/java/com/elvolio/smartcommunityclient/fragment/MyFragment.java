/*
 * Builds the personal tab: a profile header with avatar and name, a balance, shortcut rows and two
 * four-column service grids. onCreateView inflates the layout, initView looks up the views and
 * reads the stored token and store id, and initData wires the grids and every click handler. Each
 * shortcut passes verifyToken and then opens TwoTwoDucaoActivity, or MainActivity for the profile,
 * with a "url" extra built from a Constants base, the token and storeId. onResume and
 * setUserVisibleHint both reload the profile and balance over the network. showCode fetches a code
 * from the server and shows it in a dialog as text and as a QR image.
 */
package com.elvolio.smartcommunityclient.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.elvolio.smartcommunityclient.MainActivity;
import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.activity.TwoTwoDucaoActivity;
import com.elvolio.smartcommunityclient.adapter.MyCommunityServiceAdapter;
import com.elvolio.smartcommunityclient.adapter.MyServiceAdapter;
import com.elvolio.smartcommunityclient.base.BaseFragment;
import com.elvolio.smartcommunityclient.bean.CommunityServiceBean;
import com.elvolio.smartcommunityclient.bean.MenuUserBean;
import com.elvolio.smartcommunityclient.bean.SupermarketUserBean;
import com.elvolio.smartcommunityclient.bean.UserInfoBean;
import com.elvolio.smartcommunityclient.common.Constants;
import com.elvolio.smartcommunityclient.login.LoginActivity;
import com.elvolio.smartcommunityclient.utils.CustomClickListener;
import com.elvolio.smartcommunityclient.utils.OkHttpCallBack;
import com.elvolio.smartcommunityclient.utils.PreferenceHelper;
import com.elvolio.supermarket.bean.RandCodeBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment {
    /**
     * Root view of fragment_my; initView looks up every view from it, so it must be assigned
     * before initView runs.
     */
    private View inflate;

    private LinearLayout mTicket;
    private LinearLayout mIntegral;
    private LinearLayout mCollect;
    private LinearLayout mRecord;
    private LinearLayout mUnpaid;
    private LinearLayout mShipping;
    private LinearLayout mReceiving;
    private LinearLayout mEvaluate;
    private LinearLayout mAfterSale;
    private RecyclerView mServeRc;
    private RecyclerView mCommunityRc;
    private TextView mAllOrder;
    /**
     * Read once in initView from the "supermarketToken" preference and never reassigned in this
     * class. Every click handler reads this field, so a token stored later is only seen once the
     * view is created again.
     */
    private String token;
    /**
     * Set in initView and again in setStoreId. The click handlers read the field when they run, so
     * they use the value set by the latest setStoreId call.
     */
    private int storeId;
    private MyServiceAdapter myServiceAdapter;
    private MyCommunityServiceAdapter myCommunityServiceAdapter;
    private TextView mWallet;
    private TextView mWallterTx;
    private SimpleDraweeView mSimple;
    private TextView mName;
    private LinearLayout mUserInfoLl;
    /**
     * Holds the most recent code dialog so onDestroy and the dialog's own button can dismiss it.
     * Each successful showCode replaces it with a new dialog.
     */
    private Dialog randCodeDialog;
    private LinearLayout mPayment;

    /**
     * Filled by communityService, which clears it first, so a rebuilt view shows the seven entries
     * once.
     */
    private ArrayList<CommunityServiceBean> communityList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        inflate = inflater.inflate(R.layout.fragment_my, container, false);
        // initView must run before initData, because initData uses the view fields and the token
        // and storeId read there.
        initView();
        initData();
        return inflate;
    }

    private void initView() {
        //优惠卷
        mTicket = inflate.findViewById(R.id.my_ticket);
        //积分
        mIntegral = inflate.findViewById(R.id.my_integral);
        //我的收藏
        mCollect = inflate.findViewById(R.id.my_collect);
        //浏览记录
        mRecord = inflate.findViewById(R.id.my_record);
        //我的钱包
        mWallet = inflate.findViewById(R.id.my_wallet);
        // 未付款
        mUnpaid = inflate.findViewById(R.id.my_unpaid);
        //待发货
        mShipping = inflate.findViewById(R.id.my_shipping);
        //待收货
        mReceiving = inflate.findViewById(R.id.my_receiving);
        mEvaluate = inflate.findViewById(R.id.my_evaluate);
        //退货/售后
        mAfterSale = inflate.findViewById(R.id.my_after_sale);
        //我的服务
        mServeRc = inflate.findViewById(R.id.my_serve);
        //我的小区
        mCommunityRc = inflate.findViewById(R.id.my_community);
        //全部订单
        mAllOrder = inflate.findViewById(R.id.my_all_order);
        //我的余额
        mWallterTx = inflate.findViewById(R.id.my_wallet_tx);
        //用户头像
        mSimple = inflate.findViewById(R.id.my_fragment_simple);
        //用户名称
        mName = inflate.findViewById(R.id.my_name);
        mUserInfoLl = inflate.findViewById(R.id.my_userinfo_ll);
        mPayment = inflate.findViewById(R.id.my_payment);
        token = PreferenceHelper.getValue("supermarketToken");
        storeId = PreferenceHelper.getIntValue("storeId");
    }

    private void initData() {
        // Four items per row; the community grid below uses the same layout.
        mServeRc.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        myServiceAdapter = new MyServiceAdapter(getActivity());
        mServeRc.setAdapter(myServiceAdapter);

        // Both adapters are created before menuUser starts its request, so its callback finds
        // myServiceAdapter non-null.
        myCommunityServiceAdapter = new MyCommunityServiceAdapter(getActivity());
        mCommunityRc.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mCommunityRc.setAdapter(myCommunityServiceAdapter);

        //获取我的服务
        menuUser();
        //添加小区服务
        communityService();

        // Each shortcut follows the same pattern. A true result from verifyToken ends the click
        // without navigating, and otherwise the target page URL is passed as the "url" extra.
        mTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verifyToken(token, getActivity())) return;
                Intent intent = new Intent();
                // With token "abc" and storeId 5 the extra becomes USER_COUPON +
                // "?token=abc&store_id=5".
                intent.putExtra("url", Constants.USER_COUPON + "?token=" + token + "&store_id=" + storeId);
                intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                startActivity(intent);
            }
        });
        mIntegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verifyToken(token, getActivity())) return;
                Intent intent = new Intent();
                intent.putExtra("url", Constants.USER_INTEGRAL + "?token=" + token + "&store_id=" + storeId);
                intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                startActivity(intent);
            }
        });
        mCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verifyToken(token, getActivity())) return;
                Intent intent = new Intent();
                intent.putExtra("url", Constants.USER_GOODS_COLLECTION + "?token=" + token + "&store_id=" + storeId);
                intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                startActivity(intent);
            }
        });
        mRecord.setOnClickListener(view -> {
            if (verifyToken(token, getActivity())) return;
            Intent intent = new Intent();
            intent.putExtra("url", Constants.USER_RECORD + "?token=" + token + "&store_id=" + storeId);
            intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
            startActivity(intent);
        });
        mUnpaid.setOnClickListener(view -> {
            if (verifyToken(token, getActivity())) return;
            Intent intent = new Intent();
            // The order rows share ORDER_LIST and differ only in status: unpaid 0, shipping 1,
            // receiving 2, evaluate 3. The all-orders row omits status, and after-sale uses
            // USER_RETURN_LIST with status 4.
            intent.putExtra("url", Constants.ORDER_LIST + "?token=" + token + "&store_id=" + storeId + "&status=0");
            intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
            startActivity(intent);
        });
        mShipping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verifyToken(token, getActivity())) return;
                Intent intent = new Intent();
                intent.putExtra("url", Constants.ORDER_LIST + "?token=" + token + "&store_id=" + storeId + "&status=1");
                intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                startActivity(intent);
            }
        });
        mReceiving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verifyToken(token, getActivity())) return;
                Intent intent = new Intent();
                intent.putExtra("url", Constants.ORDER_LIST + "?token=" + token + "&store_id=" + storeId + "&status=2");
                intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                startActivity(intent);
            }
        });
        mEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verifyToken(token, getActivity())) return;
                Intent intent = new Intent();
                intent.putExtra("url", Constants.ORDER_LIST + "?token=" + token + "&store_id=" + storeId + "&status=3");
                intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                startActivity(intent);
            }
        });
        mAfterSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verifyToken(token, getActivity())) return;
                Intent intent = new Intent();
                intent.putExtra("url", Constants.USER_RETURN_LIST + "?token=" + token + "&store_id=" + storeId + "&status=4");
                intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                startActivity(intent);
            }
        });
        mAllOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verifyToken(token, getActivity())) return;
                Intent intent = new Intent();
                intent.putExtra("url", Constants.ORDER_LIST + "?token=" + token + "&store_id=" + storeId);
                intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                startActivity(intent);
            }
        });
        //余额
        mWallterTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verifyToken(token, getActivity())) return;
                Intent intent = new Intent();
                intent.putExtra("url", Constants.USER_MONEY + "?token=" + token + "&store_id=" + storeId);
                intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                startActivity(intent);
            }
        });
        mUserInfoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verifyToken(token, getActivity())) return;
                Intent intent = new Intent();
                // The gate still checks the supermarket token, but the page URL carries the
                // separate "zdj_token" preference, and MainActivity opens it instead of
                // TwoTwoDucaoActivity.
                intent.putExtra("url", Constants.BASE_URL + "dcweb/Userinfo.html?token=" + PreferenceHelper.getValue("zdj_token"));
                intent.setClass(getActivity(), MainActivity.class);
                startActivity(intent);
            }
        });
        mPayment.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick() {
                // After the same token gate as the other rows, the payment row requests a fresh
                // code and shows it in a dialog.
                if (verifyToken(token, getActivity())) return;
                showCode();
            }
        });

    }

    /**
     * Fetches the supermarket user record and puts now_money into mWallet. Status 200 updates the
     * text. Status 410000 clears stored preferences through PreferencesUtil, shows a toast, opens
     * LoginActivity and finishes the host activity. Any other status, and any failure, only hides
     * the loading indicator.
     */
    private void balance() {
        okHttpManager.getHide(true, Constants.SUPERMARKET_USER, new OkHttpCallBack() {
            @Override
            public void onFailed(IOException e) {
                hideLoad();
            }

            @Override
            public void onSuccess(String url, String response) {
                hideLoad();
                // Only a response for SUPERMARKET_USER is handled; the callback ignores any other
                // url.
                if (url.equals(Constants.SUPERMARKET_USER)) {
                    if (response != null) {
                        SupermarketUserBean supermarketUserBean = new Gson().fromJson(response, SupermarketUserBean.class);
                        if (supermarketUserBean != null) {
                            if (supermarketUserBean.getStatus() == 200) {
                                String now_money = supermarketUserBean.getData().getNow_money();
                                mWallet.setText(now_money + "");
                                } else if (supermarketUserBean.getStatus() == 410000) {
                                PreferencesUtil.clear();
                                Toast.makeText(getActivity(), "token失效,请重新登录", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                getActivity().finish();
                            }
                        }
                    }
                }
            }
        });
    }

    //获取我的服务
    private void menuUser() {
        // Loads the user's service menu into the first grid. The adapter data and storeId are
        // replaced only when status is 200 and the menu list is non-empty. An empty list or a
        // failed request leaves the grid unchanged.
        okHttpManager.getHide(false, Constants.SUPERMARKET_MENU_USER, new OkHttpCallBack() {
            @Override
            public void onFailed(IOException e) {
                hideLoad();
            }

            @Override
            public void onSuccess(String url, String response) {
                hideLoad();
                if (url.equals(Constants.SUPERMARKET_MENU_USER)) {
                    if (response != null) {
                        MenuUserBean menuUserBean = new Gson().fromJson(response, MenuUserBean.class);
                        if (menuUserBean != null) {
                            if (menuUserBean.getStatus() == 200) {
                                // getData() is dereferenced directly, so a 200 response is
                                // expected to carry a data object.
                                List<MenuUserBean.DataDTO.RoutineMyMenusDTO> routine_my_menus = menuUserBean.getData().getRoutine_my_menus();
                                if (routine_my_menus != null && routine_my_menus.size() != 0) {
                                    if (myServiceAdapter != null) {
                                        myServiceAdapter.setData(routine_my_menus);
                                        // Passing storeId with the data gives the adapter the
                                        // current store along with the new menu.
                                        myServiceAdapter.setStoreId(storeId);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    //手动添加的小区服务
    private void communityService() {
        // Builds the community grid locally without a request. Entries appear in insertion order:
        // house, members, person verification, access records, business card, health devices,
        // settings. The order does not follow the variable numbering. Each page URL is
        // Constants.BASE_URL plus a fixed path.
        communityList.clear();
        CommunityServiceBean communityServiceBean1 = new CommunityServiceBean(Constants.BASE_URL + "dcweb/images/22dc/fw.png", "我的房屋", Constants.BASE_URL + "dcweb/MyHouse.html");
        communityList.add(communityServiceBean1);

        CommunityServiceBean communityServiceBean7 = new CommunityServiceBean(Constants.BASE_URL + "dcweb/images/22dc/cy.png", "房屋成员", Constants.BASE_URL + "dcweb/Member.html");
        communityList.add(communityServiceBean7);

        CommunityServiceBean communityServiceBean4 = new CommunityServiceBean(Constants.BASE_URL + "dcweb/images/22dc/ry.png", "人员认证", Constants.BASE_URL + "dcweb/FacePic.html");
        communityList.add(communityServiceBean4);

        CommunityServiceBean communityServiceBean5 = new CommunityServiceBean(Constants.BASE_URL + "dcweb/images/22dc/tx.png", "通行记录", Constants.BASE_URL + "dcweb/DoorList.html");
        communityList.add(communityServiceBean5);

        CommunityServiceBean communityServiceBean6 = new CommunityServiceBean(Constants.BASE_URL + "dcweb/images/22dc/mp.png", "我的名片", Constants.BASE_URL + "dcweb/businessCard/mine.html");
        communityList.add(communityServiceBean6);

        CommunityServiceBean communityServiceBean2 = new CommunityServiceBean(Constants.BASE_URL + "dcweb/images/22dc/jz2.png", "健康设备", Constants.BASE_URL + "dcweb/myEquipment.html");
        communityList.add(communityServiceBean2);

        CommunityServiceBean communityServiceBean3 = new CommunityServiceBean(Constants.BASE_URL + "dcweb/images/22dc/sz.jpg", "设置", Constants.BASE_URL + "dcweb/Setting.html");
        communityList.add(communityServiceBean3);

        // setData runs once the list holds all seven entries.
        myCommunityServiceAdapter.setData(communityList);
    }

    /**
     * Reloads storeId from preferences and pushes it to the service grid, and later shortcut
     * clicks pick up the new value. It must only be called after onCreateView, because
     * myServiceAdapter is created in initData.
     */
    public void setStoreId() {
        storeId = PreferenceHelper.getIntValue("storeId");
        myServiceAdapter.setStoreId(storeId);
    }

    @Override
    public void onResume() {
        // Every resume reloads the profile header and the balance, so both reflect changes made on
        // other screens.
        super.onResume();
        //获取用户信息
        userInfo();
        balance();
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when its activity goes away leaks its window, so it is dismissed
        // before super.onDestroy.
        if (randCodeDialog != null && randCodeDialog.isShowing()) {
            randCodeDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 获取用户信息
     */
    private void userInfo() {
        // map is shared request state from the base class. Clearing it leaves "Accesstoken" as the
        // only parameter sent.
        map.clear();
        Log.d("TAG", "智多云Token: ***");
        map.put("Accesstoken", PreferenceHelper.getValue("zdj_token"));
        // Profile request. An errcode of 0 updates the header and any other value is ignored. A
        // failure leaves the header as it was.
        okHttpManager.postByAsyn(true, Constants.ZDY_USERINFO, map, new OkHttpCallBack() {
            @Override
            public void onSuccess(String url, String response) {
                if (url.equals(Constants.ZDY_USERINFO)) {
                    if (response != null) {
                        UserInfoBean userInfoBean = new Gson().fromJson(response, UserInfoBean.class);
                        if (userInfoBean != null) {
                            if (userInfoBean.getErrcode() == 0) {
                                String face_url = userInfoBean.getResult().getFace_url();
                                // A null face_url keeps the current avatar instead of clearing it.
                                if (face_url != null) {
                                    mSimple.setImageURI(Uri.parse(face_url));
                                }
                                String name = userInfoBean.getResult().getName();
                                // A null or empty name shows the placeholder text, so the name
                                // field is never left blank after a successful reply.
                                if (name != null && name.length() != 0) {
                                    mName.setText(name);
                                } else {
                                    mName.setText("暂无昵称");
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(IOException e) {
            }
        });
    }

    /**
     * 生成扫码二维码
     */
    private void showCode() {
        // The dialog is built only when status is 200 and both data and its code are non-null.
        // Every other outcome, including a failed request, shows nothing.
        okHttpManager.getHide(true, Constants.GOODS_RANDCODE, new OkHttpCallBack() {
            @Override
            public void onSuccess(String url, String response) {
                if (url.equals(Constants.GOODS_RANDCODE)) {
                    if (response != null) {
                        RandCodeBean randCodeBean = new Gson().fromJson(response, RandCodeBean.class);
                        if (randCodeBean != null) {
                            if (randCodeBean.getStatus() == 200) {
                                RandCodeBean.DataDTO data = randCodeBean.getData();
                                if (data != null) {
                                    String code = data.getCode();
                                    if (code != null) {
                                        // A new dialog is created on each success; the field then
                                        // points at it and the earlier reference is dropped.
                                        randCodeDialog = new Dialog(getActivity(), R.style.DialogTheme);
                                        //填充对话框的布局
                                        View inflate = View.inflate(getActivity(), R.layout.code_layout, null);

                                        ImageView code_erweima = inflate.findViewById(R.id.code_erweima);
                                        TextView code_number = inflate.findViewById(R.id.code_number);
                                        ImageView code_image_bt = inflate.findViewById(R.id.code_image_bt);
                                        //将布局设置给Dialog
                                        randCodeDialog.setContentView(inflate);//自定义布局应该在这里添加，要在dialog.show()的前面
                                        Window dialogWindow = randCodeDialog.getWindow();
                                        dialogWindow.setGravity(Gravity.CENTER);
                                        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        // 50 pixels of bottom padding on the decor view, added
                                        // after the window is sized to wrap its content.
                                        dialogWindow.getDecorView().setPadding(0, 0, 0, 50);
                                        // With outside touches disabled, the image button in the
                                        // layout is the in-dialog way to close it.
                                        randCodeDialog.setCanceledOnTouchOutside(false);
                                        randCodeDialog.show();

                                        // The number text is set whether or not QR encoding below
                                        // succeeds.
                                        code_number.setText(code);
                                        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                                        BitMatrix bitMatrix;
                                        try {
                                            // Encodes the code string as a 1000 by 1000 QR matrix.
                                            // On WriterException the image stays empty and only
                                            // the number is shown.
                                            bitMatrix = multiFormatWriter.encode(code, BarcodeFormat.QR_CODE, 1000, 1000);
                                            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                                            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                                            if (bitmap != null) {
                                                code_erweima.setImageBitmap(bitmap);
                                            }
                                        } catch (WriterException e) {
                                            e.printStackTrace();
                                        }
                                        code_image_bt.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Closing through the button reloads the balance
                                                // before dismissing the dialog.
                                                balance();
                                                randCodeDialog.dismiss();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(IOException e) {
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userInfo();
            balance();
        }
    }
}
