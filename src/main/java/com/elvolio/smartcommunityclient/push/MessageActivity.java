/*
 * Shows a push notification's text and nothing else. onCreate inflates the layout, finds the back
 * button and text view, registers with the default EventBus and then fills the text from the "msg"
 * extra. A sticky NotificationMessage delivered on the main thread replaces the text. onDestroy
 * unregisters from the bus, and the back button finishes the screen.
 */
package com.elvolio.smartcommunityclient.push;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolio.smartcommunityclient.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 用于展示通知的Activity */
public class MessageActivity extends AppCompatActivity {

    private ImageView ivBack;
    private TextView tvContent;             // 内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvContent = (TextView) findViewById(R.id.tv_message_content);
        // 注册EventBus
        EventBus.getDefault().register(this);
        // Runs after registration, so any sticky event delivered while registering is shown first,
        // and a non-empty "msg" extra then overwrites it.
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        String msg = intent.getStringExtra("msg");
        // A missing or empty extra leaves whatever text the layout or a sticky event already set.
        if (!TextUtils.isEmpty(msg)) {
            tvContent.setText(msg);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Sticky, so it also receives the last NotificationMessage posted before this activity
     * registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationMessage messageNews) {
        if (messageNews != null) {
            tvContent.setText(messageNews.getMessage());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 反注册EventBus
        EventBus.getDefault().unregister(this);
    }
}
