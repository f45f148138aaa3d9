/*
 * Runs the app's main screen: a four-page pager that cannot be swiped and is switched by a custom
 * bottom tab bar, a shop WebView, a door-unlock bottom dialog that can also share a timed key, and
 * an update prompt. Creation wires the views, asks the server for a newer version and builds the
 * pager. Fragments then call back through the FragmentListener methods to hand over the door list,
 * start SIP and cloud-messaging connections, and pass a store id into the WebView. SIP settings
 * from the saved login JSON are written to preferences, and registration is retried after a
 * two-second delay by reading them back. Every request here shares the inherited map and
 * okHttpManager, so each one clears and refills map before posting.
 */
package com.elvolio.smartcommunityclient.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.zxing.client.android.Intents;
import com.kongzue.kongzueupdatesdk.v3.UpdateUtil;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.adapter.DoorOpenAdapter;
import com.elvolio.smartcommunityclient.base.BaseActivity;
import com.elvolio.smartcommunityclient.bean.DoorDevsBean;
import com.elvolio.smartcommunityclient.bean.DownloadUpdateBean;
import com.elvolio.smartcommunityclient.bean.LoginBeans;
import com.elvolio.smartcommunityclient.bean.OpenDoorBean;
import com.elvolio.smartcommunityclient.bean.ProductsInfoBean;
import com.elvolio.smartcommunityclient.common.Constants;
import com.elvolio.smartcommunityclient.fragment.CommunityFragment;
import com.elvolio.smartcommunityclient.fragment.HomePageFragment;
import com.elvolio.smartcommunityclient.fragment.MyFailyFragment;
import com.elvolio.smartcommunityclient.fragment.MyFragment;
import com.elvolio.smartcommunityclient.linephone.hellodaemon.DaemonEnv;
import com.elvolio.smartcommunityclient.linephone.mylinephone.LinphoneMiniManager;
import com.elvolio.smartcommunityclient.linephone.mylinephone.MainActivity;
import com.elvolio.smartcommunityclient.linephone.mylinephone.tools.LinphoneMiniUtils;
import com.elvolio.smartcommunityclient.linephone.siptru.OpenSipBean;
import com.elvolio.smartcommunityclient.login.LoginActivity;
import com.elvolio.smartcommunityclient.update.utils.ApkUtils;
import com.elvolio.smartcommunityclient.utils.ActivityCollectorUtil;
import com.elvolio.smartcommunityclient.utils.DataCleanManager;
import com.elvolio.smartcommunityclient.utils.FragmentListener;
import com.elvolio.smartcommunityclient.utils.IService;
import com.elvolio.smartcommunityclient.utils.NoSwipeViewPager;
import com.elvolio.smartcommunityclient.utils.OkHttpCallBack;
import com.elvolio.smartcommunityclient.utils.PreferenceHelper;
import com.elvolio.smartcommunityclient.utils.ShareWebUtils;
import com.elvolio.smartcommunityclient.utils.UpdateService;
import com.elvolio.smartcommunityclient.utils.Utils;
import com.yzxtcp.UCSManager;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.listener.ILoginListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.linphone.core.Call;

public class HomePageActivity extends BaseActivity implements FragmentListener, ActivityCompat.OnRequestPermissionsResultCallback, ILoginListener, ServiceConnection {

    private LinearLayout mHomePage;
    private ImageView mHomeImage;
    private TextView mHomePageTx;
    private LinearLayout mMyFaily;
    private ImageView mMyFailyImage;
    private TextView mMyFailyTx;
    private LinearLayout mCommunity;
    private ImageView mCommunityImage;
    private TextView mCommunityTx;
    private LinearLayout mMy;
    private ImageView mMyImage;
    private TextView mMyTx;
    private LinearLayout mUnlocking;
    /**
     * Pager pages in index order: HomePageFragment 0, CommunityFragment 1, MyFailyFragment 2,
     * MyFragment 3. MyPagerAdapter.instantiateItem overwrites entries with the fragments the pager
     * actually shows, so setSupermarketId's list.get(3) reaches the live MyFragment.
     */
    private ArrayList<Fragment> list = new ArrayList<>();
    private NoSwipeViewPager mViewPage;
    /**
     * Nothing in this class assigns isFirst, so it keeps its default false and every registSip
     * call rebuilds openSipBean from preferences.
     */
    private boolean isFirst;
    /**
     * Set only by MyServiceConnection when its service connects; it stays null until then.
     */
    private IService iBinder;
    private String sipIp;
    /**
     * End time of a shared key in epoch seconds. getOldDate sets it when the share dialog opens
     * and again when a duration option is tapped, and the share button reads it.
     */
    private Long time;
    private TextView mContent;
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> mUploadMessage;

    Handler handler = new Handler();
    /**
     * Door list handed over by a fragment through setCoummontId; while it is null or empty, the
     * unlock button only shows a toast.
     */
    private List<DoorDevsBean.ResultDTO> result;
    private Dialog upDateDialog;//更新
    private UpdateUtil updateUtil;
    /**
     * Button in the update dialog whose text doubles as state: after mUpdateHandler sets the
     * install text, the next click installs instead of starting a download.
     */
    private TextView mUpdate;
    private static final int REQUEST_READ_PHONE_STATE = 123;
    private LinphoneMiniManager linphoneMiniManager;
    /**
     * Main-thread handler that carries the delayed registSip runs.
     */
    private Handler mHandlerLiphone = new Handler();
    private WebView mWebview;
    /**
     * Last Referer header seen in shouldInterceptRequest, resent on later http(s) navigations in
     * shouldOverrideUrlLoading.
     */
    private String mReffer;


