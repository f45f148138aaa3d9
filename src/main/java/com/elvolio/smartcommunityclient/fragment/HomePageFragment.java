/*
 * Builds the home screen of the shopping client. It inflates one layout and wires its lists and
 * buttons, then starts separate HTTP requests whose callbacks parse JSON with Gson and fill
 * adapters. The chosen store (storeId, srotrName and the is_group preference) is shared state:
 * storeList() restores it or sets a default, the store popup changes it, and it is reported to the
 * host through FragmentListener and added to the web page URLs. Product paging keeps page,
 * productsId and shopList in step: category() resets them and products() advances them. Most taps
 * pass verifyToken and then open TwoTwoDucaoActivity with a built URL.
 */
package com.elvolio.smartcommunityclient.fragment;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.example.qrcode.ScannerActivity;
import com.google.gson.Gson;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.activity.TwoTwoDucaoActivity;
import com.elvolio.smartcommunityclient.adapter.CategoryAdapter;
import com.elvolio.smartcommunityclient.adapter.HomeIndexAdapter;
import com.elvolio.smartcommunityclient.adapter.ProductsAdapter;
import com.elvolio.smartcommunityclient.adapter.SeckillListAdapter;
import com.elvolio.smartcommunityclient.adapter.SrotrListAdapter;
import com.elvolio.smartcommunityclient.adapter.TicketAdapter;
import com.elvolio.smartcommunityclient.base.BaseFragment;
import com.elvolio.smartcommunityclient.bean.CategoryBean;
import com.elvolio.smartcommunityclient.bean.CategorysBean;
import com.elvolio.smartcommunityclient.bean.CouponBean;
import com.elvolio.smartcommunityclient.bean.ProductsBean;
import com.elvolio.smartcommunityclient.bean.ProductsInfoBean;
import com.elvolio.smartcommunityclient.bean.SeckillIndexBean;
import com.elvolio.smartcommunityclient.bean.SeckillListBean;
import com.elvolio.smartcommunityclient.bean.ShopMenuBean;
import com.elvolio.smartcommunityclient.bean.ShoppingCountBean;
import com.elvolio.smartcommunityclient.bean.StoreListBean;
import com.elvolio.smartcommunityclient.bean.TanKuangBean;
import com.elvolio.smartcommunityclient.bean.VerticalBean;
import com.elvolio.smartcommunityclient.common.Constants;
import com.elvolio.smartcommunityclient.utils.FragmentListener;
import com.elvolio.smartcommunityclient.utils.MarqueeTextView;
import com.elvolio.smartcommunityclient.utils.OkHttpCallBack;
import com.elvolio.smartcommunityclient.utils.PreferenceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页
 */

public class HomePageFragment extends BaseFragment {
    /**
     * View fields are bound once in initView() from the inflated root. The click handlers and the
     * network callbacks below all read them.
     */
    private MarqueeTextView mCommunityTx;
    private RelativeLayout mSearch;
    private RecyclerView mClassifyRc;
    private LinearLayout mOptimization;
    private RecyclerView mLikeRc;
    private LinearLayout mSeckillMore;
    private RecyclerView mTyperecy;
    private LinearLayout mListNull;
    /**
     * Pull-to-refresh is turned off in initData(), so only load-more is used. Its enabled state
     * changes with the store's is_group value and with empty product results.
     */
    private SmartRefreshLayout mSmart;
    private VerticalTextview mVertical;
    private TextView mShoppingCount;
    private LinearLayout mScan;
    private RecyclerView mSeckillRecy;
    private RelativeLayout mSign;
    private RelativeLayout mOrder;
    private RecyclerView mRecyMenu;
    /**
     * Opens the first entry of verticalData. It does nothing until getVertical() has filled that
     * list.
     */
    private TextView mLinLiQuan;
    /**
     * Created on the first store tap and reused after that. Later taps only replace its content
     * view.
     */
    private PopupWindow mPopupWindow;
    private PopupWindow mScanPopupWindow;
    /**
     * Store list from the last successful storeList() response. It is null until then, and the
     * popup shows no rows while it is null or empty.
     */
    private List<StoreListBean.DataDTO.ListDTO> list;
    private RecyclerView mGroupRc;
    private RecyclerView mLiveRc;
    private RecyclerView mHomemakingRc;
    //选中门店的ID
    private Integer storeId = null;
    //选中门店的名称
    private String srotrName;
    //选择门店
    private SrotrListAdapter srotrListAdapter;
    //商品分类列表
    private CategoryAdapter categoryAdapter;
    //商品列表
    private ProductsAdapter productsAdapter;
    //秒杀商品列表
    private SeckillListAdapter seckillListAdapter;
    /**
     * Read once in initData(). Click handlers use this copy, while the scan lookup in
     * onActivityResult reads the preference again.
     */
    private String token;
    /**
     * One-based page number for products(). It is reset to 1 on each category change and
     * incremented before each load-more. When that load fails it is decremented again, so the next
     * attempt asks for the same page.
     */
    private int page = 1;
    /**
     * Holds the text of each circle entry in the same order as verticalData, so a position
     * reported by the scrolling view indexes both lists.
     */
    private ArrayList<String> verticalList = new ArrayList<>();
    private List<VerticalBean.DataDTO> verticalData;
    /**
     * Request code used by both scanner launches. onActivityResult handles only results that carry
     * it.
     */
    private final int SCAN_CODE = 1001;
    /**
     * Passed to the activity-level camera permission request and matched again in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_PERMISION_CODE_CAMARE = 0;
    private CountDownTimer countDownTimer;
    private Dialog randCodeDialog;
    /**
     * Holds whichever popup dialog was shown last, either the activity image or the coupon list.
     * Its close buttons and onDestroy dismiss it through this field.
     */
    private Dialog ticketDialog;
    private WindowManager.LayoutParams attributes;
    /**
     * The host activity, cast in onAttach(). It receives the store id whenever a store is
     * restored, set by default or picked.
     */
    private FragmentListener listener;
    /**
     * Category id of the product list on screen. products() drops responses for any other id, so a
     * slow reply for a previous category cannot append to the new list.
     */
    private int productsId;
    private View inflate;
    //商品列表
    private ArrayList<ProductsBean.DataDTO> shopList = new ArrayList<>();
    private int currentIndex;

