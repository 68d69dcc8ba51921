/*
 * Shows three entries for the user's radio: recently listened, collected and timed listening, and
 * each one opens its own screen. Only recently listened is gated. It checks, in this order, phone
 * network, device connection, device sleep and pop mode, and shows a toast for the first check
 * that fails instead of opening the screen.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.NetworkUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;

public class VBOXMyRadioFragment extends BaseFragment implements
        View.OnClickListener {
    private View rootView;
    private LinearLayout recentlyListenLayout;
    private LinearLayout collectLayout;
    private LinearLayout timingListenLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vbox_my_radio_layout, null);
        recentlyListenLayout = (LinearLayout) rootView
                .findViewById(R.id.my_radio_recently_listen);
        collectLayout = (LinearLayout) rootView
                .findViewById(R.id.my_radio_collect);
        timingListenLayout = (LinearLayout) rootView
                .findViewById(R.id.my_radio_timing_listen);
        recentlyListenLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        timingListenLayout.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The checks run in a fixed order, so when several fail only the first message appears.
        // For example, with no network and the device offline, only the network message is shown.
        switch (v.getId()) {
            case R.id.my_radio_recently_listen:
                NetworkUtil.getInstance();
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtil.show(getString(R.string.phone_net_unlinked));
                } else if (!CloudCmdManager.getInstance().isDesConnected()) {
                    ToastUtil.show(getString(R.string.vbox_offline_forbiden));
                } else if (CloudCmdManager.getInstance().mVboxIsSleep) {
                    ToastUtil.show(getString(R.string.vbox_offline_sleep));
                } else if (CloudCmdManager.getInstance().isPopMode()) {
                    ToastUtil.show(getString(R.string.vbox_is_learning_forbiden));
                } else {
                    Intent intent = new Intent(getActivity(), RecentlyListenRadioActivity.class);
                    startActivity(intent);
                }
                break;
            // The collected and timing screens open without the checks used for recently listened.
            case R.id.my_radio_collect:
                startActivity(new Intent(getActivity(), VBOXCollectRadioActivity.class));
                break;
            case R.id.my_radio_timing_listen:
                startActivity(new Intent(getActivity(), VboxTimingActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity returns null when the fragment is not attached, and this guard skips the
        // FlowerCollector call in that case; onPause uses the same guard.
        if (getActivity() != null) {
            FlowerCollector.onResume(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            FlowerCollector.onPause(getActivity());
        }
    }
}
