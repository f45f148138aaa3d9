/*
 * Dialog that explains why the app asks for its permissions, with one link to a fuller explanation
 * screen and one button that hands control back to the host. The host must call setContinueClick
 * before the button can be used, because the click goes to that listener without a null check. The
 * dialog never dismisses itself; closing it is left to the host.
 */
package com.elvolio.smartcommunityclient.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elvolio.smartcommunityclient.R;

//权限说明
public class PermissionDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Not saved with the fragment state, so if the system recreates the fragment this is null
     * until the host sets it again.
     */
    private OnContinueClick continueClick;

    public interface OnContinueClick{
        void goOnNext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_permission, container, false);
        bindView(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes the window background transparent (the title bar is removed in onCreateView, before the
        // content is set), so only the inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    private void bindView(View v) {
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_dialog_title);
        TextView tvContent = (TextView) v.findViewById(R.id.tv_dialog_content);
        TextView tvPrivacy = (TextView) v.findViewById(R.id.tv_privacy);
        TextView tvContinue = (TextView) v.findViewById(R.id.tv_continue);

        // The four numbered points are fixed in code and are the only text set here; the title
        // view is looked up but left as the layout defines it.
        String content = "1.为了给您提供视频对讲，远程开门功能，我们将获取设备的信息，用于初始化视频对讲功能；\n" +
                "2.为了让您能够进行视频对讲通话功能，我们将获取您的通话录音功能；\n" +
                "3.由于门禁人脸识别功能，我们将获取拍照及读取权限；\n" +
                "4.为了更好的为您提供所在社区信息，需要您授权定位权限功能；";
        tvContent.setText(content);

        tvPrivacy.setOnClickListener(this);
        tvContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_continue:
                // Throws a NullPointerException if no listener was set.
                continueClick.goOnNext();
                break;
            case R.id.tv_privacy:
               // Opens the explanation screen on top while the dialog stays open behind it.
               Intent intent = new Intent(getContext(), PermissionExplainActivity.class);
               startActivity(intent);
                break;
        }
    }


    public void setContinueClick(OnContinueClick continueClick) {
        this.continueClick = continueClick;
    }


}
