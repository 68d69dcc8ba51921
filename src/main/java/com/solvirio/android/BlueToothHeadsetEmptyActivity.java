/*
 * Waits for a Bluetooth headset to be connected. Each time the screen resumes, including right
 * after creation and after returning from the system Bluetooth settings, it asks
 * BlueConnectController for the connected device. If one exists, it saves the device as JSON with
 * the headset flag, initialises the headset and moves to the main screen.
 */
package com.solvirio.android;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.bluetooth.BlueHeadsetDevice;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

public class BlueToothHeadsetEmptyActivity extends BaseActivity implements View.OnClickListener {
    
    BluetoothDevice connectedDevice = null;
    private TextView cnName;
    
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_headset_empty_layout);
        initViews();
        loadDate();
        
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a device connected while the user was in settings is picked up
        // on return; with none, the screen simply stays.
        connectedDevice = BlueConnectController.getInstance().getConnBluetoothDevice();
        if (connectedDevice != null) {
            BlueHeadsetDevice blueHeadsetDevice = new BlueHeadsetDevice(connectedDevice);
            String devicejson = JsonUtil.toJson(blueHeadsetDevice);
            ApplicationPrefsManager.getInstance().saveBlueHeadsetDevice(devicejson);
            ApplicationPrefsManager.getInstance().saveQuitIsBlueHeadset(true);
            BlueConnectController.getInstance().initBlueheadset();
            goToVboxMain();
        }
    }

    /**
     * Finishing means going back from the main screen does not land on this waiting screen.
     */
    private void goToVboxMain() {
        startActivity(new Intent(this, VBOXMainActivity.class));
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onClick( View v) {
        switch(v.getId()) {
            case R.id.set_wakeword_back:
                finish();
                break;
            case R.id.set_blueheadset_layout:
                BlueConnectController.getInstance().mIsEffective = true;
                startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
                break;
        }
        
    }
    
    private void initViews() {
        cnName = (TextView) findViewById(R.id.blueheadset_name);
        
        findViewById(R.id.set_wakeword_back).setOnClickListener(this);
        findViewById(R.id.set_blueheadset_layout).setOnClickListener(this);
    }
    
    /**
     * Only fills the name; onResume follows onCreate and may leave the screen at once if a device
     * is already connected.
     */
    private void loadDate() {
        connectedDevice = BlueConnectController.getInstance().getConnBluetoothDevice();
        if (connectedDevice != null && cnName != null) {
            cnName.setText(connectedDevice.getName());
        }
    }
    
}