    /**
     * ActivityCollectorUtil registration comes first, and initview must run before initData
     * because initData attaches listeners to the views initview looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        ActivityCollectorUtil.addActivity(this);
        initview();
        initData();

    }

    /**
     * Receives download events from onUpdateStatusChangeListener. what 0 carries an Integer
     * percent in obj (42 shows the downloading text ending in 42%). what 1 switches the label to
     * the install text and re-enables the button that was disabled when the download began.
     */
    private Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int progress = (int) msg.obj;
                mUpdate.setText("正在下载:" + progress + "%");
            } else if (msg.what == 1) {
                mUpdate.setText("立即安装");
                mUpdate.setEnabled(true);
            }
        }
    };

    //初始化控件
    private void initview() {
        // Created before initData's checkUpdate and onDestroy's recycle call, so both always find
        // an instance.
        updateUtil = new UpdateUtil(this);
        mHomePage = (LinearLayout) findViewById(R.id.home_page);
        mHomeImage = (ImageView) findViewById(R.id.home_page_image);
        mHomePageTx = (TextView) findViewById(R.id.home_page_tx);
        mMyFaily = (LinearLayout) findViewById(R.id.home_myfaily);
        mMyFailyImage = (ImageView) findViewById(R.id.home_myfaily_image);
        mMyFailyTx = (TextView) findViewById(R.id.home_myfaily_tx);
        mCommunity = (LinearLayout) findViewById(R.id.home_community);
        mCommunityImage = (ImageView) findViewById(R.id.home_community_image);
        mCommunityTx = (TextView) findViewById(R.id.home_community_tx);
        mMy = (LinearLayout) findViewById(R.id.home_my);
        mMyImage = (ImageView) findViewById(R.id.home_my_image);
        mMyTx = (TextView) findViewById(R.id.home_my_tx);
        mUnlocking = (LinearLayout) findViewById(R.id.home_unlocking);
        mViewPage = (NoSwipeViewPager) findViewById(R.id.home_viewpage);
        //商城
        mWebview = (WebView) findViewById(R.id.home_page_webview);
        // Loads the shop page straight away, with supermarketToken appended as a query parameter.
        setWebView();
    }

    private void initData() {
        // The request is asynchronous. The update dialog appears later, and only if the server
        // reports a higher versionCode.
        checkUpdate(0);
        list.add(new HomePageFragment());
        list.add(new CommunityFragment());
        list.add(new MyFailyFragment());
        list.add(new MyFragment());
        mViewPage.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPage.setCurrentItem(0);
        // With four pages and a limit of 3, every page stays within range of any other, so tab
        // switches keep fragments alive and list entries keep pointing at live fragments.
        mViewPage.setOffscreenPageLimit(3);


        // Each tab handler gives its own icon the _t resource and its text the selected colour,
        // resets the other three to their _f icon and unselected colour, then moves the pager.
        // Note the middle tabs: MyFaily goes to page 2 and Community to page 1.
        mHomePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHomeImage.setBackgroundResource(R.mipmap.home_image_t);
                mHomePageTx.setTextColor(Color.parseColor("#E0383F"));
                mMyFailyImage.setBackgroundResource(R.mipmap.life_image_f);
                mMyFailyTx.setTextColor(Color.parseColor("#999999"));
                mCommunityImage.setBackgroundResource(R.mipmap.community_image_f);
                mCommunityTx.setTextColor(Color.parseColor("#999999"));
                mMyImage.setBackgroundResource(R.mipmap.my_image_f);
                mMyTx.setTextColor(Color.parseColor("#999999"));
                mViewPage.setCurrentItem(0);
            }
        });
        mMyFaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHomeImage.setBackgroundResource(R.mipmap.home_image_f);
                mHomePageTx.setTextColor(Color.parseColor("#999999"));
                mMyFailyImage.setBackgroundResource(R.mipmap.life_image_t);
                mMyFailyTx.setTextColor(Color.parseColor("#E0383F"));
                mCommunityImage.setBackgroundResource(R.mipmap.community_image_f);
                mCommunityTx.setTextColor(Color.parseColor("#999999"));
                mMyImage.setBackgroundResource(R.mipmap.my_image_f);
                mMyTx.setTextColor(Color.parseColor("#999999"));
                mViewPage.setCurrentItem(2);
            }
        });
        mCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHomeImage.setBackgroundResource(R.mipmap.home_image_f);
                mHomePageTx.setTextColor(Color.parseColor("#999999"));
                mMyFailyImage.setBackgroundResource(R.mipmap.life_image_f);
                mMyFailyTx.setTextColor(Color.parseColor("#999999"));
                mCommunityImage.setBackgroundResource(R.mipmap.community_image_t);
                mCommunityTx.setTextColor(Color.parseColor("#E0383F"));
                mMyImage.setBackgroundResource(R.mipmap.my_image_f);
                mMyTx.setTextColor(Color.parseColor("#999999"));
                mViewPage.setCurrentItem(1);
            }
        });
        mMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHomeImage.setBackgroundResource(R.mipmap.home_image_f);
                mHomePageTx.setTextColor(Color.parseColor("#999999"));
                mMyFailyImage.setBackgroundResource(R.mipmap.life_image_f);
                mMyFailyTx.setTextColor(Color.parseColor("#999999"));
                mCommunityImage.setBackgroundResource(R.mipmap.community_image_f);
                mCommunityTx.setTextColor(Color.parseColor("#999999"));
                mMyImage.setBackgroundResource(R.mipmap.my_image_t);
                mMyTx.setTextColor(Color.parseColor("#E0383F"));
                mViewPage.setCurrentItem(3);
            }
        });
        mUnlocking.setOnClickListener(new View.OnClickListener() {
            // Holds the latest door dialog so the share button can dismiss it before opening the
            // share dialog.
            private Dialog dialog;

            @Override
            public void onClick(View view) {
                // A null or blank zdj_token sends the user to LoginActivity instead of opening the
                // dialog.
                if (PreferenceHelper.getValue("zdj_token") == null || PreferenceHelper.getValue("zdj_token").trim().length() == 0) {
                    Toast.makeText(HomePageActivity.this, "请先登录!", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                // Without a door list there is nothing to show, so only a toast appears.
                if (result == null || result.size() == 0) {
                    Toast.makeText(HomePageActivity.this, "暂无门禁,请先添加云门禁", Toast.LENGTH_SHORT).show();
                    return;
                }

                dialog = new Dialog(HomePageActivity.this, R.style.DialogTheme);
                View view1 = View.inflate(HomePageActivity.this, R.layout.item_door_layout, null);
                RecyclerView mRecy = view1.findViewById(R.id.door_open_recy);
                TextView mShare = view1.findViewById(R.id.door_open_share);

                dialog.setContentView(view1);
                //获取当前Activity所在的窗体
                Window dialogWindow = dialog.getWindow();
                //设置Dialog从窗体底部弹出
                dialogWindow.setGravity(Gravity.BOTTOM);
                //设置窗体宽高
                dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 50 px bottom padding lifts the bottom-anchored dialog off the screen edge.
                dialogWindow.getDecorView().setPadding(0, 0, 0, 50);

                dialog.show();

                // Doors are laid out in a three-column grid, and the adapter receives the same
                // list reference held in result.
                mRecy.setLayoutManager(new GridLayoutManager(HomePageActivity.this, 3));
                DoorOpenAdapter adapter = new DoorOpenAdapter(HomePageActivity.this);
                mRecy.setAdapter(adapter);
                adapter.setData(result);
                adapter.getOnClick(new DoorOpenAdapter.setOnClickLisenter() {
                    @Override
                    public void setData(DoorDevsBean.ResultDTO bean) {
                        // map is shared by all requests in this activity, so leftovers from a
                        // previous request are removed before this one's fields go in.
                        map.clear();
                        map.put("Accesstoken", PreferenceHelper.getValue("zdj_token"));
                        // The chosen door's device code and the stored zdj_token are the only
                        // fields of the open-door request.
                        map.put("DoorDevId", bean.getDevCode());
                        okHttpManager.postByAsyn(true, Constants.ZDY_OPENDOOR, map, new OkHttpCallBack() {
                            @Override
                            public void onSuccess(String url, String response) {
                                // The callback is matched by URL before the response is parsed as
                                // an OpenDoorBean.
                                if (url.equals(Constants.ZDY_OPENDOOR)) {
                                    if (response != null) {
                                        OpenDoorBean openDoorBean = new Gson().fromJson(response, OpenDoorBean.class);
                                        if (openDoorBean != null) {
                                            // errcode 2 clears PreferencesUtil storage, shows a
                                            // re-login toast, opens LoginActivity and finishes
                                            // this activity. Any other errcode, success included,
                                            // just toasts errmsg.
                                            if (openDoorBean.getErrcode() == 2) {
                                                PreferencesUtil.clear();
                                                Toast.makeText(HomePageActivity.this, "token失效,请重新登录", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                Toast.makeText(HomePageActivity.this, "" + openDoorBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailed(IOException ex) {
                                // Transport failures only show a retry toast; the door dialog
                                // stays open.
                                Toast.makeText(HomePageActivity.this, "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });
                mShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The door dialog closes first. The final local dialog declared next
                        // shadows the field, so the inner listeners all act on the share dialog.
                        dialog.dismiss();

                        final Dialog dialog = new Dialog(HomePageActivity.this, R.style.ShareDialogTheme);
                        View view1 = View.inflate(HomePageActivity.this, R.layout.share_layout, null);
                        dialog.setContentView(view1);
                        //获取当前Activity所在的窗体
                        Window dialogWindow = dialog.getWindow();
                        //设置Dialog在窗体中央显示
                        dialogWindow.setGravity(Gravity.CENTER);
                        //设置窗体宽高
                        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                        dialog.show();
                        // Defaults to one day ahead, the same as the first option, so sharing
                        // without choosing still sends a valid end time.
                        time = getOldDate(1);

                        LinearLayout mOneLl = view1.findViewById(R.id.share_one);
                        LinearLayout mTwoLl = view1.findViewById(R.id.share_two);
                        LinearLayout mThreeLl = view1.findViewById(R.id.share_three);
                        LinearLayout mFourLl = view1.findViewById(R.id.share_four);
                        TextView mOneTime = view1.findViewById(R.id.share_one_time);
                        TextView mTwoTime = view1.findViewById(R.id.share_two_time);
                        TextView mThreeTime = view1.findViewById(R.id.share_three_time);
                        TextView mFourTime = view1.findViewById(R.id.share_four_time);
                        TextView mOneType = view1.findViewById(R.id.share_one_type);
                        TextView mTwoType = view1.findViewById(R.id.share_two_type);
                        TextView mThreeType = view1.findViewById(R.id.share_three_type);
                        TextView mFourType = view1.findViewById(R.id.share_four_type);

                        Button button = view1.findViewById(R.id.share_bt);

                        ImageView mCancel = view1.findViewById(R.id.share_cancel);
                        // The four options set time to 1, 2, 3 and 7 days ahead and highlight
                        // themselves. Each handler sets the chosen option to share_t with the
                        // selected text colour and the other three to share_f with the unselected
                        // colour.
                        mOneLl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                time = getOldDate(1);
                                mOneLl.setBackgroundResource(R.mipmap.share_t);
                                mOneTime.setTextColor(Color.parseColor("#FFFFFF"));
                                mOneType.setTextColor(Color.parseColor("#FFFFFF"));
                                mTwoLl.setBackgroundResource(R.mipmap.share_f);
                                mTwoTime.setTextColor(Color.parseColor("#E0383F"));
                                mTwoType.setTextColor(Color.parseColor("#E0383F"));
                                mThreeLl.setBackgroundResource(R.mipmap.share_f);
                                mThreeTime.setTextColor(Color.parseColor("#E0383F"));
                                mThreeType.setTextColor(Color.parseColor("#E0383F"));
                                mFourLl.setBackgroundResource(R.mipmap.share_f);
                                mFourTime.setTextColor(Color.parseColor("#E0383F"));
                                mFourType.setTextColor(Color.parseColor("#E0383F"));
                            }
                        });
                        mTwoLl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                time = getOldDate(2);
                                mOneLl.setBackgroundResource(R.mipmap.share_f);
                                mOneTime.setTextColor(Color.parseColor("#E0383F"));
                                mOneType.setTextColor(Color.parseColor("#E0383F"));
                                mTwoLl.setBackgroundResource(R.mipmap.share_t);
                                mTwoTime.setTextColor(Color.parseColor("#FFFFFF"));
                                mTwoType.setTextColor(Color.parseColor("#FFFFFF"));
                                mThreeLl.setBackgroundResource(R.mipmap.share_f);
                                mThreeTime.setTextColor(Color.parseColor("#E0383F"));
                                mThreeType.setTextColor(Color.parseColor("#E0383F"));
                                mFourLl.setBackgroundResource(R.mipmap.share_f);
                                mFourTime.setTextColor(Color.parseColor("#E0383F"));
                                mFourType.setTextColor(Color.parseColor("#E0383F"));
                            }
                        });
                        mThreeLl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                time = getOldDate(3);
                                mOneLl.setBackgroundResource(R.mipmap.share_f);
                                mOneTime.setTextColor(Color.parseColor("#E0383F"));
                                mOneType.setTextColor(Color.parseColor("#E0383F"));
                                mTwoLl.setBackgroundResource(R.mipmap.share_f);
                                mTwoTime.setTextColor(Color.parseColor("#E0383F"));
                                mTwoType.setTextColor(Color.parseColor("#E0383F"));
                                mThreeLl.setBackgroundResource(R.mipmap.share_t);
                                mThreeTime.setTextColor(Color.parseColor("#FFFFFF"));
                                mThreeType.setTextColor(Color.parseColor("#FFFFFF"));
                                mFourLl.setBackgroundResource(R.mipmap.share_f);
                                mFourTime.setTextColor(Color.parseColor("#E0383F"));
                                mFourType.setTextColor(Color.parseColor("#E0383F"));
                            }

                        });
                        mFourLl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The fourth option jumps to seven days, not four.
                                time = getOldDate(7);
                                mOneLl.setBackgroundResource(R.mipmap.share_f);
                                mOneTime.setTextColor(Color.parseColor("#E0383F"));
                                mOneType.setTextColor(Color.parseColor("#E0383F"));
                                mTwoLl.setBackgroundResource(R.mipmap.share_f);
                                mTwoTime.setTextColor(Color.parseColor("#E0383F"));
                                mTwoType.setTextColor(Color.parseColor("#E0383F"));
                                mThreeLl.setBackgroundResource(R.mipmap.share_f);
                                mThreeTime.setTextColor(Color.parseColor("#E0383F"));
                                mThreeType.setTextColor(Color.parseColor("#E0383F"));
                                mFourLl.setBackgroundResource(R.mipmap.share_t);
                                mFourTime.setTextColor(Color.parseColor("#FFFFFF"));
                                mFourType.setTextColor(Color.parseColor("#FFFFFF"));
                            }
                        });

                        // Builds the key URL from zdj_token, comm_id, the chosen end time in
                        // seconds and comm_name. It then closes the share dialog and passes the
                        // URL to ShareWebUtils.shareWeb with a fixed title and description.
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                String url = "https://share.example/key?Accesstoken=" + PreferenceHelper.getValue("zdj_token") + "&Community=" + PreferenceHelper.getIntValue("comm_id") + "&Endtime=" + time + "&name=" + PreferenceHelper.getValue("comm_name");
                                dialog.dismiss();
                                bitmapFromRgba(100, 100, Utils.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.wx_icon), true));
                                ShareWebUtils.shareWeb(HomePageActivity.this, "YOUR_WX_APP_ID",
                                        url,
                                        "示例小区", "分享电子钥匙", null);
                            }
                        });
                        mCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });


                    }
                });


            }
        });
    }

    /**
     * 将RGBA字节数组转换为Bitmap
     *
     * @param width
     * @param height
     * @param bytes
     * @return
     */
    public static Bitmap bitmapFromRgba(int width, int height, byte[] bytes) {
        // Reads four bytes per pixel in R, G, B, A order and packs them as an ARGB int. Bytes
        // 0x10, 0x20, 0x30, 0xFF become 0xFF102030. Any trailing bytes past a multiple of four are
        // ignored.
        int[] pixels = new int[bytes.length / 4];
        int j = 0;
        for (int i = 0; i < pixels.length; i++) {
            // The & 0xff stops sign extension. Without it, byte 0xFF would become -1 and fill the
            // upper bits, corrupting the other channels after shifting.
            int R = bytes[j++] & 0xff;
            int G = bytes[j++] & 0xff;
            int B = bytes[j++] & 0xff;
            int A = bytes[j++] & 0xff;
            int pixel = (A << 24) | (R << 16) | (G << 8) | B;
            pixels[i] = pixel;
        }
        // setPixels needs at least width*height entries, so a 100 by 100 bitmap needs 40000
        // pixels, meaning 160000 input bytes. A shorter array makes setPixels throw
        // ArrayIndexOutOfBoundsException.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width,
                height);
        return bitmap;

    }


    /**
     * Keeps the list reference supplied by the fragment; the next unlock click reads it.
     */
    @Override
    public void setCoummontId(List<DoorDevsBean.ResultDTO> result) {
        this.result = result;

    }

    /**
     * Returns early when yzx_token is blank. Otherwise it tells MyFragment to set its store id,
     * rebuilds SIP settings from the saved login JSON (which schedules a registSip of its own),
     * connects the cloud-messaging client, and schedules one more registSip.
     */
    @Override
    public void setSupermarketId(int id) {
        Log.d("TAG", "setSupermarketId");
       if(PreferenceHelper.getValue("yzx_token")==null||PreferenceHelper.getValue("yzx_token").trim().length()==0){
           return;
       }
        // The cast depends on index 3 holding a MyFragment, as initData builds it and
        // instantiateItem keeps it.
        MyFragment fragment = (MyFragment) list.get(3);
        if (fragment != null) {
            fragment.setStoreId();
        }

        String login = PreferenceHelper.getValue("login");
        // Gson returns null for a null or empty string, so with no saved login the SIP setup is
        // skipped.
        LoginBeans loginBeans = new Gson().fromJson(login, LoginBeans.class);
        if (loginBeans != null) {

            LoginBeans.ResultDTO result = loginBeans.getResult();
            // The ICE and TURN flags are turned into strings with "" + and parsed back to int in
            // setTestSipData, so 1 goes to "1" and back to 1.
            setTestSipData(result.getSipServer(), result.getSipPort(), result.getSipUserId(), result.getSipPwd(), "" + result.getEnableICE(), "" + result.getEnableTURN(), result.getTurnPassword(), result.getTurnServer(), result.getTurnUser(), result.getToken());

        }
        String yzxToken = PreferenceHelper.getValue("yzx_token");
        if (!TextUtils.isEmpty(yzxToken) && !UCSManager.isConnect()) {
            // On Android M and later it connects only if READ_PHONE_STATE is already granted;
            // nothing here asks for it, so without the grant no connection is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                int per = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);


                if (per == PackageManager.PERMISSION_GRANTED) {

                    //UCSManager 类为 云通信平台提供的方法接口
                    UCSManager.connect(yzxToken, this);
                }
            } else {
                UCSManager.connect(yzxToken, this);
            }


        }

        // A second delayed registration, on top of the one setTestSipData posted, gives the
        // LinphoneMiniManager service more time to become ready.
        mHandlerLiphone.postDelayed(new Runnable() {
            @Override
            public void run() {
                registSip(isFirst);
            }
        }, 2000);
    }

    @Override
    public void onLogin(UcsReason ucsReason) {

    }

    /**
     * new Handler() binds to the calling thread's looper, so callers must be on the main thread
     * for loadUrl to run there, 3000 ms later. The id is placed inside a single-quoted JavaScript
     * string literal.
     */
    @Override
    public void setStoreId(String id) {
        if (mWebview != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //JS方法调用, 必须在主线程里运行
                    mWebview.loadUrl("javascript:setStoreId('" + id + "')");
                }
            }, 3000);
        }

    }

    /**
     * The binder must be an UpdateService.Binder, or the cast throws ClassCastException. The
     * registered callback ignores its data.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ((UpdateService.Binder) iBinder).getService().setCallback(new UpdateService.Callback() {
            @Override
            public void onDataChange(int data) {

            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    /**
     * As a FragmentStatePagerAdapter it calls getItem only for pages without a saved fragment and
     * returns restored fragments otherwise.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        //重建后页面是系统恢复的 Fragment，list 随之指向它们
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Without this assignment, list would keep the fresh fragments created in initData,
            // which are never attached after a rebuild, and callers such as setSupermarketId would
            // reach a fragment with no view.
            list.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Always four, the size of the list built in initData.
            return list.size();
        }
    }

    /**
     * Stores the binder as an IService; a binder of any other type makes the cast throw.
     */
    private class MyServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            HomePageActivity.this.iBinder = (IService) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    }

    /**
     * 检测更新接口
     *
     * @param i
     */
    private void checkUpdate(int i) {
        // Posts the platform and this build's versionCode. The dialog is built in the callback, so
        // it depends on the response arriving while the activity exists.
        map.clear();
        map.put("platform", "android");
        map.put("versionCode", ApkUtils.getVersionCode(this));
        okHttpManager.postByAsyn(false, Constants.ZDY_UPDATE, map, new OkHttpCallBack() {
            @Override
            public void onSuccess(String url, String response) {
                if (url.equals(Constants.ZDY_UPDATE)) {
                    if (response != null) {
                        DownloadUpdateBean downloadUpdateBean = new Gson().fromJson(response, DownloadUpdateBean.class);
                        if (downloadUpdateBean != null && downloadUpdateBean.getErrcode() == 0) {
                            // Only a strictly higher server code shows the dialog. A server code
                            // of 12 against a local 11 shows it, while 11 against 11 does nothing.
                            if (downloadUpdateBean.getResult().getApkVersionCode() > ApkUtils.getVersionCode(HomePageActivity.this)) {
                                upDateDialog = new Dialog(HomePageActivity.this, R.style.DialogTheme);
                                View view = View.inflate(HomePageActivity.this, R.layout.dialog_update, null);
                                upDateDialog.setContentView(view);
                                //获取当前Activity所在的窗体
                                Window dialogWindow = upDateDialog.getWindow();
                                //让window绑定的dialog在界面正中央显示
                                dialogWindow.setGravity(Gravity.CENTER);

                                //然后设置属性
                                WindowManager.LayoutParams layoutParams = upDateDialog.getWindow().getAttributes();
                                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                dialogWindow.setLayout(layoutParams.width, layoutParams.height);

                                upDateDialog.show();
                                // The dialog cannot be cancelled by back or an outside tap, so
                                // only its buttons close it.
                                upDateDialog.setCancelable(false);
                                upDateDialog.setCanceledOnTouchOutside(false);
                                TextView content = view.findViewById(R.id.tv_content);
                                mUpdate = view.findViewById(R.id.tv_update);
                                TextView next = view.findViewById(R.id.tv_next);
                                // The remark carries literal backslash-n pairs, which are turned
                                // into real line breaks.
                                content.setText(downloadUpdateBean.getResult().getRemark().replace("\\n", "\n"));
                                // When isforce is 1, the next button is hidden, leaving only the
                                // update button, so the dialog cannot be dismissed.
                                if (downloadUpdateBean.getResult().getIsforce() == 1) {
                                    next.setVisibility(View.GONE);
                                }

                                mUpdate.setOnClickListener(new View.OnClickListener() {
                                    private Intent intent;

                                    @Override
                                    public void onClick(View view) {

                                        // The label text chooses the branch: the install text
                                        // means the download finished, because mUpdateHandler sets
                                        // it on what 1.
                                        if (mUpdate.getText().toString().equals("立即安装")) {
                                            // App caches are cleared and the dialog dismissed
                                            // before installing the downloaded package.
                                            DataCleanManager.clearAllCache(HomePageActivity.this);
                                            if (upDateDialog != null && upDateDialog.isShowing()) {
                                                upDateDialog.dismiss();
                                            }
                                            updateUtil.installApk();
                                        } else {
                                            // The button is disabled and next hidden for the
                                            // length of the download, so a second click cannot
                                            // start another. mUpdateHandler re-enables the button
                                            // on completion.
                                            mUpdate.setEnabled(false);
                                            next.setVisibility(View.GONE);
                                            updateUtil.recycle();
                                            updateUtil.recycle();
                                            updateUtil.cancel();
                                            // Progress appears only in the dialog's own label, and
                                            // install waits for a second click because
                                            // setInstallWhenDownloadFinish is false.
                                            updateUtil.setOnUpdateStatusChangeListener(onUpdateStatusChangeListener)
                                                    .hideDownloadProgressDialog()
                                                    .setInstallWhenDownloadFinish(false)
                                                    .start(downloadUpdateBean.getResult().getApkUrl());
                                        }


                                    }
                                });
                                next.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        upDateDialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(IOException ex) {
                Log.d("TAG", "更新接口请求失败: " + ex.getMessage());
            }
        });

    }

    /**
     * Forwards download events to mUpdateHandler, which was created on the main thread during
     * construction, so mUpdate is touched only on that thread. The percent travels boxed in
     * msg.obj.
     */
    UpdateUtil.OnUpdateStatusChangeListener onUpdateStatusChangeListener = new UpdateUtil.OnUpdateStatusChangeListener() {
        @Override
        public void onDownloading(int progress) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = progress;
            mUpdateHandler.sendMessage(msg);
        }

        @Override
        public void onDownloadCompleted() {
            Message msg = new Message();
            msg.what = 1;
            mUpdateHandler.sendMessage(msg);
        }

        @Override
        public void onInstallStart() {

        }

        @Override
        public void onDownloadStart() {

        }

        @Override
        public void onDownloadCancel() {

            // A cancelled download releases UpdateUtil's resources through recycle.
            updateUtil.recycle();

        }
    };

    /**
     * Hands the result to the superclass and does nothing else.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Shared SIP settings: setTestSipData and registSip build it, and registLinPhoneNew reads it.
     * It must be non-null before registLinPhoneNew passes the ready check.
     */
    OpenSipBean openSipBean;

    /**
     * Returns without registering while LinphoneMiniManager is not ready. Exceptions from
     * lilin_reg are caught and printed, and the singleton is stored afterwards so registSip can
     * inspect the current call.
     */
    public void registLinPhoneNew() {
        if (!LinphoneMiniManager.isReady()) {
            return;
        }
        sipIp = openSipBean.getSipIp();


        LinphoneMiniManager linphoneMiniManager = LinphoneMiniManager.getInstance();
        try {
            linphoneMiniManager.lilin_reg(openSipBean);
        } catch (Exception e) {

            e.printStackTrace();
        }
        this.linphoneMiniManager = LinphoneMiniManager.getInstance();
    }

    /**
     * With isFirst false, it rebuilds openSipBean from the values setTestSipData saved and
     * registers. Then, if the manager is ready and a call is ringing in or running, it opens
     * MainActivity. Exceptions in the first part are caught and printed, so the call check still
     * runs.
     */
    private void registSip(boolean isFirst) {
        try {

            //读取保存的sip值
            if (!isFirst) {
                sipIp = PreferenceHelper.getValue("sipIp");
                String port = PreferenceHelper.getValue("sipPort");
                String id = PreferenceHelper.getValue("suerId");
                String password = PreferenceHelper.getValue("password");
                String enableICE = PreferenceHelper.getValue("enableICE");
                String enableTurn = PreferenceHelper.getValue("enableTurn");
                String turnServer = PreferenceHelper.getValue("turnServer");
                String user = PreferenceHelper.getValue("turnUser");
                String turnPassword = PreferenceHelper.getValue("turnPassword");

                // Both flags go through Integer.parseInt below, so an empty value would throw.
                // Returning here also skips the current-call check further down.
                if (enableICE.isEmpty() || enableTurn.isEmpty()) {
                    return;
                }

                openSipBean = new OpenSipBean();
                openSipBean.setSipIp(sipIp);
                openSipBean.setSipPort(port);
                openSipBean.setSipId(id);
                openSipBean.setSipPassword(password);
                openSipBean.setEnableIce(Integer.parseInt(enableICE));
                openSipBean.setEnableTurn(Integer.parseInt(enableTurn));
                openSipBean.setTurnServer(turnServer);
                openSipBean.setTurnUser(user);
                openSipBean.setTurnPassword(turnPassword);


            }


            registLinPhoneNew();
        } catch (Exception e) {

            e.printStackTrace();
        }


        if (!LinphoneMiniManager.isReady()) {
            return;
        }
        // The stored linphoneMiniManager is null until registLinPhoneNew gets past its ready check
        // at least once; these checks cover that case and a manager with no current call.
        if (null != linphoneMiniManager && linphoneMiniManager.getLC() != null && linphoneMiniManager.getLC().getCurrentCall() != null) {
            try {
                // An incoming-received call or one LinphoneMiniUtils reports as running opens the
                // call screen; any other state leaves the user here.
                if (LinphoneMiniManager.getInstance().getLC().getCurrentCall().getState() == Call.State.IncomingReceived
                        || LinphoneMiniUtils.isCallRunning(LinphoneMiniManager.getInstance().getLC().getCurrentCall())) {
                    startActivity(new Intent(this, MainActivity.class));
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * enableICE and enableTURN must be decimal integer strings because they pass through
     * Integer.parseInt. The settings are saved under the keys registSip reads back, and the
     * LinphoneMiniManager service is started before a delayed registration.
     */
    private void setTestSipData(String sipIp, String sipPort, String id, String password, String enableICE, String enableTURN, String TurnPassword, String TurnServer, String TurnUser, String token) {


        openSipBean = new OpenSipBean();
        openSipBean.setSipIp(sipIp);
        openSipBean.setSipPort(sipPort);
        openSipBean.setSipId(id);
        openSipBean.setSipPassword(password);
        openSipBean.setEnableIce(Integer.parseInt(enableICE));
        openSipBean.setEnableTurn(Integer.parseInt(enableTURN));
        openSipBean.setTurnServer(TurnServer);
        openSipBean.setTurnUser(TurnUser);
        openSipBean.setTurnPassword(TurnPassword);

        //保存sip值,后续用
        PreferenceHelper.putValue("sipIp", sipIp);
        PreferenceHelper.putValue("sipPort", sipPort);
        PreferenceHelper.putValue("suerId", id);
        PreferenceHelper.putValue("password", password);
        PreferenceHelper.putValue("enableICE", enableICE);
        PreferenceHelper.putValue("enableTurn", enableTURN);
        PreferenceHelper.putValue("turnServer", TurnServer);
        PreferenceHelper.putValue("turnUser", TurnUser);
        PreferenceHelper.putValue("turnPassword", TurnPassword);
        PreferenceHelper.putValue("openDoortoken", token);

        // The service starts first. Registration runs 2000 ms later, and if the manager is still
        // not ready then, registLinPhoneNew returns without registering.
        DaemonEnv.startServiceMayBind(LinphoneMiniManager.class);

        mHandlerLiphone.postDelayed(new Runnable() {
            @Override
            public void run() {
                registSip(isFirst);
            }
        }, 2000);

    }


    /**
     * Repeats the SIP and cloud-messaging setup on every resume. With a saved login, two delayed
     * registSip runs are queued: one from setTestSipData and one here. Unlike setSupermarketId,
     * the connect here skips the READ_PHONE_STATE check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String login = PreferenceHelper.getValue("login");
        LoginBeans loginBeans = new Gson().fromJson(login, LoginBeans.class);
        if (loginBeans != null) {
            LoginBeans.ResultDTO result = loginBeans.getResult();
            setTestSipData(result.getSipServer(), result.getSipPort(), result.getSipUserId(), result.getSipPwd(), "" + result.getEnableICE(), "" + result.getEnableTURN(), result.getTurnPassword(), result.getTurnServer(), result.getTurnUser(), result.getToken());

        }
        String yzxToken = PreferenceHelper.getValue("yzx_token");
        if (!TextUtils.isEmpty(yzxToken) && !UCSManager.isConnect()) {
            UCSManager.connect(PreferenceHelper.getValue("yzx_token"), this);
        }
        mHandlerLiphone.postDelayed(new Runnable() {
            @Override
            public void run() {
                registSip(isFirst);
            }
        }, 2000);
    }

    /**
     * Adds distanceDay to the day of the month. The lenient Calendar rolls over month ends, so day
     * 31 of a 31-day month plus one becomes day 1 of the next month, keeping the current time of
     * day. The result is epoch seconds with milliseconds truncated: 1,700,000,000,123 ms plus one
     * day returns 1,700,086,400.
     */
    public static Long getOldDate(int distanceDay) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date beginDate = new Date();
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        date.set(Calendar.DATE, date.get(Calendar.DATE) + distanceDay);
        try {
            dft.parse(dft.format(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only the Calendar's time feeds the return value; the formatted and parsed value above
        // leaves it unchanged.
        return date.getTime().getTime() / 1000;
    }


    @Override
    protected void onDestroy() {
        // The update dialog is dismissed before the window goes away, and updateUtil is recycled
        // before super.onDestroy.
        if (upDateDialog != null && upDateDialog.isShowing()) {
            upDateDialog.dismiss();
        }
        upDateDialog = null;
        updateUtil.recycle();
        super.onDestroy();

    }

    /**
     * webview设置
     */
    private void setWebView() {
        // The shop login page gets supermarketToken as a query parameter; the settings below are
        // applied to the same WebView right after the load begins.
        mWebview.loadUrl(Constants.SUPERMARKET_WEB + "/pages/users/androidLogin/index?token=" + PreferenceHelper.getValue("supermarketToken"));
        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        settings.setAllowFileAccess(true);

        settings.setSavePassword(true);
        settings.setAllowContentAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setAppCacheEnabled(true);
        mWebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        /**
         * 使webview有缓存,可本地存储
         */
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setDatabaseEnabled(true);
        mWebview.getSettings().setAppCacheEnabled(true);

        // Pages reach WebJsInterface through a global JavaScript object named android, calling
        // android.getToken().
        mWebview.addJavascriptInterface(new WebJsInterface(), "android");
        // Third-party cookies are enabled only where the Lollipop API exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(mWebview, true);
        }
        mWebview.setWebViewClient(new WebViewClient() {


            // App schemes are handed to the system with ACTION_VIEW. If no app handles one,
            // startActivity throws and returning false lets the WebView try it. http and https
            // load in this WebView with the last seen referer. Every other URL returns true and
            // loads nothing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto:") //邮件
                            || url.startsWith("tel:")//电话
                    ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return false;
                }
                try {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        // Both branches pass extraHeaders; it just stays empty when no Referer has
                        // been seen.
                        if (!TextUtils.isEmpty(mReffer)) {
                            extraHeaders.put("referer", mReffer);
                            view.loadUrl(url, extraHeaders);
                        } else {
                            view.loadUrl(url, extraHeaders);
                        }
                        return true;
                    }
                } catch (Exception e) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so a page with a certificate error never shows.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Runs for every resource request and records its Referer for later navigations.
                // Returning super means no response is replaced.
                Map<String, String> requestHeaders = request.getRequestHeaders();
                if (requestHeaders.containsKey("Referer")) {
                    mReffer = requestHeaders.get("Referer");
                }

                return super.shouldInterceptRequest(view, request);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);

            }
        });
        // Back first walks the WebView history. Once there is none, false lets the activity handle
        // the key.
        mWebview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mWebview.canGoBack()) {
                        mWebview.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1001 is handled; the scanned text comes from
        // the zxing Intents.Scan.RESULT extra and is toasted first.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            if (data != null) {
                String result = data.getStringExtra(Intents.Scan.RESULT);
                Toast.makeText(this, "" + result, Toast.LENGTH_SHORT).show();
                if (result != null) {
                    map.clear();
                    map.put("bar_code", result);
                    // Looks up the barcode. Status 200 opens TwoTwoDucaoActivity with a
                    // goods-detail URL built from supermarketToken, storeId and the product id,
                    // while any other status shows a no-goods toast.
                    okHttpManager.postByAsyn(false, Constants.SUPERMARKET_PRODUCTSINFO, map, new OkHttpCallBack() {
                        @Override
                        public void onSuccess(String url, String response) {
                            Log.d("TAG", "扫码进详情: " + response);
                            if (Constants.SUPERMARKET_PRODUCTSINFO.equals(url)) {
                                if (response != null) {
                                    ProductsInfoBean productsInfoBean = new Gson().fromJson(response, ProductsInfoBean.class);
                                    if (productsInfoBean != null) {
                                        if (productsInfoBean.getStatus() == 200) {
                                            String url1 = Constants.GOODS_DETAILS + "?token=" + PreferenceHelper.getValue("supermarketToken") + "&store_id=" + PreferenceHelper.getIntValue("storeId") + "&id=" + productsInfoBean.getData().getId();
                                            Intent intent = new Intent();
                                            intent.putExtra("url", url1);
                                            intent.setClass(HomePageActivity.this, TwoTwoDucaoActivity.class);
                                            startActivity(intent);

                                        } else {
                                            Toast.makeText(HomePageActivity.this, "暂无商品", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }

                        // Failures here are ignored, so a network error leaves no message beyond
                        // the earlier scan toast.
                        @Override
                        public void onFailed(IOException ex) {

                        }
                    });

                }
            }
        }

    }

    /**
     * android 与js交互
     */
    private class WebJsInterface {

        /**
         * 注意:必须要有
         */
        @JavascriptInterface
        public void getToken() {
            // JavaScript interface methods run on a WebView background thread, and WebView methods
            // must run on the UI thread, so the work is posted to the main-thread mHandler. The
            // token is injected only while the current page belongs to the shop base URL.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isSupermarketPage(mWebview.getUrl())) {
                        return;
                    }
                    String token = PreferenceHelper.getValue("supermarketToken");
                    mWebview.loadUrl("javascript:setToken('" + token + "')");
                }
            });

        }

    }

    /**
     * Created during construction on the main thread, before any page can call getToken.
     */
    private Handler mHandler = new Handler();

    /**
     * Compares only host and scheme, both case-insensitively; path, port and query are ignored. A
     * null or empty url, or a page without a host, returns false, and a matching host over http
     * fails when the base uses https.
     */
    private boolean isSupermarketPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(Constants.SUPERMARKET_WEB);
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(page.getScheme());
    }


}