    /**
     * The root view must be stored in inflate before initView() runs, because every findViewById
     * there goes through that field. initData() then wires the listeners and starts the requests.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_home_page, container, false);
        initView();
        initData();
        return inflate;
    }

    /**
     * Looks up every view by id in the inflated root. It must run before initData(), whose
     * listeners and callbacks use these fields.
     */
    private void initView() {
        mCommunityTx = inflate.findViewById(R.id.home_fragment_community_tx);
        mSearch = inflate.findViewById(R.id.home_fragment_search);
        mClassifyRc = inflate.findViewById(R.id.hone_fragment_classify);
        mLikeRc = inflate.findViewById(R.id.home_fragment_like_rv);
        mSeckillMore = inflate.findViewById(R.id.home_seckill_more);
        mTyperecy = inflate.findViewById(R.id.hone_fragment_typerecy);
        mListNull = inflate.findViewById(R.id.home_fragment_list_null);
        mSmart = inflate.findViewById(R.id.home_fragment_smart);
        mVertical = inflate.findViewById(R.id.home_page_vertical);
        mShoppingCount = inflate.findViewById(R.id.home_page_shopping_count);
        mScan = inflate.findViewById(R.id.home_page_scan);
        mSeckillRecy = inflate.findViewById(R.id.home_page_seckill);
        mSign = inflate.findViewById(R.id.home_page_sign);
        mOrder = inflate.findViewById(R.id.home_page_order);
        mRecyMenu = inflate.findViewById(R.id.home_page_fragment_menu);

        mOptimization = inflate.findViewById(R.id.home_page_optimization);
        mLinLiQuan = inflate.findViewById(R.id.home_page_linliquan);


    }

