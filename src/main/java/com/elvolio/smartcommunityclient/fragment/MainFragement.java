/*
 * Home screen for the current Tuya home. It picks which home to show and switches the family
 * service to it. It builds one tab per room, each backed by a HomeDeviceFragment page, and shows
 * pinned scenes as a horizontal strip that runs or edits a scene when tapped. Every load goes
 * through getData, which shows the refresh spinner and calls getDataFromServer. That queries the
 * home list, stores the chosen id in Constant.HOME_ID, requests the home detail to get rooms, and
 * then calls getScene, which reads Constant.HOME_ID. Loads start on view creation, on resume, on
 * becoming visible and on pull-to-refresh.
 */
package com.elvolio.smartcommunityclient.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.scene.business.api.ITuyaSceneBusinessService;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.utils.ToastUtil;
import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.adapter.HomeSceneAdapter;
import com.elvolio.smartcommunityclient.base.BaseFragment;
import com.elvolio.smartcommunityclient.manager.FamilyManager;
import com.elvolio.smartcommunityclient.utils.Constant;
import com.elvolio.smartcommunityclient.view.VpSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MainFragement extends BaseFragment {

    private RecyclerView recyScene;
    private TabLayout tabRoom;
    private ViewPager vPview;
    private String[] titles;
    private MainPagerAdapter mAdapter;
    private VpSwipeRefreshLayout mSwipeRefreshLayout;
    ITuyaSceneBusinessService iTuyaSceneBusinessService;
    private HomeSceneAdapter sceneAdapter;
    private View mContentView;
    private  boolean isPrepared;//标记，标记fragment是否已经初始化完成

    private LinearLayout fragment_home_finsh;
    private ImageView iVroomMore;
    private  View vw;
    /**
     * This is the shared instance handed out by newInstance. It is volatile so that the
     * double-checked lock there sees a fully built object, and onDestroy clears it.
     */
    private static volatile MainFragement fragment;

    public static Fragment newInstance() {
        if (fragment == null) {
            synchronized (MainFragement.class) {
                if (fragment == null) {
                    fragment = new MainFragement();
                }
            }
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_home, container, false);
        // isPrepared is set before anything else runs, so that a later setUserVisibleHint call may
        // start a load.
        isPrepared = true;
        // The order matters. initView creates sceneAdapter and mAdapter, initAdapter attaches the
        // scene adapter, and only then does getData start callbacks that use them. loadStart only
        // needs the swipe layout, which initView has already found.
        initView();
        initAdapter();
        getData();
        initSwipeRefreshLayout();
        // The scene click handler uses this service, and a click can only happen after this method
        // has returned the view.
        iTuyaSceneBusinessService = (ITuyaSceneBusinessService) MicroContext.findServiceByInterface(ITuyaSceneBusinessService.class.getName());
        return mContentView;
    }

    private void initView() {
        recyScene = mContentView.findViewById(R.id.recy_scene);
        tabRoom = mContentView.findViewById(R.id.tab_home_room);
        vPview = mContentView.findViewById(R.id.vp_home);
        vw=mContentView.findViewById(R.id.vw_it);
        fragment_home_finsh = mContentView.findViewById(R.id.fragment_home_finsh);
        mSwipeRefreshLayout =  mContentView.findViewById(R.id.swipe_home_container);
        iVroomMore = mContentView.findViewById(R.id.iv_room_more);
        mAdapter = new MainPagerAdapter(getChildFragmentManager());
        // Scenes scroll horizontally in a single row.
        recyScene.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        sceneAdapter = new HomeSceneAdapter(getContext());
        iVroomMore.setOnClickListener(v -> {
        });
        fragment_home_finsh.setOnClickListener(v -> {
            getActivity().finish();
        });
    }

    private void initAdapter() {
        recyScene.setAdapter(sceneAdapter);
        sceneAdapter.setOnclickListener(bean -> {
            // A scene with no actions opens in the scene editor with request code 1002. A scene
            // that has actions is executed directly.
            if (bean.getActions() == null) {
                iTuyaSceneBusinessService.editScene(getActivity(), Constant.HOME_ID, bean, 1002);
            }
            else {
                execute(bean);
            }
        });
    }
    private void execute(SceneBean bean) {
        // Executes the scene identified by its id. The outcome is reported only through a toast.
        TuyaHomeSdk.newSceneInstance(bean.getId()).executeScene(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                ToastUtil.shortToast(getContext(),R.string.operation_failure);
            }

            @Override
            public void onSuccess() {
                ToastUtil.shortToast(getContext(),R.string.success);
            }
        });

    }


    private void initPager() {
        // 配置标题
        titles = new String[Constant.rooms.size()];
        // One title per room, in the same order as Constant.rooms, so tab titles and
        // HomeDeviceFragment page indexes refer to the same rooms.
        for (int i = 0; i<Constant.rooms.size();i++){
            titles[i] = Constant.rooms.get(i).getName();
        }
        // 配置适配器
        vPview.setAdapter(mAdapter);
        // The adapter may already be attached from an earlier load. Notifying it makes the
        // ViewPager re-read getCount from the new titles array.
        mAdapter.notifyDataSetChanged();
        //绑定viewpager和tablayout
        tabRoom.setupWithViewPager(vPview);

    }

    /**
     * 配置下拉刷新
     */
    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.google_blue),
                getResources().getColor(R.color.google_green),
                getResources().getColor(R.color.google_red),
                getResources().getColor(R.color.google_yellow));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When there is no network, no load starts, so the spinner that the pull gesture
                // showed is stopped here.
                if (NetworkUtil.isNetworkAvailable(getContext()))
                    getData();
                else
                    mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the home, rooms and scenes each time the fragment resumes.
        getData();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isPrepared stops a visibility change from loading before onCreateView has found the
        // views.
        if (isPrepared && isVisibleToUser) {
            getData();
        }
    }
    @Override
    public void onActivityCreated(Bundle bundle) {
        // isPrepared is already true by this point, so this call starts another getData right
        // after the one in onCreateView.
        setUserVisibleHint(true);
        super.onActivityCreated(bundle);
    }
    /**
     * SwipeRefreshLayout开始刷新
     */
    public void loadStart() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * SwipeRefreshLayout结束刷新
     */
    public void loadFinish() {
        mSwipeRefreshLayout.setRefreshing(false);
    }
    public void getData() {
        // The spinner is shown first, and every path through getDataFromServer and getScene ends
        // in loadFinish.
        loadStart();
        getDataFromServer();
    }

    private void getScene() {
        // A HOME_ID of 0 is treated as no home. The strip and its divider are hidden, no request
        // is made, and the spinner is stopped.
        if(Constant.HOME_ID==0){
            recyScene.setVisibility(View.GONE);
            vw.setVisibility(View.GONE);
            loadFinish();
            return;
        }
        TuyaHomeSdk.getSceneManagerInstance().getSceneList(Constant.HOME_ID, new ITuyaResultCallback<List<SceneBean>>() {
            @Override
            public void onSuccess(List<SceneBean> result) {
                if (result == null || result.isEmpty()) {
                    recyScene.setVisibility(View.GONE);
                    vw.setVisibility(View.GONE);
                } else {
                    recyScene.setVisibility(View.VISIBLE);
                    vw.setVisibility(View.VISIBLE);
                    List<SceneBean> realShowList = new ArrayList<>();
                    for (SceneBean bean : result) {
                        // Only scenes without conditions that are pinned to the top are kept. For
                        // example, out of three scenes where one has a condition, one is sticky
                        // and one is not, only the sticky one is listed.
                        if (bean.getConditions() != null && !bean.getConditions().isEmpty()) {
                            continue;
                        }

                        if (bean.isStickyOnTop())
                            realShowList.add(bean);
                    }
                    // If every scene was filtered out, the strip stays visible but shows an empty
                    // list.
                    sceneAdapter.setData(realShowList);
                }
                loadFinish();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Failures show a fixed message, and the spinner still stops.
                ToastUtil.shortToast(getContext(), "获取快捷失败");
                loadFinish();
            }
        });

    }
    public void getDataFromServer() {
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                // An empty home list skips home selection and room loading, but getScene below
                // still runs with whatever HOME_ID already holds.
                if (!homeBeans.isEmpty()) {
                    //保存当前的家庭Id
                    if(PreferencesUtil.getLong("homeId")!=0){
                        Constant.HOME_ID= PreferencesUtil.getLong("homeId");
                    }else{
                        Constant.HOME_ID = homeBeans.get(0).getHomeId();

                        String homeName =  homeBeans.get(0).getName();
                        Log.d("TAG", "homeName: "+homeName);
                        PreferencesUtil.set("homeId", Constant.HOME_ID);
                        PreferencesUtil.set("homeName", homeName);
                    }

                    //设置当前家庭
                    for (HomeBean homeBean : homeBeans) {
                        // Matches the chosen id against the fetched homes. If no home matches,
                        // FamilyManager's current home is left as it was.
                        if (Constant.HOME_ID==homeBean.getHomeId()){
                            FamilyManager.getInstance().setCurrentHome(homeBean);
                        }
                    }

                    AbsBizBundleFamilyService service =(AbsBizBundleFamilyService) MicroServiceManager.getInstance().findServiceByInterface(AbsBizBundleFamilyService.class.getName());

                    Log.d("TAG", "家庭id为: "+Constant.HOME_ID+"   家庭名称为:"+PreferencesUtil.getString("homeName"));

                    // Switches the family bundle to the chosen home, using the name read back from
                    // preferences rather than from homeBeans.
                    service.shiftCurrentFamily(Constant.HOME_ID,  PreferencesUtil.getString("homeName"));

                    // The room list arrives asynchronously. initPager runs only after
                    // Constant.rooms has been replaced, so the tabs are built from this home's
                    // rooms.
                    TuyaHomeSdk.newHomeInstance(Constant.HOME_ID).getHomeDetail(new ITuyaHomeResultCallback() {
                        @Override
                        public void onSuccess(HomeBean bean) {
                            Constant.rooms = bean.getRooms();
                            initPager();
                            loadFinish();
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            Log.d("TAG", "onError: "+errorCode +"   msg"+errorMsg);
                            loadFinish();
                        }
                    });

                    Log.d("TAG", "房屋id: "+service.getCurrentHomeId());
                    //监听当前家庭设备变化
                    TuyaHomeSdk.newHomeInstance(Constant.HOME_ID).registerHomeStatusListener(new ITuyaHomeStatusListener() {
                        @Override
                        public void onDeviceAdded(String s) {
                        }

                        @Override
                        public void onDeviceRemoved(String s) {
                        }

                        @Override
                        public void onGroupAdded(long l) {
                        }

                        @Override
                        public void onGroupRemoved(long l) {
                        }

                        @Override
                        public void onMeshAdded(String s) {
                        }
                    });

                }
                // getScene runs whether or not the home list was empty, and it does not wait for
                // the home detail request to return.
                getScene();
            }

            @Override
            public void onError(String errorCode, String error) {
                // The toast shows the SDK's error text directly.
                ToastUtil.shortToast(getContext(), error);
                loadFinish();
            }
        });


    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared instance so the next newInstance call builds a new fragment.
        fragment = null;
        mAdapter.notifyDataSetChanged();
    }

    private AbsBizBundleFamilyService getServicess() {
        return (AbsBizBundleFamilyService) MicroServiceManager.getInstance()
                .findServiceByInterface(AbsBizBundleFamilyService.class.getName());

    }

    /**
     * Pager for the room tabs. getCount reads titles, so the adapter is attached to the ViewPager
     * only in initPager, after titles has been filled.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page is a HomeDeviceFragment for the room at that index. FragmentPagerAdapter
         * reuses the pages it has already created, so this is called only for positions it has not
         * built yet.
         */
        @Override
        public Fragment getItem(int position) {
            //适配对应的Fragment
            return HomeDeviceFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
