/*
 * Shows the user's door-access devices in a list and passes the same list to the hosting activity.
 * On view creation it sets up the RecyclerView and adapter first, then requests doors, because
 * setDoors writes into that adapter. Without a stored community token no request is made and an
 * empty list is published. Otherwise the DoorList endpoint is posted with the token, and a
 * successful reply replaces the list.
 */
package com.elvolio.smartcommunityclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.adapter.TalkbackAdapter;
import com.elvolio.smartcommunityclient.base.BaseFragment;
import com.elvolio.smartcommunityclient.bean.DoorDevsBean;
import com.elvolio.smartcommunityclient.common.Constants;
import com.elvolio.smartcommunityclient.utils.FragmentListener;
import com.elvolio.smartcommunityclient.utils.OkHttpCallBack;
import com.elvolio.smartcommunityclient.utils.PreferenceHelper;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 社区: 用户的门禁设备列表, 同时交给 HomePageActivity 用于一键开门。
 */
public class CommunityFragment extends BaseFragment {
    private TalkbackAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        RecyclerView recy = view.findViewById(R.id.community_recy);
        recy.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TalkbackAdapter(getActivity());
        recy.setAdapter(adapter);
        doorList();
        return view;
    }

    private void doorList() {
        // LoginActivity saves this token after a successful community login.
        String token = PreferenceHelper.getValue("zdj_token");
        // A null or blank token still calls setDoors, so both the adapter and the activity receive
        // a list, here an empty one.
        if (token == null || token.trim().length() == 0) {
            setDoors(new ArrayList<>());
            return;
        }
        // The inherited map is reused between requests, so it is cleared before this request's
        // single parameter is added.
        map.clear();
        map.put("Accesstoken", token);
        okHttpManager.postByAsyn(false, Constants.ZDY_DOORLIST, map, new OkHttpCallBack() {
            @Override
            public void onSuccess(String url, String response) {
                DoorDevsBean bean = response == null ? null : new Gson().fromJson(response, DoorDevsBean.class);
                // Only errcode 0 with a non-null result updates anything. Other replies,
                // unparsable nulls and network failures leave the current list as it was.
                if (bean != null && bean.getErrcode() == 0 && bean.getResult() != null) {
                    setDoors(bean.getResult());
                }
            }

            @Override
            public void onFailed(IOException e) {
            }
        });
    }

    private void setDoors(ArrayList<DoorDevsBean.ResultDTO> list) {
        adapter.setData(list);
        // The list reaches the activity only when the activity implements FragmentListener; any
        // other host gets just the adapter update.
        if (getActivity() instanceof FragmentListener) {
            ((FragmentListener) getActivity()).setCoummontId(list);
        }
    }
}