    /**
     * Configures the refresh layout, starts the home-screen requests and builds the category,
     * flash-sale and product lists. It then attaches a click handler to each fixed button.
     */
    private void initData() {

        mSmart.setEnableRefresh(false);
        mSmart.setEnableLoadMore(true);

        // Each load-more asks for the next page of the current category. For example, with page 1
        // shown and productsId 5, the swipe makes page 2 and calls products(5), which requests
        // page=2.
        mSmart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                Log.d("TAG", "onLoadMore: " + productsId);
                products(productsId);
            }
        });

        // The token is read before the requests and click handlers below, because all of them
        // build URLs from it.
        token = PreferenceHelper.getValue("supermarketToken");
        // These requests are independent of each other. Only storeList() leads on to category()
        // and products(), and only once a store is known.
        storeList();
        seckill();
        categorys();
        getVertical();
        menu();
        getTicket();
        //设置分类列表布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Horizontal row of product categories. category() fills it and keeps its selected
        // position.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mClassifyRc.setLayoutManager(linearLayoutManager);
        categoryAdapter = new CategoryAdapter(getActivity());
        mClassifyRc.setAdapter(categoryAdapter);
        //秒杀
        LinearLayoutManager sk = new LinearLayoutManager(getActivity());
        sk.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSeckillRecy.setLayoutManager(sk);
        seckillListAdapter = new SeckillListAdapter(getActivity());
        mSeckillRecy.setAdapter(seckillListAdapter);
        //设置商品列表布局管理器
        mLikeRc.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The two-column staggered grid is set on mLikeRc just above. shopList is handed to this
        // adapter as pages arrive.
        productsAdapter = new ProductsAdapter(getActivity());
        mLikeRc.setAdapter(productsAdapter);

        //选择门店
        mCommunityTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow(v);
            }
        });
        //搜索
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When verifyToken returns true the tap stops here. Otherwise the search page gets
                // the token and store id as query parameters. If no store has been chosen yet,
                // storeId is null and the URL carries store_id=null.
                if (verifyToken(token, getActivity())) {
                    return;
                }
                Intent intent = new Intent();
                String path = Constants.GOODS_INDEX + "?token=" + token + "&store_id=" + storeId;
                intent.putExtra("url", path);
                intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                startActivity(intent);

            }
        });

        //秒杀更多
        mSeckillMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verifyToken(token, getActivity())) {
                    return;
                }
                Intent intent = new Intent();
                // The flash-sale list page is a fixed path under SUPERMARKET_WEB, with the token
                // and store id appended.
                String path = Constants.SUPERMARKET_WEB + "/pages/activity/goods_seckill/index?token=" + token + "&store_id=" + storeId;
                intent.putExtra("url", path);
                intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                startActivity(intent);

            }
        });


        //扫一扫
        mScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token check and the camera permission handling both happen inside
                // showScan().
                showScan(view);
            }
        });


        //积分签到
        mSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (verifyToken(token, getActivity())) {
                    return;
                }
                Intent intent = new Intent();
                // The sign-in page URL is GOODS_USERSGIN followed by the token and the current
                // store id.
                String path = Constants.GOODS_USERSGIN + "?token=" + token + "&store_id=" + storeId;
                intent.putExtra("url", path);
                intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                startActivity(intent);
            }
        });

        //扫码点单
        mOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyToken(token, getActivity())) {
                    return;
                }
                Intent intent = new Intent();
                // The scan-to-order page uses the same query layout as search: the token, then
                // store_id.
                String path = Constants.GOODS_ORDERADDCART + "?token=" + token + "&store_id=" + storeId;
                intent.putExtra("url", path);
                intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                startActivity(intent);
            }
        });

        mLinLiQuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyToken(token, getActivity())) {
                    return;
                }
                // Nothing opens before the circle list has loaded. The phone number is read from
                // preferences at tap time, not taken from a field.
                if (verticalData == null || verticalData.size() == 0) {
                    return;
                }

                Intent intent = new Intent();
                String path = verticalData.get(0).getPath() + "?token=" + token + "&phone=" + PreferenceHelper.getValue("phone");
                intent.putExtra("url", path);
                intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * 选择门店
     */
    private void storeList() {

        // Only the first 20 stores are requested, and the popup lists exactly what this page
        // returns.
        String url = Constants.SUPERMARKET_SROTRLIST + "?page=1&limit=20";
        okHttpManager.getHide(false, url, new OkHttpCallBack() {
            @Override
            public void onSuccess(String requestUrl, String json) {
                // The response is used only when its URL matches the one built above.
                if (requestUrl.equals(url) && !json.trim().equals(null)) {
                    Log.d("TAG", "门店列表: " + json);
                    StoreListBean storeListBean = new Gson().fromJson(json, StoreListBean.class);
                    // A null parse or any status other than 200 leaves list and storeId unchanged.
                    if (storeListBean == null || storeListBean.getStatus() != 200) {
                        return;
                    }
                    list = storeListBean.getData().getList();
                    // The stored selection takes priority over the server list. The id, name and
                    // is_group are read from preferences first, and the id is reported to the host
                    // before any check.
                    storeId = PreferenceHelper.getIntValue("storeId");
                    srotrName = PreferenceHelper.getValue("srotrName");
                    listener.setStoreId("" + storeId);
                    int is_group = PreferenceHelper.getIntValue("is_group");
                    // An is_group of 2 or -1 hides the optimization section and turns off
                    // load-more. Any other value shows the section and calls category(), which
                    // then loads the first category's products.
                    if (is_group == 2 || is_group == -1) {
                        mOptimization.setVisibility(View.GONE);
                        mSmart.setEnableLoadMore(false);

                    } else {
                        mOptimization.setVisibility(View.VISIBLE);
                        mSmart.setEnableLoadMore(true);
                        //先获取到商品分类商品列表
                        category();
                    }
                    // A stored id of -1 takes the else branch. That branch picks the first store
                    // of the response, applies its is_group in the same way, saves the id,
                    // is_group and name, and reports the store through both listener methods. It
                    // reads list.get(0), so it needs the response to hold at least one store.
                    if (storeId != -1) {

                        mCommunityTx.setText(srotrName);


                    } else {
                        storeId = list.get(0).getId();
                        srotrName = list.get(0).getName();
                        if (list.get(0).getIs_group() == 2) {
                            mOptimization.setVisibility(View.GONE);
                            mSmart.setEnableLoadMore(false);

                        } else {
                            mOptimization.setVisibility(View.VISIBLE);
                            mSmart.setEnableLoadMore(true);
                            //先获取到商品分类商品列表
                            category();
                        }
                        // These three keys are what the restore step above reads. Once they are
                        // saved, a later storeList() takes the stored path instead of this one.
                        PreferenceHelper.putIntValue("storeId", list.get(0).getId());
                        PreferenceHelper.putIntValue("is_group", list.get(0).getIs_group());
                        PreferenceHelper.putValue("srotrName", list.get(0).getName() + "");

                        mCommunityTx.setText(list.get(0).getName());
                        listener.setStoreId("" + storeId);
                        listener.setSupermarketId(storeId);

                    }

                }
            }

            @Override
            public void onFailed(IOException e) {

            }
        });

    }

    //选择门店POPUPWINDOW
    private void initPopupWindow(View v) {
        //设置contentView
        View contentView = getLayoutInflater().inflate(R.layout.srotr_list_layout, null);
        // A fresh content view and list are inflated on every tap, so the popup always shows the
        // latest store list.
        RecyclerView mSrotrRecy = contentView.findViewById(R.id.srotr_list_recy);
        // The first tap creates the popup: full width, 600 px high and focusable, and it is not
        // closed by outside touches.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, 600, true);
            mPopupWindow.setOutsideTouchable(false);
            //设置背景颜色
            attributes = getActivity().getWindow().getAttributes();
            attributes.alpha = 0.3f;
            getActivity().getWindow().setAttributes(attributes);

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 1f;
                    getActivity().getWindow().setAttributes(lp);
                }
            });

            // A popup created just above is not showing yet, so this path shows it as a drop-down
            // under the tapped view. It then sets the dimming and the restore listener again.
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                PopupWindowCompat.showAsDropDown(mPopupWindow, v, 0, 0, Gravity.LEFT);

                //设置背景颜色
                attributes = getActivity().getWindow().getAttributes();
                attributes.alpha = 0.3f;
                getActivity().getWindow().setAttributes(attributes);

                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                        lp.alpha = 1f;
                        getActivity().getWindow().setAttributes(lp);
                    }
                });
            }
        } else {
            // Later taps swap in the new content view and show the same popup under the tapped
            // view. They also reapply the dimming and its restore listener.
            mPopupWindow.setContentView(contentView);
            PopupWindowCompat.showAsDropDown(mPopupWindow, v, 0, 0, Gravity.LEFT);

            //设置背景颜色
            attributes = getActivity().getWindow().getAttributes();
            attributes.alpha = 0.3f;
            getActivity().getWindow().setAttributes(attributes);

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 1f;
                    getActivity().getWindow().setAttributes(lp);
                }
            });

        }
        // A new adapter is created for each opening. It receives the stored list only when that
        // list has at least one store.
        mSrotrRecy.setLayoutManager(new LinearLayoutManager(getActivity()));
        srotrListAdapter = new SrotrListAdapter(getActivity());
        mSrotrRecy.setAdapter(srotrListAdapter);
        if (list != null && list.size() != 0) {
            srotrListAdapter.setData(list);
        }

        // Picking a store updates the fields, the three preference keys and both listener calls,
        // then closes the popup, which restores the window alpha through the dismiss listener. It
        // applies the same is_group rule as storeList(), except that only 2 hides the section
        // here.
        srotrListAdapter.getOnClick(new SrotrListAdapter.setOnClick() {
            @Override
            public void setData(StoreListBean.DataDTO.ListDTO bean) {
                storeId = bean.getId();
                srotrName = bean.getName();
                PreferenceHelper.putIntValue("storeId", storeId);
                listener.setSupermarketId(storeId);
                PreferenceHelper.putValue("srotrName", srotrName + "");
                PreferenceHelper.putIntValue("is_group", bean.getIs_group());
                mCommunityTx.setText(srotrName);
                mPopupWindow.dismiss();

                listener.setStoreId("" + storeId);
                if (bean.getIs_group() == 2) {
                    mOptimization.setVisibility(View.GONE);
                    mSmart.setEnableLoadMore(false);

                } else {
                    mOptimization.setVisibility(View.VISIBLE);
                    mSmart.setEnableLoadMore(true);
                    //先获取到商品分类商品列表
                    category();
                }


            }

        });

    }

    /**
     * 商品分类列表
     */
    private void category() {
        // Clears the shown products, resets paging and selects the first category before the
        // request. The list therefore starts over even if the request then fails.
        shopList.clear();
        page = 1;
        if (categoryAdapter != null) {
            categoryAdapter.setSelectedIndex(0);
        }
        okHttpManager.getHide(false, Constants.SUPERMARKET_CATEGORY, new OkHttpCallBack() {
            @Override
            public void onSuccess(String requestUrl, String json) {
                if (requestUrl.equals(Constants.SUPERMARKET_CATEGORY) && json != null) {
                    CategoryBean categoryBean = new Gson().fromJson(json, CategoryBean.class);
                    // Only status 200 with at least one category fills the row. Any other response
                    // keeps the row's previous data.
                    if (categoryBean.getStatus() == 200) {
                        List<CategoryBean.DataDTO> data = categoryBean.getData();
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        categoryAdapter.setData(data);
                        shopList.clear();
                        // The first category is loaded by default. An id of 0 loads no products,
                        // and the grid keeps the cleared list.
                        int id = data.get(0).getId();
                        if (id != 0) {
                            //默认第一个分类位置就是第一个商品列表
                            productsId = id;
                            page = 1;
                            mSmart.setEnableLoadMore(true);
                            products(productsId);

                        }
                        // Tapping a category highlights it, clears shopList, resets page to 1 and
                        // loads that category. The listener is set again on each category()
                        // response.
                        categoryAdapter.getOnClick(new CategoryAdapter.setOnClick() {
                            @Override
                            public void setData(CategoryBean.DataDTO bean, int position) {
                                categoryAdapter.setSelectedIndex(position);
                                shopList.clear();
                                int id = bean.getId();
                                if (id != 0) {
                                    productsId = id;
                                    page = 1;
                                    mSmart.setEnableLoadMore(true);
                                    products(productsId);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(IOException e) {

            }
        });
    }

    /**
     * 商品列表
     */
    private void products(int id) {
        // No request is made until a store id is known.
        if (storeId == null) {
            return;
        }
        // For example, page 2, category 5 and store 3 build ...?page=2&limit=10&cid=5&store_id=3.
        // Ten products are requested per page.
        String url = Constants.SUPERMARKET_PRODUCTS + "?page=" + page + "&limit=10&cid=" + id + "&store_id=" + storeId;
        Log.d("TAG", "products: " + url);
        okHttpManager.getHide(false, url, new OkHttpCallBack() {
            @Override
            public void onSuccess(String requestUrl, String json) {
                // The id == productsId check drops replies for a category the user has already
                // left. If category 7 is tapped while category 5 is still loading, the reply for 5
                // is ignored.
                if (requestUrl.equals(url) && json != null && id == productsId) {

                    ProductsBean productsBean = new Gson().fromJson(json, ProductsBean.class);
                    // A null parse or a non-200 status stops the load-more spinner and rolls page
                    // back, so the same page is requested next time.
                    if (productsBean == null || productsBean.getStatus() != 200) {
                        mSmart.finishLoadMore();
                        page--;
                        return;
                    }
                    mSmart.finishLoadMore();
                    mLikeRc.setVisibility(View.VISIBLE);
                    mListNull.setVisibility(View.GONE);
                    List<ProductsBean.DataDTO> data = productsBean.getData();
                    // An empty page after earlier pages shows a toast and leaves load-more on. An
                    // empty first page hides the grid, shows the empty view and turns load-more
                    // off.
                    if (data == null || data.size() == 0) {
                        if (shopList != null && shopList.size() > 0) {
                            Toast.makeText(getActivity(), "暂无更多", Toast.LENGTH_SHORT).show();
                        } else {
                            mSmart.setEnableLoadMore(false);
                            mLikeRc.setVisibility(View.GONE);
                            mListNull.setVisibility(View.VISIBLE);
                        }


                    } else {
                        // Pages pile up in shopList, and the whole list is handed to the adapter
                        // each time.
                        shopList.addAll(data);
                        productsAdapter.setData(shopList);


                    }


                }

            }

            @Override
            public void onFailed(IOException e) {
                // Only a failure for the current category rolls page back. A failure for an old
                // category leaves the newer paging alone.
                if (id == productsId) {
                    mSmart.finishLoadMore();
                    page--;
                }
            }
        });
        // Set again on every products() call. A product tap opens the detail page with the token,
        // store id and product id.
        productsAdapter.getOnClick(new ProductsAdapter.setOnClick() {
            @Override
            public void setData(ProductsBean.DataDTO bean) {
                if (verifyToken(token, getActivity())) {
                    return;
                }

                Intent intent = new Intent();
                String path = Constants.GOODS_DETAILS + "?token=" + token + "&store_id=" + storeId + "&id=" + bean.getId();
                intent.putExtra("url", path);
                intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                startActivity(intent);

            }
        });


    }

    /**
     * 秒杀
     */
    private void seckill() {
        // Reads the time slots and loads the items of the first slot through seckillShop(). An
        // empty slot list leaves the flash-sale row empty.
        okHttpManager.getHide(false, Constants.SUPERMARKET_SECKILL_INDEX, new OkHttpCallBack() {
            @Override
            public void onSuccess(String requestUrl, String json) {
                if (requestUrl.equals(Constants.SUPERMARKET_SECKILL_INDEX) && json != null) {
                    SeckillIndexBean seckillIndexBean = new Gson().fromJson(json, SeckillIndexBean.class);
                    if (seckillIndexBean.getStatus() == 200) {
                        List<SeckillIndexBean.DataDTO.SeckillTimeDTO> seckillTime = seckillIndexBean.getData().getSeckillTime();
                        if (seckillTime == null || seckillTime.size() == 0) {
                            return;
                        }
                        String stop = seckillTime.get(0).getStop();


                        Date date = new Date();
                        long time = date.getTime();
                        // Only the first slot's id is used to load items, whatever the other slots
                        // hold.
                        seckillShop(seckillTime.get(0).getId());


                    }
                }
            }

            @Override
            public void onFailed(IOException e) {

            }
        });

    }

    /**
     * 秒杀
     */
    private void seckillShop(int id) {
        // The slot id goes into the path and at most eight items from page 1 are requested. For
        // example, slot 4 gives .../4?page=1&limit=8.
        String url = Constants.SUPERMARKET_SECKILL_LIST + "/" + id + "?page=1&limit=8";
        Log.d("TAG", "秒杀接口: " + url);
        okHttpManager.getHide(false, url, new OkHttpCallBack() {
            @Override
            public void onSuccess(String requestUrl, String json) {
                if (requestUrl.equals(url) && json != null) {

                    SeckillListBean seckillListBean = new Gson().fromJson(json, SeckillListBean.class);
                    if (seckillListBean.getStatus() == 200) {
                        List<SeckillListBean.DataDTO> data = seckillListBean.getData();
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        seckillListAdapter.setData(data);
                        seckillListAdapter.getListener(new SeckillListAdapter.setListenter() {
                            @Override
                            public void setData(SeckillListBean.DataDTO bean) {
                                // The flash-sale detail URL carries only store_id and the item id,
                                // with no token.
                                if (verifyToken(token, getActivity())) {
                                    return;
                                }

                                Intent intent = new Intent();
                                String path = Constants.GOODS_SECKILL_DETAILS + "?store_id=" + storeId + "&id=" + bean.getId();
                                Log.d("TAG", "秒杀商品: " + path);
                                intent.putExtra("url", path);
                                intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                                startActivity(intent);


                            }
                        });
                        // hideLoad() is reached only after items are shown. Empty, non-200 and
                        // failed responses return before it.
                        hideLoad();


                    }


                }

            }

            @Override
            public void onFailed(IOException e) {

            }
        });


    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The host activity must implement FragmentListener, or this cast throws
        // ClassCastException.
        super.onAttach(context);
        listener = (FragmentListener) context;
    }


    /**
     * 分类布局
     */
    private void categorys() {
        //设置分类列表布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The icon row's adapter is local, so only the response callback keeps a reference to it.
        // An empty or non-200 response leaves the row empty.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTyperecy.setLayoutManager(linearLayoutManager);
        HomeIndexAdapter homeIndexAdapter = new HomeIndexAdapter(getActivity());
        mTyperecy.setAdapter(homeIndexAdapter);
        okHttpManager.getHide(false, Constants.SUPERMARKET_INDEX, new OkHttpCallBack() {
            @Override
            public void onSuccess(String requestUrl, String json) {
                if (requestUrl.equals(Constants.SUPERMARKET_INDEX) && json != null) {
                    CategorysBean categorysBean = new Gson().fromJson(json, CategorysBean.class);
                    if (categorysBean == null || categorysBean.getStatus() != 200) {
                        return;
                    }
                    if (categorysBean.getData() == null || categorysBean.getData().size() == 0) {
                        return;
                    }
                    List<CategorysBean.DataDTO> data = categorysBean.getData();
                    homeIndexAdapter.setData(data);
                }

            }

            @Override
            public void onFailed(IOException e) {

            }
        });
    }

    /**
     * 邻里圈
     */
    private void getVertical() {
        okHttpManager.getHide(false, Constants.CIRCLE_LIST, new OkHttpCallBack() {
            @Override
            public void onSuccess(String requestUrl, String json) {
                // This endpoint marks success with code 1, while the other endpoints here use
                // status 200.
                Log.d("TAG", "邻里圈请求结果:: " + json);
                if (requestUrl.equals(Constants.CIRCLE_LIST) && json != null) {
                    VerticalBean verticalBean = new Gson().fromJson(json, VerticalBean.class);
                    if (verticalBean == null || verticalBean.getCode() != 1) {
                        return;
                    }
                    verticalData = verticalBean.getData();
                    verticalList.clear();
                    // Rebuilds the text list in the same order as verticalData, so a clicked
                    // position indexes both lists.
                    for (int i = 0; i < verticalData.size(); i++) {
                        verticalList.add(verticalData.get(i).getContent());
                    }

                    mVertical.setTextList(verticalList);
                    mVertical.setText(13, 5, Color.parseColor("#504D4D"));
                    //设置停留时长间隔
                    mVertical.setTextStillTime(4000);
                    //设置进入和退出的时间间隔
                    mVertical.setAnimTime(600);
                    mVertical.startAutoScroll();
                    mVertical.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The clicked position indexes verticalData, and the URL adds the
                            // token and the phone number read at tap time.
                            if (verifyToken(token, getActivity())) {
                                return;
                            }
                            Intent intent = new Intent();
                            String path = verticalData.get(position).getPath() + "?token=" + token + "&phone=" + PreferenceHelper.getValue("phone");
                            intent.putExtra("url", path);
                            intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailed(IOException e) {

            }
        });

    }

    /**
     * 查询购物车数量
     */
    private void getShoppingCount() {
        // Runs from onResume, so the cart badge is refreshed each time the screen comes back.
        okHttpManager.getHide(true, Constants.SUPERMARKET_SHOPPINGCOUNT, new OkHttpCallBack() {
            @Override
            public void onSuccess(String requestUrl, String json) {
                if (requestUrl.equals(Constants.SUPERMARKET_SHOPPINGCOUNT) && json != null) {
                    ShoppingCountBean shoppingCountBean = new Gson().fromJson(json, ShoppingCountBean.class);
                    if (shoppingCountBean == null || shoppingCountBean.getStatus() != 200) {
                        return;
                    }
                    ShoppingCountBean.DataDTO data = shoppingCountBean.getData();
                    if (data != null) {
                        String count = data.getCount();
                        // count must be a numeric string, since Integer.valueOf throws on anything
                        // else. A value above zero shows the badge with that number, and zero or
                        // less hides it, as does a missing data object.
                        if (Integer.valueOf(count) > 0) {
                            mShoppingCount.setVisibility(View.VISIBLE);
                            mShoppingCount.setText(count);
                        } else {
                            mShoppingCount.setVisibility(View.GONE);
                        }
                    } else {
                        mShoppingCount.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailed(IOException e) {

            }
        });

    }

    //扫一扫
    private void showScan(View v) {
        if (verifyToken(token, getActivity())) {
            return;
        }
        // When the camera permission is already granted, the CaptureActivity scanner opens.
        // Otherwise the activity-level permission request is made, and onRequestPermissionsResult
        // continues from there.
        int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            startActivityForResult(intent, SCAN_CODE);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISION_CODE_CAMARE);
        }


    }


    /**
     * 获取弹框数据
     */
    public void getTicket() {
        // Returns without doing anything if okHttpManager is not set.
        if (okHttpManager == null) {
            return;
        }
        okHttpManager.getHide(false, Constants.GOODS_TANKUANG, new OkHttpCallBack() {
            @Override
            public void onSuccess(String requestUrl, String json) {
                if (requestUrl.equals(Constants.GOODS_TANKUANG) && json != null) {
                    TanKuangBean tanKuangBean = new Gson().fromJson(json, TanKuangBean.class);
                    if (tanKuangBean == null) {
                        return;
                    }
                    //如果等于200就走弹框，否则就走优惠券领取页面
                    if (tanKuangBean != null) {
                        // Status 200 shows the activity image dialog. Any other status falls back
                        // to youhuiquan(), which shows a coupon dialog only when coupons exist.
                        if (tanKuangBean.getStatus() == 200) {
                            ticketDialog = new Dialog(getActivity(), R.style.DialogTheme);
                            View inflate = View.inflate(getActivity(), R.layout.huodong_layout, null);
                            ticketDialog.setContentView(inflate);
                            Window window = ticketDialog.getWindow();
                            window.setGravity(Gravity.CENTER);
                            window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                            // Full-width, wrap-height dialog, centred, with 50 px of bottom
                            // padding on the decor view.
                            window.getDecorView().setPadding(0, 0, 0, 50);
                            ticketDialog.show();
                            ImageView mImageBt = inflate.findViewById(R.id.huodong_image_bt);
                            ImageView mImage = inflate.findViewById(R.id.huodong_image);
                            TanKuangBean.DataDTO data = tanKuangBean.getData();
                            if (data.getImage() != null) {
                                Glide.with(getActivity()).load(data.getImage()).into(mImage);
                            }
                            mImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (verifyToken(token, getActivity())) {
                                        return;
                                    }
                                    // Type 1 opens a web page. The server path is joined straight
                                    // after SUPERMARKET_WEB, and the token, store id and phone are
                                    // appended with & rather than ?.
                                    if (data.getType() == 1) {
                                        Intent intent = new Intent();
                                        String path = Constants.SUPERMARKET_WEB + data.getPath() + "&token=" + token + "&store_id=" + storeId + "&phone=" + PreferenceHelper.getValue("phone");
                                        intent.putExtra("url", path);
                                        intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                                        startActivity(intent);
                                    } else if (data.getType() == 2) {
                                        // Type 2 starts a mini program through the WeChat Open
                                        // SDK, using the server's original id and path and the
                                        // release type. Any other type does nothing.
                                        IWXAPI api;
                                        String wxAppId = Constants.WX_APP_ID;
                                        api = WXAPIFactory.createWXAPI(getActivity(), wxAppId);
                                        //拉起小程序页面
                                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                        req.userName = data.getOriginal_id();// 小程序原始id
                                        req.path = data.getPath();//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//可选打开 开发版，体验版和正式版

                                        api.sendReq(req);
                                    }
                                }
                            });
                            mImageBt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The close button dismisses through the field, which by then
                                    // refers to this dialog.
                                    if (ticketDialog != null) {
                                        ticketDialog.dismiss();

                                    }
                                }
                            });


                        } else {
                            youhuiquan();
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
     * 优惠券
     */
    private void youhuiquan() {
        // Returns without doing anything if okHttpManager is not set.
        if (okHttpManager == null) {
            return;
        }
        okHttpManager.getHide(false, Constants.GOODS_COUPON, new OkHttpCallBack() {
            @Override
            public void onSuccess(String requestUrl, String json) {
                if (requestUrl.equals(Constants.GOODS_COUPON) && json != null) {
                    CouponBean couponBean = new Gson().fromJson(json, CouponBean.class);
                    if (couponBean == null) {
                        return;
                    }
                    if (couponBean == null || couponBean.getStatus() != 200) {
                        return;
                    }

                    CouponBean.DataDTO data = couponBean.getData();
                    if (data == null) {
                        return;
                    }
                    // This local list hides the store list field of the same name. Only the
                    // coupons are used below, and an empty list shows no dialog.
                    List<CouponBean.DataDTO.ListDTO> list = data.getList();
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    ticketDialog = new Dialog(getActivity(), R.style.DialogTheme);
                    View inflate = View.inflate(getActivity(), R.layout.ticket_layout, null);
                    ticketDialog.setContentView(inflate);
                    Window window = ticketDialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                    window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    window.getDecorView().setPadding(0, 0, 0, 50);
                    ticketDialog.show();
                    RecyclerView mPopRecy = inflate.findViewById(R.id.ticket_recy);
                    ImageView mPopNext = inflate.findViewById(R.id.ticket_next);
                    ImageView mImageBt = inflate.findViewById(R.id.ticket_image_bt);
                    mPopRecy.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // The coupon rows come straight from this response. No click handling is
                    // attached to the rows here.
                    mPopRecy.setAdapter(new TicketAdapter(getActivity(), list));
                    //去领取
                    mPopNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (verifyToken(token, getActivity())) {
                                return;
                            }

                            Intent intent = new Intent();
                            // The claim button opens the coupon page with the token and store id.
                            // The dialog stays open behind it.
                            String path = Constants.GOODS_USERGETCOUPON + "?token=" + token + "&store_id=" + storeId;
                            intent.putExtra("url", path);
                            intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                            startActivity(intent);

                        }
                    });
                    //关闭
                    mImageBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ticketDialog != null) {
                                ticketDialog.dismiss();

                            }
                        }
                    });

                }
            }

            @Override
            public void onFailed(IOException e) {

            }
        });
    }

    /**
     * 首页菜单数据
     */
    private void menu() {
        // Five-column grid. Its adapter is local and gets its data and click handler only in the
        // success callback.
        mRecyMenu.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        HomePageMenu homePageMenu = new HomePageMenu(getActivity());
        mRecyMenu.setAdapter(homePageMenu);
        okHttpManager.getHide(false, Constants.GOODS_MENU, new OkHttpCallBack() {
            @Override
            public void onSuccess(String requestUrl, String json) {
                if (requestUrl.equals(Constants.GOODS_MENU) && json != null) {
                    ShopMenuBean shopMenuBean = new Gson().fromJson(json, ShopMenuBean.class);
                    if (shopMenuBean == null || shopMenuBean.getStatus() != 200) {
                        return;
                    }

                    List<ShopMenuBean.DataDTO> data = shopMenuBean.getData();
                    if (data == null || data.size() <= 0) {
                        return;
                    }
                    homePageMenu.setData(data);
                    homePageMenu.getOnClickListenter(new HomePageMenu.setOnClickListenter() {
                        @Override
                        public void setOnClick(int position) {
                            if (verifyToken(token, getActivity())) {
                                return;
                            }
                            // The position indexes the same data list passed to the adapter. Type
                            // 1 opens a web page and type 2 starts a mini program, and other types
                            // do nothing.
                            if (data.get(position).getType() == 1) {
                                Intent intent = new Intent();
                                // The token, store id and phone are added with ? after the server
                                // path.
                                String path = data.get(position).getPath() + "?token=" + token + "&store_id=" + storeId + "&phone=" + PreferenceHelper.getValue("phone");
                                intent.putExtra("url", path);
                                intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                                startActivity(intent);

                            } else if (data.get(position).getType() == 2) {
                                IWXAPI api;
                                String wxAppId = Constants.WX_APP_ID;
                                api = WXAPIFactory.createWXAPI(getActivity(), wxAppId);
                                //拉起小程序页面
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = data.get(position).getOriginal_id();// 小程序原始id
                                req.path = data.get(position).getPath();//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//可选打开 开发版，体验版和正式版

                                api.sendReq(req);


                            }
                        }
                    });
                }

            }

            @Override
            public void onFailed(IOException e) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful result for SCAN_CODE that carries non-null scan text is looked up.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SCAN_CODE) {
                if (data != null) {
                    String result = data.getStringExtra(Intents.Scan.RESULT);
                    if (result != null) {
                        // The shared map is cleared first, so the barcode is the only field
                        // posted.
                        map.clear();
                        map.put("bar_code", result);
                        Log.d("TAG", "商品条码: " + result);
                        okHttpManager.postByAsyn(false, Constants.SUPERMARKET_PRODUCTSINFO, map, new OkHttpCallBack() {
                            @Override
                            public void onSuccess(String requestUrl, String json) {
                                if (Constants.SUPERMARKET_PRODUCTSINFO.equals(requestUrl)) {
                                    Log.d("TAG", "扫码详情: " + requestUrl);
                                    if (json != null) {
                                        Log.d("TAG", "扫码获取商品详情: " + json);
                                        ProductsInfoBean productsInfoBean = new Gson().fromJson(json, ProductsInfoBean.class);
                                        if (productsInfoBean != null) {
                                            if (productsInfoBean.getStatus() == 200) {
                                                if (productsInfoBean.getData() != null) {
                                                    Intent intent = new Intent();
                                                    // The token and store id here are read from
                                                    // preferences at this moment, not from the fields.
                                                    String path = Constants.GOODS_DETAILS + "?token=" + PreferenceHelper.getValue("supermarketToken") + "&store_id=" + PreferenceHelper.getIntValue("storeId") + "&id=" + productsInfoBean.getData().getId();
                                                    intent.putExtra("url", path);
                                                    intent.setClass(getActivity(), TwoTwoDucaoActivity.class);
                                                    startActivity(intent);

                                                }
                                            } else {
                                                // A non-200 status shows a short toast. A 200 status
                                                // with no data does nothing.
                                                Toast.makeText(getActivity(), "暂无商品", Toast.LENGTH_SHORT).show();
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
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISION_CODE_CAMARE:
                // After the camera permission is granted, ScannerActivity is launched with the
                // same SCAN_CODE. Its result therefore goes through onActivityResult just like
                // CaptureActivity's. A denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getActivity(), ScannerActivity.class);
                    startActivityForResult(intent, SCAN_CODE);
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        // Stops the text rotation, cancels the timer when one is set, and closes any open popup
        // dialog before the base class tears down.
        if (mVertical != null) {
            mVertical.stopAutoScroll();
        }
        if (countDownTimer != null) {
            //关闭定时器
            countDownTimer.cancel();
        }
        if (ticketDialog != null && ticketDialog.isShowing()) {
            ticketDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The cart badge is the only data refreshed on resume. The rest of the screen keeps what
        // initData() loaded.
        super.onResume();
        //查询购物车商品数量
        getShoppingCount();
    }
}
