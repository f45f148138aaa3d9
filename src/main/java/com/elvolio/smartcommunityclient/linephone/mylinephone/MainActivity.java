/*
 * Call screen bound to the Core's current call. It finishes at once when the Linphone service is
 * not ready or no call exists. Otherwise it registers as a CoreListener, shows the remote party
 * and wires the answer and hang-up buttons. State changes for this call are moved to the UI
 * thread, where showState either finishes on End, Released or Error or switches between the
 * ringing view and the in-call view.
 */
package com.elvolio.smartcommunityclient.linephone.mylinephone;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvolio.smartcommunityclient.R;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;

/** 通话界面:显示来电方,接听、挂断,通话结束后关闭 */
public class MainActivity extends AppCompatActivity implements CoreListener {
    private Core core;
    private Call call;
    private TextView mState;
    private Button mAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        // If the service is not up, core and call both stay null, and the check below turns that
        // into an immediate finish.
        if (LinphoneMiniManager.isReady()) {
            core = LinphoneMiniManager.getInstance().getLC();
            call = core.getCurrentCall();
        }
        if (call == null) {
            finish();
            return;
        }
        // Added only once a call is confirmed. onDestroy removes it whenever core was obtained.
        core.addListener(this);
        Address remote = call.getRemoteAddress();
        ((TextView) findViewById(R.id.call_name)).setText(remote.getUsername().isEmpty() ? remote.asStringUriOnly() : remote.getUsername());
        mState = findViewById(R.id.call_state);
        mAnswer = findViewById(R.id.call_answer);
        mAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.accept();
            }
        });
        findViewById(R.id.call_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.terminate();
            }
        });
        // Applies the state the call already had before the listener was attached, since no change
        // event may follow.
        showState(call.getState());
    }

    private void showState(Call.State state) {
        if (state == Call.State.End || state == Call.State.Released || state == Call.State.Error) {
            finish();
            return;
        }
        boolean ringing = state == Call.State.IncomingReceived;
        mState.setText(ringing ? "来电" : "通话中");
        mAnswer.setVisibility(ringing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCallStateChanged(Core core, final Call c, final Call.State state, String message) {
        // The Core is shared, so callbacks for any other call are ignored.
        if (c != call) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showState(state);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (core != null) {
            core.removeListener(this);
        }
        super.onDestroy();
    }
}
